/*
 * Sends an alarm mute command for a device and passes the reply on to eventDataListener.
 * requestAlarmMute stores its alarm arguments, builds the command with
 * RequestFactory.sendMuteStatus and starts it with doRequestAsync. The reply arrives as an
 * AlarmMuteSetEvent on the main thread. On an async failure, the stored arguments are used to
 * build a result event instead.
 */
package com.zenlavex.homemate.model.alarm;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.AlarmLevelSetEvent;
import com.zenlavex.homemate.event.AlarmMuteSetEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 设备静音命令发送Model
 */
public class DeviceMuteModel extends BaseRequest {

    /**
     * Kept from the last requestAlarmMute call so that onAsyncException can put them into the
     * failure event; each new call overwrites them.
     */
    private String alarmData;
    private int value1;
    private int value2;

    private Context context;

    public DeviceMuteModel(Context context) {
        this.context = context;
    }

    public void requestAlarmMute(String userName, String uid, String alarmData, int value1, int value2) {
        this.alarmData = alarmData;
        this.value1 = value1;
        this.value2 = value2;
        Command cmd = RequestFactory.sendMuteStatus(context, userName, uid, alarmData, value1, value2);
        doRequestAsync(context, this, cmd);
    }

    public void cancelRequest() {
        stopRequest();
    }


    /**
     * alarm mute set返回
     *
     * @param event
     */
    public final void onEventMainThread(AlarmMuteSetEvent event) {
        long reSerial = event.getSerial();
        // Both checks must pass, so an event with an accepted serial but a cmd other than 152
        // still goes to the else branch and logs "Serial not equal".
        if (needProcess(reSerial) && event.getCmd() == 152) {
            boolean isUpdateData = isUpdateData(reSerial, event.getResult());
            // When isUpdateData is true, the request for this serial is not stopped and the
            // listener is not called.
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
        // The failure event uses cmd 152, so listeners see the same cmd as on a normal mute reply.
        AlarmLevelSetEvent requestEvent = new AlarmLevelSetEvent(152, serial, serverAddr, alarmData, value1, value2, result);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(requestEvent);
        }
    }
}
