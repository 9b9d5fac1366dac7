/*
 * Two suspend levels with codes 0 and 1, converted from an int by getSuspendLevel.
 */
package com.velravik.video.sdk.platform.constant;

/**
 * 休眠状态▪休眠级别
 */
public enum SuspendLevel {

    CANCEL_SUSPEND(0),//取消休眠・进入深度休眠
    SUSPEND(1);//设置休眠

    private int level;

    SuspendLevel(int level) {
        this.level = level;
    }

    /**
     * This is an instance method, so it needs an existing constant to call it on. Any level other
     * than 1, such as 7, resolves to CANCEL_SUSPEND rather than null.
     */
    public SuspendLevel getSuspendLevel(int level) {
        if (CANCEL_SUSPEND.level == level) {
            return SuspendLevel.CANCEL_SUSPEND;
        } else if (SUSPEND.level == level) {
            return SuspendLevel.SUSPEND;
        } else {
            return CANCEL_SUSPEND;
        }
    }

    public int getLevel() {
        return level;
    }
}
