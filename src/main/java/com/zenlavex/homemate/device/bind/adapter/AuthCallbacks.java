/*
 * Subclasses DeviceSelectAdapter without adding behaviour. The constructor and refreshData pass
 * their arguments straight through, and setOptionEnabled inverts its flag into the parent's
 * multi-select setting.
 */
package com.zenlavex.homemate.device.bind.adapter;

import android.app.Activity;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;

import java.util.LinkedHashMap;
import java.util.List;

/**
 * 设备权限设置用的可勾选设备列表，即DeviceSelectAdapter（多选）
 */
public class AuthCallbacks extends DeviceSelectAdapter {

    /**
     * Adds no methods, so any OnDeviceCheckListener callbacks work unchanged through it.
     */
    public interface AuthListener extends OnDeviceCheckListener {
    }

    public AuthCallbacks(Activity activity, List<Device> devices, List<Device> checkedDevices, List<DeviceStatus> deviceStatuses,
                         String roomFilter, LinkedHashMap<String, List<Device>> deviceGroups, AuthListener listener, int type) {
        super(activity, devices, checkedDevices, deviceStatuses, roomFilter, deviceGroups, listener, type);
    }

    /**
     * 是否只能单选
     */
    public void setOptionEnabled(boolean singleOption) {
        // true means single selection, so it turns multi-select off; false turns it on.
        setMultiSelect(!singleOption);
    }

    public void refreshData(boolean reload, List<Device> devices, List<Device> checkedDevices, List<DeviceStatus> deviceStatuses,
                            String roomFilter, LinkedHashMap<String, List<Device>> deviceGroups) {
        // All arguments are passed unchanged to the parent's refresh.
        refresh(reload, devices, checkedDevices, deviceStatuses, roomFilter, deviceGroups);
    }
}
