/*
 * Edits a device's timed push rule of type 4 for the current family, keyed by the device id as
 * task id and by the door user's authorizedId. The stored MessagePush, or a default one, is
 * mirrored into a switch, two time pickers and a week view. Week changes are written into it
 * immediately through onSelectWeek, while the switch and times are written at save.
 * MessagePushRequest sends it, and its callback closes with RESULT_OK on result 0 or shows the
 * error.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.MyTimePicker;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.custom.WeekRepeatView;
import com.zenlavex.yidongtwo.R;

import java.util.Locale;

/**
 * 设备（门锁成员"ble_door_user"）的定时推送设置：是否推送、推送开始和结束时间、重复星期，右上角保存
 */
public class SensorMessageSettingActivity extends BaseActivity implements WeekRepeatView.OnSelectWeekListener {

    private MessagePush messagePush;
    private SwitchButton pushSwitch;
    private MyTimePicker startTimePicker;
    private MyTimePicker endTimePicker;
    private MessagePushRequest messagePushRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sensor_message_setting);
        Device device = (Device) getIntent().getSerializableExtra("device");
        DoorUserBind doorUser = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        if (device == null) {
            finish();
            return;
        }
        // Without a door user the rule is looked up and saved under authorizedId 0.
        int authorizedId = doorUser != null ? doorUser.getAuthorizedId() : 0;
        messagePush = new MessagePushDao().getByFamilyTaskAuthType(familyId, device.getDeviceId(), authorizedId, 4);
        if (messagePush == null) {
            // 默认不推送，全天，每天
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setUserId(userId);
            messagePush.setFamilyId(familyId);
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setAuthorizedId(authorizedId);
            messagePush.setIsPush(1);
            messagePush.setType(4);
            messagePush.setStartTime("00:00:00");
            messagePush.setEndTime("00:00:00");
            messagePush.setWeek(255);
        }
        pushSwitch = (SwitchButton) findViewById(R.id.pushSwitch);
        startTimePicker = (MyTimePicker) findViewById(R.id.startTimePicker);
        endTimePicker = (MyTimePicker) findViewById(R.id.endTimePicker);
        WeekRepeatView weekRepeatView = (WeekRepeatView) findViewById(R.id.weekRepeatView);
        // isPush为0表示推送
        pushSwitch.setIsOn(messagePush.getIsPush() == 0);
        // hourOf and minuteOf read fixed positions, so stored times must look like "HH:mm..." with
        // at least five characters.
        startTimePicker.setCurretHourAndMinute(hourOf(messagePush.getStartTime()), minuteOf(messagePush.getStartTime()));
        endTimePicker.setCurretHourAndMinute(hourOf(messagePush.getEndTime()), minuteOf(messagePush.getEndTime()));
        weekRepeatView.setOnSelectWeekListener(this);
        // The week view is given the current week value before its listener can write back
        // anything.
        weekRepeatView.refresh(messagePush.getWeek(), true);
        messagePushRequest = new MessagePushRequest() {
            @Override
            public void onMessagePushResult(int result, MessagePush push) {
                dismissDialog();
                if (result == 0) {
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil2.showErrorToast(result);
                }
            }
        };
    }

    /**
     * For example, "07:30:00" gives 7; a string shorter than two characters or with non-digits
     * there throws.
     */
    private static int hourOf(String time) {
        return Integer.parseInt(time.substring(0, 2));
    }

    /**
     * For example, "07:30:00" gives characters 3–4, "30", so 30.
     */
    private static int minuteOf(String time) {
        return Integer.parseInt(time.substring(3, 5));
    }

    @Override
    public void onSelectWeek(int week) {
        // Written straight into the shared messagePush, so it is already in place when save sends
        // the object.
        messagePush.setWeek(week);
    }

    @Override
    public void onBarRightClick(View view) {
        // The switch maps inversely to isPush: on stores 0 and off stores 1.
        messagePush.setIsPush(pushSwitch.isOn() ? 0 : 1);
        // Locale.US keeps ASCII digits. For example, hour 7 and minute 5 give "07:05:00", and
        // seconds are always 00, which matches what hourOf and minuteOf read back.
        messagePush.setStartTime(String.format(Locale.US, "%02d:%02d:00", startTimePicker.getCurrentHour(), startTimePicker.getCurrentMinute()));
        messagePush.setEndTime(String.format(Locale.US, "%02d:%02d:00", endTimePicker.getCurrentHour(), endTimePicker.getCurrentMinute()));
        showDialog();
        messagePushRequest.sendMessagePush(messagePush);
    }

    @Override
    protected void onDestroy() {
        // Null when onCreate finished early because the device was missing.
        if (messagePushRequest != null) {
            messagePushRequest.stopProcessResult();
        }
        super.onDestroy();
    }
}
