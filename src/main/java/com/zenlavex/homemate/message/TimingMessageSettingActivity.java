/*
 * Screen that lists per-device push message switches. Each resume and each refresh event reloads
 * the devices, sorted by room, into a MessagePushAdapter, or an empty list with a toast when the
 * user is not logged in. A switch tap flips the MessagePush attached to its row and sends it
 * through MessagePushRequest. The processing flag blocks further taps until the result callback
 * clears it, reloads the list and dismisses the dialog.
 */
package com.zenlavex.homemate.message;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.device.energysavingremind.MessagePushAdapter;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.MessagePushRequest;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.roomfloor.util.RoomFloorUtils;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import java.util.ArrayList;
import java.util.List;

public class TimingMessageSettingActivity extends BaseActivity implements SwitchButton.OnSwitchButtonOnOffListener {

    private ListView listView;
    private MessagePushAdapter adapter;
    private DeviceDao deviceManager;
    private MessagePushRequest pushHandler;
    /**
     * Set when a tap is sent and cleared in onMessagePushResult; taps in between are ignored.
     */
    private boolean processing;//在处理推送设置

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.timing_message_setting_activity);
        initView();
    }

    private void initView() {
        listView = (ListView) findViewById(R.id.timingMessageSettingListView);
        deviceManager = DeviceDao.getInstance();
        initPushHandler();
    }


    @Override
    protected void onResume() {
        // The list is refreshed before super.onResume runs.
        refreshSetting();
        super.onResume();
    }

    /**
     * 刷新消息推送界面
     */
    public void refreshSetting() {
        boolean isLogin = LoginManager.getInstance(mAppContext).isLogined();
        AppLogger.getDevLoggerI().debug("refreshTimingMessageSetting isLogin" + isLogin);
        List<Device> devices;
        if (isLogin) {
            String userId = UserPrefs.getCurrentUserId(mAppContext);
            AppLogger.getDevLoggerI().debug("refreshTimingMessageSetting userId:" + userId);
            // Devices are queried by familyId; userId is only logged.
            devices = deviceManager.querySpecialDevices(familyId);
            devices = RoomFloorUtils.sortDevicesByRoom(devices);
            AppLogger.getDevLoggerI().debug("refreshTimingMessageSetting devices:" + devices);
        } else {
            ToastUtil2.showToast(R.string.NOT_LOGIN_ERROR);
            devices = new ArrayList<>();
        }
        // The adapter is created once, and later refreshes hand it the new device list.
        if (adapter == null) {
            adapter = new MessagePushAdapter(mContext, this, devices);
            listView.setAdapter(adapter);
        } else {
            adapter.refreshDevices(devices);
        }
    }


    @Override
    public void onBarLeftClick(View btn) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Settings_Back), null);
        super.onBackPressed();
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (pushHandler != null) {
            pushHandler.stopProcessResult();
        }
    }

    @Override
    protected void onRefresh(ViewEvent viewEvent) {
        super.onRefresh(viewEvent);
        refreshSetting();
    }

    public void initPushHandler() {
        // The result callback clears processing and reloads from the DAO so the switches show
        // stored state; any non-zero result also shows an error toast, and the dialog is dismissed
        // in every case.
        pushHandler = new MessagePushRequest() {

            @Override
            public void onMessagePushResult(int result, MessagePush messagePush) {
                AppLogger.getDevLoggerI().debug("onSetMessagePushResult() - result：" + result);
                processing = false;
                refreshSetting();
                if (result != 0) {
                    ToastUtil2.showErrorToast(result);
                }
                dismissDialog();
            }
        };
    }

    @Override
    public void onSwitchButtonOnOff(SwitchButton button, View contentView, boolean isOn) {
        if (processing) {
            AppLogger.getDevLoggerI().error("onSwitchButtonOnOff:" + processing);
            return;
        }
        processing = true;
        button.setIsOn(!isOn, true);//点击立即设置状态取反
        showDialog();
        // The MessagePush to change is read from the tag of the row's content view.
        MessagePush messagePush = (MessagePush) contentView.getTag();

        // Types 0 and 1 differ only in the analytics event tracked; both turn an isPush of 1 into
        // 0 and any other value into 1, then send the update.
        if (messagePush.getType() == 0) {
            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Settings_All), null);
            if (messagePush.getIsPush() == 1) {
                messagePush.setIsPush(0);
            } else {
                messagePush.setIsPush(1);
            }
            pushHandler.sendMessagePush(messagePush);
        } else if (messagePush.getType() == 1) {
            StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AllMessage_Settings_About), null);
            if (messagePush.getIsPush() == 1) {
                messagePush.setIsPush(0);
            } else {
                messagePush.setIsPush(1);
            }
            pushHandler.sendMessagePush(messagePush);
        }
    }

}
