/*
 * Drives the air-conditioner quick-control dialog: it reads the device's stored status into an
 * Acpanel, draws power, mode, wind and temperature from it, and turns taps and picker moves into
 * control commands. refreshPanel is the single redraw path, reached from updatePanel on resume and
 * from onNewPropertyReport when a report for this device arrives. User actions instead change
 * acPanelState and send it through sendControlCommand without a full redraw. The report listener
 * registered in onCreateDialog is removed in onDestroy.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.magiccube.RulerWheel;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.BitUtil;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.horizontalwheelview.HorizontalView;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 空调控制面板
 */
public class AcPanelFastControlFragment extends BaseAcFastControlFragment implements PropertyReportCallback {
    /**
     * Mode code from the status: updateModeView draws 1 as cooling and 4 as heating, and any other
     * value hides the mode icon.
     */
    private int acModel;
    /**
     * Wind code: 5 auto, 6 low, 7 to 9 middle, 10 high.
     */
    private int windLevel;
    private int currentTemp;
    private int targetTemp;
    /**
     * Working copy of the four status values; clicks edit it, sendControlCommand sends its values,
     * and it is overwritten from deviceStatus on each refresh.
     */
    private Acpanel acPanelState;
    private DeviceStatus deviceStatus;
    private DeviceController controlModel;
    /**
     * Command name sent with each command, set by whichever branch changed acPanelState just
     * before sending.
     */
    private String controlType;
    /**
     * Set to 1 by onClick for every id except the top and bottom areas and the power label.
     */
    private int actionFlag;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Registered before the dialog is built; onDestroy unregisters it.
        PropertyReportManager.getInstance(getActivity()).registerNewPropertyReport(this);
        // Created before super.onCreateDialog, so it exists before onResume triggers the first
        // updatePanel and before any report callback reads it.
        acPanelState = new Acpanel();
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public void updatePanel() {
        bindViews();
        refreshPanel();
    }

    private void bindViews() {
        // The wind-direction row is reused as the wind-speed button (its click cycles the wind
        // level). The wind-speed and model rows become heating and cooling buttons (they set mode
        // 4 and 1), and both start unhighlighted.
        windDirectionIcon.setVisibility(View.GONE);
        windDirectionText.setText(R.string.ac_commands_wind_sppd);
        windSpeedText.setText(R.string.ac_commands_warm_wind);
        modelText.setText(R.string.ac_commands_cold_wind);
        setTextViewIconState(R.drawable.icon_cold_highlight, modelText, false);
        setTextViewIconState(R.drawable.icon_head_highlight, windSpeedText, false);

        // Read once per updatePanel; later values come from onNewPropertyReport, which replaces
        // this field.
        deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
    }


    private void refreshPanel() {
        // Order matters: loadDeviceStatus sets powerOn, acModel, windLevel and the temperatures
        // that every later step reads.
        loadDeviceStatus();
        setPanelEnabled(powerOn);
        updateWindView();
        updateModeView();
        updateTemperaturePicker();
        updateButtonsEnabled();
    }

    /**
     * 加载设备状态: value1~value4, 开关, 模式, 风速, 室内温度, 目标温度
     */
    private void loadDeviceStatus() {
        // With no stored status, the fields keep their previous values, which on first show are
        // the int defaults: power off, mode 0 (icon hidden), temperatures 0.
        if (deviceStatus != null) {
            acPanelState.setValue1(deviceStatus.getValue1());

            int value2 = BitUtil.extractByte8(deviceStatus.getValue2());
            // vaule2无效则不更新
            if (value2 != 0xFF) {
                acPanelState.setValue2(deviceStatus.getValue2());
            }

            acPanelState.setValue3(deviceStatus.getValue3());
            acPanelState.setValue4(deviceStatus.getValue4());

            powerOn = acPanelState.getOnoff() != 0;
            acModel = acPanelState.getModel();
            windLevel = acPanelState.getWindLevel();
            currentTemp = acPanelState.getTemperature();// 室内当前温度
            // The device type is passed in, matching setTemperature, which stores the target minus
            // 10 for type 36 and minus 16 otherwise.
            targetTemp = acPanelState.getSetTemperature(device.getDeviceType());
        }
    }

