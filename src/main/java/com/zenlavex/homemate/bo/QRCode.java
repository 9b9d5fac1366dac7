/*
 * Holds a QR code's picture URL, id, number and type, all as Strings, on top of DeviceDescBaseBo,
 * so an instance also carries whatever that base class holds. Setters store values unchanged, null
 * included.
 */
package com.zenlavex.homemate.bo;

public class QRCode extends DeviceDescBaseBo {
    private static final long serialVersionUID = 1L;

    private String picUrl;
    private String qrCodeId;
    private String qrCodeNo;
    private String type;

    public String getPicUrl() {
        return picUrl;
    }

    public void setPicUrl(String picUrl) {
        this.picUrl = picUrl;
    }

    public String getQrCodeId() {
        return qrCodeId;
    }

    public void setQrCodeId(String qrCodeId) {
        this.qrCodeId = qrCodeId;
    }

    public String getQrCodeNo() {
        return qrCodeNo;
    }

    public void setQrCodeNo(String qrCodeNo) {
        this.qrCodeNo = qrCodeNo;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        // Lists the four own fields and then, after a space, the DeviceDescBaseBo string.
        return "QRCode{" +
                "picUrl=" + picUrl +
                ", qrCodeId=" + qrCodeId +
                ", qrCodeNo=" + qrCodeNo +
                ", type=" + type +
                "} " + super.toString();
    }
}
