/*
 * Builds a statistics key by appending the device type: page "Detail" with type 5 gives
 * "Detail_5". A null page name or device gives null.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;

/**
 * 页面统计的名称：页面类名加设备类型
 */
public class PageStatUtil {

    public static String getStatKey(String pageName, Device device) {
        if (pageName == null || device == null) {
            return null;
        }
        return pageName + "_" + device.getDeviceType();
    }
}
