/*
 * Quick-control dialog for a VRV air conditioner, built on the inherited air-conditioner panel
 * views. It registers for property reports when the dialog is created. The inherited updatePanel
 * hook runs initState, which resets labels and loads the stored DeviceStatus, and then refreshAll,
 * which decodes power, mode, wind speed and temperature from the status values through VrvAcHelper
 * and redraws every control. Clicks and temperature changes update those fields and the command
 * string, and sendCommand then packs the temperatures and sends everything through
 * ControlApi.acControl. A property report for the same device replaces the status and redraws the
 * panel.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.device.vrv.VrvAcHelper;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

/**
 * VRV空调设备快捷控制界面
 */
public class VrvFastControlFragment extends BaseAcFastControlFragment implements PropertyReportCallback {

    /**
     * 温度
     */
    private int temperature;
    /**
     * 温度小数
     */
    private int temperatureFraction;
    /**
     * 运行模式
     */
    private int mode;
    /**
     * 风速
     */
    private int windSpeed;

    /**
     * Command name sent with the next acControl call; onClick or setTemperature sets it before
     * calling sendCommand.
     */
    private String command;
    /**
     * 电源
     */
    private int power;

    /**
     * Latest status, from the DAO or from a report; while it is null, parseStatus leaves every
     * field at its last value.
     */
    private DeviceStatus deviceStatus;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registers before the base dialog is built, and the registration is undone in onDestroy.
        PropertyReportManager.getInstance(getActivity()).registerNewPropertyReport(this);
        return super.onCreateDialog(savedInstanceState);
    }

    private void initState() {
        windDirectionIcon.setVisibility(View.INVISIBLE);
        windDirectionText.setText(R.string.ac_commands_wind_sppd);
        windSpeedText.setText(R.string.ac_commands_warm_wind);
        setTextViewIconState(R.drawable.icon_head_highlight, windSpeedText, false);
        modelText.setText(R.string.ac_commands_cold_wind);
        setTextViewIconState(R.drawable.icon_cold_highlight, modelText, false);
        // The stored status is read after the labels are reset, so refreshAll can then apply it.
        deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
    }

    private void parseStatus() {
        if (deviceStatus != null) {
            // value1 is the power state, with 1 meaning on; value2 holds the mode, value3 the wind
            // level, and value4 is decoded twice, once for the set temperature and once for the
            // current temperature stored in temperatureFraction.
            power = deviceStatus.getValue1();
            powerOn = deviceStatus.getValue1() == 1;
            mode = VrvAcHelper.getMode(deviceStatus.getValue2());
            temperature = VrvAcHelper.getSettingTemperature(deviceStatus.getValue4());
            temperatureFraction = VrvAcHelper.getCurrentTemperature(deviceStatus.getValue4());
            windSpeed = VrvAcHelper.getWindLevel(deviceStatus.getValue3());
        }
    }

    private void refreshAll() {
        // Parsing comes first so the update methods see fresh fields. updatePower runs last, so
        // with power 1 its re-enabling of the wind and temperature controls is the state that
        // remains.
        parseStatus();
        super.setPowerState(powerOn);
        updateMode();
        updateWindSpeed();
        updateTemperature();
        updatePower();
    }

    //设置电源
    private void updatePower() {
        // Power 1 passes isPrepare false for the power icon and enables the controls; any other
        // value passes true and leaves the controls' enabled state unchanged.
        if (power == 1) {
            windDirectionText.setEnabled(true);
            windDirectionBgText.setEnabled(true);
            rulerWheel.setEnabled(true);
            temperatureView.setEnable(true);
            setTextViewIconState(R.drawable.off_highlight, powerText, false);
        } else {
            setTextViewIconState(R.drawable.off_highlight, powerText, true);
        }
    }

    //更新温度
    private void updateTemperature() {
        // When the mode does not allow a set temperature, the ruler is hidden and the text shows
        // "NA"; both temperature widgets are still set up with the 16 to 32 range.
        boolean enable = VrvAcHelper.isTemperatureSettable(mode);
        rulerWheel.setEnabled(enable);
        curTempText.setVisibility(View.VISIBLE);
        if (enable) {
            rulerWheel.setVisibility(View.VISIBLE);
            tempText.setVisibility(View.VISIBLE);
        } else {
            rulerWheel.setVisibility(View.INVISIBLE);
            tempText.setText("NA");
        }
        setupRulerTemperature(16, 32, temperature, temperatureFraction);
        setupHorizontalTemperature(16, 32, temperature, temperatureFraction);
        temperatureView.setEnable(enable);
    }


    //更新风速
    private void updateWindSpeed() {
        // Dry mode disables the wind controls and hides the wind icon.
        boolean enable = mode != VrvAcHelper.VRV_MODE_DRY;
        windDirectionText.setEnabled(enable);
        windDirectionBgText.setEnabled(enable);
        // Level 3 maps to wind1 and high wind, 2 to wind2 and middle wind, and 1 or any other
        // value to wind3 and low wind; power 1 selects isPrepare false.
        switch (windSpeed) {
            case 3:
                windSpeedIcon.setImageResource(R.drawable.icon_wind1);
                if (power == 1)
                    setTextViewIconState(R.drawable.icon_wind1_highlight, windDirectionText, false);
                else
                    setTextViewIconState(R.drawable.icon_wind1_highlight, windDirectionText, true);
                windDirectionText.setText(getString(R.string.conditioner_high_wind));
                break;
            case 2:
                windSpeedIcon.setImageResource(R.drawable.icon_wind2);
                if (power == 1)
                    setTextViewIconState(R.drawable.icon_wind2_highlight, windDirectionText, false);
                else
                    setTextViewIconState(R.drawable.icon_wind2_highlight, windDirectionText, true);
                windDirectionText.setText(getString(R.string.conditioner_middle_wind));
                break;
            case 1:
                windSpeedIcon.setImageResource(R.drawable.icon_wind3);
                if (power == 1)
                    setTextViewIconState(R.drawable.icon_wind3_highlight, windDirectionText, false);
                else
                    setTextViewIconState(R.drawable.icon_wind3_highlight, windDirectionText, true);
                windDirectionText.setText(getString(R.string.conditioner_low_wind));
                break;
            default:
                windSpeedIcon.setImageResource(R.drawable.icon_wind3);
                if (power == 1)
                    setTextViewIconState(R.drawable.icon_wind3_highlight, windDirectionText, false);
                else
                    setTextViewIconState(R.drawable.icon_wind3_highlight, windDirectionText, true);
                windDirectionText.setText(getString(R.string.conditioner_low_wind));
                break;
        }
        windSpeedIcon.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
    }

    //更新模式
    private void updateMode() {
        modeIcon.setVisibility(View.VISIBLE);
        // Heat and cool each set their own icon; for any other mode the icon is hidden and both
        // mode buttons get isPrepare false.
        switch (mode) {
            case VrvAcHelper.VRV_MODE_HEAT:
                modeIcon.setImageResource(R.drawable.state_icon_warm_air);
                setTextViewIconState(R.drawable.icon_cold_highlight, modelText, false);
                if (power == 1)
                    setTextViewIconState(R.drawable.icon_head_highlight, windSpeedText, false);
                else
                    setTextViewIconState(R.drawable.icon_head_highlight, windSpeedText, true);
                break;
            case VrvAcHelper.VRV_MODE_COOL:
                modeIcon.setImageResource(R.drawable.state_icon_cool_air);
                setTextViewIconState(R.drawable.icon_head_highlight, windSpeedText, false);
                if (power == 1)
                    setTextViewIconState(R.drawable.icon_cold_highlight, modelText, false);
                else
                    setTextViewIconState(R.drawable.icon_cold_highlight, modelText, true);
                break;
            default:
                modeIcon.setVisibility(View.GONE);
                setTextViewIconState(R.drawable.icon_cold_highlight, modelText, false);
                setTextViewIconState(R.drawable.icon_head_highlight, windSpeedText, false);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_bottom_setup:
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_timer:
                // 定时
                intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            // The wind button moves to the level that VrvAcHelper.nextWindLevel returns.
            case R.id.ll_air_conditioner_wind_direction_bg:
                windSpeed = VrvAcHelper.nextWindLevel(windSpeed);
                command = "wind setting";
                break;
            case R.id.ll_air_conditioner_windSpeed_bg:
                // The button with id windSpeed_bg selects heat mode; it matches the warm-wind
                // label that initState gives windSpeedText.
                mode = VrvAcHelper.VRV_MODE_HEAT;
                command = "mode setting";

                break;
            case R.id.ll_air_conditioner_model_bg:
                mode = VrvAcHelper.VRV_MODE_COOL;
                command = "mode setting";
                break;
            case R.id.ll_air_conditioner_power_bg:
                if (power == 0) {
                    power = 1;
                    command = "off";
                } else {
                    power = 0;
                    command = "on";
                }
                break;
            case R.id.view_top:
            case R.id.view_bottom:
                // Closing, settings and timer all return before the sound and sendCommand; the
                // default case breaks, so any other click still plays the sound and resends the
                // last command.
                dismissAllowingStateLoss();
                return;
            default:
                break;
        }
        SoundEffectManager.getInstance().playTouchSound(4);
        sendCommand(v);

    }


    private void sendCommand(View view) {
        // Each temperature is scaled by 100 and packed into a 16-bit field of one int by
        // concatBitFields2; for example, a set temperature of 26 becomes 2600 and a current
        // temperature of 0 becomes 0.
        int value3 = NumberUtil2.concatBitFields2(temperature * 100, 16, temperatureFraction * 100, 16);
        // When the view id is not ll_air_conditioner_power and the inherited powerOn is true, an
        // "on" command is sent first with power 0 and its result is ignored; power stays 0 for the
        // main command.
        if (view.getId() != R.id.ll_air_conditioner_power && powerOn) {
            power = 0;
            ControlApi.acControl(UserPrefs.getLastLoginUserName(getActivity()), device.getUid(), deviceId,
                    "on", power, mode, windSpeed, value3, new EventCallback() {
                        @Override
                        public void onResultReturn(BaseEvent event) {

                        }
                    });
        }
        // The main command carries all current fields; a failed result shows a toast with its
        // error code.
        ControlApi.acControl(UserPrefs.getLastLoginUserName(getActivity()), device.getUid(), deviceId, command,
                power, mode, windSpeed, value3, new EventCallback() {
                    @Override
                    public void onResultReturn(BaseEvent event) {
                        if (!event.isSuccess()) {
                            ToastUtil2.showErrorCode(event.getResult());
                        }
                    }
                });
    }

    /**
     * 设置被更改的温度
     *
     * @param temperature
     */
    @Override
    public void setTemperature(int temperature) {
        this.temperature = temperature;
        // sendCommand runs once for each temperature widget, so each change sends two rounds of
        // commands.
        command = "temperature setting";
        sendCommand(rulerWheel);
        sendCommand(temperatureView);
    }


    @Override
    public void updatePanel() {
        initState();
        refreshAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(getActivity()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onNewPropertyReport(Device device,
                                    DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports for other devices are ignored, and the ID check ignores case.
        if (device.getDeviceId().equalsIgnoreCase(deviceId)) {
            this.deviceStatus = deviceStatus;
            refreshAll();
        }
    }

}
