/*
 * Result of a learning start, carrying a uid and a DeviceIr object that are set in the constructor
 * and read through getters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.bo.DeviceIr;

public class StartLearningResultEvent extends BaseEvent {
    private String uid;
    private DeviceIr deviceIr;

    public StartLearningResultEvent(int cmd, String uid, long serial, int result, DeviceIr deviceIr) {
        super(cmd, serial, result);
        this.uid = uid;
        this.deviceIr = deviceIr;
    }

    /**
     * Returns this class's own uid from the constructor, since the base constructor call passes
     * none.
     */
    @Override
    public String getUid() {
        return uid;
    }

    public DeviceIr getDeviceIr() {
        return deviceIr;
    }

    /**
     * The DeviceIr prints through its own toString, followed by the base description.
     */
    @Override
    public String toString() {
        return "StartLearningResultEvent{" +
                "uid='" + uid + '\'' +
                ", deviceIr=" + deviceIr +
                "} " + super.toString();
    }

}
