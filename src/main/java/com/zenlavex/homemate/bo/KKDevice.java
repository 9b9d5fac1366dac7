/*
 * Data holder for a device record with its ids, rid, type, frequency and extra text, plus an
 * attached list of IR records; it has no logic beyond getters and setters.
 */
package com.zenlavex.homemate.bo;

import java.util.List;

public class KKDevice extends BaseBo {
    private static final long serialVersionUID = 9070961381973922732L;

    private String kkDeviceId;
    private int rid;
    private int type;
    private String deviceId;
    private int freq;
    private String exts;
    
    /**
     * Marked transient, so both Java serialization and Gson skip it. After either round trip the
     * list is null until setKkIrList is called again.
     */
    private transient List<KKIr> kkIrList;

    public String getExts() {
        return exts;
    }

    public void setExts(String exts) {
        this.exts = exts;
    }

    public int getFreq() {
        return freq;
    }

    public void setFreq(int freq) {
        this.freq = freq;
    }

    public String getKkDeviceId() {
        return kkDeviceId;
    }

    public void setKkDeviceId(String kkDeviceId) {
        this.kkDeviceId = kkDeviceId;
    }

    public int getRid() {
        return rid;
    }

    public void setRid(int rid) {
        this.rid = rid;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public List<KKIr> getKkIrList() {
        return kkIrList;
    }

    public void setKkIrList(List<KKIr> kkIrList) {
        this.kkIrList = kkIrList;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }
}
