/*
 * Maps an add-device scheme string to a support check and a display name, and maps a product code
 * to the numeric camera type used when binding. 3, 4 and 5 are the only types returned and the
 * only ones isSpecialDeviceType accepts.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;

import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.yidongtwo.R;

/**
 * Description:大拿摄像头设备工具类
 */

public class VelravikCameraUtil {

    /**
     * 判断是否为特殊设备类型
     *
     * @param deviceType
     * @return true为类型3、4或5
     */
    public static boolean isSpecialDeviceType(int deviceType) {
        boolean flag = (deviceType == 3 ||
                deviceType == 4 ||
                deviceType == 5);
        return flag;
    }

    /**
     * 判断大拿摄像头产品类型是否支持
     *
     * @param addDeviceScheme
     */
    public static boolean isCameraTypeSupported(String addDeviceScheme) {
        // Only exact, case-sensitive matches pass; null returns false.
        return "camera/xiaoou".equals(addDeviceScheme)
                || "camera/yuntai".equals(addDeviceScheme)
                || "camera/sc30pt".equals(addDeviceScheme);
    }

    /**
     * 获取摄像头名称
     */
    public static String getCameraName(Context context, String addDeviceScheme) {
        String name;//摄像头名
        if ("camera/yuntai".equals(addDeviceScheme)) {
            name = context.getString(R.string.cradle_xiao_ou_camera);
        } else if ("camera/sc30pt".equals(addDeviceScheme)) {
            name = context.getString(R.string.cradle_sc30_camera);
        } else {
            // Any other scheme, null or unsupported ones included, falls back to the plain camera
            // name.
            name = context.getString(R.string.xiao_ou_camera);
        }

        return name;
    }

    /**
     * 绑定时的摄像头设备类型：sc20型号为4，sc30型号为5，其他为3
     */
    public static int getCameraType(String productCode) {
        // Null or empty codes skip both checks and give 3. The sc20 check runs before the sc30
        // check.
        if (productCode != null && !productCode.isEmpty()) {
            if (DeviceTypeChecker.isSc20Model(productCode)) {
                return 4;
            } else if (DeviceTypeChecker.isSc30Model(productCode)) {
                return 5;
            }
        }
        return 3;
    }
}
