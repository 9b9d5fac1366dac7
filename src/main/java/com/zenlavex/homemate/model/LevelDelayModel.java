/*
 * Sends a level-delay change for one device and, once the reply arrives, stores the new delay time
 * and enable flag locally. requestLevelDelay builds two setting records, files them under the
 * command's serial and sends the command. onEventMainThread takes the records back out by the
 * reply's serial and saves them only on result 0. Async send failures are posted as a
 * LevelDelayTimeEvent with command 118, so they pass through the same handler. One shared instance
 * serves all callers, and the serial-keyed maps keep overlapping requests apart.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.DeviceSetting;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.DeviceSettingDao;
import com.zenlavex.homemate.event.LevelDelayTimeEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton request model: holds the settings of each request so the reply handler can persist
 * them once the server accepts the change.
 */
public class LevelDelayModel extends BaseRequest {

    private static final String TAG = LevelDelayModel.class.getSimpleName();
    /**
     * Keyed by command serial: entries are added before the send and removed when the matching
     * reply is handled.
     */
    private Map<Long, DeviceSetting> levelDelayTimeSettings = new HashMap<>();
    private Map<Long, DeviceSetting> levelDelayEnableSettings = new HashMap<>();
    private int pendingValue;
    private static LevelDelayModel INSTANCE = new LevelDelayModel();

    public static LevelDelayModel getInstance() {
        return INSTANCE;
    }

    private LevelDelayModel() {
    }

    /**
     * Builds both settings before sending and keeps them under the request's serial, so the reply
     * saves the pair of the request it answers.
     */
    public void requestLevelDelay(String uid, String userName, String deviceId, int time, boolean
            enable) {
        DeviceSetting levelDelayTimeSetting = new DeviceSetting();
        levelDelayTimeSetting.setDeviceId(deviceId);
        levelDelayTimeSetting.setParamId("level_delay_time");
        levelDelayTimeSetting.setParamType(DeviceSetting.ParmType.INT.ordinal());
        // The value is stored as text, so time 30 becomes "30"; the param type records that it is
        // an int.
        levelDelayTimeSetting.setParamValue(time + "");

        DeviceSetting levelDelayEnableSetting = new DeviceSetting();
        levelDelayEnableSetting.setDeviceId(deviceId);
        levelDelayEnableSetting.setParamId("level_delay_enable");
        levelDelayEnableSetting.setParamType(DeviceSetting.ParmType.BOOL.ordinal());
        // The flag is also stored as text, so enable true becomes "true".
        levelDelayEnableSetting.setParamValue(enable + "");

        Command command = RequestFactory.sendDeviceDelayEnable(mContext, userName, uid, deviceId,
                time, enable);
        // Filed before doRequestAsync so the entries exist by the time any reply for this serial
        // is handled.
        levelDelayTimeSettings.put(command.getSerial(), levelDelayTimeSetting);
        levelDelayEnableSettings.put(command.getSerial(), levelDelayEnableSetting);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(LevelDelayTimeEvent event) {
        long serial = event.getSerial();
        // Only replies whose serial this request accepts and whose command is 118 are handled; the
        // rest are logged below.
        if (needProcess(serial) && event.getCmd() == 118) {
            unregisterEvent(this);
            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);
            // Removed whatever the result, so a rejected change leaves nothing behind for this
            // serial.
            DeviceSetting levelDelayTimeSetting = levelDelayTimeSettings.remove(serial);
            DeviceSetting levelDelayEnableSetting = levelDelayEnableSettings.remove(serial);

            if (event.getResult() == 0) {
                // Both settings are saved only when the server reports result 0.
                DeviceSettingDao.getInstance().saveSetting(levelDelayTimeSetting);
                DeviceSettingDao.getInstance().saveSetting(levelDelayEnableSetting);
            }
            onRequestResult(event.getUid(), event.getResult(), pendingValue);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" +
                    serial + ",serial:" + mSerials);
        }
    }

    public void onRequestResult(String uid, int result, int value) {
    }


    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Failures are turned into an ordinary reply event carrying the failure result, so callers
        // see them through onEventMainThread and onRequestResult.
        EventBus.getDefault().post(
                new LevelDelayTimeEvent(118, serial, uid, result));
    }
}
