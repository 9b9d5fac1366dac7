/*
 * Adds four hotspot fields to PropertyReport, all read-only, and prints the inherited status in
 * toString. No value is interpreted here: rssi and enc pass through as the lock reports them, and
 * ssid stays null if it is absent.
 */
package com.zenlavex.homemate.bo.lock.response;

/***
 * 设备上报扫描到的热点
 */
public class ScanSsidReport extends PropertyReport {
    /**
     * Number of the hotspot in the lock's list; sent back to choose it.
     */
    private int seq;
    private String ssid;
    private int rssi;
    /**
     * 1 means an open network (no password).
     */
    private int enc;

    public int getSeq() {
        return seq;
    }

    public String getSsid() {
        return ssid;
    }

    public int getRssi() {
        return rssi;
    }

    public int getEnc() {
        return enc;
    }

    @Override
    public String toString() {
        return "ScanSsidReport{" +
                "seq=" + seq +
                ", ssid='" + ssid + '\'' +
                ", rssi=" + rssi +
                ", enc=" + enc +
                ", status=" + status +
                '}';
    }
}
