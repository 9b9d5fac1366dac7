/*
 * Sends a device's protection settings, an on/off flag plus two integers, and, when the reply is a
 * success, saves them locally as three DeviceSetting rows. setProtect builds the three settings
 * into fields before sending. onEventMainThread, for the ControllerProtectEvent with cmd 156,
 * unregisters and lets isUpdateData end handling. It saves all three settings only on isSuccess,
 * then stops the request and notifies eventDataListener. Because the settings live in fields of a
 * single shared instance, the reply saves whatever the latest setProtect call prepared.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.ControllerProtectEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 类描述:保护设置
 */
public class ProtectSettingModel extends BaseRequest {

    private static ProtectSettingModel instance = new ProtectSettingModel();

    public static ProtectSettingModel getInstance() {
        return instance;
    }

    /**
     * Prepared by setProtect and written by the reply handler; null until the first setProtect
     * call.
     */
    private DeviceSetting protectSetting;
    private DeviceSetting electricValueSetting;
    private DeviceSetting electricTimeSetting;


    private ProtectSettingModel() {
    }

    public void setProtect(String uid, String familyId, String deviceId, boolean protect, int electricValue, int electricTime) {

        {
            // The bare braces only limit scope, and each block builds one setting. Values are
            // stored as strings: protect true, electricValue 30 and electricTime 5 give "true",
            // "30" and "5".
            this.protectSetting = new DeviceSetting();
            protectSetting.setDeviceId(deviceId);
            protectSetting.setParamId("enable_protect");
            protectSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
            protectSetting.setParamValue(String.valueOf(protect));
        }


        {

            {
                this.electricValueSetting = new DeviceSetting();
                electricValueSetting.setDeviceId(deviceId);
                electricValueSetting.setParamId("electric_value");
                electricValueSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
                electricValueSetting.setParamValue(String.valueOf(electricValue));
            }

            {
                this.electricTimeSetting = new DeviceSetting();
                electricTimeSetting.setDeviceId(deviceId);
                electricTimeSetting.setParamId("eletric_time");
                electricTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
                electricTimeSetting.setParamValue(String.valueOf(electricTime));
            }


        }

        // The settings are assigned before the command is sent, so the handler has them to save
        // when the reply arrives.
        Command command = RequestFactory.sendDeviceDelay(mContext, uid, familyId, deviceId, protect, electricValue, electricTime);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 回调事件处理
     *
     * @param event 回调事件
     */
    public final void onEventMainThread(ControllerProtectEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        // Other command values are ignored and leave the registration in place.
        if (event.getCmd() == 156) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) return;

            // All three settings are saved together, and only on success; a failed reply leaves
            // every stored value unchanged.
            if (event.isSuccess()) {
                DeviceSettingDao.getInstance().saveSetting(protectSetting);
                DeviceSettingDao.getInstance().saveSetting(electricValueSetting);
                DeviceSettingDao.getInstance().saveSetting(electricTimeSetting);
            }
            stopRequest(serial);
            // The listener is called after saving, so it can read the new values through
            // DeviceSettingDao.
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // Uses cmd 156 so the failure passes the command check in onEventMainThread.
        EventBus.getDefault().post(new ControllerProtectEvent(156, serial, uid, result));
    }

}
