/*
 * Single-method interface whose onDone carries no arguments, so any result must be read from
 * elsewhere.
 */
package com.zenlavex.homemate.device.smartlock;

/**
 * 门锁记录页回调：记录列表刷新完成后通知宿主
 */
public interface LockActionCallback {

    void onDone();
}
