/*
 * Switches a device's search mode on or off by sending a search command with "open" or "close".
 * Depending on the model this means flashing or learning mode. The outcome is reported through
 * onSearchStarted, onSearchStopped or onSearchFailed, which subclasses override. The isOpen flag,
 * set by startWithUid and cleared by stop, decides which success callback a successful reply
 * fires, and uid is shared between the send path and stop. Every command uses the remote-only
 * request config, and a missing network is reported as failure 319 without anything being sent.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.DeviceSearchEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

/**
 * 设备闪烁请求
 */

public class DeviceSearchRequest extends BaseRequest {

    private static final String TAG = DeviceSearchRequest.class.getSimpleName();
    /**
     * Volatile because it is written by start and stop and read by the reply handler, which
     * EventBus runs on the main thread.
     */
    private volatile boolean isOpen = false;

    private Context context;

    private volatile String uid;

    /**
     * Creates a new instance. Use {@link #start(String,boolean)} to start
     * Use {@link #stop()} to stop.
     */
    public DeviceSearchRequest(Context context, String uid) {
        this.context = context;
        this.uid = uid;
    }

    /**
     * 打开设备闪烁
     */
    public void start(String uid, boolean isOpen) {
        // Passes -1 as modeLearning, the same value stop uses when closing.
        startWithUid(uid, -1, isOpen);
    }

    /**
     * 开启设备学习模式(其他型号表示设备闪烁)
     *
     * @param modeLearning 学习模式
     */
    public void startWithUid(String uid, int modeLearning, boolean isOpen) {
        this.isOpen = true;
        this.uid = uid;
        sendSearchRequest("open", modeLearning);
    }

    private void sendSearchRequest(String switchValue, int modeLearning) {
        // Without a network the command is never built, and failure 319 is reported straight away.
        if (NetworkUtils.isNetworkAvailable(context)) {
            AppLogger.getCommDebugLogger().info("request()-registerEvent DeviceSearchEvent");
            String userName = UserPrefs.getLastLoginUserName(context);
            Command command = RequestFactory.createDeviceSearchCommand(context, uid, userName, switchValue, modeLearning);
            // The remote-only config is attached to this command before it is sent.
            command.setRequestConfig(RequestConfig.getOnlyRemoteConfig());
            doRequestAsync(context, this, command);
        } else {
            onSearchFailed(319);
        }
    }

    /**
     * 关闭设备闪烁
     */
    public void stop() {
        isOpen = false;
        // With no uid there is nothing to close. It only unregisters and stops pending requests
        // locally, and no callback fires.
        if (!StringUtil2.isEmpty(uid)) {
            sendSearchRequest("close", -1);
        } else {
            unregisterEvent(this);
            stopRequest();
        }
    }

    public final void onEventMainThread(DeviceSearchEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 5) {
            unregisterEvent(this);
            AppLogger.getCommDebugLogger().warn("onEventMainThread()-unregisterEvent DeviceSearchEvent");
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                int result = event.getResult();
                AppLogger.getCommDebugLogger().debug("onEventMainThread( " + result + ")-isOpen:" + isOpen);
                if (result == 0) {
                    // isOpen reflects the most recent start or stop call, not the command the
                    // reply answers.
                    if (isOpen) {
                        onSearchStarted();
                    } else {
                        onSearchStopped();
                    }
                } else {
                    // Any nonzero result, including an error code posted by onAsyncException, goes
                    // to onSearchFailed.
                    onSearchFailed(result);
                }
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial +
                    ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        AppLogger.getCommDebugLogger().error("onAsyncException()-uid:" + uid + ",serial:" +
                serial + ",errorCode:" + errorCode);
        // Wrapped in an event with command code 5, so the failure takes the same path as a reply.
        DeviceSearchEvent deviceSearchEvent = new DeviceSearchEvent(5, serial, uid, errorCode);
        EventBus.getDefault().post(deviceSearchEvent);
    }

    /**
     * 设备搜索已经开始
     */
    public void onSearchStarted() {
    }

    /**
     * 设备搜索已经停止
     */
    public void onSearchStopped() {
    }

    /**
     * 设备搜索失败
     */
    public void onSearchFailed(int result) {
    }

}
