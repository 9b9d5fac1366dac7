/*
 * Shows a dialog for one floor-heating device that switches it on or off and picks a set
 * temperature from 10 to 30 on a horizontal wheel. The view is filled from the stored DeviceStatus
 * on resume, and again each time a property report for this device arrives. Commands go through a
 * DeviceController, and its result callback clears the pending flag. That flag is set when a
 * command is sent, and while it is set, reports do not move the wheel. The report listener is
 * registered when the dialog is created and removed on dismiss.
 */
package com.zenlavex.homemate.device.home.fastcontrol.floorheat;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceStatusUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.XinFengButton;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class FloorHeatFastControlFragment extends BaseFastControlFragment implements PropertyReportCallback,
        HorizontalView.OnItemSelectListener {
    private TextView tempView, deviceNameView;
    private XinFengButton powerButton;
    private ImageView settingButton;
    private ImageView timingButton;
    private DeviceController floorHeatControl;
    private HorizontalView tempPicker;
    /**
     * True from sending a command until onControlDeviceResult runs; while true, refreshStatus
     * leaves the wheel where the user put it.
     */
    private boolean controlPending;
    /**
     * Wheel labels "10" to "30"; a label's index is the temperature minus 10, which refreshStatus
     * and onItemSelect both rely on.
     */
    private List<String> tempOptions = new ArrayList<>();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = View.inflate(getActivity(), R.layout.activity_floor_heat_fast_control, null);
        initViews(view);
        initControlListener();
        // Paired with the unregister in onDismiss, so reports stop reaching this fragment once the
        // dialog is gone.
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).registerNewPropertyReport(this);
        return createDialog(view);
    }

    private void initViews(View view) {
        tempPicker = view.findViewById(R.id.pickViewTemp);
        powerButton = view.findViewById(R.id.btnOnOff);
        deviceNameView = view.findViewById(R.id.tv_device_name);
        tempView = view.findViewById(R.id.tv_temp);
        timingButton = view.findViewById(R.id.iv_timing);
        settingButton = view.findViewById(R.id.iv_setting);
        view.findViewById(R.id.view_top).setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        settingButton.setOnClickListener(this);
        timingButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        DeviceStatus status = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
        tempPicker.setVoice(true, 4);
        // The first selection is found by the set temperature's text, so a stored 22 selects "22"
        // at index 12.
        tempPicker.setData(buildTempList(), tempOptions.indexOf(DeviceStatusUtil.getSetTemp(status) + ""));
        tempPicker.setOnItemSelectListener(this);

    }

    private List<String> buildTempList() {
        if (tempOptions != null) {
            tempOptions.clear();
            // Adds 21 entries, 10 to 30 inclusive.
            for (int i = 10; i <= 30; i++) {
                tempOptions.add(i + "");
            }
            return tempOptions;
        }
        return null;
    }

    public void initControlListener() {
        floorHeatControl = new DeviceController(getActivity()) {
            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                // Cleared for success and failure alike; only a nonzero result is shown, as an
                // error-code toast.
                controlPending = false;
                if (result != 0) {
                    ToastUtil2.showErrorCode(result);
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshVisibility();
    }

    /**
     * 根据不同的权限显示不同的UI控件
     */
    private void refreshVisibility() {
        // Only the settings button depends on admin rights; the timing button stays visible for
        // every user.
        if (!FamilyManager.isCurrentUserFamilyAdmin()) {
            settingButton.setVisibility(View.GONE);
        }

        refreshStatus();
    }

    private void refreshStatus() {
        if (device != null) {
            deviceNameView.setText(device.getDeviceName());
        } else {
            ToastUtil2.showToast(R.string.DATA_NOT_EXIST);
            // The dialog closes without a device, but the status lookup below still runs by
            // deviceId.
            dismissAllowingStateLoss();
        }
        if (!StringUtil2.isEmpty(deviceId)) {
            DeviceStatus status = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
            if (status != null) {
                // 8 is the "on" value of the floor heating
                boolean on = DeviceStatusUtil.getCurrentValue(status) == 8;
                // The label shows the measured temperature, while the wheel shows the set
                // temperature.
                tempView.setText(String.format(getString(R.string.floorheat_temp), DeviceStatusUtil.getCurrentTemp(status) + ""));
                AppLogger.getDevLoggerL().debug("current tem=" + DeviceStatusUtil.getSetTemp(status));
                if (!controlPending) { //操作期间不响应上报状态
                    // Index is the set temperature minus 10, so a set temperature of 24 selects
                    // index 14.
                    tempPicker.setIndexSelect(DeviceStatusUtil.getSetTemp(status) - 10);
                }
                // When the device is off, the wheel is disabled, the button is unselected and the
                // temperature text turns gray.
                tempPicker.setEnable(on);
                powerButton.setSelected(on);
                tempView.setTextColor(on ? ContextCompat.getColor(getActivity(), R.color.black) : ContextCompat.getColor(getActivity(), R.color.gray_white));
            } else {
                // With no stored status the wheel goes to index 15, which is "25", and the
                // temperature reads unknown.
                tempPicker.setIndexSelect(15);
                tempView.setText(getString(R.string.unknown));
            }

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btnOnOff:
                SoundEffectManager.getInstance().playTouchSound(4);
                if (floorHeatControl != null && device != null) {
                    DeviceStatus status = DeviceStatusDao.getInstance().findByDevice(device);
                    if (status != null) {
                        controlPending = true;
                        // Toggles from the stored status: 8 means on, so off is sent; any other
                        // value sends on.
                        if (DeviceStatusUtil.getCurrentValue(status) == 8) {
                            floorHeatControl.off(device.getUid(), device.getDeviceId());
                        } else {
                            floorHeatControl.on(device.getUid(), device.getDeviceId());
                        }
                    } else {
                        // With no stored status an off command is sent, and the pending flag is
                        // left as it was.
                        floorHeatControl.off(device.getUid(), device.getDeviceId());
                    }
                }
                break;
            case R.id.iv_setting: {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
            }
            break;
            case R.id.iv_timing: {
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
            }
            break;
            default:
                // The top and bottom areas fall through to here, dismissing the dialog before the
                // base class gets the click.
                dismissAllowingStateLoss();
                super.onClick(v);
                break;
        }

    }

    @Override
    public void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports for other devices are ignored; the device parameter hides the field of the same
        // name.
        if (device != null && device.getDeviceId().equals(deviceId)) {
            refreshStatus();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onItemSelect(int index) {
        try {
            // Only indexes inside the 21 labels send a command, so index 8 sends 18.
            if (index < tempOptions.size() && index >= 0) {//set temp
                String textTemp = tempOptions.get(index);
                // A parse failure throws NumberFormatException, a subclass of
                // IllegalArgumentException, so the surrounding catch swallows it.
                int temp = Integer.parseInt(textTemp);
                AppLogger.getDevLoggerL().debug("set tem=" + textTemp);
                controlPending = true;
                floorHeatControl.setFloorHeatTemp(device.getUid(), device.getDeviceId(), temp);
            }

        } catch (IllegalArgumentException e) {

        }
    }
}
