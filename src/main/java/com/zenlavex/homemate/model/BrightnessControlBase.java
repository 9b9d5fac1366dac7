/*
 * Sends a brightness command for one endpoint of a device and reports the reply, command code 150,
 * to onBrightnessResult. It stores nothing locally and passes the whole event on to the subclass.
 * Failures are reposted as a BrightnessControlEvent carrying the error code, so they reach the
 * same callback.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BrightnessControlEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 设备调光请求Request基础类
 */
public abstract class BrightnessControlBase extends BaseRequest {

    private static final String TAG = BrightnessControlBase.class.getSimpleName();
    private Context context;

    public BrightnessControlBase(Context context) {
        this.context = context;
    }

    /**
     * 发送亮度请求Request
     *
     * @param uid        当前家庭所有者的UID
     * @param familyId   家庭ID
     * @param deviceId   设备ID
     * @param endpointId 子设备ID
     * @param brightness 亮度
     */
    public void brightnessControl(String uid, String familyId, String deviceId, int endpointId, int brightness) {
        Command command = RequestFactory.sendDeviceBrightness(context, uid, familyId, deviceId, endpointId, brightness);
        doRequestAsync(context, this, command);
    }

    /**
     * Unregisters and then stops all requests of this object. The reply handler never unregisters,
     * so this is the only unregister call in the class.
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * Unlike the add classes, this handler is not final, does not unregister, skips the
     * isUpdateData check and never calls eventDataListener. The callback runs first and
     * stopRequest runs after it.
     */
    public void onEventMainThread(BrightnessControlEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 150) {
            int result = event.getResult();
            onBrightnessResult(result, event.getUid(), event);
            stopRequest(serial);
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    final protected void onAsyncException(String uid, long serial, int exceptionCode) {
        EventBus.getDefault().post(new BrightnessControlEvent(150, serial, uid, exceptionCode));
    }

    /**
     * 返回调光结果
     *
     * @param event  调光事件
     * @param uid    用户id
     * @param result 0：成功，其他为错误码
     */
    public abstract void onBrightnessResult(int result, String uid, BrightnessControlEvent event);
}
