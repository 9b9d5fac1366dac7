package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.OffDelayTimeEvent;

import de.greenrobot.event.EventBus;

public class OffDelayController extends BaseRequest{
    private static OffDelayController instance = new OffDelayController();

    public static OffDelayController getInstance() {
        return instance;
    }

    private OffDelayController(){}

    private DeviceSetting delayTimeSetting;
    private  DeviceSetting delayEnableSetting;

    /**
     * The two settings are kept in fields and saved only when the reply succeeds. A second call
     * before the reply replaces them, so the reply is saved with the newer values.
     */
    public void setOffDelayTime(String uid, String familyId, String deviceId, int delayTime, boolean enabled) {
        delayTimeSetting = new DeviceSetting();
        delayTimeSetting.setDeviceId(deviceId);
        delayTimeSetting.setParamId("off_delay_time");
        delayTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        delayTimeSetting.setParamValue(String.valueOf(delayTime));

        delayEnableSetting = new DeviceSetting();
        delayEnableSetting.setDeviceId(deviceId);
        delayEnableSetting.setParamId("off_delay_enable");
        delayEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        delayEnableSetting.setParamValue(String.valueOf(enabled));

        Command command = RequestFactory.sendDeviceDelayEnable(mContext, familyId, uid, deviceId, delayTime, enabled);
        doRequestAsync(mContext, this, command);
    }



    /**
     * Only replies to this request's serial with command 119 are handled. The registration is
     * dropped after the first reply.
     */
    public final void onEventMainThread(OffDelayTimeEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 119) {
            unregisterEvent(this);
            // When isUpdateData returns true, the event is consumed there. Neither the settings
            // are saved nor the listener called.
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            if (event.getResult() == 0){//保存灯开启时长和开关
                DeviceSettingDao.getInstance().saveSetting(delayTimeSetting);
                DeviceSettingDao.getInstance().saveSetting(delayEnableSetting);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    @Override
    protected final void onAsyncException(String tag, long serial, int result) {
        // Failures are posted as a 119 event with the error result, so they go through the same
        // handler as server replies.
        EventBus.getDefault().post(new OffDelayTimeEvent(119, serial, tag, result));
    }

}
