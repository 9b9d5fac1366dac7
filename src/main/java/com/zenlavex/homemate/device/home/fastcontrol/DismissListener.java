/*
 * Called by the base fragment when a type 5 device's panel closes.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

/**
 * 随着快捷控制关闭的事件
 */
public interface DismissListener {
    void onDismissed();
}
