/*
 * Reply to setting a frequently used mode, adding the update time the reply reports to the data
 * BaseEvent holds.
 */
package com.zenlavex.homemate.event;

/**
 * Result of setting a frequently used mode.
 */
public class SetFrequentlyModeEvent extends BaseEvent {
    private long updateTime;

    /**
     * uid leads the arguments but is passed third to BaseEvent; updateTime stays in this class.
     */
    public SetFrequentlyModeEvent(String uid, int cmd, long serial, int result, long updateTime) {
        super(cmd, serial, uid, result);
        this.updateTime = updateTime;
    }

    public long getUpdateTime() {
        return updateTime;
    }

    @Override
    public String toString() {
        return "SetFrequentlyModeEvent{" +
                "updateTime=" + updateTime +
                "} " + super.toString();
    }
}
