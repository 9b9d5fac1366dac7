/*
 * Orders devices by ascending creation time through explicit long comparisons, and equal times
 * compare as zero.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

import java.util.Comparator;

/**
 * 设备按创建时间从早到晚排序
 */
public class DeviceCreateTimeComparator implements Comparator<Device> {
    @Override
    public int compare(Device lhs, Device rhs) {
        long l = lhs.getCreateTime();
        long r = rhs.getCreateTime();
        return l < r ? -1 : (l == r ? 0 : 1);
    }
}
