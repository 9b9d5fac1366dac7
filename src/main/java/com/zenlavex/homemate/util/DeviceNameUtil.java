/*
 * Finds a product's display name for a model: first the device description for the model, then
 * that description's language record for the current language with fallback. Returns null when
 * either lookup finds nothing.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.bo.DeviceLanguage;
import com.zenlavex.homemate.dao.DeviceDescDao;
import com.zenlavex.homemate.dao.DeviceLanguageDao;

/**
 * 设备的产品名称：按型号找到设备描述，再取当前语言(没有则默认语言)的产品名
 */
public class DeviceNameUtil {

    public static String getProductName(Context context, String model) {
        DeviceDesc deviceDesc = new DeviceDescDao().findDeviceDescByModel(model);
        if (deviceDesc == null) {
            return null;
        }
        DeviceLanguage deviceLanguage = new DeviceLanguageDao().findByDataIdWithFallback(deviceDesc.getDeviceDescId(), LanguageUtil.getLanguage(context));
        return deviceLanguage != null ? deviceLanguage.getProductName() : null;
    }
}
