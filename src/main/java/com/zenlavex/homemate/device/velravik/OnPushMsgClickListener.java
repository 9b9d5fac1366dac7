package com.zenlavex.homemate.device.velravik;

/**
 * 安防消息点击回调
 */
public interface OnPushMsgClickListener {
    /**
     * 点击消息
     * @param object 被点击的消息
     */
    void onItemClick(Object object);
}
