/*
 * Declares View2, the callbacks a home device list screen implements: showing and dismissing
 * loading, refreshing one position or the whole list with devices, family devices and status map,
 * showing toasts, status text visibility, and one device's state.
 */
package com.zenlavex.homemate.device.home;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.List;
import java.util.Map;

public interface DeviceListContract {

    interface View2 {

        /**
         * 显示加载中
         */
        void showLoading();

        void dismissLoading();

        /**
         * 刷新列表中某个位置的设备，-1不刷新
         */
        void showMessage(int position);

        void showStatusText(int visibility);

        void showToast(String toastMessage);

        void showDevice(Device device);

        /**
         * 打开设备（快捷控制）
         */
        void removeDevice(Device device);

        /**
         * 更新设备列表
         * @param devices 设备
         * @param otherDevices 家庭其他设备
         * @param deviceStatusMap 状态
         * @param isRefresh 是否刷新
         */
        void refreshDevices(List<Device> devices, List<Device> otherDevices, Map<String, DeviceStatus> deviceStatusMap, boolean isRefresh);

        void updateDeviceState(Device device, boolean ifClickArrow);

    }

}
