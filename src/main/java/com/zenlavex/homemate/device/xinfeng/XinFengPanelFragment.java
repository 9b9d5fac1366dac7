/*
 * Shows a dialog for controlling a fresh-air unit. It reads the stored status for deviceId and
 * unpacks power from value1 and the operation, cycle, fan, vent and scaled fields from value2. It
 * shows the PM2.5 and CO2 readings from value3 and value4 and redraws all buttons from those
 * fields. Clicks change the fields and pack them back into value2. They are then either sent
 * through ControlApi.acControl with a command string or, when isLocal is set, stored into the
 * action field and redrawn without sending. Property reports for the same device re-run
 * refreshStatus, and the report callback is registered in onCreateDialog and unregistered in
 * onDestroy.
 */
package com.zenlavex.homemate.device.xinfeng;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.home.fastcontrol.BaseFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.PropertyReportManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.LevelColorUtil;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.XinFengButton;
import com.zenlavex.yidongtwo.R;

/**
 * 新风机浮层控制界面。
 */
public class XinFengPanelFragment extends BaseFastControlFragment implements PropertyReportCallback {

    /**
     * Command strings passed to acControl; the one sent is chosen by the button pressed, and a
     * non-power click on a switched-off device sends POWER_COMMAND first.
     */
    private static final String POWER_COMMAND = "on";
    private static final String POWER_OFF_COMMAND = "off";
    private static final String AUTO_COMMAND = "operate mode";
    private static final String MODE_COMMAND = "cycle mode";
    private static final String FAN_COMMAND = "fan mode";
    /**
     * fanMode codes. In heat-exchange mode (cycleMode 0) the top speed button stores SPEED_MIDDLE,
     * so that mode only uses codes 1 and 2, while air-clean mode (cycleMode 1) uses all three.
     */
    private static final int SPEED_LOW = 1;
    private static final int SPEED_MIDDLE = 2;
    private static final int SPEED_HIGH = 3;

