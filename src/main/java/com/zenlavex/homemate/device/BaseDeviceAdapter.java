/*
 * Keeps the device and status lists that subclasses draw from. getCount and getItem use devices
 * only, while updateDeviceStatus finds statuses by deviceId. Subclasses supply getView.
 */
package com.zenlavex.homemate.device;

import android.app.Activity;
import android.widget.BaseAdapter;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备列表适配器的基类：设备和它们的状态
 */
public abstract class BaseDeviceAdapter extends BaseAdapter {

    protected Activity activity;
    protected List<Device> devices;
    protected List<DeviceStatus> deviceStatuses;

    public BaseDeviceAdapter(Activity activity, List<Device> devices, List<DeviceStatus> deviceStatuses) {
        this.activity = activity;
        updateData(devices, deviceStatuses);
    }

    public void updateData(List<Device> devices, List<DeviceStatus> deviceStatuses) {
        // Null becomes an empty list, so getCount and the status loop never throw. The given lists
        // are held, not copied, so the caller's later changes show here.
        this.devices = devices == null ? new ArrayList<Device>() : devices;
        this.deviceStatuses = deviceStatuses == null ? new ArrayList<DeviceStatus>() : deviceStatuses;
    }

    /**
     * 更新设备的在线状态
     */
    public void updateDeviceStatus(String uid, String deviceId, int status) {
        // uid plays no part in the match. Every status with the given deviceId changes, duplicates
        // included. No change notice is sent, so the caller must refresh the view.
        for (DeviceStatus deviceStatus : deviceStatuses) {
            if (deviceStatus.getDeviceId() != null && deviceStatus.getDeviceId().equals(deviceId)) {
                deviceStatus.setOnline(status);
            }
        }
    }

    @Override
    public int getCount() {
        return devices.size();
    }

    @Override
    public Object getItem(int position) {
        return devices.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position is used as the id, so an item's id changes when the list changes order.
        return position;
    }
}
