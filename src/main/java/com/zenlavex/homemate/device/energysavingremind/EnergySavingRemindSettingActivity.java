/*
 * Edits the family's type 11 message push record (the energy saving reminder) through a switch and
 * a start/end time window in the list header, shown above the family's devices sorted by room.
 * refreshPushSettings loads the latest record or builds a default, then updates the switch, the
 * time views and the adapter. It runs again on a "messagePush" view event and after a successful
 * send. Toggling the switch flips isPush and sends the record through MessagePushRequest, and a
 * failed reply reverts both the switch and the flag. Time picks are only written into the record's
 * start and end strings; these are sent on back navigation while isPush is not 1, and the activity
 * finishes when the reply arrives.
 */
package com.zenlavex.homemate.device.energysavingremind;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.TimeFormatUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.ValueParser;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.homemate.view.popup.DeviceSetTimePopup;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EnergySavingRemindSettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener {
    private DeviceDao deviceService;
    private MessagePushDao messagePushService;
    private MessagePushRequest messagePushProcessor;

    private SwitchButton pushSwitch;
    private TextView timeIntervalTextView;
    private LinearLayout timeIntervalContainer;
    private LinearLayout timeIntervalRow;
    private LinearLayout timeStartLayout;
    private LinearLayout timeEndLayout;
    private TextView timeStartTextView;
    private TextView timeEndTextView;
    private TextView emptyTextView;
    private ListView deviceListView;

    private List<Device> devices;
    private MessagePushAdapter adapter;
    /**
     * True from a switch send until onMessagePushResult runs. Toggles made in that window are
     * logged and dropped.
     */
    private boolean processing;
    /**
     * Together with lastTogglePush, lets a failed reply undo the most recent toggle.
     */
    private SwitchButton lastSwitchButton;
    private MessagePush lastTogglePush;
    private ArrayList<Device> selectedDevices = new ArrayList<>();
    /**
     * Maps pushId to the switch that sent it, so a failed reply that carries a record can find the
     * switch to revert.
     */
    private Map<String, SwitchButton> pushSwitchMap = new HashMap<>();
    /**
     * startHour, startMinute, endHour and endMinute hold the edited window and also seed the
     * popup's initial time.
     */
    private int startHour;
    private int startMinute;
    private int endHour;
    private int endMinute;
    /**
     * The two time rows share one popup, and this flag tells onSetTime which hour/minute pair to
     * write.
     */
    private boolean isStartTimeSelected = true;
    private MessagePush messagePush;
    private DeviceSetTimePopup timePopup;
    /**
     * Set by onBackPressed so the reply handler finishes the activity once the save returns.
     */
    private boolean finishAfterSave = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.energy_saving_remind_setting_activity);
        initViews();
        refreshPushSettings();
    }

    private void initViews() {
        deviceService = DeviceDao.getInstance();
        messagePushService = new MessagePushDao();
        deviceListView = (ListView) findViewById(R.id.devicesEnergySetListView);

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View headerView = inflater.inflate(R.layout.view_energy_saving_header, null);

        deviceListView.addHeaderView(headerView);

        timeIntervalTextView = (TextView) headerView.findViewById(R.id.timeIntervalTextView);
        timeIntervalRow = (LinearLayout) headerView.findViewById(R.id.timeIntervalLinearLayout);
        timeStartLayout = (LinearLayout) headerView.findViewById(R.id.timeStartLinearLayout);
        timeEndLayout = (LinearLayout) headerView.findViewById(R.id.timeEndLinearLayout);

        timeStartTextView = (TextView) headerView.findViewById(R.id.timeStartTextView);
        timeEndTextView = (TextView) headerView.findViewById(R.id.timeEndTextView);

        timeIntervalContainer = (LinearLayout) headerView.findViewById(R.id.ll_time_interval);
        pushSwitch = (SwitchButton) headerView.findViewById(R.id.switchButton);
        emptyTextView = (TextView) findViewById(R.id.tv_energy_remind_devices);
        timeStartLayout.setOnClickListener(this);
        timeEndLayout.setOnClickListener(this);

        timeIntervalRow.setBackgroundResource(R.color.white);
        timeIntervalTextView.setBackgroundResource(R.color.white);

        pushSwitch.setOnSwitchButtonOnOffListener(this);
        pushSwitch.setClickChangeState(false);

        initMessagePushProcessor();
        initTimePopup();
    }


    private void refreshPushSettings() {

        devices = deviceService.queryFamilyDevicesWithType(familyId);
        devices = RoomFloorUtils.sortDevicesByRoom(devices);
        selectedDevices.addAll(devices);

        // type 11: energy saving reminder
        messagePush = messagePushService.getLatestByFamilyType(familyId, 11);
        // With no stored record, a default is built: 10:00:00 to 16:00:00, week 255, isPush 0 and
        // empty uid and taskId.
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid("");
            messagePush.setTaskId("");
            messagePush.setStartTime("10:00:00");
            messagePush.setEndTime("16:00:00");
            messagePush.setWeek(255);
            messagePush.setFamilyId(familyId);
            messagePush.setIsPush(0);
            messagePush.setType(11);
        }

        pushSwitch.setTag(messagePush);
        // The switch shows on when isPush is 0. With isPush 1 the switch is off and the time
        // window is hidden.
        pushSwitch.setIsOn(messagePush.getIsPush() == 0);

        if (messagePush.getIsPush() == 1) {
            timeIntervalContainer.setVisibility(View.GONE);
        } else {
            timeIntervalContainer.setVisibility(View.VISIBLE);
            loadTimeInterval(messagePush);
        }

        // The adapter is created once; later refreshes push the new device list into the same
        // adapter.
        if (adapter == null) {
            adapter = new MessagePushAdapter(mAppContext, this, devices);
            deviceListView.setAdapter(adapter);
        } else {
            adapter.refreshDevices(devices);
        }
        if (adapter.getCount() <= 0) {
            emptyTextView.setVisibility(View.GONE);
        } else {
            emptyTextView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onRefresh(final ViewEvent event) {
        super.onRefresh(event);
        // Reloads only for events that name the messagePush table.
        if (isLoadedTables(event, "messagePush")) {
            refreshPushSettings();
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.timeEndLinearLayout:
                isStartTimeSelected = false;
                timePopup.show(getString(R.string.time_end_choose), endHour, endMinute);
                break;
            case R.id.timeStartLinearLayout:
                isStartTimeSelected = true;
                timePopup.show(getString(R.string.time_start_choose), startHour, startMinute);
                break;
            default:
                break;
        }
    }

    private void initTimePopup() {
        // onSetTime stores the picked time in the pair chosen by isStartTimeSelected.
        // updateTimeInterval then writes it into messagePush, but nothing is sent until back
        // navigation.
        timePopup = new DeviceSetTimePopup(mContext) {
            @Override
            public void onSetTime(int hour, int minute) {
                if (isStartTimeSelected) {
                    startHour = hour;
                    startMinute = minute;
                } else {
                    endHour = hour;
                    endMinute = minute;
                }
                updateTimeInterval();
            }
        };
    }

    private void loadTimeInterval(MessagePush push) {
        String startTimeStr = push.getStartTime();
        // An empty time becomes 00:00:00. If both are empty, start equals end and the label reads
        // as all day.
        String startTime = (TextUtils.isEmpty(startTimeStr)) ? "00:00:00"
                : startTimeStr;
        String endTimeStr = push.getEndTime();
        String endTime = (TextUtils.isEmpty(endTimeStr)) ? "00:00:00"
                : endTimeStr;

        String[] startTimeArray = startTime.split(":");
        String[] endTimeArray = endTime.split(":");

        // For example, "16:00:00" splits into 16, 00 and 00, and the seconds are ignored. If
        // either string has no ':' the stored hours and minutes and the labels stay unchanged.
        if (startTimeArray.length > 1 && endTimeArray.length > 1) {
            startHour = ValueParser.toIntegerOrZero(startTimeArray[0]);
            startMinute = ValueParser.toIntegerOrZero(startTimeArray[1]);

            endHour = ValueParser.toIntegerOrZero(endTimeArray[0]);
            endMinute = ValueParser.toIntegerOrZero(endTimeArray[1]);

            updateTimeInterval();
        }
    }

    private void updateTimeInterval() {
        String timeInterval = null;
        // A start later than the end wraps past midnight. For example, 22:30 to 06:00 gets the
        // "tomorrow" text before the end time.
        if (startHour > endHour || (startHour == endHour && startMinute > endMinute)) {
            timeInterval = TimeFormatUtil.formatTime(mAppContext, startHour, startMinute)
                    + mContext.getString(R.string.time_interval_to)
                    + mContext.getString(R.string.time_interval_tomorrow) + TimeFormatUtil.formatTime(mAppContext, endHour, endMinute);
        } else {
            // An equal start and end, such as 00:00 to 00:00, is shown as all day.
            if (endHour == startHour
                    && endMinute == startMinute) {
                timeInterval = mContext
                        .getString(R.string.time_interval_all_day);
            } else {
                timeInterval = TimeFormatUtil.formatTime(mAppContext, startHour, startMinute)
                        + mContext.getString(R.string.time_interval_to)
                        + TimeFormatUtil.formatTime(mAppContext, endHour, endMinute);
            }
        }
        timeStartTextView.setText(TimeFormatUtil.formatTime(mAppContext, startHour, startMinute));
        timeEndTextView.setText(TimeFormatUtil.formatTime(mAppContext, endHour, endMinute));
        timeIntervalTextView.setText(getString(R.string.energy_remind_time_interval) + timeInterval);
        // The record keeps the formatted hour and minute with ":00" appended as the seconds.
        messagePush.setStartTime(TimeFormatUtil.formatHourMinute(mAppContext, startHour, startMinute) + ":00");
        messagePush.setEndTime(TimeFormatUtil.formatHourMinute(mAppContext, endHour, endMinute) + ":00");
    }

    public void initMessagePushProcessor() {
        messagePushProcessor = new MessagePushRequest() {
            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                AppLogger.getDevLoggerI().log("onSetMessagePushResult() - result：" + result);
                processing = false;
                // The pending toggle is read and cleared first, so a later reply cannot undo it
                // again.
                MessagePush toggledPush = lastTogglePush;
                lastTogglePush = null;
                // A result of 0 counts as success; a successful reply for a type 11 record reloads
                // the screen from the stored data.
                if (result == 0) {
                    if (messagePush != null) {
                        if (messagePush.getType() == 11) {
                            refreshPushSettings();
                        }
                    }
                } else {
                    if (messagePush != null) {
                        // On failure the switch is looked up by the record's pushId. If the reply
                        // carries no record, the last toggled switch is used, and it is flipped
                        // back.
                        SwitchButton switchButton = pushSwitchMap.get(messagePush.getPushId());
                        if (switchButton != null) {
                            boolean isOn = switchButton.isOn();
                            switchButton.setIsOn(!isOn, true);
                        }
                    } else {
                        if (lastSwitchButton != null) {
                            boolean isOn = lastSwitchButton.isOn();
                            lastSwitchButton.setIsOn(!isOn, true);
                        }
                    }
                    if (toggledPush != null) {
                        // Reverses the local isPush change made in onSwitchButtonOnOff, so the
                        // in-memory record matches the unchanged server state.
                        toggledPush.setIsPush(toggledPush.getIsPush() == 1 ? 0 : 1);
                    }
                    ToastUtil2.showToast(result);
                }
                dismissDialog();
                // This is the save started by onBackPressed. The activity finishes whatever the
                // result, but the refresh event is posted only on success.
                if (finishAfterSave) {
                    if (result == 0) {
                        ViewEvent.postViewEvent("messagePush");
                    }
                    finish();
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The current device list is written through DeviceDao each time the activity pauses.
        deviceService.saveAll(devices, new String[0]);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (messagePushProcessor != null) {
            // Stops result processing for the request helper when the activity is destroyed.
            messagePushProcessor.stopProcessResult();
        }
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton switchButton, View v, boolean isOn) {
        // Only one send may be pending, and later toggles are ignored until its reply arrives.
        if (processing) {
            AppLogger.getDevLoggerI().e("onSwitchButtonOnOff:" + processing);
        } else {
            processing = true;
            // The switch is set to the opposite of the reported isOn. The record stored as the
            // switch's tag in refreshPushSettings then has its isPush flipped, for example 0 to 1,
            // before it is sent.
            switchButton.setIsOn(!isOn, true);
            MessagePush messagePush = (MessagePush) v.getTag();
            if (messagePush.getIsPush() == 1) {
                messagePush.setIsPush(0);
            } else {
                messagePush.setIsPush(1);
            }
            messagePushProcessor.sendMessagePush(messagePush);
            // Stored for onMessagePushResult, which uses them only when the send fails.
            pushSwitchMap.put(messagePush.getPushId(), switchButton);
            lastSwitchButton = switchButton;
            lastTogglePush = messagePush;
        }
    }

    @Override
    public void onBackPressed() {
        // While isPush is not 1, the edited time window is sent and a dialog shows until the reply
        // finishes the activity. Otherwise the event is posted and the activity closes at once.
        if (messagePush != null && messagePush.getIsPush() != 1) {
            finishAfterSave = true;
            messagePush.setFamilyId(familyId);
            messagePushProcessor.sendMessagePush(messagePush);
            showDialog();
        } else {
            ViewEvent.postViewEvent("messagePush");
            super.onBackPressed();
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // The title bar's left button follows the same save-then-finish path as the back key.
        onBackPressed();
    }
}
