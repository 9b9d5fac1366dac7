/*
 * Callbacks through which the controller tells its screen that the list was first loaded or has
 * later changed.
 */
package com.zenlavex.homemate.device.home.otherdevice;

public interface OtherDeviceListener {

    /**
     * ViewCallback。
     */
    interface ViewCallback {

        /**
         * 设备加载完毕。
         */
        void onDevicesLoaded();

        /**
         * 数据发生变化。
         */
        void onDataChanged();
    }
}
