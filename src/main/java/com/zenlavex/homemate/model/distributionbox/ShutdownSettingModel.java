/*
 * Turns a device's shutdown enable flag on or off and, on a successful reply, stores it locally as
 * the boolean enable_shutdown setting. enableShutdown builds the setting into a field before
 * sending. onEventMainThread accepts only the ControllerOnOffEvent with cmd 155, unregisters and
 * lets isUpdateData end handling. It then saves on isSuccess, stops the request and notifies
 * eventDataListener.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.ControllerOnOffEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 类描述:关闭使能设置
 */
public class ShutdownSettingModel extends BaseRequest {

    private static ShutdownSettingModel instance = new ShutdownSettingModel();

    public static ShutdownSettingModel getInstance() {
        return instance;
    }

    /**
     * Replaced on every enableShutdown call; the reply handler saves the latest one.
     */
    private DeviceSetting setting;

    private ShutdownSettingModel() {
    }

    public void enableShutdown(String uid, String familyId, String deviceId, boolean shutdown) {
        setting = new DeviceSetting();
        setting.setDeviceId(deviceId);
        setting.setParamId("enable_shutdown");
        setting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        // Stored as "true" or "false".
        setting.setParamValue(String.valueOf(shutdown));
        Command command = RequestFactory.sendDeviceEnable(mContext, uid, familyId, deviceId, shutdown);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 回调事件处理
     *
     * @param event 回调事件
     */
    public final void onEventMainThread(ControllerOnOffEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        if (event.getCmd() == 155) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) return;

            if (event.isSuccess()) {
                DeviceSettingDao.getInstance().saveSetting(setting);
            }
            stopRequest(serial);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // Cmd 155 matches the check in onEventMainThread, so send failures reach the listener too.
        EventBus.getDefault().post(new ControllerOnOffEvent(155, serial, uid, result));
    }

}
