/*
 * Online and open state of one device, built on Action: online is its own 0/1 field, while isOpen
 * reads value1 from Action.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 描述 设备在线状态
 */
public class DeviceStatus extends Action implements Serializable {

    private static final long serialVersionUID = 4202213096143412198L;

    private String statusId;
    private int online;// 是否在线 1是 0否

    /**
     * True only when value1 is 0; any other value counts as not open.
     */
    public boolean isOpen() {
        return getValue1() == 0;
    }

    /**
     * Only exactly 1 counts as online; any other value reads as offline.
     */
    public boolean isOnline() {
        return online == 1;
    }

    public String getStatusId() {
        return statusId;
    }

    public void setStatusId(String statusId) {
        this.statusId = statusId;
    }

    public int getOnline() {
        return online;
    }

    public void setOnline(int online) {
        this.online = online;
    }

    @Override
    public String toString() {
        return "DeviceStatus{" +
                "statusId='" + statusId + '\'' +
                ", online=" + online +
                "} " + super.toString();
    }
}
