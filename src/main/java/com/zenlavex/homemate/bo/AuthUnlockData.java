/*
 * Carries one door-lock unlock authorisation for a device: who granted it, the phone it was sent
 * to, how often it may be used, when it starts, its status and whether the SMS must be resent.
 * Small helpers turn the int flags into booleans. isSmsResend can be set either as an int or as a
 * boolean, and both setters write the same field.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 授权门锁
 */
public class AuthUnlockData extends BaseBo implements Serializable {

    private static final long serialVersionUID = -2422246943610223481L;

    private String authorizedUnlockId;
    private String deviceId;
    /**
     * Numeric, unlike the string authorizedUnlockId; the two are separate fields and nothing here
     * links them.
     */
    private int authorizedId;
    private String phone;
    private int time;
    /**
     * 0无限，1一次
     */
    private int number;
    /**
     * 0是立即授权，其他为授权生效时间
     */
    private int startTime;
    //每日开锁次数
    private int unlockNum;
    //授权状态
    private int authorizeStatus;
    //是否需要重新发送授权短信
    private int isSmsResend;
    //授权者
    String authorizer;

    public String getAuthorizedUnlockId() {
        return authorizedUnlockId;
    }

    public void setAuthorizedUnlockId(String authorizedUnlockId) {
        this.authorizedUnlockId = authorizedUnlockId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getAuthorizedId() {
        return authorizedId;
    }

    public void setAuthorizedId(int authorizedId) {
        this.authorizedId = authorizedId;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public int getUnlockNum() {
        return unlockNum;
    }

    public void setUnlockNum(int unlockNum) {
        this.unlockNum = unlockNum;
    }

    public int getAuthorizeStatus() {
        return authorizeStatus;
    }

    public void setAuthorizeStatus(int authorizeStatus) {
        this.authorizeStatus = authorizeStatus;
    }

    /**
     * True only for exactly 1; any other stored value, such as 2 or -1, reads as false.
     */
    public boolean isSmsResend() {
        return isSmsResend == 1;
    }

    /**
     * Maps true to 1 and false to 0, so this overload only ever stores 0 or 1; the int overload
     * below stores whatever it is given.
     */
    public void setIsSmsResend(boolean isSmsResend) {
        this.isSmsResend = isSmsResend ? 1 : 0;
    }

    public int getIsSmsResend() {
        return isSmsResend;
    }

    public void setIsSmsResend(int isSmsResend) {
        this.isSmsResend = isSmsResend;
    }

    /**
     * 是否为一次授权
     */
    public boolean isAuthOnce() {
        // Only number == 1 counts as one-time; 0 (unlimited) and any other value return false.
        return number == 1;
    }

    public String getAuthorizer() {
        return authorizer;
    }

    public void setAuthorizer(String authorizer) {
        this.authorizer = authorizer;
    }

    /**
     * Does not call super.toString(); from the base class only uid is shown, so printing never
     * parses or rewrites the time fields.
     */
    @Override
    public String toString() {
        return "AuthUnlockData{" +
                "authorizedUnlockId='" + authorizedUnlockId + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", authorizedId=" + authorizedId +
                ", phone='" + phone + '\'' +
                ", time=" + time +
                ", number=" + number +
                ", startTime=" + startTime +
                ", unlockNum=" + unlockNum +
                ", authorizeStatus=" + authorizeStatus +
                ", isSmsResend=" + isSmsResend +
                ", authorizer=" + authorizer +
                ", uid=" + getUid() +
                "} ";
    }

}
