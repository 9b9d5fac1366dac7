/*
 * Shows two switches for one detector, alarm sound and app push, and sends changes to the server.
 * refreshSwitches reads the stored push record (type 9 for this device) and the stored sensor
 * event for uid, then sets both switches. It runs on resume, on view refresh events, after a push
 * result and on a SensorReportEvent for the same uid. With a network, a toggle shows progress and
 * dims and disables the switch before sending a request. A mute request's result reaches
 * onResultReturn and the handler; a push request's result reruns refreshSwitches. EventBus is
 * registered in onCreate and unregistered in onDestroy, which also drops pending requests and
 * handler messages.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.dao.MessagePushDao;
import com.zenlavex.homemate.dao.SensorEventDao;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.SensorEvent;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.SensorReportEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.model.alarm.DeviceMuteModel;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.NetworkConnectionUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

/**
 * 提示音设置页面
 */
public class DetectorWarningSetActivity extends BaseControlActivity implements ResultCallback, SwitchButton.OnSwitchButtonOnOffListener {

    private MessagePushRequest pushResultProcessor;
    private SwitchButton alarmSwitch;
    private SwitchButton appPushSwitch;
    private SensorEventDao sensorEventDao;
    private NavigationBar navigationBar;
    private DeviceMuteModel muteModel;
    /**
     * Created on the main thread, so message 1 from onResultReturn finishes the mute request on
     * the UI thread. It hides progress, re-enables the alarm switch and toasts any non-zero
     * result.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                navigationBar.cancelLoadProgressBar();
                alarmSwitch.setEnabled(true);
                alarmSwitch.setAlpha(1f);
                int result = msg.arg1;
                if (result != 0) {
                    ToastUtil2.toastError(result);
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dector_warning_set_activity);
        sensorEventDao = new SensorEventDao();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        alarmSwitch = (SwitchButton) findViewById(R.id.alarmSetImageView);
        appPushSwitch = (SwitchButton) findViewById(R.id.appPushSetImageView);
        alarmSwitch.setOnSwitchButtonOnOffListener(this);
        appPushSwitch.setOnSwitchButtonOnOffListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        initPushResultProcessor();
    }

    @Override
    protected void onResume() {
        super.onResume();
        refreshSwitches();
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        refreshSwitches();
    }

    private void refreshSwitches() {
        // Switches that were disabled while a request was pending are re-enabled on every refresh.
        appPushSwitch.setEnabled(true);
        appPushSwitch.setAlpha(1f);
        alarmSwitch.setEnabled(true);
        alarmSwitch.setAlpha(1f);
        // 告警通知设置
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush messagePush = messagePushDao.getByUserFamilyTaskType(userId, familyId, device.getDeviceId(), 9);
        if (messagePush != null) {
            int isPush = messagePush.getIsPush();
            // isPush 0 shows the switch on; any other value shows it off.
            appPushSwitch.setIsOn(isPush == 0);
        } else {
            // Tag -1 marks that no stored record exists, and the switch then defaults to on.
            appPushSwitch.setTag(-1);
            appPushSwitch.setIsOn(true);
        }

        SensorEvent sensorEvent = sensorEventDao.getByUid(uid);
        if (sensorEvent != null) {
            int muteStates = sensorEvent.getMuteStatus();
            // muteStatus 0 shows the alarm switch off; any other value shows it on.
            alarmSwitch.setIsOn(muteStates == 0 ? false : true);
        } else {
            // onSwitchButtonOnOff reads this -1 tag so it can still send a mute request when no
            // sensor event is stored.
            alarmSwitch.setTag(-1);
            alarmSwitch.setIsOn(true);
        }
    }

    public void initPushResultProcessor() {
        pushResultProcessor = new MessagePushRequest() {
            @Override
            public void onMessagePushResult(int resultCode, MessagePush push) {
                navigationBar.cancelLoadProgressBar();
                refreshSwitches();
            }
        };
    }

    public void onEventMainThread(SensorReportEvent event) {
        navigationBar.cancelLoadProgressBar();
        // The progress bar is hidden on any report, but the switches refresh only for this
        // device's uid.
        if (event != null && event.getSensorEvent().getUid().equals(uid)) {
            refreshSwitches();
        }
    }

    private void sendMuteRequest(int mute) {
        if (muteModel == null) {
            muteModel = new DeviceMuteModel(this);
            muteModel.setEventDataListener(this);
        }
        String userName = UserPrefs.getLastLoginUserName(mAppContext);
        muteModel.requestAlarmMute(userName, uid, deviceId, mute, 0);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        // A null event and a zero result both give 0, which the handler treats as success.
        int result = event != null && event.getResult() != 0 ? event.getResult() : 0;
        // Drops any result still queued, so only the latest one is handled.
        handler.removeMessages(1);
        Message msg = new Message();
        msg.what = 1;
        msg.arg1 = result;
        handler.sendMessage(msg);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (muteModel != null) {
            muteModel.cancelRequest();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (pushResultProcessor != null) {
            pushResultProcessor.stopProcessResult();
        }
        EventBus.getDefault().unregister(this);
    }


    @Override
    public void onSwitchButtonOnOff(SwitchButton view, View button, boolean on) {
        if (NetworkConnectionUtils.isAnyNetworkConnected(mContext)) {
            if (button.getId() == R.id.alarmSetImageView) {
                SensorEvent sensorEvent = sensorEventDao.getByUid(uid);
                if (sensorEvent != null) {
                    int muteStates = sensorEvent.getMuteStatus();
                    // The request sends the opposite of the stored state: muteStatus 0 sends 1,
                    // and any other value sends 0.
                    boolean isMute = muteStates == 0 ? true : false;
                    navigationBar.showLoadProgressBar();
                    button.setEnabled(false);
                    button.setAlpha(0.5f);
                    sendMuteRequest(isMute ? 1 : 0);
                } else {
                    Object tag = button.getTag();
                    try {
                        // Only a tag of -1 set by refreshSwitches sends the request. A null tag
                        // does nothing, and a non-Integer tag throws ClassCastException, which the
                        // empty catch swallows.
                        if (tag != null && (int) tag == -1) {
                            navigationBar.showLoadProgressBar();
                            button.setEnabled(false);
                            button.setAlpha(0.5f);
                            sendMuteRequest(0);
                        }
                    } catch (Exception e) {
                    }
                }
            } else if (button.getId() == R.id.appPushSetImageView) {
                navigationBar.showLoadProgressBar();
                button.setAlpha(0.5f);
                button.setEnabled(false);

                MessagePushDao messagePushDao = new MessagePushDao();
                MessagePush messagePush = messagePushDao.getByUserFamilyTaskType(userId, familyId, device.getDeviceId(), 9);
                int type = 9;
                // With no stored record, a default one is built with isPush 0 and week 255, so the
                // flip below sends isPush 1. The switch had shown on, and refreshSwitches maps
                // isPush 1 to off.
                if (messagePush == null) {
                    messagePush = new MessagePush();
                    messagePush.setUid(device.getUid());
                    messagePush.setTaskId(device.getDeviceId());
                    messagePush.setIsPush(0);
                    messagePush.setType(type);
                    messagePush.setWeek(255);
                }
                int isPush = messagePush.getIsPush();
                if (isPush == 1) {
                    messagePush.setIsPush(0);
                } else {
                    messagePush.setIsPush(1);
                }
                // The result arrives in onMessagePushResult, which hides progress and refreshes
                // both switches.
                pushResultProcessor.sendMessagePush(messagePush);
            }
        } else {
            // Without a network only a toast is shown, and no request is sent.
            ToastUtil2.showToast(mContext.getString(R.string.network_canot_work));
        }
    }
}
