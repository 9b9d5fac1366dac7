/*
 * Sends a sensor alarm-level command and passes the reply on to eventDataListener.
 * requestAlarmLevel stores its arguments, builds the command with RequestFactory.sendAlarmLevel
 * and starts it with doRequestAsync. The matching AlarmLevelSetEvent with cmd 149 is forwarded on
 * the main thread. cancelRequest unregisters this object before stopping the request.
 */
package com.zenlavex.homemate.model.alarm;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 传感器灵敏度调整Model
 */
public class SensorControlModel extends BaseRequest {

    /**
     * Kept from the last requestAlarmLevel call so that onAsyncException can put them into the
     * failure event; each new call overwrites them.
     */
    private String alarmData;
    private int value1;
    private int value2;

    private Context context;

    public SensorControlModel(Context context) {
        this.context = context;
    }

    public void requestAlarmLevel(String userName, String uid, String alarmData, int value1, int value2) {
        this.alarmData = alarmData;
        this.value1 = value1;
        this.value2 = value2;
        Command cmd = RequestFactory.sendAlarmLevel(context, userName, uid, alarmData, value1, value2);
        doRequestAsync(context, this, cmd);
    }

    public void cancelRequest() {
        //需要取消监听
        unregisterEvent(this);
        stopRequest();
    }

    /**
     * alarm level set返回
     *
     * @param event
     */
    public final void onEventMainThread(AlarmLevelSetEvent event) {
        long reSerial = event.getSerial();
        // An accepted serial with a cmd other than 149 still goes to the else branch and logs
        // "Serial not equal".
        if (needProcess(reSerial) && event.getCmd() == 149) {
            boolean isUpdateData = isUpdateData(reSerial, event.getResult());
            if (!isUpdateData) {
                stopRequest(reSerial);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onAsyncException(String serverAddr, long serial, int result) {
        // Uses cmd 149, the same value the reply check expects.
        AlarmLevelSetEvent requestEvent = new AlarmLevelSetEvent(149, serial, serverAddr, alarmData, value1, value2, result);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(requestEvent);
        }
    }
}