    private void updateModeView() {
        modeIcon.setVisibility(View.VISIBLE);
        switch (acModel) {
            case 1:
                modeIcon.setImageResource(R.drawable.icon_wind_home_cool);
                setTextViewIconState(R.drawable.icon_head_highlight, windSpeedText, false);
                setTextViewIconState(R.drawable.icon_cold_highlight, modelText, true);
                break;
            case 4:
                modeIcon.setImageResource(R.drawable.icon_wind_home_warm);
                setTextViewIconState(R.drawable.icon_head_highlight, windSpeedText, true);
                setTextViewIconState(R.drawable.icon_cold_highlight, modelText, false);
                break;
            default:
                modeIcon.setVisibility(View.GONE);
                setTextViewIconState(R.drawable.icon_head_highlight, windSpeedText, false);
                setTextViewIconState(R.drawable.icon_cold_highlight, modelText, false);
                break;
        }
    }

    private void updateWindView() {
        windSpeedIcon.setVisibility(View.VISIBLE);
        // There is no default branch: a level outside 5 to 10 keeps the icon visible with whatever
        // image and label it already had.
        switch (windLevel) {
            case 5:
                windSpeedIcon.setImageResource(R.drawable.icon_wind_home_auto);
                setTextViewIconState(R.drawable.icon_auto_highlight, windDirectionText, true);
                windDirectionText.setText(R.string.conditioner_auto);
                break;
            case 6:
                windSpeedIcon.setImageResource(R.drawable.icon_wind3);
                setTextViewIconState(R.drawable.icon_wind3_highlight, windDirectionText, true);
                windDirectionText.setText(R.string.conditioner_low_wind);
                break;
            case 7:
            case 8:
            case 9:
                windSpeedIcon.setImageResource(R.drawable.icon_wind2);
                setTextViewIconState(R.drawable.icon_wind2_highlight, windDirectionText, true);
                windDirectionText.setText(R.string.conditioner_middle_wind);
                break;
            case 10:
                windSpeedIcon.setImageResource(R.drawable.icon_wind1);
                setTextViewIconState(R.drawable.icon_wind1_highlight, windDirectionText, true);
                windDirectionText.setText(R.string.conditioner_high_wind);
                break;
        }
    }


    private void updateTemperaturePicker() {
        // Both pickers are disabled, not hidden, while the power is off.
        rulerWheel.setEnabled(powerOn);
        rulerWheel.setVisibility(View.VISIBLE);
        temperatureView.setEnable(powerOn);
        temperatureView.setVisibility(View.VISIBLE);
        tempText.setVisibility(View.VISIBLE);
        curTempText.setVisibility(View.VISIBLE);
        // Only types 5 (16 to 31 degrees) and 36 (10 to 30) get picker data here; other types show
        // the pickers without new data.
        if (device.getDeviceType() == 5) {
            setupRulerTemperature(16, 31, targetTemp, currentTemp);
            setupHorizontalTemperature(16, 31, targetTemp, currentTemp);
        } else if (device.getDeviceType() == 36) {
            setupRulerTemperature(10, 30, targetTemp, currentTemp);
            setupHorizontalTemperature(10, 30, targetTemp, currentTemp);
        }
    }


    @Override
    protected void setupHorizontalTemperature(int minTemper, int maxTemper, int targetTemp, int currentTemp) {
        final List<String> temps = new ArrayList<String>();
        for (int i = minTemper; i <= maxTemper; i++) {
            temps.add(i + "");
        }
        // indexOf gives -1 when targetTemp is outside the range, e.g. 0 before any status is
        // loaded; with 16 to 31, a target of 26 is index 10.
        temperatureView.setData(temps, temps.indexOf("" + targetTemp));
        temperatureView.setSelectedValue(targetTemp + "");
        tempText.setText(targetTemp + getString(R.string.conditioner_temperature_unit));
        curTempText.setText(getString(R.string.current_indoor_temperature) + currentTemp + getString(R.string.conditioner_temperature_unit));

        temperatureView.setOnItemSelectListener(new HorizontalView.OnItemSelectListener() {

            @Override
            public void onItemSelect(int position) {
                try {
                    // Positions outside the list are ignored; every entry is a whole number built
                    // above, so parseInt only sees those strings.
                    if (position < temps.size() && position >= 0) {
                        String value = temps.get(position);
                        int mCurrentTemper = Integer.parseInt(value);
                        AppLogger.getDevLoggerL().debug("set tem=" + value);
                        tempText.setText(mCurrentTemper + getString(R.string.conditioner_temperature_unit));
                        // setTemperature sends a command at once, so each selection the listener
                        // reports becomes one command.
                        setTemperature(mCurrentTemper);
                    }
                } catch (IllegalArgumentException e) {
                }

            }
        });
    }

