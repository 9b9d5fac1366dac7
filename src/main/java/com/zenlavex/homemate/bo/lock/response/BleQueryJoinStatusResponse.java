/*
 * BaseBleResponse with two int values, nwkStatus and paried, each 0 until set; no validation is
 * done here.
 */
package com.zenlavex.homemate.bo.lock.response;

public class BleQueryJoinStatusResponse extends BaseBleResponse {
    int nwkStatus;
    int paried;

    public int getNwkStatus() {
        return nwkStatus;
    }

    public void setNwkStatus(int nwkStatus) {
        this.nwkStatus = nwkStatus;
    }

    public int getParied() {
        return paried;
    }

    public void setParied(int paried) {
        this.paried = paried;
    }
}
