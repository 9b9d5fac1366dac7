package com.zenlavex.homemate.device.ys;

import com.zenlavex.homemate.device.control.CameraActivity;

/**
 * 萤石摄像头页面。萤石的播放SDK在本构建中只是不连云端的替身，所以和其它类型摄像头一样只显示名称和信息
 */
public class YsCameraActivity extends CameraActivity {
}
