/*
 * Sends heartbeat queries either to the hub or to a single device uid, and routes each reply to
 * one of two hooks that subclasses override. Each send method either marks the command's own
 * RequestConfig with a state value or merges a caller's config into it. Replies arrive in
 * onEventMainThread, which checks the serial and cmd 32. Uids flagged as wifi or hub devices go to
 * onDeviceResult and all others to onHeartbeatResult, with the heartbeat time saved on success.
 */
package com.zenlavex.homemate.model.heartbeat;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.event.HeartbeatEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 心跳检测。
 */
public class HeartbeatRequest extends BaseRequest {
    private String localId;
    private Context context;

    public HeartbeatRequest(Context context) {
        this.context = context;
        // Read once at construction, so this instance never picks up a later change to the last
        // login name.
        this.localId = UserPrefs.getLastLoginUserName(context);
    }

    /**
     * 发送心跳包获取设备详细信息。
     */
    public void sendToDevice(String uid, RequestConfig requestConfig) {
        AppLogger.getCommLogger().debugBlank();
        Command command = RequestFactory.sendUserFamilyQuery(context, uid, localId);
        RequestConfig config = command.getRequestConfig();
        // With no caller config, the command's default config only gets state 1; otherwise the
        // merged config replaces it.
        if (requestConfig == null) {
            config.state = 1;
        } else {
            command.setRequestConfig(RequestConfig.compatRequestConfig(config, requestConfig));
        }
        doRequestAsync(context, this, command);
    }

    /**
     * 发送心跳检测。
     */
    public void sendToHub(RequestConfig requestConfig) {
        Command command = RequestFactory.sendEmptyQuery(context);
        RequestConfig config = command.getRequestConfig();
        if (requestConfig == null) {
            config.state = 2;
        } else {
            command.setRequestConfig(RequestConfig.compatRequestConfig(config, requestConfig));
        }
        doRequestAsync(context, this, command);
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int reason) {
        // Posts a HeartbeatEvent built with 32, the value onEventMainThread checks as cmd, so a
        // send failure flows through the same reply handling.
        EventBus.getDefault().post(new HeartbeatEvent(32, serial, 283, uid));
    }

    public final void onEventMainThread(HeartbeatEvent event) {
        long serial = event.getSerial();
        int result = event.getResult();
        if (needProcess(serial) && event.getCmd() == 32) {
            // This handler does not unregister from events itself; cancel and subclass overrides
            // do that.
            stopRequest(serial);
            String uid = event.getUid();
            if (!TextUtils.isEmpty(uid) && DeviceTypeChecker.getInstance().hasWifiOrHubFlag(uid)) {//心跳包针对设备的uid
                onDeviceResult(result, uid);
            } else {//心跳包针对主机的uid
                if (event.isSuccess()) {
                    // Only hub replies update the saved time, keyed by the current user id; device
                    // replies never touch it.
                    HeartbeatPrefs.saveHeartbeatTime(UserPrefs.getCurrentUserId(mContext));
                }
                onHeartbeatResult(result);
            }
        } else {
            AppLogger.getCommDebugLogger().error("Serial not equal."
                    + "reSerial:" + serial
                    + ",this:" + this
            );
        }
    }

    public void onHeartbeatResult(int result) {

    }

    public void onDeviceResult(int result, String uid) {

    }

}
