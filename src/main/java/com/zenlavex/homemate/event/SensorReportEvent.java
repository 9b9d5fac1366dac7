/*
 * Carries one SensorEvent report from a sensor together with the command, serial and result kept
 * in BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SensorEvent;

/**
 * Report of a sensor event.
 */
public class SensorReportEvent extends BaseEvent {
    private SensorEvent sensorEvent;

    /**
     * sensorEvent comes between serial and result here; result is still passed last to BaseEvent.
     */
    public SensorReportEvent(int cmd, long serial, SensorEvent sensorEvent, int result) {
        super(cmd, serial, result);
        this.sensorEvent = sensorEvent;
    }

    public SensorEvent getSensorEvent() {
        return sensorEvent;
    }

    @Override
    public String toString() {
        return "SensorReportEvent{" +
                "sensorEvent=" + sensorEvent +
                "} " + super.toString();
    }
}
