/*
 * Quick-control dialog for a clothes-rack device, which works in one of two ways. For RF devices,
 * as decided by DeviceTypeChecker, each button sends a fixed numeric control code through
 * ControlApi, and a successful result alone decides the picture shown. For other devices, loadData
 * reads the stored status from ClotheShorseStatusDao, the buttons send "up", "stop" or "down"
 * through HomeApi, and the picture follows the motor position in status reports pushed to
 * onClotheShorseStatus. A mode derived from the device model decides whether the reported top and
 * bottom positions are swapped. The build order is initViews, then loadData, then the base class's
 * createDialog.
 */
package com.zenlavex.homemate.device.home.fastcontrol;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.ClotheShorseStatusCallback;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;
import com.zenlavex.homemate.core.SoundEffectManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.data.ModeConstants;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.clotheshorse.ClotheShorseStatusReporter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

/**
 * 晾衣架快捷控制界面
 */
public class ClotheShorseFastControlFragment extends BaseFastControlFragment implements ClotheShorseStatusCallback {
    /**
     * Motor positions that updatePositionViews checks for; the middle value is also what the stop
     * button and every RF device display.
     */
    private static int POSITION_MIDDLE = 50;
    private static int POSITION_UP = 0;
    private static int POSITION_DOWN = 100;

