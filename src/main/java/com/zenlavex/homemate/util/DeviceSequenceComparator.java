/*
 * Orders devices by ascending sequence number through Integer.compareTo, so equal sequences
 * compare as zero.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

import java.util.Comparator;

/**
 * 设备按排序号（sequence）从小到大排序
 */
public class DeviceSequenceComparator implements Comparator<Device> {
    @Override
    public int compare(Device lhs, Device rhs) {
        return Integer.valueOf(lhs.getSequence()).compareTo(rhs.getSequence());
    }
}
