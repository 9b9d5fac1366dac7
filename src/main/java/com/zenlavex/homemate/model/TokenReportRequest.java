/*
 * Registers this installation for push by sending the device id, platform and app version, and
 * passes the server's result code to the subclass. reportToken gathers the values and calls
 * sendTokenReport, which builds and starts the command. onEventMainThread accepts the
 * TokenReportEvent with a matching serial and cmd 83. onAsyncException posts a failed event of the
 * same type.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.TokenReportEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.LanguageUtil;

import de.greenrobot.event.EventBus;

public abstract class TokenReportRequest extends BaseRequest {

    /**
     * 设备ID
     */
    private String deviceId;

    /**
     * 平台 是  IOS 或  Android
     */
    private String platform;

    /**
     * 应用版本
     */
    private String appVersion;

    /**
     * Always the application context; the constructor's argument is not used.
     */
    private Context context = ViHomeApplication.getAppContext();

    public TokenReportRequest(Context context) {
    }

    public void reportToken() {
        deviceId = LanguageUtil.getDeviceId(context);
        // The platform string is fixed; the device id and version are read from LanguageUtil again
        // on every call.
        platform = "Android";
        appVersion = LanguageUtil.getAppVersion(context);
        sendTokenReport(deviceId, platform, appVersion);
    }

    /**
     * Public, so it can be called with explicit values instead of those reportToken collects.
     */
    public void sendTokenReport(String deviceId, String platform, String appVersion) {
        Command command = RequestFactory.sendPushRegister(context, deviceId, platform, appVersion);
        command.getRequestConfig().state = 2;
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(TokenReportEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 83) {
            stopRequest(serial);
            unregisterEvent(this);
            // No eventDataListener is notified here; only onTokenReportResult receives the result.
            onTokenReportResult(event.getResult());
        } else {
            AppLogger.getCommDebugLogger().error("Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        EventBus.getDefault().post(new TokenReportEvent(83, serial, errorCode));
    }

    public abstract void onTokenReportResult(int result);
}