    /**
     * Only set for devices that are not RF; it comes from the DAO in loadData and is replaced by
     * each matching status report.
     */
    private ClotheShorseStatus status;
    private ClotheShorseStatusDao statusManager;
    private TextView deviceNameView;
    private TextView upButton;
    private TextView stopButton;
    private TextView downButton;
    private ImageView backgroundImage;
    private View bottomView;
    private View topView;
    /**
     * Chosen from the device model in loadData; only modeOn changes how refreshPosition reads the
     * motor position.
     */
    private int mode;
    /**
     * Set in initViews and read everywhere else to choose between the RF path and the
     * status-driven path.
     */
    private boolean isRfDevice = false;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final View rootView = View.inflate(getActivity(), R.layout.fragment_clotheshorse_fast_control, null);
        // initViews must run before loadData, because loadData reads isRfDevice and the views that
        // initViews finds.
        initViews(rootView);
        loadData();
        return createDialog(rootView);
    }

    private void initViews(View rootView) {
        deviceNameView = (TextView) rootView.findViewById(R.id.tv_device_name);
        // icon图片
        iconView = (ImageView) rootView.findViewById(R.id.iv_device_icon);

        timerButton = (ImageView) rootView.findViewById(R.id.iv_bottom_timer);
        timerButton.setOnClickListener(this);

        setupButton = (ImageView) rootView.findViewById(R.id.iv_bottom_setup);
        setupButton.setOnClickListener(this);

        upButton = (TextView) rootView.findViewById(R.id.tv_clotheshorse_up);
        stopButton = (TextView) rootView.findViewById(R.id.tv_clotheshorse_stop);
        downButton = (TextView) rootView.findViewById(R.id.tv_clotheshorse_down);
        backgroundImage = (ImageView) rootView.findViewById(R.id.iv_clothe_bg);

        bottomView = rootView.findViewById(R.id.view_bottom);
        topView = rootView.findViewById(R.id.view_top);

        upButton.setOnClickListener(this);
        stopButton.setOnClickListener(this);
        downButton.setOnClickListener(this);
        bottomView.setOnClickListener(this);
        topView.setOnClickListener(this);

        // Only family admins see the settings button.
        if (!FamilyManager.isCurrentUserFamilyAdmin()) {
            setupButton.setVisibility(View.GONE);
        }
        // The timer button is only shown for RF devices; for other devices it is hidden.
        isRfDevice = DeviceTypeChecker.isModel32bedeNotType67(device);
        if (isRfDevice) {
            timerButton.setVisibility(View.VISIBLE);
        } else {
            timerButton.setVisibility(View.GONE);
        }
    }

    protected void loadData() {
        // Handing the name view to the base class makes its onResume fill in the device name and
        // icon.
        nameView = deviceNameView;
        if (!isRfDevice) {
            statusManager = new ClotheShorseStatusDao();
            status = statusManager.findByDeviceId(deviceId);
            if (status == null) {
                // 状态为空时关闭快捷控制面板
                dismissAllowingStateLoss();
                // Returning here keeps refreshPosition from reading a null status.
                return;
            } else {
                String model = device.getModel();
                // One listed model gets modeOff, two others get modeAuto, and every other model
                // gets modeOn, which swaps the top and bottom positions.
                if (model.equals("68bb3f1a74284e2189227bc0259d3363")) {
                    mode = ModeConstants.modeOff;
                } else if (model.equals("d4c7d528472e46edb694289300fa6fbb") || model.equals("94895bb583964b2780460a35d18a8768")) {
                    mode = ModeConstants.modeAuto;
                } else {
                    mode = ModeConstants.modeOn;
                }
                // Live status reports arrive in onClotheShorseStatus until onDestroy unregisters
                // this fragment.
                ClotheShorseStatusReporter.getInstance(getActivity()).registerListener(this);
            }
        }
        // RF devices skip the DAO, so refreshPosition shows the middle position for them.
        refreshPosition();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.iv_bottom_timer:
                // 倒计时
                Intent intent = new Intent();
                intent.putExtra("device", device);
                // RF devices open the countdown screen and all others the timing list; in both
                // cases the panel closes after the launch.
                if (isRfDevice) {
                    intent.setClass(getActivity(), TimingCountdownActivity.class);
                } else {
                    intent.setClass(getActivity(), DeviceTimingListActivity.class);
                }
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.iv_bottom_setup:
                intent = new Intent();
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.tv_clotheshorse_up:
                // 上升
                SoundEffectManager.getInstance().playTouchSound(4);
                if (!isRfDevice) {
                    // Passing this as the callback sends the result to the base onResultReturn;
                    // the picture is not changed here and waits for the next status report.
                    HomeApi.startSceneSave(UserPrefs.getLastLoginUserName(getActivity()), device.getUid(), deviceId,
                            "up",
                            null, null, null, null, null, null, this);
                } else {
                    // RF up sends control code 381005 with four zero values; on success the
                    // picture shows the top position at once, since RF devices send no status
                    // reports here.
                    ControlApi.startControlDeviceChecked(UserPrefs.getLastLoginUserName(getActivity()),
                            device.getUid(), deviceId, "rf control",
                            381005,
                            0,
                            0,
                            0,
                            0,
                            new EventCallback() {
                                @Override
                                public void onResultReturn(BaseEvent event) {
                                    if (DeviceHelper.handleResult(event)) {
                                        if (event.isSuccess()) {
                                            // The result only counts when
                                            // DeviceHelper.handleResult approves the event and the
                                            // event reports success; a failure leaves the picture
                                            // unchanged.
                                            updatePositionViews(POSITION_UP);
                                        }
                                    }
                                }
                            });
                }
                break;
            case R.id.tv_clotheshorse_stop:
                // 停止
                SoundEffectManager.getInstance().playTouchSound(4);
                if (!isRfDevice) {
                    HomeApi.startSceneSave(UserPrefs.getLastLoginUserName(getActivity()), device.getUid(), deviceId,
                            "stop",
                            null, null, null, null, null, null, this);
                } else {
                    // RF stop uses code 381006, and on success it shows the middle picture
                    // whatever the real position is.
                    ControlApi.startControlDeviceChecked(UserPrefs.getLastLoginUserName(getActivity()),
                            device.getUid(), deviceId, "rf control",
                            381006,
                            0,
                            0,
                            0,
                            0,
                            new EventCallback() {
                                @Override
                                public void onResultReturn(BaseEvent event) {
                                    if (DeviceHelper.handleResult(event)) {
                                        if (event.isSuccess()) {
                                            updatePositionViews(POSITION_MIDDLE);
                                        }
                                    }
                                }
                            });
                }
                break;
            case R.id.tv_clotheshorse_down:
                // 下降
                SoundEffectManager.getInstance().playTouchSound(4);
                if (!isRfDevice) {
                    HomeApi.startSceneSave(UserPrefs.getLastLoginUserName(getActivity()), device.getUid(), deviceId,
                            "down",
                            null, null, null, null, null, null, this);
                } else {
                    // RF down uses code 381007, and on success it shows the bottom picture.
                    ControlApi.startControlDeviceChecked(UserPrefs.getLastLoginUserName(getActivity()),
                            device.getUid(), deviceId, "rf control",
                            381007,
                            0,
                            0,
                            0,
                            0,
                            new EventCallback() {
                                @Override
                                public void onResultReturn(BaseEvent event) {
                                    if (DeviceHelper.handleResult(event)) {
                                        if (event.isSuccess()) {
                                            updatePositionViews(POSITION_DOWN);
                                        }
                                    }
                                }
                            });
                }
                break;

            case R.id.view_bottom:
            // Tapping the empty areas above or below the panel closes it without sending anything.
            case R.id.view_top:
                dismissAllowingStateLoss();
                break;

            default:
                break;
        }
    }

    @Override
    public void onClotheShorseStatus(ClotheShorseStatus clotheShorseStatus) {
        // Reports for other devices are ignored, and the ID check ignores case; the status is
        // stored even when the fragment is detached.
        if (clotheShorseStatus != null && deviceId.equalsIgnoreCase(clotheShorseStatus.getDeviceId())) {
            this.status = clotheShorseStatus;
            // getString needs an attached fragment, so the overweight and obstacle toasts are only
            // shown while the fragment is added.
            if (isAdded()) {
                //超重
                if (!StringUtil2.isEmpty(clotheShorseStatus.getExceptionInfo())
                        && clotheShorseStatus.getExceptionInfo().equals("overWeight")) {
                    ToastUtil2.showToast(getString(R.string.cth_over_weight_toast));
                }
                // 遇到障碍
                else if (!StringUtil2.isEmpty(clotheShorseStatus.getExceptionInfo())
                        && clotheShorseStatus.getExceptionInfo().equals("hitObstacle")) {
                    ToastUtil2.showToast(getString(R.string.cth_hit_obstacle_toast));
                }
            }
            refreshPosition();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Called for every device, including RF devices, which never registered in loadData.
        ClotheShorseStatusReporter.getInstance(getActivity()).unregisterListener(this);
    }

    private void refreshPosition() {
        if (!isRfDevice) {
            int motorPosition = status.getMotorPosition();
            // Under modeOn the ends are swapped: a reported 100 is drawn as 0 (top, up button
            // disabled) and 0 as 100, while 50 or any other value is left as it is.
            if (mode == ModeConstants.modeOn) {
                if (motorPosition == POSITION_DOWN) {
                    motorPosition = POSITION_UP;
                } else if (motorPosition == POSITION_UP) {
                    motorPosition = POSITION_DOWN;
                }
            }
            updatePositionViews(motorPosition);
        } else {
            updatePositionViews(POSITION_MIDDLE);
        }
    }


    private void updatePositionViews(int position) {
        // Any position other than 0 or 100, such as 50 or 37, keeps this middle background.
        int bgDrawId = R.drawable.blind_liangyi5;
        if (position == POSITION_UP) {
            bgDrawId = R.drawable.blind_liangyi10;
        } else if (position == POSITION_DOWN) {
            bgDrawId = R.drawable.blind_liangyi1;
        }
        // Only for devices that are not RF, the button for the end already reached is disabled and
        // given its _d icon: at 0 the up button, at 100 the down button. RF buttons always stay
        // enabled.
        if (!isRfDevice) {
            // up
            setTextViewIcon(position == POSITION_UP ? R.drawable.icon_clotheshorse_up_d : R.drawable.clotheshorse_up,
                    upButton);
            upButton.setEnabled(!(position == POSITION_UP));
            // down
            setTextViewIcon(position == POSITION_DOWN ? R.drawable.icon_clotheshorse_down_d : R.drawable.clotheshorse_down
                    , downButton);
            downButton.setEnabled(!(position == POSITION_DOWN));
        }
        // bg
        backgroundImage.setImageResource(bgDrawId);
    }

}
