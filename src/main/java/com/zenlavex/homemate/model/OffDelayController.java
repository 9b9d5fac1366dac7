/*
 * Sets a device's off-delay time and on/off flag on the server and, once the server accepts,
 * stores both as local device settings. One eagerly built instance serves all callers. Each
 * request's two pending settings wait in maps keyed by the command serial until the matching 119
 * reply reaches onEventMainThread, or until the failure event that onAsyncException posts with the
 * same command does.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.OffDelayTimeEvent;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

public class OffDelayController extends BaseRequest{
    private static OffDelayController instance = new OffDelayController();

    public static OffDelayController getInstance() {
        return instance;
    }

    private OffDelayController(){}

    /**
     * Keys are boxed command serials; looking up with the long reply serial boxes it to Long, so
     * it matches.
     */
    private Map<Long, DeviceSetting> delayTimeSettings = new HashMap<>();
    private Map<Long, DeviceSetting> delayEnableSettings = new HashMap<>();

    /**
     * The two settings are kept under the request's serial and saved only when the reply to that
     * request succeeds, so a second call before the reply does not change what the first saves.
     */
    public void setOffDelayTime(String uid, String familyId, String deviceId, int delayTime, boolean enabled) {
        DeviceSetting delayTimeSetting = new DeviceSetting();
        delayTimeSetting.setDeviceId(deviceId);
        delayTimeSetting.setParamId("off_delay_time");
        // The enum ordinal is what gets stored, so reordering DeviceSetting.ParmType would change
        // the meaning of types already saved.
        delayTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        delayTimeSetting.setParamValue(String.valueOf(delayTime));

        DeviceSetting delayEnableSetting = new DeviceSetting();
        delayEnableSetting.setDeviceId(deviceId);
        delayEnableSetting.setParamId("off_delay_enable");
        delayEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        // String.valueOf gives "true" or "false" here, and a delay of 30 is stored as "30".
        delayEnableSetting.setParamValue(String.valueOf(enabled));

        Command command = RequestFactory.sendDeviceDelayEnable(mContext, familyId, uid, deviceId, delayTime, enabled);
        // The serial is read before doRequestAsync runs, so both entries are in place before any
        // reply can arrive.
        delayTimeSettings.put(command.getSerial(), delayTimeSetting);
        delayEnableSettings.put(command.getSerial(), delayEnableSetting);
        doRequestAsync(mContext, this, command);
    }



    public final void onEventMainThread(OffDelayTimeEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 119) {
            unregisterEvent(this);
            if (isUpdateData(reSerial, event.getResult())) {
                return;
            }
            stopRequest(reSerial);
            // Both entries are removed before the result is checked, so a reply with a non-zero
            // result drops them without saving.
            DeviceSetting delayTimeSetting = delayTimeSettings.remove(reSerial);
            DeviceSetting delayEnableSetting = delayEnableSettings.remove(reSerial);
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
        EventBus.getDefault().post(new OffDelayTimeEvent(119, serial, tag, result));
    }

}
