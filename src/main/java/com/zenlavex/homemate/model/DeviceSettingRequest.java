/*
 * Writes one named parameter of a device by sending a device setting command: media_type,
 * keep_time, volume or userUpdateTime. It stores the setting returned in the reply in the local
 * device setting table. Each setter fills a DeviceSetting with the integer param type and the
 * value as text, then goes through sendSetting and sendSettingRequest to doRequestAsync. Failures
 * come back as a DeviceSettingEvent with command code 185, and eventDataListener is notified for
 * every handled reply. The static syncUserUpdateTime uses this flow to push a time to a device
 * found by extAddr and, on success, records that time in BleDevicePrefs.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.DeviceSettingEvent;
import com.zenlavex.homemate.prefs.BleDevicePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 设置设备参数
 */

public class DeviceSettingRequest extends BaseRequest {
    private static final String TAG = DeviceSettingRequest.class.getSimpleName();

    private Context context;
    /**
     * Each setter keeps its last setting in its field. The reply handler saves the setting from
     * the reply, not these.
     */
    private DeviceSetting mediaTypeSetting;
    private DeviceSetting keepTimeSetting;
    private DeviceSetting volumeSetting;

    public DeviceSettingRequest(Context context) {
        this.context = context;
    }

    public static void syncUserUpdateTime(String extAddr, final long updateTime) {
        //设备配置同步
        if (updateTime <= 0) {
            AppLogger.getDevLoggerK().warn("时间小于0，不发命令设置时间:" + updateTime);
            return;
        }
        //根据extAddr查找设备
        Device device = DeviceDao.getInstance().getLatestDevice("extAddr", extAddr);
        if (device != null) {
            //发命令设置userUpdateTime
            AppLogger.getDevLoggerK().info("更新T1设备设置表userUpdateTime到:" + updateTime);
            final Context context = ViHomeApplication.getContext();
            // A new request object is built for each sync and carries its own listener.
            DeviceSettingRequest request = new DeviceSettingRequest(
                    ViHomeApplication.getContext());
            request.setEventDataListener(new ResultCallback() {
                @Override
                public void onResultReturn(BaseEvent event) {
                    // The time is recorded only when the event reports success, keyed by
                    // device.getBlueExtAddr() rather than the extAddr used for lookup.
                    if (event != null && event.isSuccess()) {
                        BleDevicePrefs.setUpdateTime(device.getBlueExtAddr(),
                                updateTime);
                    }
                }
            });
            request.setUserUpdateTime(device.getUid(),
                    UserPrefs.getLastLoginUserName(context),
                    device.getDeviceId(), updateTime);
        }
    }


    /**
     * 设置media_type
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param value
     */
    public void setMediaType(String uid, String userName, String deviceId, String value) {
        mediaTypeSetting = new DeviceSetting();
        mediaTypeSetting.setUid(uid);
        mediaTypeSetting.setUserName(userName);
        mediaTypeSetting.setDeviceId(deviceId);
        mediaTypeSetting.setParamId("media_type");
        // ParmType.INT.ordinal() sends the enum's position as the type code, so reordering that
        // enum changes what is sent.
        mediaTypeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        // String.valueOf on a String returns it unchanged, except that null becomes the text
        // "null".
        mediaTypeSetting.setParamValue(String.valueOf(value));
        sendSetting(mediaTypeSetting);
    }

    /**
     * 设置keep_time
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param value
     */
    public void setKeepTime(String uid, String userName, String deviceId, String value) {
        keepTimeSetting = new DeviceSetting();
        keepTimeSetting.setUid(uid);
        keepTimeSetting.setUserName(userName);
        keepTimeSetting.setDeviceId(deviceId);
        keepTimeSetting.setParamId("keep_time");
        keepTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        keepTimeSetting.setParamValue(String.valueOf(value));
        sendSetting(keepTimeSetting);
    }

    /**
     * 设置音量
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param value    音量
     */
    public void setVolume(String uid, String userName, String deviceId, String value) {
        volumeSetting = new DeviceSetting();
        volumeSetting.setUid(uid);
        volumeSetting.setUserName(userName);
        volumeSetting.setDeviceId(deviceId);
        volumeSetting.setParamId("volume");
        volumeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        volumeSetting.setParamValue(String.valueOf(value));
        sendSetting(volumeSetting);
    }

    /**
     * 设置用户更新时间
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param value    用户更新时间
     */
    public void setUserUpdateTime(String uid, String userName, String deviceId, long value) {
        DeviceSetting deviceSetting = new DeviceSetting();
        deviceSetting.setUid(uid);
        deviceSetting.setUserName(userName);
        deviceSetting.setDeviceId(deviceId);
        deviceSetting.setParamId("userUpdateTime");
        deviceSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        // The long value goes out as decimal text; for example, 42 is sent as "42".
        deviceSetting.setParamValue(String.valueOf(value));
        sendSetting(deviceSetting);
    }


    /**
     * Unpacks the setting into plain arguments. Callers can also build a DeviceSetting themselves
     * and pass it here.
     */
    public void sendSetting(DeviceSetting deviceSetting) {
        String uid = deviceSetting.getUid();
        String userName = deviceSetting.getUserName();
        String deviceId = deviceSetting.getDeviceId();
        String paramId = deviceSetting.getParamId();
        int paramType = deviceSetting.getParamType();
        String paramValue = deviceSetting.getParamValue();
        sendSettingRequest(uid, userName, deviceId, paramId, paramType, paramValue);
    }

    public void sendSettingRequest(String uid, String userName, String deviceId, String
            paramId, int paramType, String paramValue) {
        // userName comes before uid in the factory call, the reverse of this method's parameter
        // order.
        Command command = RequestFactory.createDeviceSettingCommand(context, userName, uid, deviceId, paramId, paramType,
                paramValue);
        doRequestAsync(context, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        DeviceSettingEvent deviceSettingEvent = new DeviceSettingEvent(185, serial, errorCode);
        EventBus.getDefault().post(deviceSettingEvent);
    }

    /**
     * 处理设置设备配置返回结果
     *
     * @param event
     */
    public final void onEventMainThread(DeviceSettingEvent event) {
        long serial = event.getSerial();
        // Only replies with an accepted serial and command code 185 are handled. Others are
        // logged.
        if (needProcess(serial) && event.getCmd() == 185) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (event.getResult() == 0) {
                    // On result 0 the setting from the reply is saved as a one-element list
                    // through saveAll.
                    DeviceSetting deviceSetting = event.getDeviceSetting();
                    List<DeviceSetting> deviceSettings = new ArrayList<>();
                    deviceSettings.add(deviceSetting);
                    DeviceSettingDao.getInstance().saveAll(deviceSettings);
                }
                // The listener runs after the save and is also called for failures.
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial +
                    ",serial:" + mSerials);
        }
    }

}
