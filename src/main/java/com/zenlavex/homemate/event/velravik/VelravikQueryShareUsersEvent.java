/*
 * Carries the base cmd, serial and result plus one DeviceShareBean, set once in the constructor
 * with no setter. A null bean is stored as is, and toString prints the bean before the base text.
 */
package com.zenlavex.homemate.event.velravik;

import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.velravik.DeviceShareBean;

/**
 * Result of querying the users a Velravik camera is shared with.
 */
public class VelravikQueryShareUsersEvent extends BaseEvent {
    private DeviceShareBean deviceShareBean;

    public VelravikQueryShareUsersEvent(int cmd, long serial, int result, DeviceShareBean deviceShareBean) {
        super(cmd, serial, result);
        this.deviceShareBean = deviceShareBean;
    }

    public DeviceShareBean getDeviceShareBean() {
        return deviceShareBean;
    }

    @Override
    public String toString() {
        return "VelravikQueryShareUsersEvent{" +
                "deviceShareBean=" + deviceShareBean +
                "} " + super.toString();
    }
}