    @Override
    protected void setupRulerTemperature(int minTemper, int maxTemper, int targetTemp, int currentTemp) {
        AppLogger.getCommLogger().debug("minTem:" + minTemper + ",maxTem:" + maxTemper);
        final List<String> temps = new ArrayList<String>();
        // Builds tenths between whole degrees: 16, 16.1 … 16.9, 17, and so on, ending with
        // maxTemper alone. For 16 to 31 that is 15 × 10 + 1 = 151 entries, and 26 sits at index
        // 100.
        for (int i = minTemper; i < maxTemper; i++) {
            temps.add(i + "");
            for (int j = 1; j < 10; j++) {
                temps.add(i + "." + j);
            }
        }
        temps.add(maxTemper + "");

        rulerWheel.setData(temps);
        // Selection is by text, so only a whole-degree string such as "26" matches an entry.
        rulerWheel.setSelectedValue(targetTemp + "");
        tempText.setText(targetTemp + getString(R.string.conditioner_temperature_unit));
        curTempText.setText(getString(R.string.current_indoor_temperature) + currentTemp + getString(R.string.conditioner_temperature_unit));

        rulerWheel.setScrollingListener(new RulerWheel.ScrollingListener<String>() {
            @Override
            public void onValueChanged(RulerWheel rulerWheel, String oldValue, String newValue) {

            }

            @Override
            public void onScrollStart(RulerWheel rulerWheel) {

            }

            @Override
            public void onScrollEnd(RulerWheel rulerWheel) {
                // getValue is used as an index into temps, the same list handed to setData.
                int position = rulerWheel.getValue();
                int mCurrentTemper = NumberUtil2.parseRoundedInt(temps.get(position));
                // The wheel is moved to the whole-degree entry for the value parseRoundedInt
                // returns, e.g. a stop at "26.7" moves it to that integer's entry.
                AcPanelFastControlFragment.this.rulerWheel.setSelectedValue(mCurrentTemper + "");
                setTemperature(mCurrentTemper);
            }
        });
    }

    private void updateButtonsEnabled() {
        if (powerOn) {
            // powerBgText is not touched here, so power stays clickable while the other buttons
            // are disabled.
            windDirectionText.setEnabled(true);
            windDirectionBgText.setEnabled(true);
            windSpeedText.setEnabled(true);
            windSpeedBgText.setEnabled(true);
            modelText.setEnabled(true);
            modelBgText.setEnabled(true);
            setTextViewIconState(R.drawable.off_highlight, powerText, true);
        } else {
            windDirectionText.setEnabled(false);
            windDirectionBgText.setEnabled(false);
            windSpeedText.setEnabled(false);
            windSpeedBgText.setEnabled(false);
            modelText.setEnabled(false);
            modelBgText.setEnabled(false);
            setTextViewIconState(R.drawable.off_highlight, powerText, false);
        }
    }

    @Override
    public void onClick(View v) {
        // The superclass handles the click first; this method then acts on the same id.
        super.onClick(v);
        int id = v.getId();
        // 除上下空白区域和电源文字外的点击都做标记
        if (id != R.id.view_top && id != R.id.view_bottom && id != R.id.ll_air_conditioner_power) {
            actionFlag = 1;
        }
        switch (id) {
            case R.id.ll_air_conditioner_power_bg:
                // Type 5 sends "ac control". Other types send "on" or "off", chosen from the state
                // before the toggle below, so a device reading off sends "on".
                if (device.getDeviceType() == 5) {
                    controlType = "ac control";
                } else {
                    if (acPanelState.getOnoff() == 0) {
                        controlType = "on";
                    } else {
                        controlType = "off";
                    }
                }
                // The local state is flipped and sent; the panel redraws only when a report or
                // resume calls refreshPanel.
                if (acPanelState.getOnoff() == 0) {
                    acPanelState.setOnoff(1);
                } else {
                    acPanelState.setOnoff(0);
                }

                break;
            case R.id.ll_air_conditioner_model_bg:
                // Mode 1 is the cooling mode drawn by updateModeView; the heating button below
                // sets 4.
                acPanelState.setModel(1);
                if (device.getDeviceType() == 5) {
                    controlType = "ac control";
                } else {
                    controlType = "mode setting";
                }
                break;
            case R.id.ll_air_conditioner_windSpeed_bg:
                acPanelState.setModel(4);
                if (device.getDeviceType() == 5) {
                    controlType = "ac control";
                } else {
                    controlType = "mode setting";
                }
                break;
            case R.id.ll_air_conditioner_wind_direction_bg:
                // windLevel changes only in loadDeviceStatus, so taps between refreshes all
                // compute the same next level.
                int nextWind = nextWindLevel(windLevel);
                acPanelState.setWindLevel(nextWind);
                controlType = "wind setting";
                break;
            case R.id.view_top:
            case R.id.view_bottom:
                // Tapping outside the panel closes it with no sound and no command.
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_setup:
                Intent intent = new Intent();
                // The device goes to the settings screen as an extra and the dialog closes, again
                // without sending a command.
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_timer:
                Intent intentt = new Intent();
                intentt.putExtra("device", device);
                intentt.setClass(getActivity(), DeviceTimingListActivity.class);
                startActivity(intentt);
                dismissAllowingStateLoss();
                return;
            default:
                // Any other id falls through to the sound and resends acPanelState with the
                // controlType left by the previous action.
                break;
        }
        SoundEffectManager.getInstance().playTouchSound(4);
        sendControlCommand();
    }

