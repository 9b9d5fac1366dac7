/*
 * Empty marker event; posting it on EventBus closes every open quick-control panel.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

/**
 * 关闭快捷控制面板事件
 */

public class DismissEvent {
    public DismissEvent() {
    }
}
