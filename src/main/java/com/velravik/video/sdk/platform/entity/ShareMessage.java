/*
 * Carries one device sharing event: the ShareActionTypeNew action, the shared device's id and
 * name, the sender's id and name, and the receiver's name.
 */
package com.velravik.video.sdk.platform.entity;

import com.velravik.video.sdk.platform.constant.ShareActionTypeNew;

/**
 * 设备共享消息
 */
public class ShareMessage {

    private ShareActionTypeNew action;
    /**
     * Field and setter names keep the underscore style, such as device_id and setDevice_id, so
     * rename them together.
     */
    private String device_id;
    private String device_name;
    private String receiver_name;
    private String sender_id;
    private String sender_name;

    public void setAction(ShareActionTypeNew action) {
        this.action = action;
    }

    public void setDevice_id(String device_id) {
        this.device_id = device_id;
    }

    public void setDevice_name(String device_name) {
        this.device_name = device_name;
    }

    public void setReceiver_name(String receiver_name) {
        this.receiver_name = receiver_name;
    }

    public void setSender_id(String sender_id) {
        this.sender_id = sender_id;
    }

    public void setSender_name(String sender_name) {
        this.sender_name = sender_name;
    }
}
