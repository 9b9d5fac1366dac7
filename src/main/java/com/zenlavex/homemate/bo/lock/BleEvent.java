/*
 * Serializable record of one incoming Bluetooth frame: its serial, its payload as a JSON string,
 * the sender MAC, the command field, a status and an ack flag. The constructor sets only serial
 * and payload. The rest stay 0 or null until their setters are called.
 */
package com.zenlavex.homemate.bo.lock;

import java.io.Serializable;

public class BleEvent implements Serializable {
    private long serial;
    private String payloadJson;
    private String mac;
    private int cmd;//普通蓝牙报文的指令字段
    private int status;
    private int ackFlag;

    public BleEvent(long serial, String payloadJson) {
        this.serial = serial;
        this.payloadJson = payloadJson;
    }

    public long getSerial() {
        return serial;
    }

    public void setSerial(long serial) {
        this.serial = serial;
    }

    public String getPayloadJson() {
        return payloadJson;
    }

    public void setPayloadJson(String payloadJson) {
        this.payloadJson = payloadJson;
    }

    public int getCmd() {
        return cmd;
    }

    public void setCmd(int cmd) {
        this.cmd = cmd;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getMac() {
        return mac;
    }

    public void setMac(String mac) {
        this.mac = mac;
    }

    public int getAckFlag() {
        return ackFlag;
    }

    public void setAckFlag(int ackFlag) {
        this.ackFlag = ackFlag;
    }

    @Override
    public String toString() {
        // mac, cmd, status, serial and ackFlag are printed before the payload, so a long payload
        // comes last in logs.
        return "BleEvent{" +
                "mac='" + mac + '\'' +
                ", cmd=" + cmd +
                ", status=" + status +
                ", serial=" + serial +
                ", ackFlag=" + ackFlag +
                ", payloadJson='" + payloadJson + '\'' +
                '}';
    }
}
