/*
 * Handles push messages without its own dialog, either showing them at once or first logging into
 * the message's family. close registers the presenter with InfoPushNotifier and drains
 * PushMessageCache. Each cached message is compared with the current family: a mismatch starts a
 * login for that family, while a match goes straight to onPushMessage. onResult, reached through
 * the LoginManager listener, opens the message's target activity after a successful switch.
 * Messages that arrive while the activity is not in the foreground wait in pendingMessages until
 * onSwitchFamily replays them. onDismiss unregisters the listener and drops them.
 */
package com.zenlavex.homemate.common.infopush;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.ErrorCode;
import com.zenlavex.homemate.device.manage.SensorDialogActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.message.PushMessageCache;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.DeviceSettingLauncher;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 不带弹窗推送消息处理
 */
public class InfoPushPresenter implements ResultCallback,
        InfoPushNotifier.OnPushMessageListener {

    private BaseActivity activity;
    private Context context;
    // 待处理的消息
    private InfoPushMsg pendingMsg;
    private LoginManager loginManager;

    /**
     * Messages received while the activity was not in the foreground; emptied on replay in
     * onSwitchFamily or on unregister.
     */
    private List<InfoPushMsg> pendingMessages = new ArrayList<>();

    public InfoPushPresenter(BaseActivity baseActivity) {
        activity = baseActivity;
        context = activity.getApplicationContext();
    }

    /**
     * Registers for live delivery first, then drains the messages cached before this presenter was
     * listening.
     */
    public void close() {
        // 注册推送监听器，动态接收消息
        registerListener();
        flushPending();
    }

    /**
     * Each non-null cached message goes through handleMessage3, then the whole cache is cleared; a
     * null or empty cache is left untouched.
     */
    private void flushPending() {
        ConcurrentHashMap<String, InfoPushMsg> infoPushMsgs = PushMessageCache.getInstance().getCache();
        AppLogger.getCommLogger().debug("infoPushMsgs:" + infoPushMsgs);
        if (infoPushMsgs != null && !infoPushMsgs.isEmpty()) {
            for (Map.Entry<String, InfoPushMsg> msgEntry : infoPushMsgs.entrySet()) {
                InfoPushMsg pushMsg = msgEntry.getValue();
                if (pushMsg != null) {
                    handleMessage3(pushMsg);
                }
            }
            // Clear pending cache
            PushMessageCache.getInstance().clear();
        }
    }

    /**
     * 切换家庭后跳转
     *
     * @param infoPushMsg 推送消息
     */
    public void switchFamily(InfoPushMsg infoPushMsg) {
        // Same login as handleMessage3 but with no family check, and it shows the progress dialog
        // with showDialogNow rather than showDialog.
        AppLogger.getCommLogger().debug("Start to switch family to " + infoPushMsg.getFamilyId());
        loginManager = LoginManager.getInstance(context);
        // Stored before login so onResult knows which message to open once the switch succeeds.
        pendingMsg = infoPushMsg;
        String lastUserName = UserPrefs.getLastLoginUserName(context);
        String md5Password = UserPrefs.getMd5Password(context, lastUserName);
        LoginParam loginParam = LoginParam.getLoginServerParam(lastUserName, md5Password, infoPushMsg.getFamilyId());
        loginManager.addListener(this);
        loginManager.login(loginParam);
        activity.showDialogNow();
    }

    /**
     * 处理接收到的消息
     * 判断是否需要切换家庭
     *
     * @param infoPushMsg 推送消息
     */
    private void handleMessage3(InfoPushMsg infoPushMsg) {
        String msgFamilyId = infoPushMsg.getFamilyId();
        String currentFamilyId = FamilyManager.getCurrentFamilyId();
        // A switch is needed only when both ids are non-empty and differ. For example, current
        // "f1" and message "f2" logs into "f2", while an empty message id shows the message
        // directly.
        if (!TextUtils.isEmpty(currentFamilyId) && !TextUtils.isEmpty(msgFamilyId) && !currentFamilyId.equals(msgFamilyId)) {
            AppLogger.getCommLogger().debug("推送消息不是当前家庭的消息，需要切换家庭.");
            loginManager = LoginManager.getInstance(context);
            pendingMsg = infoPushMsg;
            String lastUserName = UserPrefs.getLastLoginUserName(context);
            String md5Password = UserPrefs.getMd5Password(context, lastUserName);
            LoginParam loginParam = LoginParam.getLoginServerParam(lastUserName, md5Password, msgFamilyId);
            loginManager.addListener(this);
            loginManager.login(loginParam);
            activity.showDialog();
        } else {
            // 相同家庭的消息直接弹窗
            onPushMessage(infoPushMsg);
        }
    }

    @Override
    public void onResult(int result) {
        // The progress dialog is dismissed and the listener removed on every outcome, before
        // branching.
        activity.dismissDialog();
        if (loginManager != null) {
            loginManager.removeListener(this);
        }
        if (result == 0) {
            //切换家庭后跳转
            jumpToActivity(pendingMsg, true);
        } else {
            // Codes that ErrorCode supports get their own toast; any other code falls back to the
            // generic family-switch failure text.
            if (ErrorCode.isSupportedType(result)) {
                ToastUtil2.showErrorCode(result);
            } else {
                ToastUtil2.showToast(R.string.family_switch_failure);
            }
        }
    }

    /**
     * Opens the activity class named by the message's URL, passing the device found by the
     * message's device id and whether a family switch came first. A null message or an empty URL
     * opens nothing.
     */
    public void jumpToActivity(InfoPushMsg infoPushMsg, boolean switchFamily) {

        final String msgActivityUrl;

        if (infoPushMsg == null) {
            AppLogger.getCommLogger().warn("infoPushMsg is null");
            return;
        }
        msgActivityUrl = infoPushMsg.getMsgActivityUrl();
        AppLogger.getCommLogger().debug("msgActivityUrl:" + msgActivityUrl);
        AppLogger.getDevLoggerJ().info("切换家庭后跳转到" + msgActivityUrl);

        if (!TextUtils.isEmpty(msgActivityUrl)) {
            String deviceId = infoPushMsg.getDeviceId();
            Intent intent = new Intent();
            // setClassName with a context takes that context's package, so msgActivityUrl must be
            // a full class name of an activity in this app.
            intent.setClassName(activity, msgActivityUrl);
            intent.putExtra("device", DeviceDao.getInstance().getDeviceById(deviceId));
            intent.putExtra("is_switch_family", switchFamily);
            activity.startActivity(intent);
        }
    }

    /**
     * Starts SensorDialogActivity once for each waiting message, then drains the cache. Nothing
     * happens while the activity is not in the foreground, and the list is kept for a later call.
     */
    public void onSwitchFamily() {
        AppLogger.getCommLogger().debug("infoPushMsgsWarning:" + pendingMessages);
        if (DeviceSettingLauncher.isActivityForeground(activity)) {
            for (InfoPushMsg infoPushMsg : pendingMessages) {
                Intent intent = new Intent(activity, SensorDialogActivity.class);
                intent.putExtra("infoPushMsg", infoPushMsg);
                activity.startActivity(intent);
            }
            // Cleared after the loop so the same messages are not started again on the next call.
            pendingMessages.clear();
            flushPending();
        }
    }

    public void onDismiss() {
        unregisterListener();
    }

    /**
     * 注册推送监听器
     */
    private void registerListener() {
        InfoPushNotifier.getInstance(context).addOnPushMessageListener(this);
    }

    /**
     * 反注册
     */
    private void unregisterListener() {
        // Waiting messages are discarded along with the listener, so a later onSwitchFamily shows
        // none of them.
        pendingMessages.clear();
        InfoPushNotifier.getInstance(context).removeOnPushMessageListener(this);
    }

    /**
     * Entry for live messages and same-family messages. In the foreground it starts the message's
     * dialog activity, if the message names one; otherwise the message waits in pendingMessages.
     */
    @Override
    public void onPushMessage(InfoPushMsg infoPushMsg) {
        AppLogger.getCommLogger().debug(infoPushMsg);
        if (DeviceSettingLauncher.isActivityForeground(activity)) {
            Intent intent = new Intent();
            String showDialogActivityUrl = infoPushMsg.getShowDialogActivityUrl();
            // A foreground message without a dialog URL is dropped here, not queued.
            if (!TextUtils.isEmpty(showDialogActivityUrl)) {
                // The trimming applies only to a type 38 message for the same family.
                if (infoPushMsg.getInfoType() == 38 && infoPushMsg.isSameFamily()) {
                    AppManager.getInstance().finishExceptClassName(MainActivity.class.getName()); // 只保留主页
                }
                intent.setClassName(activity, showDialogActivityUrl);
                intent.putExtra("infoPushMsg", infoPushMsg);
                activity.startActivity(intent);
            }
        } else {
            pendingMessages.add(infoPushMsg);
            AppLogger.getCommLogger().warn("Could not show msg view");
        }
    }
}
