/*
 * Click callbacks for a bind list, with the same two methods as
 * DeviceSelectAdapter.OnDeviceCheckListener.
 */
package com.zenlavex.homemate.device.bind.adapter.listener;

import android.view.View;

import com.zenlavex.homemate.bo.Device;

/**
 * 绑定设备列表的点击：主设备一行，或设备组里的子设备
 */
public interface BindListener {
    void onDeviceClick(View view, Device device);

    void onSubDeviceClick(View view, Device device);
}
