/*
 * Holds four int counters for one device, along with the id of its center device. The counters are
 * abnormalMsg, noResponseNum, unlockingNum and refuseNum.
 */
package com.velravik.video.sdk.platform.entity;

public class StatisticalInfo {

    private String deviceId;
    private String centerDeviceId;
    /**
     * Counters are plain ints that default to 0. The setters accept any value, negatives included,
     * without checks.
     */
    private int abnormalMsg;
    private int noResponseNum;
    private int unlockingNum;
    private int refuseNum;
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setCenterDeviceId(String centerDeviceId) {
        this.centerDeviceId = centerDeviceId;
    }

    public void setAbnormalMsg(int abnormalMsg) {
        this.abnormalMsg = abnormalMsg;
    }

    public void setNoResponseNum(int noResponseNum) {
        this.noResponseNum = noResponseNum;
    }

    public void setUnlockingNum(int unlockingNum) {
        this.unlockingNum = unlockingNum;
    }

    public void setRefuseNum(int refuseNum) {
        this.refuseNum = refuseNum;
    }
}
