/*
 * Drives an infrared air-conditioner quick-control dialog by keeping the whole AC state inside a
 * KKACManagerV2 and rebuilding the IR signal from it on each change. updatePanel seeds the manager
 * from the remote's IR data and from the state string stored under deviceId, then refreshAll
 * redraws the power, mode, wind speed, temperature and wind direction rows. Button taps and
 * setTemperature change the manager, redraw the affected rows and send the full pattern through
 * ControlApi.alloneControl. onDestroy writes the state string back, so the next dialog for the
 * device starts from the same state.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.hzy.tvmao.KKACManagerV2;
import com.hzy.tvmao.ir.ac.ACStateV2;
import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.data.SplitCodeData;
import com.zenlavex.homemate.device.home.fastcontrol.BaseAcFastControlFragment;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.prefs.IrDataStore;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

/**
 * kookong通用红外空调遥控，具体主要是用在魔方上面的(开关、模式、温度、风速、风向)，就是StateV2里面的功能
 */
public class MagicCubeAcFastControlFragment extends BaseAcFastControlFragment {
    /**
     * Holds power, mode, temperature, speed and direction for this dialog. It has no
     * device-specific data until loadAcState passes it the remote's rid and exts, so rendering or
     * sending before updatePanel works on an uninitialised manager.
     */
    private KKACManagerV2 acManager = new KKACManagerV2();

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    /**
     * Order matters: the remote's IR data is loaded first and the saved state string is applied on
     * top of it. Each step is skipped when its input (irData or deviceId) is null, and the manager
     * then keeps whatever it held before.
     */
    private void loadAcState() {
        if (irData != null) {
            acManager.initIRData(irData.rid, irData.exts, null);
        }
        if (deviceId != null) {
            acManager.setACStateV2FromString(IrDataStore.getAcState(deviceId));
        }
    }

    /**
     * Reads the power flag once into powerOn, with state 1 counting as on, and passes it to the
     * base class before the rows are redrawn. updatePowerViews and updateModeViews pick their icon
     * state from powerOn instead of asking the manager again.
     */
    private void refreshAll() {
        powerOn = acManager.getPowerState() == 1;
        super.setPowerState(powerOn);
        updatePowerViews();
        updateModeViews();
        updateWindSpeedViews();
        updateTempViews();
        updateWindDirectionViews();
        updateControlsEnabled();
    }

    private void updatePowerViews() {

        // The same drawable is used in both branches; only the last argument of
        // setTextViewIconState changes, false when powerOn and true otherwise.
        if (powerOn) {
            setTextViewIconState(R.drawable.off_highlight, powerText, false);
        } else {
            setTextViewIconState(R.drawable.off_highlight, powerText, true);
        }
    }

    /**
     * 更新模式视图
     */
    private void updateModeViews() {
        // Mode codes 0 to 4 each set the status icon, the label text and the button drawable. Any
        // other code leaves all three showing the previous mode.
        int modeState = acManager.getCurModelType();
        AppLogger.getCommLogger().debug("modeState:" + modeState);
        switch (modeState) {
            // 制冷
            case 0:
                modeIcon.setImageResource(R.drawable.state_icon_cool_air);
                modelText.setText(R.string.ac_commands_cold_wind);
                if (powerOn) {
                    setTextViewIconState(R.drawable.icon_cold_highlight, modelText, false);
                } else {
                    setTextViewIconState(R.drawable.icon_cold_highlight, modelText, true);
                }
                break;
            case 1:
                // 制热
                modeIcon.setImageResource(R.drawable.state_icon_warm_air);
                modelText.setText(R.string.ac_commands_warm_wind);
                if (powerOn) {
                    setTextViewIconState(R.drawable.icon_head_highlight, modelText, false);
                } else {
                    setTextViewIconState(R.drawable.icon_head_highlight, modelText, true);
                }
                break;
            case 2:
                // 自动
                modeIcon.setImageResource(R.drawable.state_icon_self_motion);
                modelText.setText(R.string.ac_state_auto);
                if (powerOn) {
                    setTextViewIconState(R.drawable.icon_auto_highlight, modelText, false);
                } else {
                    setTextViewIconState(R.drawable.icon_auto_highlight, modelText, true);
                }
                break;
            case 3:
                // 送风
                modeIcon.setImageResource(R.drawable.state_icon_centilator);
                modelText.setText(R.string.ac_state_model_fan);
                if (powerOn) {
                    setTextViewIconState(R.drawable.icon_blast_highlight, modelText, false);
                } else {
                    setTextViewIconState(R.drawable.icon_blast_highlight, modelText, true);
                }
                break;
            case 4:
                // 除湿
                modeIcon.setImageResource(R.drawable.state_icon_dehumidification);
                modelText.setText(R.string.ac_state_model_dry);
                if (powerOn) {
                    setTextViewIconState(R.drawable.icon_chushi_highlight, modelText, false);
                } else {
                    setTextViewIconState(R.drawable.icon_chushi_highlight, modelText, true);
                }
                break;
            default:
                break;
        }
    }

