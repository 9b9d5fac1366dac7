/*
 * Sets a countdown's pause state by sending a command and, when the matching reply arrives, writes
 * the new pause state and start time into the stored countdown. requestActivate keeps uid,
 * deviceId and pauseState in fields before sending, and onEventMainThread reads them back when the
 * reply comes. One instance therefore tracks one request at a time. Transport failures become an
 * ActivateCountdownEvent with command code 112 on the default EventBus, so they reach the same
 * handler as a real reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.ActivateCountdownEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public class ActivateCountdownRequest extends BaseRequest {
    private static final String TAG = ActivateCountdownRequest.class.getSimpleName();
    private Context context;
    private String uid;
    private String deviceId;
    /**
     * These three fields are filled by requestActivate so the reply handler can find and update
     * the same countdown row. A second call before the reply overwrites them.
     */
    private int pauseState;

    public ActivateCountdownRequest(Context context) {
        this.context = context;
    }

    /**
     * 激活倒计时
     *
     * @param uid
     * @param userName
     * @param deviceId
     * @param pauseState 暂停状态
     */
    public void requestActivate(String uid, String userName, String deviceId, int pauseState) {
        this.uid = uid;
        this.deviceId = deviceId;
        this.pauseState = pauseState;
        Command command = RequestFactory.createActivateCountdownCommand(context, uid, userName, deviceId, pauseState);
        doRequestAsync(context, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // 转换异常错误码
        if (errorCode == 322) {
            // Error code 322 is reported onward as 358. Every other code passes through unchanged.
            errorCode = 358;
        }
        EventBus eventBus = EventBus.getDefault();
        ActivateCountdownEvent activateCountdownEvent = new ActivateCountdownEvent(112, serial, errorCode, 0);
        eventBus.post(activateCountdownEvent);
    }

    /**
     * 处理激活倒计时返回结果
     *
     * @param event
     */
    public final void onEventMainThread(ActivateCountdownEvent event) {
        long serial = event.getSerial();
        // A reply is only taken when needProcess accepts its serial and its command code is 112.
        // Everything else is only logged.
        if (needProcess(serial) && event.getCmd() == 112) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                // Only on result 0 does the stored countdown get pauseState from the request and
                // startTime from the reply's update time before being saved. Other results leave
                // the database untouched.
                if (event.getResult() == 0) {//如果结果成功,则更新数据库
                    CountdownDao countdownDao = new CountdownDao();
                    Countdown countdown = countdownDao.findByUidAndCountdownId(uid, deviceId);
                    countdown.setIsPause(pauseState);
                    countdown.setStartTime(event.getUpdateTimeSec());
                    countdownDao.saveCountdown(countdown);
                }

                // The listener is called for failures as well as successes, and after the database
                // write.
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
