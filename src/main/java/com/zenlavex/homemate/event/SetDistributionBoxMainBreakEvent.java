/*
 * Reply to setting a distribution box's main breaker; holds only command, serial, uid and result,
 * passed to BaseEvent in that order.
 */
package com.zenlavex.homemate.event;

/**
 * Result of setting the main breaker of a distribution box.
 */
public class SetDistributionBoxMainBreakEvent extends BaseEvent {
    public SetDistributionBoxMainBreakEvent(int cmd, long serial, String uid, int result) {
        super(cmd, serial, uid, result);
    }

    @Override
    public String toString() {
        return "SetDistributionBoxMainBreakEvent{" +
                "} " + super.toString();
    }
}
