/*
 * Pushes a device's stored status to a StatusRefreshListener whenever a new device is set. Devices
 * with a Wi-Fi or hub flag get their database status, or a stub holding only the ids, through
 * onStatusChanged. Null devices and all other devices get onCompleted instead.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.util.AppLogger;

public class LockStatusLoader {

    private BaseActivity activity;

    private Device device;

    private LockStatusCallbacks.StatusRefreshListener callback;

    public LockStatusLoader(BaseActivity activity, LockStatusCallbacks.StatusRefreshListener callback) {
        this.activity = activity;
        this.callback = callback;
    }

    /**
     * Each call replaces the device and immediately invokes exactly one of the callback's two
     * methods.
     */
    public void updateDevice(Device device) {
        this.device = device;
        AppLogger.getCommLogger().debug(this + "\n" + device);
        dispatchStatus();
    }

    private void dispatchStatus() {
        if (device != null && DeviceTypeChecker.getInstance().hasWifiOrHubFlag(device.getUid())) {
            DeviceStatusDao deviceStatusDao = DeviceStatusDao.getInstance();
            // A stub status lets the listener run even when no row is stored yet.
            DeviceStatus deviceStatus = deviceStatusDao.findByDevice(device);
            if (deviceStatus == null) {
                AppLogger.getCommLogger().warn("deviceStatus is null");
                deviceStatus = new DeviceStatus();
                deviceStatus.setDeviceId(device.getDeviceId());
                deviceStatus.setUid(device.getUid());
            }
            callback.onStatusChanged(deviceStatus);
        } else {
            AppLogger.getCommLogger().warn("device not bound hub.");
            callback.onCompleted();
        }
    }

    /**
     * Only logs, and the callback is not notified.
     */
    public void notifyNoDevice() {
        AppLogger.getCommLogger().debug(this);
    }
}
