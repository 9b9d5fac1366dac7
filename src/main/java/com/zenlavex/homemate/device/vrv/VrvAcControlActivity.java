/*
 * Screen that controls one air-conditioning unit or, when opened with the is_action extra, edits
 * an Action for it instead of sending commands. State is read from DeviceStatusDao into plain int
 * fields through VrvAcHelper and drawn by refreshAll. onClick changes those fields, then either
 * packs them into the Action or sends them through ControlApi.acControl. After a live send the
 * fields are not redrawn; the screen follows the next onStatusUpdate, which reloads the stored
 * status. Throughout, powerState 0 means on and 1 means off.
 */
package com.zenlavex.homemate.device.vrv;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.zenlavex.yidongtwo.R;

public class VrvAcControlActivity extends BaseControlActivity {
    private DeviceStatus deviceStatus;
    protected Action action;
    /**
     * 0 means on and 1 means off, as the power key toggle and updatePowerView show.
     */
    private int powerState;
    /**
     * Whole degrees, kept within 16 to 32 by the helper on load and by the temperature keys.
     */
    private int settingTemp;
    /**
     * Only displayed and repacked into value4; no key changes it.
     */
    private int currentTemp;
    private int mode;
    /**
     * 1 low, 2 middle, 3 high; any other value is displayed as low.
     */
    private int windLevel;
    /**
     * Any value above 0 replaces the info panel with the error text.
     */
    private int errorCode;
    private RelativeLayout infoView;
    private TextView settingTempText;
    private TextView currentTempText;
    private TextView windPowerText;
    private ImageView modeImage;
    private IrKeyButton coldButton;
    private IrKeyButton heatingButton;
    private IrKeyButton middleWindButton;
    private IrKeyButton lowWindButton;
    private IrKeyButton highWindButton;
    private IrKeyButton modeButton;
    private TextView modeText;
    private IrKeyButton tempDownButton;
    private IrKeyButton tempUpButton;
    private IrKeyButton powerButton; // 电源开关按钮
    private TextView errorText;
    private TextView tempUnitText;
    /**
     * True when the screen edits an Action rather than sending live commands.
     */
    private boolean isAction;
    private NavigationBar navBar;
    /**
     * Command name handed to ControlApi.acControl; each recognised key sets it, otherwise it keeps
     * its previous value, null at first.
     */
    private String lastOperation;

    /**
     * -1 means no mode key has been pressed yet on this screen. It is reset only when the
     * activity is recreated.
     */
    private int cycleStartMode = -1;

