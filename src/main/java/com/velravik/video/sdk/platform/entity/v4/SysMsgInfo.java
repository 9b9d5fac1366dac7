/*
 * Holds one system push message: id, device id, SysMsgType, body, creation time and read flag.
 */
package com.velravik.video.sdk.platform.entity.v4;

import com.velravik.video.sdk.platform.constant.v4.SysMsgType;

/**
 * 系统推送消息
 */
public class SysMsgInfo {

    /**
     * The primitive long and boolean fields default to 0 and false. A message whose values were
     * never set therefore shows time 0 and reads as unread.
     */
    private long createTime;
    private String deviceId;
    private String id;
    private String msgBody;
    private boolean read;
    private SysMsgType sysMsgType;

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setMsgBody(String msgBody) {
        this.msgBody = msgBody;
    }

    public void setRead(boolean read) {
        this.read = read;
    }

    public void setSysMsgType(SysMsgType sysMsgType) {
        this.sysMsgType = sysMsgType;
    }
}
