/*
 * Carries a countdown activate or pause reply. cmd, serial and result go to BaseEvent and the
 * update time stays here.
 */
package com.zenlavex.homemate.event;

/**
 * Result of activating or pausing a countdown; updateTimeSec is the server time of the change, in seconds.
 */
public class ActivateCountdownEvent extends BaseEvent {
    /**
     * Whole seconds in an int. Multiply by 1000L, not 1000, when converting to milliseconds, or
     * the result overflows.
     */
    private int updateTimeSec;

    public ActivateCountdownEvent(int cmd, long serial, int result, int updateTimeSec) {
        super(cmd, serial, result);
        this.updateTimeSec = updateTimeSec;
    }

    public int getUpdateTimeSec() {
        return updateTimeSec;
    }

    @Override
    public String toString() {
        return "ActivateCountdownEvent{" +
                "updateTimeSec=" + updateTimeSec +
                "} " + super.toString();
    }
}
