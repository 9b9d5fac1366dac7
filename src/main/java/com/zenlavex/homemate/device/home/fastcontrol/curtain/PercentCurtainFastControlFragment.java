/*
 * Shows a quick-control dialog for curtains, blinds, screens and windows, with open, stop and
 * close buttons on a CustomCurtainView. onCreateDialog reads the device through the parent class,
 * inflates and binds the layout, fits the buttons and drawing style to the device type, then calls
 * reloadControl to load the stored status and create the controller. A button press goes to
 * onActionClick, which picks a controller call or a raw ControlApi request by device type.
 * updateProgressState then records the percent the curtain is expected to reach, and refreshNow
 * runs any pending reload. Reloaded status returns through updateProgress, which clamps the value,
 * enables or disables the end buttons and sets the drawn progress. lastPercent drives the move
 * animation after a successful command.
 */
package com.zenlavex.homemate.device.home.fastcontrol.curtain;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.sdk.android.feedback.impl.FeedbackAPI;
import com.zenlavex.homemate.api.ControlApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.device.timing.DeviceTimingListActivity;
import com.zenlavex.homemate.device.timing.TimingCountdownActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.DeviceHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.WhiteListUtils;
import com.zenlavex.homemate.view.custom.CustomCurtainView;
import com.zenlavex.yidongtwo.R;

public class PercentCurtainFastControlFragment extends CurtainFastControlFragment implements View.OnClickListener, CustomCurtainView.OnBtnActionClickListener {

    private CustomCurtainView curtainView;
    /**
     * Expected end position after the last action: 0, 50 or 100. It starts at 0 and feeds setAnim
     * and updateProgress after a command succeeds.
     */
    private int lastPercent = 0;

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Must come first: it fills device2 and deviceType, which setupCurtainButtons reads.
        super.onCreateDialog(savedInstanceState);
        View content = View.inflate(getActivity(), R.layout.fragment_percent_curtain_fast_control, null);
        bindViews(content);
        setupCurtainButtons();

