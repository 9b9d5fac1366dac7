package com.zenlavex.homemate.core.load;

/**
 * 表的同步状态
 */
public enum LoadState {
    /**
     * 还没有读完
     */
    IDLE,
    /**
     * 所有页都已读完
     */
    DONE
}
