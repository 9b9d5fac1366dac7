/*
 * Told each time the heartbeat timer fires, with the flag the timer passed to onHeartbeat.
 */
package com.zenlavex.homemate.model.heartbeat;

/**
 * 心跳监听类。
 */

public interface HeartbeatListener {

    void onHeartbeat(boolean executeNext);
}
