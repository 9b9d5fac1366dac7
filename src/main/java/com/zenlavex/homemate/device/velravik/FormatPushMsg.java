/*
 * Serializable pair of a push message and the date string it is grouped under. Equality and the
 * hash code both depend only on the message's push id, so two wrappers with the same push id but
 * different dates are equal.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.video.comm.entity.PushMsg;

import java.io.Serializable;

/**
 * 封装PushMsg，主要用于Security视频列表的组织
 */
public class FormatPushMsg implements Serializable {
    private PushMsg pushMsg;// 消息
    private String createDate;// 分组日期

    public PushMsg getPushMsg() {
        return pushMsg;
    }

    public void setPushMsg(PushMsg pushMsg) {
        this.pushMsg = pushMsg;
    }

    public String getCreateDate() {
        return createDate;
    }

    public void setCreateDate(String createDate) {
        this.createDate = createDate;
    }

    @Override
    public boolean equals(Object o) {
        // The check compares push ids only and dereferences both messages to do so.
        if (o == null || !(o instanceof FormatPushMsg))
            return false;
        FormatPushMsg t = (FormatPushMsg) o;
        String pushId2 = t.getPushMsg().getPushId();
        String pushId1 = pushMsg.getPushId();
        return pushId2.equals(pushId1);
    }

    @Override
    public int hashCode() {
        // Without a message, the identity hash is used; with one, the push id's hash stays
        // consistent with equals.
        if (pushMsg != null) {
            return pushMsg.getPushId().hashCode();
        } else
            return super.hashCode();
    }
}
