/*
 * Two write-only fields. seq picks one entry from the lock's ScanSsidReport list, and pwd stays
 * null unless it is set.
 */
package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

/**
 * Request that puts the lock on the scanned hotspot number seq with its password.
 */
public class BleSetSsid extends BaseBleCmd {
    int seq;
    String pwd;

    public void setSeq(int seq) {
        this.seq = seq;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }
}
