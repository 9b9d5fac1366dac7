package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.List;
import java.util.Map;

/**
 * Contract between the device list screen and its presenter.
 */
public interface DeviceListContract {

    interface View2 {

        /**
         * 显示设备菊花
         */
        void showDeviceProgress(int i);

        /**
         * 更新设备列表
         * @param devices 设备
         * @param family 家庭
         * @param deviceStatusMap 状态
         * @param isShowDevicesMap 是否显示该设备
         */
        void updateDevices(List<Device> devices, List<Device> family, Map<String, DeviceStatus> deviceStatusMap, boolean isShowDevicesMap);

        /**
         * 某个设备开始进入控制中状态
         */
        void onDeviceControlStart(Device device);

        void refreshDevice(Device device);

        /**
         * The result tells whether the control finished successfully.
         */
        void onDeviceControlResult(Device device, boolean result);

        void refreshView();

        /**
         * The argument is a View visibility constant.
         */
        void updateVisibility(int visibility);

        /**
         * 设备报警
         */
        void onDeviceAlarm(String deviceId);

        /**
         * 设置背景变亮
         */
        void brightenBackground();

    }

}
