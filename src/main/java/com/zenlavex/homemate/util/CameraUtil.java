/*
 * Reports whether the device has any camera, logging the error and returning false when the camera
 * service throws a RuntimeException.
 */
package com.zenlavex.homemate.util;

import android.hardware.Camera;

/**
 * 相机是否可用
 */
public class CameraUtil {

    /**
     * @return 设备上至少有一个相机时为true
     */
    public static boolean isCameraAvailable() {
        try {
            return Camera.getNumberOfCameras() > 0;
        } catch (RuntimeException e) {
            AppLogger.getCommLogger().logException(e);
            return false;
        }
    }
}
