/*
 * Shows a quick-control dialog for a curtain device and keeps it in step with the stored device
 * status. onCreateDialog registers for property reports and copies the "device" argument into
 * fields. initControl then loads the stored status through DeviceStatusDao and builds a
 * DeviceController, whose results pass first through the onControlResult hook. Each device report
 * schedules one delayed reload through handler message 1, which hands value1 to the updateProgress
 * hook. initControl must run before any message 1 is handled, because loadStatus uses the DAO that
 * initControl assigns.
 */
package com.zenlavex.homemate.device.home.fastcontrol.curtain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.zenlavex.homemate.callback.DeviceReportCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;

import java.io.Serializable;

public class CurtainFastControlFragment extends BaseFastControlFragment implements DeviceReportCallback {

    protected String deviceName;
    protected String deviceId2;
    protected String uid;
    protected int deviceType;

    protected Device device2;

    protected DeviceController controller;


    /**
     * Last value1 read from the stored status; subclasses compare control targets against it.
     */
    protected int value;
    protected DeviceStatusDao deviceStatusDao;
    public DeviceStatus deviceStatus;

    // Message 1 reloads the device status from the database
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadStatus(false);
                    break;
            }
        }
    };

    /**
     * Coalesces bursts of reports. If a reload is already pending it is not pushed back, so
     * several reports within 500 ms produce a single reload.
     */
    public void delayRefresh() {
        if (!handler.hasMessages(1)) {
            handler.sendEmptyMessageDelayed(1, 500);
        }
    }

    /**
     * Acts only when a reload is pending, moving it to run at once. With nothing queued it does
     * nothing.
     */
    public void refreshNow() {
        if (handler.hasMessages(1)) {
            handler.removeMessages(1);
            handler.sendEmptyMessageDelayed(1, 0);
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Paired with the unregister in onDestroy, so the fragment stops receiving reports once
        // destroyed.
        PropertyReportManager.getInstance(getActivity()).registerPropertyReport(this);
        Bundle bundle = getArguments();
        if (null != bundle) {
            Serializable serializable = bundle.getSerializable("device");
            // If the argument is missing or is not a Device, the device fields keep their defaults
            // (null strings, type 0).
            if (null != serializable && serializable instanceof Device) {
                device2 = (Device) serializable;
                deviceId2 = device2.getDeviceId();
                uid = device2.getUid();
                deviceName = device2.getDeviceName();
                deviceType = device2.getDeviceType();
            }
        }
        return super.onCreateDialog(savedInstanceState);
    }

    public void initControl(final boolean doSet) {
        deviceStatusDao = DeviceStatusDao.getInstance();
        loadStatus(doSet);

        controller = new DeviceController(getActivity()) {
            @Override
            public void onControlDeviceResult(String s, String s1, int r) {
                // The hook can return false to suppress the handling below. Code 0 does nothing
                // here; 30 and 26 send the user to MainActivity and close the dialog; any other
                // nonzero code shows an error toast.
                if (onControlResult(s, s1, r)) {
                    if (r != 0) {
                        if (r == 30 || r == 26) {
                            AppLogger.getCommLogger().error(device + " is deleted,go to mainactivity");
                            Intent intent = new Intent(getActivity(), MainActivity.class);
                            startActivity(intent);
                            dismissAllowingStateLoss();
                        } else {
                            ToastUtil2.showErrorToast(r);
                        }
                    }
                }
            }
        };
    }

    /**
     * Passes doSet true, so the first status load applies progress even for views that ignore
     * plain reloads.
     */
    public void reloadControl() {
        initControl(true);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(getActivity()).unregisterPropertyReport(this);
        if (controller != null) {
            controller.stopControl();
        }
    }

    @Override
    public void onDeviceReport(String s, String s1, int r, int i1, int i2, int i3, int i4, int i5, int i6, int i7, PayloadData payloadData) {
        // Every report schedules a reload, whatever device or values it carries.
        delayRefresh();
    }

    private void loadStatus(boolean doSet) {
        deviceStatus = deviceStatusDao.findByDeviceId(deviceId);
        // With no stored status, value and the view are left unchanged.
        if (deviceStatus != null) {
            value = deviceStatus.getValue1();
            updateProgress(value, doSet);
        }
    }

    public void updateProgress(int progress, boolean doSet) {
    }

    // Returning true lets the default result handling run
    protected boolean onControlResult(String uid, String deviceId, int resultCode) {
        return true;
    }
}
