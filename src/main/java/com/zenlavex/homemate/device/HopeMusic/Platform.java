package com.zenlavex.homemate.device.HopeMusic;

/**
 * 设备状态中的音乐平台（HopeStatus.platforms）
 */
public class Platform {
}
