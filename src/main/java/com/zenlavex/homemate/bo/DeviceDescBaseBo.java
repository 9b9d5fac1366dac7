/*
 * Holds the fields the description tables share, delFlag and the two times. Beans such as
 * DeviceLanguage extend it, and their toString ends with this one's.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * Base of the device description tables (deviceDesc, deviceLanguage, qrCode): their times stay
 * the text the server sends.
 */
public class DeviceDescBaseBo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * delFlag is a plain int with no values enforced here; unset it reads 0.
     */
    private int delFlag;

    private String createTime;

    private String updateTime;

    public int getDelFlag() {
        return delFlag;
    }

    public void setDelFlag(int delFlag) {
        this.delFlag = delFlag;
    }

    public String getCreateTime() {
        return createTime;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public String getUpdateTime() {
        return updateTime;
    }

    public void setUpdateTime(String updateTime) {
        this.updateTime = updateTime;
    }

    @Override
    public String toString() {
        // Times are quoted and delFlag is not, so a fresh object prints
        // DeviceDescBaseBo{delFlag=0, createTime='null', updateTime='null'}.
        return "DeviceDescBaseBo{" +
                "delFlag=" + delFlag +
                ", createTime='" + createTime + '\'' +
                ", updateTime='" + updateTime + '\'' +
                '}';
    }
}
