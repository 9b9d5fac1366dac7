/*
 * Carries one SensorData report with the command, serial and result held by BaseEvent.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.SensorData;

/**
 * Report of new sensor data.
 */
public class SensorDataReportEvent extends BaseEvent {
    private SensorData sensorData;

    /**
     * Argument order: sensorData sits between serial and result, unlike most sibling events, while
     * result still goes last to BaseEvent.
     */
    public SensorDataReportEvent(int cmd, long serial, SensorData sensorData, int result) {
        super(cmd, serial, result);
        this.sensorData = sensorData;
    }

    public SensorData getSensorData() {
        return sensorData;
    }

    @Override
    public String toString() {
        return "SensorDataReportEvent{" +
                "sensorData=" + sensorData +
                "} " + super.toString();
    }
}
