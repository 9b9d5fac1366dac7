/*
 * Groups listener types for device authority; the nested DeviceCheckListener declares no methods.
 */
package com.zenlavex.homemate.user.family.authority.device;

public interface DeviceAuthorityListeners {
    interface DeviceCheckListener {

    }
}
