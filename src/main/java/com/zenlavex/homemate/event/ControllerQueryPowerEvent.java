/*
 * Carries a power query reply: the uid-taking BaseEvent fields plus the list of meter readings.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * Result of querying the power of distribution box controllers.
 */
public class ControllerQueryPowerEvent extends BaseEvent {
    /**
     * The element type is unknown (List<?>), so readers must cast each item. The list is kept by
     * reference, not copied.
     */
    private List<?> voltMeters;

    public ControllerQueryPowerEvent(int cmd, long serial, String uid, int result, List<?> voltMeters) {
        super(cmd, serial, uid, result);
        this.voltMeters = voltMeters;
    }

    public List<?> getVoltMeters() {
        return voltMeters;
    }

    @Override
    public String toString() {
        return "ControllerQueryPowerEvent{" +
                "voltMeters=" + voltMeters +
                "} " + super.toString();
    }
}
