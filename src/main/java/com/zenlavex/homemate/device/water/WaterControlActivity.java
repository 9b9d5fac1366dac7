/*
 * Renders a water-kettle control screen from the stored device status and sends control commands
 * when its buttons are tapped. Each status update, and each failed command, rereads the status
 * record and decodes its first value as a bit field of active modes, with the upper byte as a
 * custom temperature; from this it sets icons, the info line, panels and which buttons are
 * enabled. Taps map to command numbers sent through ControlApi, except custom temperature, which
 * goes through a handler message delayed so that repeated taps collapse into one command. Two
 * button sets share the logic, and onCreate shows only the one for the detected model.
 */
package com.zenlavex.homemate.device.water;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.popup.SelectMenu;
import com.zenlavex.homemate.view.popup.SelectMenuPopup;
import com.zenlavex.yidongtwo.R;

public class WaterControlActivity extends BaseControlActivity {
    @BindView(R.id.nbTitle)
    NavigationBar nbTitle;
    @BindView(R.id.tv_water_power)
    TextView tvWaterPower;
    @BindView(R.id.tv_water_add)
    TextView tvWaterAdd;
    @BindView(R.id.tv_water_tmp_add)
    TextView tvWaterTmpAdd;
    @BindView(R.id.tv_water_tmp_add_continue)
    TextView tvWaterTmpAddContinue;
    @BindView(R.id.tv_water_tmp_custom)
    TextView tvWaterTmpCustom;
    @BindView(R.id.tv_water_boiling)
    TextView tvWaterBoiling;
    @BindView(R.id.tv_water_honey)
    TextView tvWaterHoney;
    @BindView(R.id.tv_water_baby)
    TextView tvWaterBaby;
    @BindView(R.id.tv_water_cold)
    TextView tvWaterCold;
    @BindView(R.id.tv_water_lock)
    TextView tvWaterLock;
    @BindView(R.id.tv_water_info)
    TextView tvWaterInfo;
    @BindView(R.id.iv_icon_show_two)
    ImageView ivIconShowTwo;
    @BindView(R.id.rl_panel_bottom_info)
    LinearLayout rlPanelBottomInfo;
    @BindView(R.id.rl_panel_top_info)
    RelativeLayout rlPanelTopInfo;
    @BindView(R.id.tmp_unit)
    TextView tmpUnit;
    @BindView(R.id.tv_info_remind)
    TextView tvInfoRemind;
    @BindView(R.id.tv_temp)
    TextView tvTemp;
    @BindView(R.id.tv_water_desssert)
    TextView tvWaterDesssert;
    @BindView(R.id.tv_water_soup)
    TextView tvWaterSoup;
    @BindView(R.id.tv_water_prooidge)
    TextView tvWaterProoidge;
    @BindView(R.id.tv_water_cooking)
    TextView tvWaterCooking;
    @BindView(R.id.view_water_p3)
    LinearLayout viewWaterP3;
    @BindView(R.id.view_water_q7)
    LinearLayout viewWaterQ7;
    @BindView(R.id.tv_water_power_q7)
    TextView tvWaterPowerQ7;
    @BindView(R.id.tv_water_add_q7)
    TextView tvWaterAddQ7;
    @BindView(R.id.tv_water_tmp_add_q7)
    TextView tvWaterTmpAddQ7;
    @BindView(R.id.tv_water_tmp_add_continue_q7)
    TextView tvWaterTmpAddContinueQ7;
    @BindView(R.id.tv_water_tmp_custom_q7)
    TextView tvWaterTmpCustomQ7;
    @BindView(R.id.tv_water_boiling_q7)
    TextView tvWaterBoilingQ7;
    @BindView(R.id.tv_water_baby_q7)
    TextView tvWaterBabyQ7;
    @BindView(R.id.iv_water_icon_show_one)
    ImageView ivWaterIconShowOne;
    /**
     * Last preset picked by the custom-temperature button; it is reset to 55 whenever the device
     * reports a custom temperature, so cycling then restarts from 55.
     */
    private int customTemp = 55;
    /**
     * Latest status snapshot, replaced on every refreshState call and read by the command and
     * panel methods in between.
     */
    private DeviceStatus deviceStatus;
    /**
     * Chooses the 500 ml amount shown for boiling water instead of 600 ml.
     */
    private boolean isP3Device = false;
    /**
     * Upper byte of the status bit field; zero means no custom temperature is active, and only
     * then does the custom button step through presets.
     */
    private int mode;
    /**
     * 延迟发送温度设置命令的消息标识
     */
    private static final int TARGET_TEMP_MODE = 0x01;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_control);
        ButterKnife.bind(this);
        // Both layout variants are inflated; the model checks show exactly one of them. If neither
        // check matches, both stay hidden.
        isP3Device = DeviceTypeChecker.isModel847dDevice(device);
        viewWaterQ7.setVisibility(DeviceTypeChecker.isModelFd3dDevice(device) ? View.VISIBLE : View.GONE);
        viewWaterP3.setVisibility(DeviceTypeChecker.isModel847dDevice(device) ? View.VISIBLE : View.GONE);
        // Draws the initial state from stored status before any update arrives.
        refreshState();
    }

    @OnClick({R.id.tv_water_boiling_q7, R.id.tv_water_boiling, R.id.tv_water_add, R.id.tv_water_power, R.id.tv_water_lock,
            R.id.tv_water_tmp_add_continue, R.id.tv_water_tmp_custom, R.id.tv_water_honey, R.id.tv_water_cold, R.id.tv_water_tmp_add,
            R.id.tv_water_baby, R.id.tv_water_power_q7, R.id.tv_water_add_q7, R.id.tv_water_tmp_add_q7, R.id.tv_water_tmp_add_continue_q7,
            R.id.tv_water_tmp_custom_q7, R.id.tv_water_baby_q7, R.id.tv_water_cooking, R.id.tv_water_desssert, R.id.tv_water_soup, R.id.tv_water_prooidge})
    public void onViewClicked(View view) {
        // Each command number matches the status bit the code treats as that mode's flag, so
        // sendControlCommand can read the current on or off state of the same bit.
        int controlCommand = 0;
        int controlValue = 0;
        boolean immediateControl = true;
        String controlName = "wp control";

        // 移除所有待处理的延迟控制消息
        if (messageHandler.hasMessages(TARGET_TEMP_MODE)) {
            messageHandler.removeMessages(TARGET_TEMP_MODE);
        }

        // 根据点击的视图确定控制命令
        switch (view.getId()) {
            case R.id.tv_water_power:           // 电源开关
            case R.id.tv_water_power_q7:
                controlCommand = 0;
                break;
            case R.id.tv_water_lock:            // 锁定/解锁
                controlCommand = 1;
                break;
            case R.id.tv_water_tmp_custom:      // 自定义温度
            case R.id.tv_water_tmp_custom_q7:
                // Presets only advance when no custom temperature is active; otherwise
                // controlValue stays 0 and the message below is sent with no delay.
                if (mode == 0x00) {
                    immediateControl = false;
                    controlCommand = 0;
                    // 切换到下一个预设温度
                    customTemp = WaterStatusUtils.getNextTemperature(customTemp);
                    controlValue = customTemp;
                    // Shows the chosen temperature at once so the user sees each step before the
                    // delayed command is sent.
                    showTemperatureSetting(controlValue);
                }
                // 使用延迟消息处理温度设置
                immediateControl = false;
                Message msg = messageHandler.obtainMessage(TARGET_TEMP_MODE);
                msg.arg1 = controlValue;
                messageHandler.sendMessageDelayed(msg, controlValue == 0 ? 0 : 3000);
                controlName = "temperature setting";
                break;
            case R.id.tv_water_cold:            // 冷饮
                controlCommand = 3;
                break;
            case R.id.tv_water_boiling:         // 煮开水
            case R.id.tv_water_boiling_q7:
                controlCommand = 4;
                break;
            case R.id.tv_water_honey:           // 蜂蜜水
                controlCommand = 5;
                break;
            case R.id.tv_water_soup:            //喝汤
                controlCommand = 6;
                break;
            case R.id.tv_water_prooidge:       //煮粥
                controlCommand = 7;
                break;
            case R.id.tv_water_desssert:       //煮甜品
                controlCommand = 8;
                break;
            case R.id.tv_water_cooking:        //烹饪
                controlCommand = 9;
                break;
            case R.id.tv_water_baby:           // 婴儿水
            case R.id.tv_water_baby_q7:
                controlCommand = 10;
                break;
            case R.id.tv_water_add:            // 添加水量
            case R.id.tv_water_add_q7:
                controlCommand = 11;
                break;
            case R.id.tv_water_tmp_add:        // 调温
            case R.id.tv_water_tmp_add_q7:
                controlCommand = 12;
                break;
            case R.id.tv_water_tmp_add_continue://持续调温
            case R.id.tv_water_tmp_add_continue_q7:
                controlCommand = 13;
                break;
        }

        // 立即发送控制命令
        if (immediateControl) {
            sendControlCommand(controlName, controlCommand, controlValue);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The title is set here rather than in onCreate, so it shows the current name when the
        // screen comes back from the settings screen.
        if (device != null) {
            nbTitle.setCenterTitleText(device.getDeviceName());
        }
    }

    /**
     * Applied after setAllButtonsEnabled to narrow it: mode buttons need power and no child lock.
     * The lock and power buttons are absent here, so the lock stays usable while locked.
     */
    private void setLimitedButtonsEnabled(boolean isLocked, boolean isPowered) {
        tvWaterAdd.setEnabled(!isLocked && isPowered);
        tvWaterTmpAdd.setEnabled(!isLocked && isPowered);
        tvWaterTmpAddContinue.setEnabled(!isLocked && isPowered);
        tvWaterTmpCustom.setEnabled(!isLocked && isPowered);
        tvWaterBoiling.setEnabled(!isLocked && isPowered);
        tvWaterHoney.setEnabled(!isLocked && isPowered);
        tvWaterBaby.setEnabled(!isLocked && isPowered);
        tvWaterCold.setEnabled(!isLocked && isPowered);
        tvWaterAddQ7.setEnabled(!isLocked && isPowered);
        tvWaterTmpAddQ7.setEnabled(!isLocked && isPowered);
        tvWaterTmpAddContinueQ7.setEnabled(!isLocked && isPowered);
        tvWaterTmpCustomQ7.setEnabled(!isLocked && isPowered);
        tvWaterBoilingQ7.setEnabled(!isLocked && isPowered);
        tvWaterBabyQ7.setEnabled(!isLocked && isPowered);
        tvWaterDesssert.setEnabled(!isLocked && isPowered);
        tvWaterSoup.setEnabled(!isLocked && isPowered);
        tvWaterProoidge.setEnabled(!isLocked && isPowered);
        tvWaterCooking.setEnabled(!isLocked && isPowered);
    }

    /**
     * The power buttons are never touched, so they stay enabled in every state.
     */
    private void setAllButtonsEnabled(boolean enabled) {
        tvWaterAdd.setEnabled(enabled);
        tvWaterAddQ7.setEnabled(enabled);
        tvWaterTmpAdd.setEnabled(enabled);
        tvWaterTmpAddQ7.setEnabled(enabled);
        tvWaterTmpAddContinue.setEnabled(enabled);
        tvWaterTmpAddContinueQ7.setEnabled(enabled);
        tvWaterTmpCustom.setEnabled(enabled);
        tvWaterTmpCustomQ7.setEnabled(enabled);
        tvWaterBoiling.setEnabled(enabled);
        tvWaterBoilingQ7.setEnabled(enabled);
        tvWaterHoney.setEnabled(enabled);
        tvWaterBaby.setEnabled(enabled);
        tvWaterBabyQ7.setEnabled(enabled);
        tvWaterCold.setEnabled(enabled);
        tvWaterLock.setEnabled(enabled);
        tvWaterDesssert.setEnabled(enabled);
        tvWaterSoup.setEnabled(enabled);
        tvWaterProoidge.setEnabled(enabled);
        tvWaterCooking.setEnabled(enabled);
    }

    @Override
    public void onStatusUpdate(String uid, int cmd, int errorCode, int order, int total, int index, int value, PayloadData payloadData) {
        refreshState();
    }

    private void refreshState() {
        // Status is read from the local store instead of from the callback, so the screen matches
        // whatever the store holds.
        deviceStatus = DeviceStatusDao.getInstance().findByDevice(device);
        if (deviceStatus == null) {
            // A blank status lets the rest of the method read fields without null checks.
            deviceStatus = new DeviceStatus();
        }
        // 获取设备状态信息
        boolean isOnline = deviceStatus.isOnline();
        AppLogger.getBinLogger().debug(deviceStatus);
        mode = WaterStatusUtils.getUpperByte(deviceStatus.getValue1());
        int statusBits = deviceStatus.getValue1(); // 获取状态位实际值
        boolean isPowerOn = WaterStatusUtils.isBitSet(statusBits, 0);
        // The info text is cleared first and then overwritten by each active mode in turn, so when
        // several bits are set the last block that matches, custom temperature last, decides the
        // text and icon.
        tvWaterInfo.setText("");
        // 设备是否可操作
        boolean isOperational = isOnline && isPowerOn;

        // 根据电源状态设置开关按钮图标
        setTopDrawable(isOperational ? R.drawable.pinke_icon_on_off_s : R.drawable.pinke_icon_on_off,
                tvWaterPower);
        //设置开关图标
        setTopDrawable(isOperational ? R.drawable.pinke_icon_on_off_s : R.drawable.pinke_icon_on_off,
                tvWaterPowerQ7);

        // 添加水量模式 - 状态位11
        boolean isDrinkingWater = WaterStatusUtils.isBitSet(statusBits, 11);
        if (isDrinkingWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_water_show);
            // Drinking water shows a fixed 600 ml amount, unlike boiling water, which depends on
            // the model.
            tvWaterInfo.setText(getString(R.string.water_add_amount,600) + "ml");
        }

        setTopDrawable(isDrinkingWater && isOperational ?
                        R.drawable.pinke_icon_water_s : R.drawable.pinke_icon_water,
                tvWaterAdd);
        setTopDrawable(isDrinkingWater && isOperational ?
                        R.drawable.pinke_icon_water_s : R.drawable.pinke_icon_water,
                tvWaterAddQ7);

        // 调温模式 - 状态位12
        boolean isTempAdjust = WaterStatusUtils.isBitSet(statusBits, 12);
        if (isTempAdjust) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_heat_m_show);
            tvWaterInfo.setText(getString(R.string.water_set_temp,100));
        }

        setTopDrawable(isTempAdjust && isOperational ?
                        R.drawable.pinke_icon_heat_m_s : R.drawable.pinke_icon_heat_m,
                tvWaterTmpAdd);
        setTopDrawable(isTempAdjust && isOperational ?
                        R.drawable.pinke_icon_heat_m_s : R.drawable.pinke_icon_heat_m,
                tvWaterTmpAddQ7);

        // 持续调温模式 - 状态位13
        boolean isSustainedTempAdjust = WaterStatusUtils.isBitSet(statusBits, 13);
        if (isSustainedTempAdjust) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_heat_show);
            // Appends a fixed five-minute hold to the 100-degree target.
            tvWaterInfo.setText(getString(R.string.water_set_temp,100) + ", 5" + getString(R.string.time_minutes));
        }

        setTopDrawable(isSustainedTempAdjust && isOperational ?
                        R.drawable.pinke_icon_heat_a_s : R.drawable.pinke_icon_heat_a,
                tvWaterTmpAddContinue);
        setTopDrawable(isSustainedTempAdjust && isOperational ?
                        R.drawable.pinke_icon_heat_a_s : R.drawable.pinke_icon_heat_a,
                tvWaterTmpAddContinueQ7);

        // 煮开水模式 - 状态位4
        boolean isBoilingWater = WaterStatusUtils.isBitSet(statusBits, 4);
        if (isBoilingWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_boilingwater_show);
            // For example, on a model where isP3Device is true, this reads 100 degrees and 500 ml;
            // on other models it reads 600 ml.
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount,100, isP3Device ? 500 : 600) + "ml");
        }

        setTopDrawable(isBoilingWater && isOperational ?
                        R.drawable.pinke_icon_boilingwater_s : R.drawable.pinke_icon_boilingwater,
                tvWaterBoiling);
        setTopDrawable(isBoilingWater && isOperational ?
                        R.drawable.pinke_icon_boilingwater_s : R.drawable.pinke_icon_boilingwater,
                tvWaterBoilingQ7);

        // 蜂蜜水模式 - 状态位5
        boolean isHoneyWater = WaterStatusUtils.isBitSet(statusBits, 5);

        if (isHoneyWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_honey_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount,55, 500) + "ml");
        }

        setTopDrawable(isHoneyWater && isOperational ?
                        R.drawable.pinke_icon_honey_s : R.drawable.pinke_icon_honey,
                tvWaterHoney);

        // 婴儿水模式 - 状态位10
        boolean isBabyWater = WaterStatusUtils.isBitSet(statusBits, 10);
        if (isBabyWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_babywater_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount,45, 400) + "ml");
        }

        setTopDrawable(isBabyWater && isOperational ?
                        R.drawable.pinke_icon_babywater_s : R.drawable.pinke_icon_babywater,
                tvWaterBaby);
        setTopDrawable(isBabyWater && isOperational ?
                        R.drawable.pinke_icon_babywater_s : R.drawable.pinke_icon_babywater,
                tvWaterBabyQ7);

        // 冷饮模式 - 状态位3
        boolean isColdWater = WaterStatusUtils.isBitSet(statusBits, 3);
        if (isColdWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_tea_red);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount,95, 500) + "ml");
        }

        setTopDrawable(isColdWater && isOperational ?
                        R.drawable.pinke_icon_tea_s : R.drawable.pinke_icon_black_tea,
                tvWaterCold);

        // 童锁功能 - 状态位1
        boolean isChildLocked = WaterStatusUtils.isBitSet(statusBits, 1);
        if (isChildLocked) {
            // Lock shows only the icon and no text; the visibility check further down keeps this
            // icon shown even though the info text is empty.
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_lock_show);
        }

        setTopDrawable(isChildLocked && isOperational ?
                        R.drawable.pinke_icon_lock_s : R.drawable.pinke_icon_lock,
                tvWaterLock);

        boolean isDessertWater = WaterStatusUtils.isBitSet(statusBits, 8);
        if (isDessertWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_desssert_show);
            // Dessert, soup and porridge all show 100 degrees and 1 L; their bits are 8, 6 and 7.
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount,100, 1) + "L");
        }
        setTopDrawable(isDessertWater && isOperational ?
                        R.drawable.pinke_icon_desssert_s : R.drawable.pinke_icon_desssert,
                tvWaterDesssert);

        boolean isSoupWater = WaterStatusUtils.isBitSet(statusBits, 6);
        if (isSoupWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_soup_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount,100, 1) + "L");
        }
        setTopDrawable(isSoupWater && isOperational ?
                        R.drawable.pinke_icon_soup_s : R.drawable.pinke_icon_soup,
                tvWaterSoup);

        // 煮粥模式
        boolean isProoidgeWater = WaterStatusUtils.isBitSet(statusBits, 7);
        if (isProoidgeWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_prooidge_show);
            tvWaterInfo.setText(getString(R.string.water_temp_and_water_amount,100, 1) + "L");
        }
        setTopDrawable(isProoidgeWater && isOperational ?
                        R.drawable.pinke_icon_prooidge_s : R.drawable.pinke_icon_prooidge,
                tvWaterProoidge);

        // 烹饪模式 - 状态位9
        boolean isCookingWater = WaterStatusUtils.isBitSet(statusBits, 9);
        if (isCookingWater) {
            ivIconShowTwo.setImageResource(R.drawable.pinke_icon_cooking_show);
            tvWaterInfo.setText(getString(R.string.water_add_amount,1) + "L");
        }
        setTopDrawable(isCookingWater && isOperational ?
                        R.drawable.pinke_icon_cooking_s : R.drawable.pinke_icon_cooking,
                tvWaterCooking);

        // 自定义温度模式 - 高字节
        boolean isCustomTempMode = WaterStatusUtils.isUpperByteSet(statusBits);
        if (isCustomTempMode) {
            // Resets the cycling start point, so the next tap on the custom button steps from 55
            // rather than from a value chosen earlier.
            customTemp = 55;
            // Shows the temperature held in the upper byte of the status bits.
            showTemperatureSetting(WaterStatusUtils.getUpperByte(statusBits));
        }

        setTopDrawable(isCustomTempMode && isOperational ?
                        R.drawable.pinke_icon_temperature_s : R.drawable.pinke_icon_temperature,
                tvWaterTmpCustom);
        setTopDrawable(isCustomTempMode && isOperational ?
                        R.drawable.pinke_icon_temperature_s : R.drawable.pinke_icon_temperature,
                tvWaterTmpCustomQ7);

        // 更新UI显示
        ivIconShowTwo.setVisibility(TextUtils.isEmpty(tvWaterInfo.getText()) && !isChildLocked ?
                View.GONE : View.VISIBLE);
        tvWaterInfo.setVisibility(TextUtils.isEmpty(tvWaterInfo.getText()) ? View.GONE : View.VISIBLE);

        // 设置按钮状态
        setAllButtonsEnabled(isPowerOn);
        setLimitedButtonsEnabled(isChildLocked, isPowerOn);

        // 更新面板可见性
        updatePanelVisibility(isPowerOn);

        // 更新提示信息
        refreshInfoRemind();

        // 根据错误码更新按钮状态
        int errorIndex = deviceStatus.getValue4();
        updateButtonsByErrorCode(isChildLocked, isPowerOn, errorIndex);

        //如果离线所有按钮都可点击
        if (!isOnline) {
            // Offline, the stored bits cannot be trusted, so every button is left tappable.
            setAllButtonsEnabled(true);
        }
    }

    private void setTopDrawable(int id, TextView textView) {
        // setCompoundDrawables draws nothing unless the bounds are set, so they are sized to the
        // drawable's minimum width and height.
        Drawable drawable = getResources().getDrawable(id);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        textView.setCompoundDrawables(null, drawable, null, null);
    }


    /**
     * Also used from the tap handler, so it forces both views visible without waiting for
     * refreshState's visibility checks.
     */
    private void showTemperatureSetting(int temperature) {
        ivIconShowTwo.setVisibility(View.VISIBLE);
        tvWaterInfo.setVisibility(View.VISIBLE);
        ivIconShowTwo.setImageResource(R.drawable.pinke_icon_temperature_show);
        tvWaterInfo.setText(getString(R.string.water_set_temp, temperature));
    }


    private void refreshInfoRemind() {
        // The remind text is set only when a message exists; otherwise the old text stays but is
        // hidden.
        String message = WaterStatusUtils.getAbnormalMessage(deviceStatus.getValue4());
        // Hidden offline, so stale error codes are not shown for a device that is not reporting.
        tvInfoRemind.setVisibility(message == null || !deviceStatus.isOnline() ? View.GONE : View.VISIBLE);
        if (message != null) {
            tvInfoRemind.setText(message);
        }
    }

    private void updatePanelVisibility(boolean isVisible) {
        // The top panel hides only when the device is online and powered off; offline it stays
        // visible showing "--".
        rlPanelTopInfo.setVisibility(!isVisible && deviceStatus.isOnline() ? View.INVISIBLE : View.VISIBLE);
        // The bottom panel needs the device both online and powered; any other combination leaves
        // its space reserved but blank.
        rlPanelBottomInfo.setVisibility(deviceStatus.isOnline() && isVisible ? View.VISIBLE : View.INVISIBLE);
        tmpUnit.setVisibility(!deviceStatus.isOnline() ? View.INVISIBLE : View.VISIBLE);
        if (deviceStatus.isOnline()) {
            // Value2 is shown as the temperature reading next to the unit label.
            tvTemp.setText(deviceStatus.getValue2() + "");
        }else{
            tvTemp.setText("--");
        }
    }
    /**
     * The spinner shown here is cancelled in the callback, whether or not the command succeeded.
     */
    private void sendControlCommand(String controlName, int controlCommand, int controlValue) {
        nbTitle.showLoadProgressBar();
        ControlApi.acControl(userName, device.getUid(), deviceId, controlName, controlCommand,
                WaterStatusUtils.isBitSet(deviceStatus.getValue1(), controlCommand) ? 0 : 1,
                controlName.equalsIgnoreCase("temperature setting") ? controlValue : 0, 0, new EventCallback() {
            @Override
            public void onResultReturn(BaseEvent event) {
                nbTitle.cancelLoadProgressBar();
                ToastUtil2.showEventError(event);
                // On failure the screen redraws from the stored status, so no button stays in the
                // state the tap implied.
                if (!event.isSuccess()) {
                    refreshState();
                }
            }
        });
    }
    private void updateButtonsByErrorCode(boolean isChildLocked, boolean isPowerOn, int errorIndex) {
        // Any of the three error kinds disables every mode button. The power and lock buttons are
        // left alone, so the device can still be switched off or unlocked.
        if (WaterStatusUtils.isDeviceAbnormal(errorIndex) || WaterStatusUtils.isSaveAbnormal(errorIndex) || WaterStatusUtils.isKettleAbnormal(errorIndex)) {
            tvWaterAdd.setEnabled(false);
            tvWaterAddQ7.setEnabled(false);
            tvWaterTmpAddContinue.setEnabled(false);
            tvWaterTmpAddContinueQ7.setEnabled(false);
            tvWaterTmpCustom.setEnabled(false);
            tvWaterTmpCustomQ7.setEnabled(false);
            tvWaterBoiling.setEnabled(false);
            tvWaterBoilingQ7.setEnabled(false);
            tvWaterHoney.setEnabled(false);
            tvWaterBaby.setEnabled(false);
            tvWaterBabyQ7.setEnabled(false);
            tvWaterDesssert.setEnabled(false);
            tvWaterSoup.setEnabled(false);
            tvWaterProoidge.setEnabled(false);
            tvWaterCooking.setEnabled(false);
            tvWaterCold.setEnabled(false);
            tvWaterTmpAdd.setEnabled(false);
            tvWaterTmpAddQ7.setEnabled(false);
        }

        String message = WaterStatusUtils.getAbnormalMessage(errorIndex);
        // Matches the message text against the save-abnormal string, so this exception applies
        // only when the code maps to that message, the device is powered and unlocked, and the
        // kettle error is not also present.
        boolean isSpecificError = message != null && message.equalsIgnoreCase(getString(R.string.toast_water_save_abnormal)) &&
                isPowerOn && !isChildLocked && !WaterStatusUtils.isKettleAbnormal(errorIndex);
        if (isSpecificError) {
            // Only the temperature-adjust buttons come back, overriding the blanket disable above.
            tvWaterTmpAdd.setEnabled(true);
            tvWaterTmpAddQ7.setEnabled(true);
        }
    }

    /**
     * 消息处理器，用于处理延迟发送的控制命令
     */
    protected Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case TARGET_TEMP_MODE:
                    // Always sends command 0 with the temperature queued in arg1; a zero arg1
                    // means no preset was chosen.
                    sendControlCommand("temperature setting", 0, msg.arg1);
                    break;
            }
        }
    };



    @Override
    public void onBarRightClick(View view) {
        showSelectPopupMenu(view);
    }
    /**
     * 显示选择菜单
     * @param rightView 右侧视图
     */
    public void showSelectPopupMenu(View rightView) {
        SelectMenuPopup selectMenuPopup = new SelectMenuPopup(this);

        SelectMenu timingMenu = new SelectMenu(getString(R.string.timing));
        selectMenuPopup.addAction(timingMenu);

        // The settings entry is added only for family admins, so non-admins get the timing entry
        // alone.
        if (FamilyManager.isCurrentUserFamilyAdmin()) {
            SelectMenu settingMenu = new SelectMenu(getString(R.string.setting));
            selectMenuPopup.addAction(settingMenu);
        }

        selectMenuPopup.setItemOnClickListener(new SelectMenuPopup.PopupWindowOnItemClickListener() {
            @Override
            public void onItemClick(SelectMenu action, int position) {
                // The timing menu is always added first, so position 0 opens it and any other
                // position opens settings.
                if (position == 0) {
                    Intent intent = new Intent(WaterControlActivity.this, DeviceTimingListActivity.class);
                    // Both screens get the same device under the "device" key.
                    intent.putExtra("device", device);
                    startActivity(intent);
                } else {
                    Intent intent = new Intent(WaterControlActivity.this, BaseDeviceSettingActivity.class);
                    intent.putExtra("device", device);
                    startActivity(intent);
                }
            }
        });

        selectMenuPopup.show(rightView);
    }
}