    /**
     * Mode last read in loadDeviceStatus, refreshed on every status update; the mode key compares
     * cycleStartMode with it.
     */
    private int originalMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vrv_ac_control);
        tempDownButton = findViewById(R.id.tmpDown);
        tempUnitText = findViewById(R.id.tmpUnit);
        tempUpButton = findViewById(R.id.tmpUp);
        highWindButton = findViewById(R.id.windHigh);
        coldButton = findViewById(R.id.cold);
        middleWindButton = findViewById(R.id.windMiddle);
        heatingButton = findViewById(R.id.hearting);
        lowWindButton = findViewById(R.id.windSmall);
        powerButton = findViewById(R.id.power);
        modeButton = findViewById(R.id.mode);
        infoView = findViewById(R.id.infoView);
        settingTempText = findViewById(R.id.settingTmpText);
        currentTempText = findViewById(R.id.currentTmpText);
        windPowerText = findViewById(R.id.windPowerText);
        errorText = findViewById(R.id.errorView);
        modeText = findViewById(R.id.tv_vc_mode);
        modeImage = findViewById(R.id.modeImg);
        navBar = findViewById(R.id.nbTitle);
        // Read before bindViews, which uses isAction for the nav bar; action may be null, and then
        // one is created on the first key press in action mode.
        isAction = getIntent().getBooleanExtra("is_action", false);
        action = (Action) getIntent().getSerializableExtra("action");
        bindViews();
        // Runs last because it draws into the views found above.
        loadDeviceStatus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        //更新标题栏
        if (device != null) {
            // In action mode the title is a fixed hint and the menu image is hidden, so timing and
            // settings cannot be opened.
            navBar.setCenterTitleText(isAction ? getString(R.string.device_set_action_tip) : device.getDeviceName());
            navBar.setRightImageViewVisibility(isAction ? View.GONE : View.VISIBLE);
        }
    }

    @Override
    public void onStatusUpdate(String deviceId, int type, int value1, int value2, int value3, int value4, int alarmType, PayloadData data) {
        // Every parameter is ignored; the stored status is re-read, so the screen shows whatever
        // the DAO holds now.
        loadDeviceStatus();
    }

    /**
     * Registers this activity as click listener on the nine keys, so every press reaches onClick.
     */
    private void bindViews() {
        //绑定按键并设置点击监听
        tempDownButton = findViewById(R.id.tmpDown);
        tempUpButton = findViewById(R.id.tmpUp);
        highWindButton = findViewById(R.id.windHigh);
        coldButton = findViewById(R.id.cold);
        middleWindButton = findViewById(R.id.windMiddle);
        heatingButton = findViewById(R.id.hearting);
        lowWindButton = findViewById(R.id.windSmall);
        powerButton = findViewById(R.id.power);
        modeButton = findViewById(R.id.mode);
        tempDownButton.setOnClickListener(this);
        tempUpButton.setOnClickListener(this);
        highWindButton.setOnClickListener(this);
        coldButton.setOnClickListener(this);
        middleWindButton.setOnClickListener(this);
        heatingButton.setOnClickListener(this);
        lowWindButton.setOnClickListener(this);
        powerButton.setOnClickListener(this);
        modeButton.setOnClickListener(this);
        settingTempText = findViewById(R.id.settingTmpText);
        currentTempText = findViewById(R.id.currentTmpText);
        windPowerText = findViewById(R.id.windPowerText);
        modeImage = findViewById(R.id.modeImg);
        navBar = findViewById(R.id.nbTitle);
        navBar.setRightImageViewVisibility(isAction ? View.GONE : View.VISIBLE);
    }

    private void loadDeviceStatus() {
        // Null when no status is stored for the device; then nothing is read or drawn and the
        // fields keep their previous values.
        deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
        if (deviceStatus != null) {
            // Action values overwrite the loaded ones, so the screen opens on the action; since
            // onClick keeps action current, later status updates redraw the edited values instead
            // of the device's.
            if (action != null) {
                // 从action恢复状态
                deviceStatus.setValue1(action.getValue1());
                deviceStatus.setValue2(action.getValue2());
                deviceStatus.setValue3(action.getValue3());
                deviceStatus.setValue4(action.getValue4());
            }
            powerState = deviceStatus.getValue1();
            // value2 holds the mode unchanged.
            mode = VrvAcHelper.getMode(deviceStatus.getValue2());
            // 记录初始模式
            originalMode = mode;
            // 设定温度与当前温度
            settingTemp = VrvAcHelper.getSettingTemperature(deviceStatus.getValue4());
            // value4 carries both temperatures in hundredths: bits 0 to 16 give the setting (2600
            // gives 26) and bits 16 to 32 the current temperature.
            currentTemp = VrvAcHelper.getCurrentTemperature(deviceStatus.getValue4());
            // 风力
            windLevel = VrvAcHelper.getWindLevel(deviceStatus.getValue3());
            // 错误代码
            errorCode = VrvAcHelper.getErrorCode(deviceStatus.getValue3());

            refreshAll();
        }
    }

    /**
     * Order matters: updateErrorView follows updatePowerView and may hide the info panel again,
     * and updateControlsEnabled runs last so that, with powerState 1, it re-enables keys that the
     * temperature and wind views disabled for the mode.
     */
    private void refreshAll() {
        updatePowerView();
        updateModeView();
        updateTempView();
        updateCurrentTempView();
        updateWindView();
        updateErrorView();
        updateControlsEnabled();

    }

    /**
     * Mode 1 and any value not listed keep the auto icon and text.
     */
    private void updateModeView() {
        int imageId = R.drawable.home_vrv_icon_pattern_show;
        int stringId = R.string.conditioner_auto;

        switch (mode) {
            case VrvAcHelper.VRV_MODE_COOL:
                imageId = R.drawable.home_vrv_icon_refrigeration_show;
                stringId = R.string.conditioner_cold;
                break;
            case VrvAcHelper.VRV_MODE_HEAT:
                imageId = R.drawable.home_vrv_icon_heating_show;
                stringId = R.string.conditioner_hot;
                break;
            case VrvAcHelper.VRV_MODE_DRY:
                imageId = R.drawable.home_vrv_icon_dehumidification;
                stringId = R.string.ac_state_model_dry;
                break;
            case VrvAcHelper.VRV_MODE_AUXILIARY_HEAT: // 5 - 辅热模式
                imageId = R.drawable.home_vrv_icon_heating_plumbing;
                stringId = R.string.vrv_mode_heat_add;
                break;
            case VrvAcHelper.VRV_MODE_FAN: // 7 - 风机模式
                imageId = R.drawable.home_vrv_icon_ventilate;
                stringId = R.string.vrv_mode_wind;
                break;
            default:
                break;
        }
        modeImage.setImageResource(imageId);
        modeText.setText(stringId);

    }

    private void updateTempView() {
        // False only for dry and fan; then setpoint and unit are hidden with INVISIBLE, which
        // keeps their space, and the temperature keys are disabled.
        boolean shouldShowTemp = VrvAcHelper.isTemperatureSettable(mode);

        settingTempText.setVisibility(shouldShowTemp ? View.VISIBLE : View.INVISIBLE);
        tempUnitText.setVisibility(shouldShowTemp ? View.VISIBLE : View.INVISIBLE);

        // Set even while hidden, so the value is current when the mode changes back.
        settingTempText.setText("" + settingTemp);
        // 不可设温度的模式下禁用温度加减键
        tempDownButton.setEnabled(shouldShowTemp);
        tempUpButton.setEnabled(shouldShowTemp);
    }

    private void updateCurrentTempView() {
        // vrv_current_temp is a format string taking the whole-degree value.
        currentTempText.setText(String.format(getString(R.string.vrv_current_temp), currentTemp));
    }


    private void updatePowerView() {
        // Visible only while on; INVISIBLE keeps the panel's space.
        infoView.setVisibility(powerState == 0 ? View.VISIBLE : View.INVISIBLE);
    }

    private void updateErrorView() {
        // Error codes of 0 or less hide the error text and restore infoView from the power state.
        if (errorCode > 0) {
            // GONE, so the panel takes no space while the error text shows.
            infoView.setVisibility(View.GONE);
            errorText.setVisibility(View.VISIBLE);
            errorText.setText(VrvAcHelper.getErrorText(errorCode));
        } else {
            errorText.setVisibility(View.GONE);
            // Reapplies the power rule so a cleared error brings the panel back.
            updatePowerView();
        }
    }

    private void updateWindView() {
        String wind;
        switch (windLevel) {
            case 1:
                wind = getString(R.string.conditioner_low_wind);
                break;
            case 2:
                wind = getString(R.string.conditioner_middle_wind);
                break;
            case 3:
                wind = getString(R.string.conditioner_high_wind);
                break;
            default:
                wind = getString(R.string.conditioner_low_wind);
                break;
        }
        // 除湿模式 不能设置风速 如果要设置风速 再次按下模式键，切换到别的模式 才能设置风速.

        boolean shouldShow = mode != VrvAcHelper.VRV_MODE_DRY;
        // Only dry mode hides the wind text and disables the three wind keys.
        windPowerText.setVisibility(shouldShow ? View.VISIBLE : View.INVISIBLE);

        lowWindButton.setEnabled(shouldShow);
        middleWindButton.setEnabled(shouldShow);
        highWindButton.setEnabled(shouldShow);

        windPowerText.setText(String.format(getString(R.string.vrv_ac_wind_power), wind));
    }

    /**
     * 页面控件点击事件
     *
     * @param v 点击控件
     */
    @Override
    public void onClick(View v) {
        // Share and settings views go to the base class; every other id is treated as a control
        // key.
        switch (v.getId()) {
            case R.id.shareTextView:
            case R.id.settingsTextView:
                super.onClick(v);
                break;
            default:
                // In action mode any key but power turns the stored action on, so an action made
                // by changing mode or temperature also switches the unit on.
                if ((v.getId() != R.id.power) && isAction) {
                    // 动作模式下，非电源键操作时置为开机
                    powerState = 0;
                }
                switch (v.getId()) {
                    case R.id.mode:
                        // 按模式键循环切换模式
                        mode = VrvAcHelper.nextMode(mode);
                        if (cycleStartMode == -1) {
                            cycleStartMode = mode;
                        } else {
                            if (cycleStartMode != originalMode) {
                                mode = VrvAcHelper.nextMode(cycleStartMode);
                                cycleStartMode = mode;
                            } else {
                                cycleStartMode = mode;
                            }
                        }
                        lastOperation = "mode setting";

                        break;
                    case R.id.hearting:
                        // 0x04 制热
                        mode = VrvAcHelper.VRV_MODE_HEAT;
                        // The direct heat and cool keys also move the cycle position, so the mode
                        // key continues from the chosen mode.
                        cycleStartMode = mode;
                        lastOperation = "mode setting";
                        break;
                    case R.id.cold:
                        // 0x03 制冷
                        mode = VrvAcHelper.VRV_MODE_COOL;
                        cycleStartMode = mode;
                        lastOperation = "mode setting";
                        break;
                    case R.id.tmpDown:
                        settingTemp--;
                        // 0x10 is 16, the same floor the helper applies when reading; 32 is the
                        // ceiling for the up key.
                        if (settingTemp < 0x10) {
                            settingTemp = 0x10;
                        }
                        lastOperation = "temperature setting";
                        break;
                    case R.id.tmpUp:
                        settingTemp++;
                        if (settingTemp > 32) {
                            settingTemp = 32;
                        }
                        lastOperation = "temperature setting";
                        break;
                    case R.id.windSmall:
                        windLevel = 1;
                        lastOperation = "wind setting";

                        break;
                    case R.id.windMiddle:
                        windLevel = 2;
                        lastOperation = "wind setting";
                        break;
                    case R.id.windHigh:
                        windLevel = 3;
                        lastOperation = "wind setting";
                        break;
                    case R.id.power:
                        // On (0) becomes off (1) with the "off" command; anything else becomes on
                        // (0) with "on".
                        if (powerState == 0) {
                            powerState = 1;
                            lastOperation = "off";
                        } else {
                            powerState = 0;
                            lastOperation = "on";
                        }
                        break;
                }


                // 设定温度与当前温度合并为value4
                int value4 = NumberUtil2.concatBitFields2(settingTemp * 100, 16, currentTemp * 100, 16);

                // value4 above holds each temperature in hundredths in a 16-bit field (32 becomes
                // 3200, far below 65535). In action mode nothing is sent: the fields go into the
                // Action, its name is rebuilt from them, and refreshAll redraws because no status
                // update will follow.
                if (isAction) {
                    if (action == null) {
                        // Created on the first key press when the screen was opened without an
                        // action.
                        action = new Action();
                    }
                    action.setValue1(powerState);
                    action.setDeviceId(deviceId);
                    action.setValue2(mode);
                    action.setValue3(windLevel);
                    action.setValue4(value4);
                    action.setCommand("status control");
                    action.setName(VrvAcHelper.getActionName(action));
                    refreshAll();
                } else {
                    // The progress bar stays until the main command's callback cancels it.
                    navBar.showLoadProgressBar();
                    SoundEffectManager.getInstance().playTouchSound(4);
                    if (v.getId() != R.id.power) {
                        // 关机状态下操作其他按键时先发送开机
                        if (powerState == 1) {
                            powerState = 0;

                            ControlApi.acControl(userName, uid, deviceId, "on", powerState,
                                    mode, windLevel, value4, new EventCallback() {
                                        @Override
                                        public void onResultReturn(BaseEvent event) {

                                        }
                                    });
                        }
                    }
                    // Sends the key's command with the full state; a failure is shown as a toast,
                    // and the screen is redrawn only on the next status update.
                    ControlApi.acControl(userName, uid, deviceId, lastOperation, powerState, mode, windLevel, value4, new EventCallback() {
                        @Override
                        public void onResultReturn(BaseEvent event) {
                            navBar.cancelLoadProgressBar();
                            if (!event.isSuccess()) {
                                ToastUtil2.showResultToast(event.getResult());
                            }
                        }
                    });
                }
                break;
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // Goes through onBackPressed so the edited action is returned.
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // An action, passed in or created by a key press, is returned with the device as
        // RESULT_OK; otherwise no result is set here.
        if (action != null) {
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.putExtra("device", device);
            bundle.putSerializable("action", action);
            intent.putExtras(bundle);
            setResult(RESULT_OK, intent);
        }
        super.onBackPressed();
    }

    @Override
    public void onBarRightClick(View view) {
        showSelectPopupMenu(view);
    }

    public void showSelectPopupMenu(View anchor) {
        SelectMenuPopup selectMenuPopup = new SelectMenuPopup(this);
        selectMenuPopup.addAction(new SelectMenu(getString(R.string.timing)));
        // 家庭管理员才可以看到[设置]
        if (FamilyManager.isCurrentUserFamilyAdmin()) {
            selectMenuPopup.addAction(new SelectMenu(getString(R.string.setting)));
        }
        selectMenuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu action, int position) {
                // Position 0 is always timing; any other position can only be the settings entry,
                // which is added only for family admins.
                if (position == 0) {
                    Intent intent = new Intent(VrvAcControlActivity.this, DeviceTimingListActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(VrvAcControlActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }

            }
        });
        selectMenuPopup.show(anchor);
    }

    // powerState为1时恢复温度与风力按键可用
    private void updateControlsEnabled() {
        if (powerState == 1) {
            // With powerState 0 these keys keep the states updateTempView and updateWindView gave
            // them.
            tempDownButton.setEnabled(true);
            tempUpButton.setEnabled(true);
            lowWindButton.setEnabled(true);
            middleWindButton.setEnabled(true);
            highWindButton.setEnabled(true);
        }
    }

}
