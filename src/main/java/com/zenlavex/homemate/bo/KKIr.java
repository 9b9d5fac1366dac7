/*
 * Data holder for one IR key record. It carries string ids, rid, fid, format, frequency, key type
 * and sequence numbers, and code text fields. Each is exposed through a plain getter and setter
 * with no logic or checks.
 */
package com.zenlavex.homemate.bo;

public class KKIr extends BaseBo {
    private static final long serialVersionUID = 8338827935279163201L;
    private String kkIrId;
    private int rid;
    private int fid;
    private String fName;
    private String fKey;
    /**
     * Numbers and code strings are stored exactly as given; nothing here checks their ranges or
     * that they agree with one another.
     */
    private int format;
    private String dcode;
    private String scode;
    private String pluse;
    private int freq;
    /**
     * deviceId and bindDeviceId are separate values and are never linked or checked against each
     * other in this class.
     */
    private String deviceId;
    private String bindDeviceId;
    private int keyType;
    private int sequence = 0;

    public String getKkIrId() {
        return kkIrId;
    }

    public void setKkIrId(String kkIrId) {
        this.kkIrId = kkIrId;
    }

    public String getDcode() {
        return dcode;
    }

    public void setDcode(String dcode) {
        this.dcode = dcode;
    }

    public int getFid() {
        return fid;
    }

    public void setFid(int fid) {
        this.fid = fid;
    }

    /**
     * Accessor names keep the lowercase f right after get (getfKey, getfName). Tools that derive
     * property names from getters see exactly those names, so renaming the methods changes the
     * derived names.
     */
    public String getfKey() {
        return fKey;
    }

    public void setfKey(String fKey) {
        this.fKey = fKey;
    }

    public String getfName() {
        return fName;
    }

    public void setfName(String fName) {
        this.fName = fName;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public String getPluse() {
        return pluse;
    }

    public void setPluse(String pluse) {
        this.pluse = pluse;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public String getScode() {
        return scode;
    }

    public void setScode(String scode) {
        this.scode = scode;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getBindDeviceId() {
        return bindDeviceId;
    }

    public void setBindDeviceId(String bindDeviceId) {
        this.bindDeviceId = bindDeviceId;
    }

    public int getKeyType() {
        return keyType;
    }

    public void setKeyType(int keyType) {
        this.keyType = keyType;
    }

    public int getSequence() {
        return sequence;
    }

    public void setSequence(int sequence) {
        this.sequence = sequence;
    }
}
