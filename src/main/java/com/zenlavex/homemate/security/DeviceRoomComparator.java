/*
 * Orders devices first by room id and then, when the rooms match, by device id. A null device or a
 * null room id counts as an empty room id, which sorts before any non-empty id.
 */
package com.zenlavex.homemate.security;

import com.zenlavex.homemate.bo.Device;

import java.util.Comparator;

/**
 * 设备房间比较
 */

public class DeviceRoomComparator implements Comparator {

    /**
     * 首先比较房间，再比较设备
     * @param lhs
     * @param rhs
     * @return
     */
    @Override
    public int compare(Object lhs, Object rhs) {
        return compareDevices((Device) lhs, (Device) rhs);
    }

    public int compareDevices(Device leftDevice, Device rightDevice) {
        String leftRoomId = "";
        String rightRoomId = "";
        if (leftDevice != null) {
            leftRoomId = leftDevice.getRoomId();
        }
        if (rightDevice != null) {
            rightRoomId = rightDevice.getRoomId();
        }
        if (leftRoomId == null) {
            leftRoomId = "";
        }
        if (rightRoomId == null) {
            rightRoomId = "";
        }
        // For example, rooms "a" and "b" give a negative result whatever the device ids are. Two
        // devices in room "a" fall through to comparing device ids.
        int cmp = leftRoomId.compareTo(rightRoomId);
        return cmp == 0 ? leftDevice.getDeviceId().compareTo(rightDevice.getDeviceId()) : cmp;
    }
}