    /**
     * curTempText is hidden in both branches, so only the ruler, the horizontal view and tempText
     * show temperature.
     */
    private void updateTempViews() {
        curTempText.setVisibility(View.GONE);
        // Both temperature widgets get the manager's min, max and current temperature, with the
        // current value passed as both of the last two arguments.
        if (acManager.isTempCanControl()) {
            // 可以调整温度
            rulerWheel.setVisibility(View.VISIBLE);
            temperatureView.setVisibility(View.VISIBLE);
            temperatureView.setEnable(true);
            tempText.setVisibility(View.VISIBLE);
            int minTem = acManager.getMinTemp();
            int maxTem = acManager.getMaxTemp();
            AppLogger.getCommLogger().debug("minTem:" + minTem + "maxTem:" + maxTem + "mKKACManager.getCurTemp():" + acManager.getCurTemp());
            setupRulerTemperature(minTem, maxTem, acManager.getCurTemp(), acManager.getCurTemp());
            setupHorizontalTemperature(minTem, maxTem, acManager.getCurTemp(), acManager.getCurTemp());
        } else {
            // 不能调整
            rulerWheel.setVisibility(View.INVISIBLE);
            // The horizontal view stays visible but disabled, filled with a fixed 16 to 30 range
            // at 25, and the text reads NA. The ruler is made INVISIBLE rather than GONE, so it
            // keeps its layout space.
            temperatureView.setVisibility(View.VISIBLE);
            temperatureView.setEnable(false);
            setupHorizontalTemperature(16, 30, 25, 25);
            tempText.setText("NA");
        }
        String temp = "";
        AppLogger.getCommLogger().debug("temp:" + temp);

    }

