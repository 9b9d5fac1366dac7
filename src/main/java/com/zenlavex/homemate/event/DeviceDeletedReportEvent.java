/*
 * Carries a device deletion report with the gateway uid and an optional device id.
 */
package com.zenlavex.homemate.event;

/**
 * Report that a device (or, without deviceId, a whole gateway) was deleted.
 */
public class DeviceDeletedReportEvent extends BaseEvent {
    private String deviceId;

    /**
     * Built without a cmd, unlike the command replies here. It uses the BaseEvent constructor that
     * takes uid, serial and result.
     */
    public DeviceDeletedReportEvent(String uid, String deviceId, long serial, int result) {
        super(uid, serial, result);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "DeviceDeletedReportEvent{" +
                "deviceId=" + deviceId +
                "} " + super.toString();
    }
}
