/*
 * Fan quick-control dialog that sends fixed stored IR key pulses instead of a computed state.
 * initViews binds the four key buttons, the timer and the settings button. refreshViewsEnabled
 * then splits the inherited irData into an IrCache by device type and keeps its key map, enabling
 * each button only if the map holds its key. A tap spins the leaf image once, maps the button to a
 * key id through getKeyIdForView, and sends that key's pulse with the remote's frequency through
 * ControlApi.alloneControl.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.TextView;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.data.IrCache;
import com.zenlavex.homemate.data.SplitCodeData;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.IrKeyCategories;
import com.zenlavex.yidongtwo.R;

import java.util.HashMap;

/**
 * KK风扇快捷控制,只用在魔方上面
 */
public class MagicCubeFanFastControlFragment extends MagicCubeFastControlFragment {

    /**
     * Filled only by refreshViewsEnabled. It stays unset when irData or device is missing or when
     * splitKeys returns null.
     */
    protected HashMap<Integer, IrData.IrKey> keyMap;
    private TextView powerView;
    private TextView windSpeedView;
    private TextView windDirectionView;
    private TextView windTypeView;
    protected IrCache allOneData;

    private ImageView leafView;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Views are bound before the dialog is built, so the button states reflect the irData that
        // onCreate loaded.
        final View view = View.inflate(getActivity(), R.layout.activity_magic_cube_fan_fast_control, null);
        initViews(view);
        return createDialog(view);
    }

    protected void initViews(View view) {
        nameView = (TextView) view.findViewById(R.id.tv_device_name);
        iconView = (ImageView) view.findViewById(R.id.iv_device_icon);
        timerButton = (ImageView) view.findViewById(R.id.iv_bottom_timer);
        timerButton.setOnClickListener(this);
        setupButton = (ImageView) view.findViewById(R.id.iv_bottom_setup);
        setupButton.setOnClickListener(this);
        leafView = (ImageView) view.findViewById(R.id.iv_magic_cube_fan_fast_control_leaf_roate);
        powerView = (TextView) view.findViewById(R.id.ll_fast_control_magic_cube_fan_power);
        windSpeedView = (TextView) view.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_speed);
        windDirectionView = (TextView) view.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_direction);
        windTypeView = (TextView) view.findViewById(R.id.ll_fast_control_magic_cube_fan_wind_type);

        powerView.setOnClickListener(this);
        windSpeedView.setOnClickListener(this);
        windDirectionView.setOnClickListener(this);
        windTypeView.setOnClickListener(this);
        view.findViewById(R.id.view_bottom).setOnClickListener(this);
        view.findViewById(R.id.view_top).setOnClickListener(this);
        refreshViewsEnabled();

        //非家庭管理员隐藏设置按钮
        if (!FamilyManager.isCurrentUserFamilyAdmin()) {
            setupButton.setVisibility(View.GONE);
        }
    }

    /**
     * 更新视图
     */
    private void refreshViewsEnabled() {
        // b records whether a key map was obtained; without one every button is disabled. A button
        // also needs both a present key and a non-null value, because a key mapped to null counts
        // as unavailable.
        boolean b = false;
        if (irData != null && device != null) {
            allOneData = IrKeyCategories.splitKeys(irData, device.getDeviceType());
            if (allOneData != null) {
                keyMap = allOneData.getIrKeyMap();
                b = true;
            } else {
                AppLogger.getCommLogger().error("Could not found alloneData by " + irData + " and " + device);
            }
        }
        // 电源
        int keyId = getKeyIdForView(powerView);
        if (b && keyMap.containsKey(keyId) && keyMap.get(keyId) != null) {
            powerView.setEnabled(true);
        } else {
            powerView.setEnabled(false);
        }
        // 风速
        keyId = getKeyIdForView(windSpeedView);
        if (b && keyMap.containsKey(keyId) && keyMap.get(keyId) != null) {
            windSpeedView.setEnabled(true);
        } else {
            windSpeedView.setEnabled(false);
        }
        // 风向
        keyId = getKeyIdForView(windDirectionView);
        if (b && keyMap.containsKey(keyId) && keyMap.get(keyId) != null) {
            windDirectionView.setEnabled(true);
        } else {
            windDirectionView.setEnabled(false);
        }
        // 风类型
        keyId = getKeyIdForView(windTypeView);
        if (b && keyMap.containsKey(keyId) && keyMap.get(keyId) != null) {
            windTypeView.setEnabled(true);
        } else {
            windTypeView.setEnabled(false);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        if (id == R.id.view_top || id == R.id.view_bottom) {
            dismissAllowingStateLoss();
            return;
        }

        if (id == R.id.iv_bottom_setup) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
        } else if (id == R.id.iv_bottom_timer) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            intent.setClass(getActivity(), TimingCountdownActivity.class);
            startActivity(intent);
            dismissAllowingStateLoss();
        } else {
            // Every key tap spins the leaf once, even when no pulse is sent afterwards.
            setLeafAnimating(true);


            if (irData != null) {
                // A view outside the four buttons maps to 0. If keyMap has no entry for the id,
                // nothing is sent, no sound plays and the failed lookup is logged.
                int id1 = getKeyIdForView(view);
                IrData.IrKey irKey = keyMap.get(id1);
                if (irKey != null) {
                    SoundEffectManager.getInstance().playTouchSound(4);
                    // The key's stored pulse is paired with the remote frequency irData.fre.
                    // SplitCodeData splits it into the type, count and code arguments that
                    // alloneControl takes.
                    SplitCodeData splitCodeData = new SplitCodeData(irData.fre, irKey.pulse);
                    ControlApi.alloneControl(device.getUid(), deviceId, splitCodeData.getType(), splitCodeData.getCount(), splitCodeData.getCode(), false, this);
                } else {
                    AppLogger.getCommLogger().error("Could not get irkey by " + id1 + ",keyHashMap:" + keyMap);
                }
            } else {
                AppLogger.getCommLogger().error("mIrData is null by " + device);
            }
        }


    }


    /**
     * Fixed key ids for the four buttons. refreshViewsEnabled and onClick both go through this
     * method, so the enable check and the sent key use the same id. A null view or any other view
     * gives 0.
     */
    private int getKeyIdForView(View view) {
        int keyId = 0;
        if (view != null) {
            if (view == powerView) {
                keyId = 1;
            } else if (view == windSpeedView) {
                keyId = 9367;
            } else if (view == windDirectionView) {
                keyId = 9362;
            } else if (view == windTypeView) {
                keyId = 9372;
            }
        }
        return keyId;
    }

    /**
     * 改变点击按键时叶子旋转的状态
     *
     * @param isAnim true:再转一圈，false:停止转动
     */
    private void setLeafAnimating(boolean isAnim) {
        // A fresh rotate_0_to_360_once animation is loaded on each call, with a linear
        // interpolator for constant speed. startAnimation replaces any running animation, so quick
        // taps restart the turn.
        if (isAnim) {
            Animation operatingAnim = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.rotate_0_to_360_once);
            LinearInterpolator lin = new LinearInterpolator();
            operatingAnim.setInterpolator(lin);
            leafView.startAnimation(operatingAnim);
        } else {
            leafView.clearAnimation();
        }
    }
}
