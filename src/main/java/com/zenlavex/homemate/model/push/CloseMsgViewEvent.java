/*
 * Immutable event holding one InfoPushMsg fixed at construction; nothing checks it, so a null
 * message is kept.
 */
package com.zenlavex.homemate.model.push;

/**
 * 关闭显示同一条推送消息的页面（例如在另一个入口已处理了该消息）。
 */
public class CloseMsgViewEvent {
    private final InfoPushMsg infoPushMsg;

    public CloseMsgViewEvent(InfoPushMsg infoPushMsg) {
        this.infoPushMsg = infoPushMsg;
    }

    public InfoPushMsg getInfoPushMsg() {
        return infoPushMsg;
    }
}