        // Runs after bindViews, because loading the status can call updateProgress, which uses
        // curtainView. It also creates the controller that onActionClick needs.
        reloadControl();
        return createDialog(content);
    }

    protected void bindViews(View view) {
        nameView = (TextView) view.findViewById(R.id.tv_device_name);
        iconView = (ImageView) view.findViewById(R.id.iv_device_icon);

        timerButton = (ImageView) view.findViewById(R.id.iv_bottom_timer);
        timerButton.setOnClickListener(this);

        setupButton = (ImageView) view.findViewById(R.id.iv_bottom_setup);
        setupButton.setOnClickListener(this);

        curtainView = (CustomCurtainView) view.findViewById(R.id.custom_curtain_view);
        curtainView.setOnActionClickListener(this);
        curtainView.setSecondaryActivity(false);

        View topView = view.findViewById(R.id.view_top);
        topView.setOnClickListener(this);
        View bottomView = view.findViewById(R.id.view_bottom);
        bottomView.setOnClickListener(this);
        // Only family admins keep the settings button.
        if (!FamilyManager.isCurrentUserFamilyAdmin()) {
            setupButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            // Taps on the areas above and below the panel close the dialog.
            case R.id.view_bottom:
            case R.id.view_top:
                dismiss();
                break;
            case R.id.iv_bottom_setup:
                Intent intent = new Intent();
                // Passes the inherited device field, not device2, to the settings screen.
                intent.putExtra("device", device);
                intent.setClass(getActivity(), BaseDeviceSettingActivity.class);
                startActivity(intent);
                dismissAllowingStateLoss();
                break;
            case R.id.iv_bottom_timer:
                Intent intent2 = new Intent();
                intent2.putExtra("device", device);
                // The checker decides whether the timer button opens the countdown screen or the
                // timing list.
                if (DeviceTypeChecker.isModel32bedeNotType67(device)) {
                    intent2.setClass(getActivity(), TimingCountdownActivity.class);
                } else {
                    intent2.setClass(getActivity(), DeviceTimingListActivity.class);
                }
                startActivity(intent2);
                dismissAllowingStateLoss();
                break;
        }
    }

    private void setupCurtainButtons() {
        // Each branch passes three actions in button order: open, stop, close. The percent types
        // use values 100, 50 and 0; the command types use value 0 throughout, because only the
        // action name is read for them.
        if (DeviceTypeChecker.isSpecialOrType67(device2)) {
            // These devices take the action value itself as the control value
            if (42 == deviceType) {
                curtainView.setCurtainType(8);
                curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_roller_close,
                        R.drawable.icon_oem_vti_stop,
                        R.drawable.icon_oem_vti_roller_open);
                // These values go straight out as the "rf control" value in onActionClick.
                CurtainAction actionOpen = new CurtainAction("open", 380000);
                CurtainAction actionPause = new CurtainAction("stop", 380002);
                CurtainAction actionClose = new CurtainAction("close", 380001);
                curtainView.setBtnActions(actionOpen, actionPause, actionClose);
            } else if (34 == deviceType) {
                curtainView.setCurtainType(9);
                curtainView.setButtonDrowTop(R.drawable.icon_curtain_open,
                        R.drawable.icon_curtain_pause,
                        R.drawable.icon_curtain_close);
                CurtainAction actionOpen = new CurtainAction("open", 380000);
                CurtainAction actionPause = new CurtainAction("stop", 380002);
                CurtainAction actionClose = new CurtainAction("close", 380001);
                curtainView.setBtnActions(actionOpen, actionPause, actionClose);
            } else if (106 == deviceType) {
                curtainView.setCurtainType(10);
                curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_sliding_open,
                        R.drawable.icon_oem_vti_stop,
                        R.drawable.icon_oem_vti_sliding_close);
                CurtainAction actionOpen = new CurtainAction("open", 380000);
                CurtainAction actionPause = new CurtainAction("stop", 380002);
                CurtainAction actionClose = new CurtainAction("close", 380001);
                curtainView.setBtnActions(actionOpen, actionPause, actionClose);
            } else if (105 == deviceType) {
                curtainView.setCurtainType(11);
                curtainView.setButtonDrowTop(R.drawable.icon_oem_vti_vertical_close,
                        R.drawable.icon_oem_vti_stop,
                        R.drawable.icon_oem_vti_vertical_open);
                CurtainAction actionOpen = new CurtainAction("open", 380000);
                CurtainAction actionPause = new CurtainAction("stop", 380002);
                CurtainAction actionClose = new CurtainAction("close", 380001);
                curtainView.setBtnActions(actionOpen, actionPause, actionClose);
            }
        } else if (34 == deviceType) {
            curtainView.setCurtainType(1);
            curtainView.setButtonDrowTop(R.drawable.icon_curtain_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.icon_curtain_close);
            // The third button is also named "open", with value 0. onActionClick therefore sends
            // curtainPercentOpen(uid, id, 0, 0) for it, a move to 0 percent.
            CurtainAction actionOpen = new CurtainAction("open", 100);
            CurtainAction actionPause = new CurtainAction("stop", 50);
            CurtainAction actionClose = new CurtainAction("open", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        } else if (3 == deviceType) {
            curtainView.setCurtainType(4);
            curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_screen_close);
            // Values are ignored for this type; onActionClick dispatches on the name alone, and
            // does so in swapped order.
            CurtainAction actionOpen = new CurtainAction("open", 0);
            CurtainAction actionPause = new CurtainAction("stop", 0);
            CurtainAction actionClose = new CurtainAction("close", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        } else if (109 == deviceType) {
            curtainView.setCurtainType(4);
            curtainView.setButtonDrowTop(R.drawable.home_icon_screen_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_screen_close);
            // Same values as type 34, but onActionClick sends 100 minus the value, so this button
            // sends 0 and the third one sends 100.
            CurtainAction actionOpen = new CurtainAction("open", 100);
            CurtainAction actionPause = new CurtainAction("stop", 50);
            CurtainAction actionClose = new CurtainAction("open", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        } else if (37 == deviceType) {
            curtainView.setCurtainType(5);
            curtainView.setButtonDrowTop(R.drawable.home_icon_window_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_window_close);
            CurtainAction actionOpen = new CurtainAction("open", 0);
            CurtainAction actionPause = new CurtainAction("stop", 0);
            CurtainAction actionClose = new CurtainAction("close", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        } else if (110 == deviceType) {
            curtainView.setCurtainType(5);
            curtainView.setButtonDrowTop(R.drawable.home_icon_window_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_window_close);
            CurtainAction actionOpen = new CurtainAction("open", 100);
            CurtainAction actionPause = new CurtainAction("stop", 50);
            CurtainAction actionClose = new CurtainAction("open", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        } else if (42 == deviceType) {
            curtainView.setCurtainType(2);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_juan_lian_close);
            CurtainAction actionOpen = new CurtainAction("open", 0);
            CurtainAction actionPause = new CurtainAction("stop", 0);
            CurtainAction actionClose = new CurtainAction("close", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        } else if (4 == deviceType) {
            curtainView.setCurtainType(0);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_juan_close);
            CurtainAction actionOpen = new CurtainAction("open", 100);
            CurtainAction actionPause = new CurtainAction("stop", 50);
            CurtainAction actionClose = new CurtainAction("open", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        } else if (35 == deviceType) {
            curtainView.setCurtainType(6);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_lian_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_juan_lian_close);
            CurtainAction actionOpen = new CurtainAction("open", 100);
            CurtainAction actionPause = new CurtainAction("stop", 50);
            CurtainAction actionClose = new CurtainAction("open", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        } else if (39 == deviceType) {
            curtainView.setCurtainType(3);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_juan_close);
            CurtainAction actionOpen = new CurtainAction("open", 0);
            CurtainAction actionPause = new CurtainAction("stop", 0);
            CurtainAction actionClose = new CurtainAction("close", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        } else if (8 == deviceType) {
            curtainView.setCurtainType(7);
            curtainView.setButtonDrowTop(R.drawable.icon_curtain_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.icon_curtain_close);
            CurtainAction actionOpen = new CurtainAction("open", 0);
            CurtainAction actionPause = new CurtainAction("stop", 0);
            CurtainAction actionClose = new CurtainAction("close", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        } else if (111 == deviceType) {
            curtainView.setCurtainType(3);
            curtainView.setButtonDrowTop(R.drawable.home_icon_juan_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_juan_close);
            // The third action is named "close", but for type 111 onActionClick treats every
            // action except stop as a percent open, so it still sends 0.
            CurtainAction actionOpen = new CurtainAction("open", 100);
            CurtainAction actionPause = new CurtainAction("stop", 50);
            CurtainAction actionClose = new CurtainAction("close", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        } else if (110 == deviceType) {
            curtainView.setCurtainType(5);
            curtainView.setButtonDrowTop(R.drawable.home_icon_window_open,
                    R.drawable.icon_curtain_pause,
                    R.drawable.home_icon_window_close);
            CurtainAction actionOpen = new CurtainAction("open", 100);
            CurtainAction actionPause = new CurtainAction("stop", 50);
            CurtainAction actionClose = new CurtainAction("close", 0);
            curtainView.setBtnActions(actionOpen, actionPause, actionClose);
        }
    }

    @Override
    public void updateProgress(int progress, boolean doSet) {
        // Special devices always keep both end buttons enabled, and their progress is passed on
        // unclamped.
        if (DeviceTypeChecker.isSpecialOrType67(device2)) {
            curtainView.setLeftRightButtonEnable();
        } else {
            // Clamps overreports, so 120 becomes 100. 255 is kept as its own state, which some
            // types below answer with the curtain_init_tips toast.
            if (progress > 100 && progress != 255) {
                progress = 100;
            }
            // For these types, values from 3 to 97 enable both buttons and 98 to 100 disable the
            // left one. 255 shows the toast, and anything else (0 to 2 or negative) disables the
            // right one. Type 111 models outside the first-id list skip this and keep both buttons
            // enabled.
            if (34 == deviceType || 110 == deviceType || 111 == deviceType) {
                if ((111 == deviceType)
                        && !WhiteListUtils.isInFirstIdList(device2.getModel())) {
                    curtainView.setLeftRightButtonEnable();
                } else if (progress < 98 && progress > 2) {
                    curtainView.setLeftRightButtonEnable();
                } else if (progress >= 98 && progress <= 100) {
                    curtainView.setLeftButtonDisable();
                } else if (progress == 255) {
                    ToastUtil2.showToast(FeedbackAPI.mContext.getResources().getString(R.string.curtain_init_tips));
                } else {
                    curtainView.setRightButtonDisable();
                }
            } else if (3 == deviceType) {
                // Only whitelisted models get end-stop buttons. Here 100 disables the right button
                // and 0 the left, the reverse of types 37 and 42.
                if (WhiteListUtils.isInFirstIdList(device2.getModel())) {
                    if (progress == 100) {
                        curtainView.setRightButtonDisable();
                    } else if (progress == 0) {
                        curtainView.setLeftButtonDisable();
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else {
                    curtainView.setLeftRightButtonEnable();
                }
            } else if (109 == deviceType) {
                // Mirrors type 34: a high value disables the right button rather than the left.
                if (progress < 98 && progress > 2) {
                    curtainView.setLeftRightButtonEnable();
                } else if (progress >= 98 && progress <= 100) {
                    curtainView.setRightButtonDisable();
                } else if (progress == 255) {
                    ToastUtil2.showToast(FeedbackAPI.mContext.getResources().getString(R.string.curtain_init_tips));
                } else {
                    curtainView.setLeftButtonDisable();
                }
            } else if (37 == deviceType
                    || 42 == deviceType) {
                if (WhiteListUtils.isInFirstIdList(device2.getModel())) {
                    if (progress == 100) {
                        curtainView.setLeftButtonDisable();
                    } else if (progress == 0) {
                        curtainView.setRightButtonDisable();
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else {
                    curtainView.setLeftRightButtonEnable();
                }
            } else if (4 == deviceType) {
                // This type has no 255 case. 255 counts as at least 98, so it disables the left
                // button and is then snapped to 100.
                if (progress < 98 && progress > 2) {
                    curtainView.setLeftRightButtonEnable();
                } else if (progress >= 98) {
                    curtainView.setLeftButtonDisable();
                } else {
                    curtainView.setRightButtonDisable();
                }
                // Snaps near-end readings to the ends before drawing: 98 becomes 100, 2 becomes 0,
                // and 50 stays 50.
                if (progress >= 98) {
                    progress = 100;
                } else if (progress <= 2) {
                    progress = 0;
                }
            } else if (35 == deviceType) {
                // 255 shows the toast here and is then snapped to 100 by the block below.
                if (progress < 98 && progress > 2) {
                    curtainView.setLeftRightButtonEnable();
                } else if (progress >= 98 && progress <= 100) {
                    curtainView.setLeftButtonDisable();
                } else if (progress == 255) {
                    ToastUtil2.showToast(FeedbackAPI.mContext.getResources().getString(R.string.curtain_init_tips));
                } else {
                    curtainView.setRightButtonDisable();
                }
                if (progress >= 98) {
                    progress = 100;
                } else if (progress <= 2) {
                    progress = 0;
                }
            } else if (39 == deviceType) {
                if (WhiteListUtils.isInFirstIdList(device2.getModel())) {
                    if (progress == 100) {
                        curtainView.setLeftButtonDisable();
                    } else if (progress == 0) {
                        curtainView.setRightButtonDisable();
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else {
                    curtainView.setLeftRightButtonEnable();
                }
            } else if (8 == deviceType) {
                if (WhiteListUtils.isInFirstIdList(device2.getModel())) {
                    if (progress == 100) {
                        curtainView.setLeftButtonDisable();
                    } else if (progress == 0) {
                        curtainView.setRightButtonDisable();
                    } else {
                        curtainView.setLeftRightButtonEnable();
                    }
                } else {
                    curtainView.setLeftRightButtonEnable();
                }
            }
        }
        // Group D devices are redrawn only when doSet is true. Handler reloads use doSet false, so
        // they leave these views alone and setAnim moves them instead.
        if (DeviceTypeChecker.getInstance().isTypeGroupD(device2)) {
            if (doSet) {
                curtainView.setProgress(deviceType, progress);
            }
        } else {
            curtainView.setProgress(deviceType, progress);
        }

    }

    @Override
    public void onActionClick(CurtainAction action) {
        if (action != null) {
            // Special devices bypass the controller and send the action value as an "rf control"
            // request. The callback reads lastPercent when the result arrives; updateProgressState
            // sets it right after the request is issued. Both buttons are enabled at once, without
            // waiting for the result.
            if (DeviceTypeChecker.isSpecialOrType67(device2)) {
                int value = action.getValue();
                String cmd = action.getAction();
                ControlApi.startControlDeviceChecked(
                        UserPrefs.getLastLoginUserName(getActivity()),
                        uid, deviceId2, "rf control", value, 0, 0, 0, 0, new EventCallback() {
                            @Override
                            public void onResultReturn(BaseEvent event) {
                                if (DeviceHelper.handleResult(event) && event.isSuccess()) {
                                    if (DeviceTypeChecker.getInstance().isTypeGroupD(device)) {
                                        curtainView.setAnim(lastPercent);
                                    } else {
                                        updateProgress(lastPercent, true);
                                    }
                                }
                            }
                        }
                );
                curtainView.setLeftRightButtonEnable();
            } else if (34 == deviceType || 111 == deviceType || 110 == deviceType) {
                String cmd = action.getAction();
                int value = action.getValue();
                if (cmd.equals("stop")) {
                    controller.curtainStop(uid, deviceId2, 0);
                } else {
                    controller.curtainPercentOpen(uid, deviceId2, value, 0);
                }
            } else if (109 == deviceType) {
                String cmd = action.getAction();
                int value = action.getValue();
                if (cmd.equals("stop")) {
                    controller.curtainStop(uid, deviceId2, 0);
                } else {
                    controller.curtainPercentOpen(uid, deviceId2, 100 - value, 0);
                }
            } else if (3 == deviceType) {
                // For this type the names are crossed: "open" sends curtainClose and "close" sends
                // curtainOpen.
                String cmd = action.getAction();
                if (cmd.equals("open")) {
                    controller.curtainClose(uid, deviceId2);
                } else if (cmd.equals("close")) {
                    controller.curtainOpen(uid, deviceId2);
                } else if (cmd.equals("stop")) {
                    controller.curtainStop(uid, deviceId2);
                }
            } else if (37 == deviceType || 42 == deviceType) {
                String cmd = action.getAction();
                if (cmd.equals("open")) {
                    controller.curtainOpen(uid, deviceId2);
                } else if (cmd.equals("close")) {
                    controller.curtainClose(uid, deviceId2);
                } else if (cmd.equals("stop")) {
                    controller.curtainStop(uid, deviceId2);
                }
            } else if (4 == deviceType) {
                String cmd = action.getAction();
                int value = action.getValue();
                if (cmd.equals("stop")) {
                    controller.curtainStop(uid, deviceId2, 0);
                } else {
                    controller.curtainPercentOpen(uid, deviceId2, value, 0);
                }
            } else if (35 == deviceType) {
                // Here value is the stored status field, since this branch declares no local.
                // Example: stored 30 with target 100 sends curtainPercentClose(100); target 0
                // sends curtainPercentOpen(0).
                if (StringUtil2.isEqual("stop", action.getAction())) {
                    controller.curtainStop(uid, deviceId2, 0);
                } else {
                    int percent = action.getValue();
                    if (value < percent)
                        controller.curtainPercentClose(uid, deviceId2, percent, 0);
                    else if (value >= percent) {
                        controller.curtainPercentOpen(uid, deviceId2, percent, 0);
                    }

                }
            } else if (39 == deviceType || 8 == deviceType) {
                String cmd = action.getAction();
                if (cmd.equals("open")) {
                    controller.curtainOpen(uid, deviceId2);
                } else if (cmd.equals("close")) {
                    controller.curtainClose(uid, deviceId2);
                } else if (cmd.equals("stop")) {
                    controller.curtainStop(uid, deviceId2);
                }
            }

            // Runs after every non-null action, including special devices, so lastPercent is set
            // before any result callback reads it.
            updateProgressState(action);
            refreshNow();
        }
    }

    // Remembers the percent the curtain is expected to move to, used for the animation
    private void updateProgressState(CurtainAction action) {
        // Types not listed below, such as 4 and 37, leave lastPercent at its previous value.
        if (DeviceTypeChecker.isSpecialOrType67(device2)) {
            String cmd = action.getAction();
            if (cmd.equals("open")) {
                lastPercent = 100;
            } else if (cmd.equals("close")) {
                lastPercent = 0;
            } else if (cmd.equals("stop")) {
                lastPercent = 50;
            }
        } else if (34 == deviceType || 111 == deviceType || 110 == deviceType || 35 == deviceType) {
            if (StringUtil2.isEqual("stop", action.getAction())) {
                lastPercent = 50;
            } else {
                int percent = action.getValue();
                if (value < percent)
                    lastPercent = 100;
                else if (value >= percent) {
                    lastPercent = 0;
                }
            }
        } else if (109 == deviceType) {
            String cmd = action.getAction();
            int value = action.getValue();
            if (cmd.equals("stop")) {
                lastPercent = 50;
            } else {
                // The local value shadows the field, so the stored status is read as this.value.
                // Example: stored 40, action value 0, so 100 - 0 = 100 and 40 < 100 gives
                // lastPercent 100.
                if (this.value < 100 - value) {
                    lastPercent = 100;
                } else if (this.value >= 100 - value) {
                    lastPercent = 0;
                }
            }
        } else if (42 == deviceType || 39 == deviceType || 8 == deviceType) {
            String cmd = action.getAction();
            if (cmd.equals("open")) {
                lastPercent = 100;
            } else if (cmd.equals("close")) {
                lastPercent = 0;
            } else if (cmd.equals("stop")) {
                lastPercent = 50;
            }
        } else if (3 == deviceType) {
            String cmd = action.getAction();
            // Follows the crossed commands of this type: "open" expects 0 and "close" expects 100.
            if (cmd.equals("open")) {
                lastPercent = 0;
            } else if (cmd.equals("close")) {
                lastPercent = 100;
            } else if (cmd.equals("stop")) {
                lastPercent = 50;
            }
        }
    }

    @Override
    protected boolean onControlResult(String uid, String deviceId, int resultCode) {
        // Only a successful result animates, and only for group D devices. Returning true keeps
        // the parent's handling, which ignores code 0 and reports other codes.
        if (resultCode == 0) {
            if (DeviceTypeChecker.getInstance().isTypeGroupD(device)) {
                curtainView.setAnim(lastPercent);
            }
        }
        return true;
    }

}
