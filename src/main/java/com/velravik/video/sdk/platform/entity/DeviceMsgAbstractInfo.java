/*
 * Per-device summary of push messages: the device ID, the latest PushMsg, a read timestamp and an
 * unread count. Plain accessors set and read these values with no checks and no values derived
 * between them.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.comm.entity.PushMsg;

public class DeviceMsgAbstractInfo {
    /**
     * 设备的设备ID
     */
    private String deviceId;

    /**
     * 最新一条消息
     */
    private PushMsg lastMsg;

    /**
     * 已读时间
     */
    private long readTime;

    /**
     * 未读数量
     */
    private int unreadCount;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    /**
     * The accessor name differs from the field lastMsg; the given reference is stored as is.
     */
    public void setLastestPushMsg(PushMsg msg) {
        this.lastMsg = msg;
    }

    public PushMsg getLastestPushMsg() {
        return lastMsg;
    }

    public void setReadTime(long timestamp) {
        this.readTime = timestamp;
    }

    public long getReadTime() {
        return readTime;
    }

    public void setUnReadCount(int count) {
        this.unreadCount = count;
    }

    public int getUnReadCount() {
        return unreadCount;
    }
}