    /**
     * 三种风速:低(6),中(7|8|9),高(10),自动(5)
     *
     */
    public int nextWindLevel(int windLevel) {
        // Fallback value; the code below always replaces it from the list.
        int nextWind = 5;
        List<Integer> windLit = new ArrayList<>();
        windLit.add(6);
        // The cycle is 6, 8, 10, 5 and back to 6. Middle levels 7 and 9 are not listed, so indexOf
        // gives -1 and they, like any unknown level, move to 6.
        windLit.add(8);
        windLit.add(10);
        windLit.add(5);
        int nextIndex = windLit.indexOf(windLevel) + 1;// 取得当前风速的位置，加一表示取得下一风速
        if (nextIndex >= windLit.size()) {// 若下一风速不在列表当中，则取第一个值
            nextIndex = 0;
        }
        // Always true here, since nextIndex is between 0 and the list size minus 1.
        if (nextIndex >= 0 && nextIndex < windLit.size()) {
            nextWind = windLit.get(nextIndex);
        }
        return nextWind;
    }


    @Override
    public void setTemperature(int temperature) {
        targetTemp = temperature;
        controlType = "temperature setting";
        if (device != null && device.getDeviceType() == 36) {
            // Stored as an offset from the bottom of the range: 26 degrees becomes 16 on type 36
            // and 10 on other types.
            acPanelState.setTemperature(temperature - 10);
        } else {
            acPanelState.setTemperature(temperature - 16);
        }
        sendControlCommand();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(getActivity()).unregisterNewPropertyReport(this);
    }

    @Override
    public void onNewPropertyReport(Device mdevice, DeviceStatus mdeviceStatus, PayloadData payloadData) {
        // Reports with no device, or for another device id, are ignored.
        if (mdevice == null) return;
        if (mdevice.getDeviceId().equals(deviceId)) {
            // Replaces the status read in bindViews and redraws from it immediately.
            deviceStatus = mdeviceStatus;
            refreshPanel();
            AppLogger.getDevLoggerM().info("onNewPropertyReport" + deviceStatus);
        }
    }

    public void createControlModel() {
        // Built lazily by sendControlCommand on the first command and reused afterwards.
        controlModel = new DeviceController(getActivity()) {

            @Override
            public void onControlDeviceResult(String uid, String deviceId, int result) {
                // Result 0 stays silent; any other code is shown through ToastUtil2.
                if (result != 0) {
                    ToastUtil2.showResultToast(result);
                }
            }
        };
    }

    private void sendControlCommand() {
        String userName = UserPrefs.getLastLoginUserName(getActivity());
        String uid = this.device.getUid();
        if (controlModel == null) {
            createControlModel();
        }
        // && binds tighter than ||, so this reads as type 36, or type 5 whose app device id is
        // 0xFFFD.
        if (this.device != null && this.device.getDeviceType() == 36||
                this.device != null && this.device.getDeviceType() == 5 && this.device.getAppDeviceId()==0XFFFD) {
            // These devices receive all four status values, so the edit just made to acPanelState
            // is what they get.
            controlModel.acControl(userName, uid, deviceId, controlType, acPanelState
                    .getValue1(), acPanelState.getValue2(), acPanelState.getValue3(), acPanelState.getValue4());
        } else {
            // Other devices get only the command name; acPanelState is not sent.
            controlModel.irControl(userName, uid, deviceId, controlType);
        }
    }
}
