package com.zenlavex.homemate.common.session;

/**
 * 本次启动的会话状态
 */
public class SessionState {
    /**
     * 会话是否已初始化，每次启动app时重置
     */
    public static volatile boolean initialized = false;
}
