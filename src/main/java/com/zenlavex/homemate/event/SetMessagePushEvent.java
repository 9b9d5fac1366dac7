/*
 * Result of setting message push, holding a type value and the MessagePush settings, both set in
 * the constructor and replaceable through setters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.MessagePush;

/**
 * 设置消息推送事件
 */
public class SetMessagePushEvent extends BaseEvent {

    private int type;
    /**
     * 消息推送设置实体
     */
    private MessagePush messagePush;

    public SetMessagePushEvent(int cmd, long serial, int result, int type, MessagePush messagePush) {
        super(cmd, serial, result);
        this.type = type;
        this.messagePush = messagePush;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public MessagePush getMessagePush() {
        return messagePush;
    }

    public void setMessagePush(MessagePush messagePush) {
        this.messagePush = messagePush;
    }


    @Override
    public String toString() {
        // Appends "-" and the push settings to the base description only when messagePush is set.
        // Otherwise it returns the base description alone.
        return messagePush == null ? super.toString() : super.toString() + "-" + this.messagePush.toString();
    }
}
