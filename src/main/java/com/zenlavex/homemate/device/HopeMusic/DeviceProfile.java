package com.zenlavex.homemate.device.HopeMusic;

/**
 * 设备状态中的设备档案（HopeStatus.deviceProfile）
 */
public class DeviceProfile {
}
