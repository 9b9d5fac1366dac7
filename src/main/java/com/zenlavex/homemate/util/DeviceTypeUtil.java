/*
 * Each method forwards its argument unchanged to the same-named DeviceUtil2 check and returns that
 * answer, so results and null handling are decided entirely by DeviceUtil2.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

/**
 * Device type checks of DeviceUtil2, under the names some callers use.
 */
public class DeviceTypeUtil {

    public static boolean isControlDevice(Device device) {
        return DeviceUtil2.isControlDevice(device);
    }

    /**
     * Takes a raw type code rather than a Device object, as does isSensorType.
     */
    public static boolean isDimmerType(int deviceType) {
        return DeviceUtil2.isDimmerType(deviceType);
    }

    public static boolean isMotorDevice(Device device) {
        return DeviceUtil2.isMotorDevice(device);
    }

    public static boolean isSensorType(int deviceType) {
        return DeviceUtil2.isSensorType(deviceType);
    }

    public static boolean isSpecialSwitchDevice(Device device) {
        return DeviceUtil2.isSpecialSwitchDevice(device);
    }
}
