/*
 * Adds static camera state to ViHomeApplication and exposes getAppContext as getAppCtx. Both the
 * map of floating views and the current Device are shared statics without locking.
 */
package com.zenlavex.homemate.common;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.velravik.video.sdk.platform.entity.Device;
import com.zenlavex.homemate.view.custom.DriftCameraView;

import java.util.HashMap;
import java.util.Map;

/**
 * 应用全局入口的另一名称：context和sAppSetting即ViHomeApplication中的同一份
 */
public class ViHomeProApp extends ViHomeApplication {

    /**
     * 正在播放视频的摄像头悬浮窗，key为设备uid
     */
    public static final Map<String, DriftCameraView> cameraViews = new HashMap<String, DriftCameraView>();

    /**
     * 当前打开的摄像头：视频界面设置，其设置、录像和云视频页面读取（与清单中用哪个应用类无关）
     */
    private static Device device;

    /**
     * Returns the same context that ViHomeApplication.getAppContext returns.
     */
    public static Context getAppCtx() {
        return getAppContext();
    }

    public static Device getDevice() {
        return device;
    }

    public static void setDevice(Device device) {
        ViHomeProApp.device = device;
    }
}