    private TextView deviceNameTextView, pmTextView, co2TextView, pmConTextView, co2ConTextView;
    private ImageView pmImageView, co2ImageView;
    private ImageView seViewImageView2;
    private XinFengButton automatic_adjustment, power;
    private XinFengButton heat_exchange_mode, emptiness_mode;
    private XinFengButton full_frequency, medium_frequency, low_frequency;
    private int power_state;              //电源开关状态 0为开 1为关
    /**
     * Read from value2 in refreshStatus and only re-sent, divided by 100, as the first field of
     * the packed value2, the same field the settings screen fills with filter hours divided by
     * 100.
     */
    private int progress;
    private int ppmValue;
    private int co2Value;
    /**
     * When set, its value1 to value4 override the stored status in refreshStatus; in local mode
     * onClick writes the edited state here instead of sending it.
     */
    protected Action action;
    private DeviceStatus deviceStatus;
    private int operationMode;
    private int cycleMode;
    private int fanMode;
    private int ventOpenRatio;
    /**
     * Selects the local path in onClick: power is forced on for every non-power click and no
     * acControl call is made.
     */
    private boolean isLocal;
    private String command;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        super.onCreateDialog(savedInstanceState);
        View contentView = View.inflate(getActivity(), R.layout.fragment_xinfeng_panel, null);
        // Registered before refreshStatus so reports arriving while the dialog is open re-run it;
        // onDestroy removes the registration.
        PropertyReportManager.getInstance(getActivity()).registerNewPropertyReport(this);
        initView(contentView);
        // Must follow initView, because refreshAll writes into the views that initView looks up.
        refreshStatus();
        return createDialog(contentView);
    }

    private void initView(View v) {
        deviceNameTextView = v.findViewById(R.id.tv_device_name);
        pmTextView = v.findViewById(R.id.tv_xinfeng_pm);
        co2TextView = v.findViewById(R.id.tv_xinfeng_co2);
        pmConTextView = v.findViewById(R.id.tv_xinfeng_pm_concentration);
        co2ConTextView = v.findViewById(R.id.tv_xinfeng_co2_concentration);
        pmImageView = v.findViewById(R.id.iv_pm_color_line);
        co2ImageView = v.findViewById(R.id.iv_co2_color_line);
        seViewImageView2 = v.findViewById(R.id.iv_xinfeng_setup);
        power = v.findViewById(R.id.btn_power);
        automatic_adjustment = v.findViewById(R.id.btn_auto_mode);
        heat_exchange_mode = v.findViewById(R.id.btn_heat_exchange);
        emptiness_mode = v.findViewById(R.id.btn_emptiness);
        full_frequency = v.findViewById(R.id.btn_speedHigh);
        medium_frequency = v.findViewById(R.id.btn_speedMiddle);
        low_frequency = v.findViewById(R.id.btn_speedLow);
        v.findViewById(R.id.view_top).setOnClickListener(this);
        v.findViewById(R.id.view_bottom).setOnClickListener(this);
        v.findViewById(R.id.iv_xinfeng_timer).setOnClickListener(this);
        seViewImageView2.setOnClickListener(this);
        full_frequency.setOnClickListener(this);
        medium_frequency.setOnClickListener(this);
        low_frequency.setOnClickListener(this);
        heat_exchange_mode.setOnClickListener(this);
        emptiness_mode.setOnClickListener(this);
        power.setOnClickListener(this);
        automatic_adjustment.setOnClickListener(this);
    }

    /**
     * 刷新设备状态
     */
    private void refreshStatus() {
        // If no stored status is found, the fields keep their previous values (zero on first load)
        // and nothing is redrawn, though the admin check below still runs.
        deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
        if (null != deviceStatus) {
            // Overlays the pending action so that a local edit is shown instead of the stored
            // device state.
            if (action != null) {
                deviceStatus.setValue1(action.getValue1());
                deviceStatus.setValue2(action.getValue2());
                deviceStatus.setValue3(action.getValue3());
                deviceStatus.setValue4(action.getValue4());
            }
            // power_state is 0 for on and 1 for off; all other control fields come from value2,
            // and onClick packs the same fields back.
            power_state = LevelColorUtil.getRawValue(deviceStatus.getValue1());
            operationMode = LevelColorUtil.getBit31(deviceStatus.getValue2());
            cycleMode = LevelColorUtil.getBit30(deviceStatus.getValue2());
            ventOpenRatio = LevelColorUtil.getBits26To27(deviceStatus.getValue2());
            fanMode = LevelColorUtil.getBits28To29(deviceStatus.getValue2());
            progress = LevelColorUtil.getScaledBits16To23(deviceStatus.getValue2());
            /*value3是PM2.5，value4是CO2。*/
            ppmValue = deviceStatus.getValue3();
            co2Value = deviceStatus.getValue4();
            refreshAll();
        }
        // Only family admins keep the settings icon; it is hidden for others whether or not a
        // status was found.
        if (!FamilyManager.isCurrentUserFamilyAdmin()) {
            seViewImageView2.setVisibility(View.GONE);
        }
    }

    /**
     * Redraws everything from the fields alone, so it can follow either refreshStatus or an edit
     * made in onClick.
     */
    private void refreshAll() {
        updateReadings();
        updateEnabledStates();
        updateSelectedStates();
        updateSpeedVisibility();
    }

    @Override
    public void onResume() {
        super.onResume();
        if (device != null) {
            deviceNameTextView.setText(device.getDeviceName());
        }
    }

    @Override
    public void onClick(View v) {
        // Settings and share items go straight to the base class; every other view is a control or
        // a navigation click.
        if (v.getId() == R.id.settingsTextView || v.getId() == R.id.shareTextView) {
            super.onClick(v);
        } else {
            // In local mode any button other than power also switches the device on, so a mode or
            // speed change is never stored with the device off.
            if (v.getId() != R.id.btn_power) {
                if (isLocal) {
                    power_state = 0;
                }
            }

            switch (v.getId()) {
                case R.id.btn_power:
                    // Toggles the state: 0 (on) becomes 1 and sends the off command, and 1 becomes
                    // 0 and sends the on command.
                    if (power_state == 0) {
                        power_state = 1;
                        command = POWER_OFF_COMMAND;
                    } else {
                        power_state = 0;
                        command = POWER_COMMAND;
                    }
                    break;
                case R.id.btn_auto_mode:
                    //自动模式
                    operationMode = 1;
                    command = AUTO_COMMAND;
                    break;
                case R.id.btn_heat_exchange:
                    //换气模式
                    operationMode = 0;
                    cycleMode = 0;
                    command = MODE_COMMAND;
                    break;
                case R.id.btn_emptiness:
                    //空清模式
                    operationMode = 0;
                    cycleMode = 1;
                    command = MODE_COMMAND;
                    break;
                // Navigation items open another screen and return before any command is built or
                // sent.
                case R.id.iv_xinfeng_setup:
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                    startActivity(intent);
                    dismissAllowingStateLoss();
                    return;
                case R.id.iv_xinfeng_timer:
                    Intent intent2 = new Intent();
                    intent2.putExtra("device", device);
                    intent2.setClass(getActivity(), DeviceTimingListActivity.class);
                    startActivity(intent2);
                    dismissAllowingStateLoss();
                    return;
                case R.id.btn_speedHigh:
                    //高频
                    if (cycleMode == 1) {
                        fanMode = SPEED_HIGH;
                    } else {
                        fanMode = SPEED_MIDDLE;
                    }
                    command = FAN_COMMAND;
                    break;
                case R.id.btn_speedMiddle:
                    //中频
                    fanMode = SPEED_MIDDLE;
                    command = FAN_COMMAND;
                    break;
                case R.id.btn_speedLow:
                    //低频
                    fanMode = SPEED_LOW;
                    command = FAN_COMMAND;
                    break;
                // Any other registered view, such as the top or bottom area, closes the dialog and
                // is passed on to the base class.
                default:
                    dismissAllowingStateLoss();
                    super.onClick(v);
                    return;
            }
            // Packs progress / 100, a zero field, ventOpenRatio, fanMode, cycleMode and
            // operationMode, each followed by the width passed with it, into value2; power goes
            // separately as value1.
            int value2 = NumberUtil2.concatBitFields6(progress / 100, 8, 0, 2, ventOpenRatio, 2, fanMode, 2, cycleMode, 1, operationMode, 1);
            if (isLocal) {
                if (action == null) {
                    action = new Action();
                }
                action.setValue1(power_state);
                action.setDeviceId(deviceId);
                action.setValue2(value2);
                action.setCommand("status control");
                // The name comes from describeStatus: the off text when value1 is 1, otherwise the
                // auto text, or the cycle text followed by the speed text.
                action.setName(XinFengText.describeStatus(action));
                refreshAll();
            } else {
                // Remote path: plays the touch sound, then makes one or two acControl calls.
                SoundEffectManager.getInstance().playTouchSound(4);
                if (v.getId() != R.id.btn_power) {
                    // A switched-off device first gets POWER_COMMAND with power_state 0, and the
                    // second call below also carries power_state 0, so both calls ask for the
                    // device to be on.
                    if (power_state == 1) {
                        // 关机状态下先发送开机指令
                        power_state = 0;
                        ControlApi.acControl(UserPrefs.getLastLoginUserName(getActivity()), device.getUid(), deviceId, POWER_COMMAND, power_state, value2, 0, 0, new EventCallback() {
                            @Override
                            public void onResultReturn(BaseEvent baseEvent) {
                                // A result code of 26 closes the dialog; other results of this
                                // power-on call are ignored.
                                if (baseEvent.getResult() == 26) {
                                    dismissAllowingStateLoss();
                                }
                            }
                        });
                    }
                }
                // Sends the chosen command together with the full packed state, so mode, cycle and
                // fan all reach the device whichever button was pressed.
                ControlApi.acControl(UserPrefs.getLastLoginUserName(getActivity()), device.getUid(), deviceId, command, power_state, value2, 0, 0, new EventCallback() {
                    @Override
                    public void onResultReturn(BaseEvent baseEvent) {
                        // On failure an error toast is shown, but the fields changed above stay as
                        // edited until a property report for this device re-reads them.
                        if (!baseEvent.isSuccess()) {
                            ToastUtil2.showErrorToast(baseEvent.getResult());
                        }
                        if (baseEvent.getResult() == 26) {
                            dismissAllowingStateLoss();
                        }
                    }
                });
            }
        }

    }

    private void updateReadings() {
        // A zero reading is shown as NA, but the level text and colour below are still computed,
        // so zero falls into the lowest band.
        if (ppmValue == 0) {
            pmTextView.setText("NA");
        } else {
            pmTextView.setText(ppmValue + "");
        }

        if (co2Value == 0) {
            co2TextView.setText("NA");
        } else {
            co2TextView.setText(co2Value + "");
        }
        pmConTextView.setText(XinFengText.pmLevelText(ppmValue));
        co2ConTextView.setText(XinFengText.co2LevelText(co2Value));
        // Each bar tints its drawable with a grade colour chosen from the reading; CO2 uses the
        // separate high-value grading.
        pmImageView.setImageDrawable(ThemeDrawableFactory.getInstance()
                .createTintedStateDrawable(LevelColorUtil.getGradeColor(ppmValue), getActivity()
                        .getResources().getDrawable(R.drawable.fresh_air_pm_bg)));
        co2ImageView.setImageDrawable(ThemeDrawableFactory.getInstance()
                .createTintedStateDrawable(LevelColorUtil.getHighGradeColor(co2Value), getActivity()
                        .getResources().getDrawable(R.drawable.fresh_air_bg)));
    }

    private void updateEnabledStates() {
        // Every control except power is enabled only while the device is on (power_state 0).
        boolean powerOn = power_state == 0;
        low_frequency.setEnabled(powerOn);
        full_frequency.setEnabled(powerOn);
        medium_frequency.setEnabled(powerOn);
        emptiness_mode.setEnabled(powerOn);
        heat_exchange_mode.setEnabled(powerOn);
        automatic_adjustment.setEnabled(powerOn);
    }

    private void updateSelectedStates() {
        // The top speed button is selected for fanMode 2 in heat-exchange mode or fanMode 3 in
        // air-clean mode, matching what its click stores.
        full_frequency.setSelected(
                power_state == 0
                        && (
                        (cycleMode == 0 && fanMode == SPEED_MIDDLE)
                                || (cycleMode == 1 && fanMode == SPEED_HIGH)
                )
        );
        // In heat-exchange mode fanMode 2 selects both this button and the top one, but this one
        // is invisible there (see updateSpeedVisibility).
        medium_frequency.setSelected(power_state == 0 && fanMode == SPEED_MIDDLE);
        low_frequency.setSelected(power_state == 0 && fanMode == SPEED_LOW);
        heat_exchange_mode.setSelected(power_state == 0 && operationMode == 0 && cycleMode == 0);
        emptiness_mode.setSelected(power_state == 0 && operationMode == 0 && cycleMode == 1);
        automatic_adjustment.setSelected(power_state == 0 && operationMode == 1);
        power.setSelected(power_state == 0);
    }

    private void updateSpeedVisibility() {
        // Heat-exchange mode offers only the low and top speeds; INVISIBLE keeps the button's
        // space so the other buttons stay in place.
        medium_frequency.setVisibility(cycleMode == 0 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        PropertyReportManager.getInstance(ViHomeProApp.getAppContext()).registerNewPropertyReport(this);
    }

    /**
     * 接收远程同步状态并显示
     */
    @Override
    public void onNewPropertyReport(Device device, DeviceStatus deviceStatus, PayloadData payloadData) {
        // Reports for other devices are ignored, and the status passed in is not used because
        // refreshStatus reloads it from storage.
        if (device != null && device.getDeviceId().equals(this.deviceId)) {
            refreshStatus();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        PropertyReportManager.getInstance(getActivity()).unregisterNewPropertyReport(this);
    }

}