    /*
     * 更新风速的图标和风速按钮状态
     */
    private void updateWindSpeedViews() {
        // When speed cannot be controlled, only the icon is hidden here; the speed buttons are
        // enabled or disabled separately in updateControlsEnabled.
        if (acManager.isWindSpeedCanControl()) {
            windSpeedIcon.setVisibility(View.VISIBLE);
            int speedState = acManager.getCurWindSpeed();
            AppLogger.getCommLogger().debug("speed:" + speedState);
            // Speed codes 0 to 3 each pick a status icon and a button drawable, whose last
            // argument is false when the manager reports power state 1. Other codes change
            // nothing. Power is read from the manager directly, so the row is still right when
            // onClick calls this alone after changeWindSpeed.
            switch (speedState) {
                case 0:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component);
                    if (acManager.getPowerState() == 1) {
                        setTextViewIconState(R.drawable.icon_windauto_highlight, windSpeedText, false);
                    } else {
                        setTextViewIconState(R.drawable.icon_windauto_highlight, windSpeedText, true);
                    }
                    break;
                case 1:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component1);
                    if (acManager.getPowerState() == 1) {
                        setTextViewIconState(R.drawable.icon_wind3_highlight, windSpeedText, false);
                    } else {
                        setTextViewIconState(R.drawable.icon_wind3_highlight, windSpeedText, true);
                    }
                    break;
                case 2:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component2);
                    if (acManager.getPowerState() == 1) {
                        setTextViewIconState(R.drawable.icon_wind2_highlight, windSpeedText, false);
                    } else {
                        setTextViewIconState(R.drawable.icon_wind2_highlight, windSpeedText, true);
                    }
                    break;
                case 3:
                    windSpeedIcon.setImageResource(R.drawable.state_icon_component3);
                    if (acManager.getPowerState() == 1) {
                        setTextViewIconState(R.drawable.icon_wind1_highlight, windSpeedText, false);
                    } else {
                        setTextViewIconState(R.drawable.icon_wind1_highlight, windSpeedText, true);
                    }
                    break;
                default:
                    break;
            }
        } else {
            windSpeedIcon.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Only the up/down direction is shown. UDDIRECT_ONLY_SWING and UDDIRECT_ONLY_FIX render the
     * same state_icon_no_shaofeng icon. UDDIRECT_FULL uses state_icon_shaofeng and forces it
     * VISIBLE only when getCurUDDirect returns 0. A type outside these three cases leaves the
     * views untouched.
     */
    private void updateWindDirectionViews() {
        ACStateV2.UDWindDirectType directType = acManager.getCurUDDirectType();
        int windDirect_auto = acManager.getCurUDDirect();
        AppLogger.getCommLogger().debug("directType:" + directType + ",windDirect_auto:" + windDirect_auto);

        switch (directType) {
            case UDDIRECT_ONLY_SWING:
                setTextViewIconState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                windDirectionIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                if (acManager.getPowerState() == 1) {
                    setTextViewIconState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                } else {
                    setTextViewIconState(R.drawable.icon_swing2_highlight, windDirectionText, true);
                }
                break;
            case UDDIRECT_ONLY_FIX:
                setTextViewIconState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                windDirectionIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                if (acManager.getPowerState() == 1) {
                    setTextViewIconState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                } else {
                    setTextViewIconState(R.drawable.icon_swing2_highlight, windDirectionText, true);
                }
                break;
            case UDDIRECT_FULL:
                if (windDirect_auto == 0) {
                    setTextViewIconState(R.drawable.icon_swing1_highlight, windDirectionText, false);
                    windDirectionIcon.setImageResource(R.drawable.state_icon_shaofeng);
                    windDirectionIcon.setVisibility(View.VISIBLE);
                    if (acManager.getPowerState() == 1) {
                        setTextViewIconState(R.drawable.icon_swing1_highlight, windDirectionText, false);
                    } else {
                        setTextViewIconState(R.drawable.icon_swing1_highlight, windDirectionText, true);
                    }
                } else {
                    setTextViewIconState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                    windDirectionIcon.setImageResource(R.drawable.state_icon_no_shaofeng);
                    if (acManager.getPowerState() == 1) {
                        setTextViewIconState(R.drawable.icon_swing2_highlight, windDirectionText, false);
                    } else {
                        setTextViewIconState(R.drawable.icon_swing2_highlight, windDirectionText, true);
                    }
                }
                break;
        }
    }

    /**
     * Power and mode are always enabled. The direction buttons are disabled for
     * UDDIRECT_ONLY_SWING and UDDIRECT_ONLY_FIX and enabled for every other type. The speed
     * buttons follow isWindSpeedCanControl.
     */
    private void updateControlsEnabled() {

        powerText.setEnabled(true);
        powerBgText.setEnabled(true);
        modelText.setEnabled(true);
        modelBgText.setEnabled(true);
        if (acManager != null) {
            ACStateV2.UDWindDirectType windDirectType = acManager.getCurUDDirectType();
            switch (windDirectType) {
                case UDDIRECT_ONLY_SWING:
                case UDDIRECT_ONLY_FIX:
                    windDirectionText.setEnabled(false);
                    windDirectionBgText.setEnabled(false);
                    break;
                default:
                    windDirectionText.setEnabled(true);
                    windDirectionBgText.setEnabled(true);
                    break;
            }
            windSpeedText.setEnabled(acManager.isWindSpeedCanControl());
            windSpeedBgText.setEnabled(acManager.isWindSpeedCanControl());
        }
    }

    /**
     * Taps on the top or bottom filler views close the dialog at once. For any other view, if the
     * manager reports power state 1, togglePower runs before the tapped key's own change, so a
     * pattern sent afterwards carries both changes. Timer and settings open their activity with
     * the device extra and return without sending. Every other branch, including an unmatched
     * view, falls through and sends the manager's current pattern.
     */
    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.view_top || id == R.id.view_bottom) {
            dismissAllowingStateLoss();
            return;
        }

        // The power keys are left out of the check so that the toggle in the switch below runs
        // once, not twice.
        if (id == R.id.ll_air_conditioner_power || id == R.id.ll_air_conditioner_power_bg) {

        } else {
            if (acManager.getPowerState() == 1)
                togglePower();
        }
        switch (view.getId()) {
            case R.id.ll_air_conditioner_power:
            case R.id.ll_air_conditioner_power_bg:
                togglePower();
                break;
            case R.id.ll_air_conditioner_model:
            case R.id.ll_air_conditioner_model_bg:
                // A mode change redraws every row through refreshAll, while speed and direction
                // changes redraw only their own row.
                acManager.changeACModel();
                refreshAll();
                break;
            case R.id.ll_air_conditioner_windSpeed:
            case R.id.ll_air_conditioner_windSpeed_bg:
                acManager.changeWindSpeed();
                updateWindSpeedViews();
                break;
            case R.id.ll_air_conditioner_wind_direction:
            case R.id.ll_air_conditioner_wind_direction_bg:
                // Each tap passes the swing key to the manager, which works out the next up/down
                // direction state.
                acManager.changeUDWindDirect(ACStateV2.UDWindDirectKey.UDDIRECT_KEY_SWING);
                updateWindDirectionViews();
                break;
            case R.id.iv_bottom_timer:
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), TimingCountdownActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                return;
            case R.id.iv_bottom_setup:
                Intent i = new Intent();
                i.putExtra("device", device);
                i.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(i);
                dismissAllowingStateLoss();
                return;
            default:
                break;
        }
        // The whole state pattern from the manager, not a single key code, is paired with the
        // remote's frequency irData.fre. SplitCodeData splits it into the type, count and code
        // arguments of alloneControl, and this fragment is passed as the last argument. The sound
        // plays only when a send happens. Without irData nothing is sent, although the manager's
        // state has already changed.
        if (irData != null) {
            SoundEffectManager.getInstance().playTouchSound(4);
            SplitCodeData splitCodeData = new SplitCodeData(irData.fre, acManager.getACIRPattern());
            ControlApi.alloneControl(device.getUid(), deviceId, splitCodeData.getType(), splitCodeData.getCount(), splitCodeData.getCode(), false, this);
        } else {
            AppLogger.getCommLogger().error("Could not found mIrData by " + device);
        }
    }


    /**
     * 设置目标温度并发送红外码
     */
    @Override
    public void setTemperature(int temp) {
        // Runs the same power-state-1 toggle as onClick, then sends the full pattern with the new
        // target. No sound is played, and unless togglePower ran, the rows are not redrawn here.
        if (acManager.getPowerState() == 1) {
            togglePower();
        }
        acManager.setTargetTemp(temp);
        if (irData != null) {
            SplitCodeData splitCodeData = new SplitCodeData(irData.fre, acManager.getACIRPattern());
            ControlApi.alloneControl(device.getUid(), deviceId, splitCodeData.getType(), splitCodeData.getCount(), splitCodeData.getCode(), false, this);
        } else {
            AppLogger.getCommLogger().error("Could not found mIrData by " + device);
        }
    }

    /**
     * Loads before redrawing, because refreshAll only reads what is already in the manager.
     */
    @Override
    public void updatePanel() {
        loadAcState();
        refreshAll();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The state is saved only for a non-empty deviceId, the same key loadAcState reads from,
        // so the next dialog for this device restores mode, temperature and the rest.
        if (!TextUtils.isEmpty(deviceId)) {
            String acStateString = acManager.getACStateV2InString();
            IrDataStore.saveAcState(deviceId, acStateString);
        }
    }


    /**
     * Every power change made by this class goes through here, so powerOn and all rows are
     * redrawn. It sends nothing itself; the caller does.
     */
    private void togglePower() {
        acManager.changePowerState();
        refreshAll();
    }

}
