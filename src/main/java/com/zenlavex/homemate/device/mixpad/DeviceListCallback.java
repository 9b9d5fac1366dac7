package com.zenlavex.homemate.device.mixpad;

import com.zenlavex.homemate.bo.item.DeviceItem;

import java.util.List;

/**
 * 设备处理回调类合集
 */
public interface DeviceListCallback {

    /**
     * 设备加载回调
     */
    interface DeviceLoadListener {

        /**
         * 加载的时候改变标识
         */
        void onLoadingChanged(boolean isLoading);

        /**
         * 设备加载成功
         */
        void onDevicesLoaded(List<DeviceItem> items);
    }
}
