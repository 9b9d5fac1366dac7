/*
 * Reply to a device change, naming the device by deviceId while uid is handed to BaseEvent.
 */
package com.zenlavex.homemate.event;

/**
 * Result of modifying a device.
 */
public class ModifyDeviceEvent extends BaseEvent {
    private String deviceId;

    /**
     * Parameter order differs from BaseEvent: result comes before uid here and after it in the
     * super call.
     */
    public ModifyDeviceEvent(int cmd, long serial, int result, String uid, String deviceId) {
        super(cmd, serial, uid, result);
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    @Override
    public String toString() {
        return "ModifyDeviceEvent{" +
                "deviceId=" + deviceId +
                "} " + super.toString();
    }
}
