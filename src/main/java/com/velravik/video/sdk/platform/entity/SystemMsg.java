/*
 * Holds one system message: its id, the related device id, a SystemMsgType, the creation time, a
 * read flag and the message body.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.SystemMsgType;

/**
 * 系统消息
 */
public class SystemMsg {

    private String id;
    private String deviceId;
    private SystemMsgType systemMsgType;
    /**
     * A primitive long, so an unset time reads 0; hasRead likewise reads false until it is set.
     */
    private long createTime;
    private boolean hasRead;
    private String msgBody;

    public void setId(String id) {
        this.id = id;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setSystemMsgType(SystemMsgType systemMsgType) {
        this.systemMsgType = systemMsgType;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }
}
