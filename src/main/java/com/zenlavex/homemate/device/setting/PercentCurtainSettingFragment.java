/*
 * Manages a percent-position curtain: it lists up to four stored preset modes, opens an editor for
 * a tapped preset, sends a turn-to command and toggles a push-reminder flag. The curtain comes
 * from the arguments in onCreate and is read by every other step without a null check.
 * onCreateView binds the views, onViewCreated then wires the push switch, and each onResume
 * reloads the presets from FrequentlyModeDao. Requests to the device and the push service report
 * back through callbacks, which hide the progress indicator shown on the host
 * BaseDeviceSettingActivity.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.FrequentlyMode;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.FrequentlyModeDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.device.manage.PercentCurtainSetPercentActivity;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.control.DeviceController;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.WhiteListUtils;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import java.util.List;

public class PercentCurtainSettingFragment extends BaseFragment {
    /**
     * Must be non-null: refreshModes, setupPushSwitch and turnToPercent all dereference it
     * directly.
     */
    private Device curtain;
    private CustomItemView modeFour;
    private CustomItemView modeThree;
    private CustomItemView modeTwo;
    private CustomItemView modeOne;
    private RelativeLayout turnToLayout;
    private CustomItemView scheduledReminders;
    private Button unitViewButton;
    /**
     * The device's push record. It is replaced by the server's copy after a successful toggle and
     * otherwise keeps the locally toggled value.
     */
    private MessagePush messagePush;
    private FrequentlyModeDao frequentlyModeDao;
    /**
     * Created on the first turnToPercent call and then reused, so all its results go through the
     * single callback defined there.
     */
    private DeviceController turnToController;

    /**
     * Cached preset records for mode numbers 1 to 4, refreshed on each resume and passed to the
     * editor from onClick; each may be null.
     */
    private FrequentlyMode frequentlyModeOne;
    private FrequentlyMode frequentlyModeTwo;
    private FrequentlyMode frequentlyModeThree;
    private FrequentlyMode frequentlyModeFour;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        curtain =  (Device) getArguments().getSerializable("device");
        frequentlyModeDao = new FrequentlyModeDao();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Placed here, after onCreateView, because setupPushSwitch configures the
        // scheduledReminders view bound there.
        setupPushSwitch();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_percent_curtain_setting, container, false);
        modeFour = (CustomItemView)inflate.findViewById(R.id.modeFour);
        modeThree = (CustomItemView)inflate.findViewById(R.id.modeThree);
        modeTwo = (CustomItemView)inflate.findViewById(R.id.modeTwo);
        modeOne = (CustomItemView)inflate.findViewById(R.id.modeOne);
        turnToLayout = (RelativeLayout) inflate.findViewById(R.id.turnTo_layout);
        scheduledReminders = (CustomItemView)inflate.findViewById(R.id.scheduled_reminders);
        unitViewButton = (Button)inflate.findViewById(R.id.unitView_btn);

        modeOne.setOnClickListener(this);
        modeTwo.setOnClickListener(this);
        modeThree.setOnClickListener(this);
        modeFour.setOnClickListener(this);
        // The turn-to button has its own listener, so onClick only receives the four mode rows
        // registered above.
        unitViewButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                turnToPercent();
            }
        });
        return inflate;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-run on every resume so presets edited in PercentCurtainSetPercentActivity appear on
        // return.
        refreshModes();
    }

    @Override
    public void onClick(View v) {
        // The intent is built before the switch, so an unmatched id would still open the editor,
        // only without a preset extra.
        Intent intent = new Intent();
        intent.putExtra("device",curtain);
        intent.setClass(getActivity(),PercentCurtainSetPercentActivity.class);
        switch (v.getId()) {
            case R.id.modeOne:
                // The preset may be null. Its row is then hidden by refreshModes, so it is
                // normally not clickable.
                intent.putExtra("frequentlyMode",frequentlyModeOne);
                break;
            case R.id.modeTwo:
                intent.putExtra("frequentlyMode",frequentlyModeTwo);
                break;
            case R.id.modeThree:
                intent.putExtra("frequentlyMode", frequentlyModeThree);
                break;
            case R.id.modeFour:
                intent.putExtra("frequentlyMode",frequentlyModeFour);
                break;

        }
        startActivity(intent);
    }

    /**
     * 刷新模式列表
     */
    private void refreshModes() {

        // Each mode number from 1 to 4 is read on its own; the list read next only decides whether
        // any row is shown.
        frequentlyModeOne = frequentlyModeDao.getByDeviceAndMode(curtain.getDeviceId(),1);
        frequentlyModeTwo = frequentlyModeDao.getByDeviceAndMode(curtain.getDeviceId(),2);
        frequentlyModeThree = frequentlyModeDao.getByDeviceAndMode(curtain.getDeviceId(),3);
        frequentlyModeFour = frequentlyModeDao.getByDeviceAndMode(curtain.getDeviceId(),4);
        List<FrequentlyMode> modeList = frequentlyModeDao.listByDeviceId(curtain.getDeviceId());
        // Rows appear only when the device has exactly four presets. With three stored presets,
        // all four rows are hidden even though three records are non-null.
        if (modeList == null || modeList.size() != 4) {
            modeOne.setVisibility(View.GONE);
            modeTwo.setVisibility(View.GONE);
            modeThree.setVisibility(View.GONE);
            modeFour.setVisibility(View.GONE);
        } else {
            // A present preset shows its name on the left and its value1 formatted by
            // formatPercent on the right; a missing one hides its row.
            if (frequentlyModeOne != null) {
                modeOne.setVisibility(View.VISIBLE);
                modeOne.setLeftText(frequentlyModeOne.getName());
                modeOne.setRightText(formatPercent(frequentlyModeOne.getValue1()));
            } else {
                modeOne.setVisibility(View.GONE);
            }
            if (frequentlyModeTwo != null) {
                modeTwo.setVisibility(View.VISIBLE);
                modeTwo.setLeftText(frequentlyModeTwo.getName());
                modeTwo.setRightText(formatPercent(frequentlyModeTwo.getValue1()));
            } else {
                modeTwo.setVisibility(View.GONE);
            }
            if (frequentlyModeThree != null) {
                modeThree.setVisibility(View.VISIBLE);
                modeThree.setLeftText(frequentlyModeThree.getName());
                modeThree.setRightText(formatPercent(frequentlyModeThree.getValue1()));
            } else {
                modeThree.setVisibility(View.GONE);
            }
            if (frequentlyModeFour != null) {
                modeFour.setVisibility(View.VISIBLE);
                modeFour.setLeftText(frequentlyModeFour.getName());
                modeFour.setRightText(formatPercent(frequentlyModeFour.getValue1()));
            } else {
                modeFour.setVisibility(View.GONE);
            }
        }

        // The turn-to and reminder rows are shown only when DeviceTypeChecker.isModelSetFour
        // accepts the model. The turn-to row is additionally hidden when
        // WhiteListUtils.isInFirstIdList matches that model.
        if (DeviceTypeChecker.isModelSetFour(curtain.getModel())) {
            if (WhiteListUtils.isInFirstIdList(curtain.getModel())) {
                turnToLayout.setVisibility(View.GONE);
            } else {
                turnToLayout.setVisibility(View.VISIBLE);
            }
            scheduledReminders.setVisibility(View.VISIBLE);
        } else {
            turnToLayout.setVisibility(View.GONE);
            scheduledReminders.setVisibility(View.GONE);
        }
    }

    /**
     * 0 gives the all-off string and 100 the all-on string; any other value is printed with a
     * percent sign, so 37 gives "37%" and 120 gives "120%".
     */
    private String formatPercent(int value) {
        if (value == 0) {
            return getString(R.string.all_off);
        } else if (value == 100) {
            return getString(R.string.all_on);
        } else {
            return value + "%";
        }
    }

    private void setupPushSwitch() {
        // The record is looked up by the inherited userId and familyId with the device id as the
        // task id.
        messagePush = new MessagePushDao().getByUserFamilyTask(userId, familyId, curtain.getDeviceId());
        if (messagePush == null) {
            // Without a stored record, a local default is built with push off (0) and start and
            // end times both "00:00:00".
            messagePush = new MessagePush();
            messagePush.setUid(curtain.getUid());
            messagePush.setTaskId(curtain.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
        }
        // Type 1 is forced on both stored and default records before they are shown or sent.
        messagePush.setType(1);
        // Must run before the switch is set, because it can raise isPush to 1.
        loadPushSetting();
        // The switch state is the inverse of the flag: isPush 0 shows it checked and isPush 1
        // shows it unchecked.
        scheduledReminders.setRightCheck(!(messagePush.getIsPush() != 0));
        scheduledReminders.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view,
                                            boolean isOn) {
                // Progress is shown before the request is sent and hidden at the start of
                // onMessagePushResult.
                startProcessing();
                final MessagePushRequest messagePushRequest = new MessagePushRequest() {
                    @Override
                    public void onMessagePushResult(int result, MessagePush messagePush) {
                        stopProcessing();
                        // Result 0 means success: the server's record replaces the field, the
                        // general setting is reapplied and the switch is resynced. If the server
                        // returns no record, the field keeps the toggled value.
                        if (result == 0) {
                            if (messagePush != null) {
                                PercentCurtainSettingFragment.this.messagePush = messagePush;
                                loadPushSetting();
                                scheduledReminders.setRightCheck(!(PercentCurtainSettingFragment.this.messagePush.getIsPush() != 0));
                            }
                        } else {
                            // On failure the field still holds the toggled flag set below, and
                            // this branch does not change the switch.
                            ToastUtil2.showResultToast(result);
                        }
                        stopProcessResult();
                    }
                };

                // The new flag comes from the field, not from isOn: 1 becomes 0 and any other
                // value becomes 1, so a stored 2 would be sent as 1.
                int isPush = messagePush.getIsPush();
                if (isPush == 1) {
                    messagePush.setIsPush(0);
                } else {
                    messagePush.setIsPush(1);
                }
                messagePushRequest.sendMessagePush(messagePush);
            }
        });
    }

    /**
     * 开半导
     */
    public void turnToPercent() {
        // The button is disabled and greyed until onControlDeviceResult re-enables it, which
        // blocks repeated commands while one is pending.
        startProcessing();
        if (unitViewButton != null) {
            unitViewButton.setClickable(false);
            unitViewButton.setBackgroundResource(R.drawable.button_green_disable);
        }
        if (null == turnToController) {
            turnToController = new DeviceController(mAppContext) {
                @Override
                public void onControlDeviceResult(String uid, String deviceId, int resultCode) {
                    stopProcessing();
                    if (unitViewButton != null) {
                        unitViewButton.setClickable(true);
                        // The background is restored to the theme's pill drawable when a font
                        // color is configured, and to the default selector otherwise.
                        if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())) {
                            Drawable pillButtonDrawable = ThemeDrawableFactory.getInstance().createPillButtonDrawable(mContext);
                            unitViewButton.setBackgroundDrawable(pillButtonDrawable);
                        } else {
                            unitViewButton.setBackgroundResource(R.drawable.lock_open_selector);
                        }
                    }
                    // Result code 0 shows the success toast; any other code is passed to the
                    // result toast.
                    if (0 == resultCode){
                        ToastUtil2.showToast(R.string.curtain_halves_setting_success);
                    } else {
                        ToastUtil2.showResultToast(resultCode);
                    }
                }
            };
        }

        // Sent with the curtain's uid and device id; the outcome arrives asynchronously in the
        // callback above.
        turnToController.curtainPercentTurnTo(curtain.getUid(), curtain.getDeviceId());
    }

    // An enabled general push entry switches this device's push on as well
    private void loadPushSetting() {
        // The general entry is the type-0 record for the same user and family. This can only raise
        // the device flag to 1 and never clears it.
        MessagePush messagePushTemp = new MessagePushDao().getByUserFamilyType(userId, familyId, 0);
        if (messagePushTemp != null && messagePushTemp.getIsPush() == 1) {
            messagePush.setIsPush(1);
        }
    }

    public void startProcessing() {
        // The host must be a BaseDeviceSettingActivity or the cast throws. When the fragment is
        // detached, getActivity is null and nothing happens.
        BaseDeviceSettingActivity mActivity = (BaseDeviceSettingActivity) getActivity();
        if (null != mActivity) {
            mActivity.showProgress();
        }
    }

    public void stopProcessing() {
        BaseDeviceSettingActivity mActivity = (BaseDeviceSettingActivity) getActivity();
        if (null != mActivity) {
            mActivity.hideProgress();
        }
    }
}
