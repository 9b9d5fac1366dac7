/*
 * BaseBleResponse with two ints, recoverTime and failCount, both 0 until set; no units or limits
 * are applied here.
 */
package com.zenlavex.homemate.bo.lock.response;

public class BleUserIdentifyResponse extends BaseBleResponse{

    int recoverTime;
    int failCount;

    public int getRecoverTime() {
        return recoverTime;
    }

    public void setRecoverTime(int recoverTime) {
        this.recoverTime = recoverTime;
    }

    public int getFailCount() {
        return failCount;
    }

    public void setFailCount(int failCount) {
        this.failCount = failCount;
    }
}
