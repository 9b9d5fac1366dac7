/*
 * Sends an update for one countdown and, when the server accepts it, writes the countdown returned
 * in the reply to the local countdown table. requestModifyCountdown records the request fields and
 * sends the command. onEventMainThread handles the reply matched by serial and command 110, then
 * calls onModifyCountdownResult with the uid of the latest request. Async failures come back
 * through the same handler as a ModifyCountdownEvent with no countdown. cancel drops both the
 * event subscription and the pending request.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Countdown;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.CountdownDao;
import com.zenlavex.homemate.event.ModifyCountdownEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 该类作为基类使用，对时间的修改，开启状态的修改均使用此接口
 */
public abstract class ModifyCountdownModel extends BaseRequest {

    private static final String TAG = ModifyCountdownModel.class.getSimpleName();
    private Context context;
    private String uid;
    private String deviceId;
    private String name;
    private String remark;
    private int status;
    private int hour;
    private int minute;
    private int week;
    private int repeat;
    private int duration;
    private int enable;
    private String extra;

    public ModifyCountdownModel(Context context) {
        this.context = context;
    }

    public void requestModifyCountdown(String uid, String userName, String deviceId, String
            countdownId, int status, int hour, int minute, int week, int
                                               repeat, String remark, int duration, int enable,
                                       String extra) {
        // These fields hold the latest request's values, and the reply handler reads uid from
        // here.
        this.uid = uid;
        this.deviceId = deviceId;
        this.name = countdownId;
        this.remark = remark;
        this.status = status;
        this.hour = hour;
        this.minute = minute;
        this.week = week;
        this.repeat = repeat;
        this.duration = duration;
        this.enable = enable;
        this.extra = extra;
        Command command = RequestFactory.sendCountdownUpdate(context, uid, userName, deviceId,
                countdownId, status, hour, minute, week, repeat, remark, duration, enable, extra);
        doRequestAsync(context, this, command);
    }

    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    public final void onEventMainThread(ModifyCountdownEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 110) {
            unregisterEvent(this);

            if (isUpdateData(serial, event.getResult())) {
                return;
            }
            stopRequest(serial);

            if (event.getResult() == 0) {
                // The local row is updated from the countdown in the reply, not from the fields
                // stored at request time.
                Countdown countdown = event.getCountdown();
                CountdownDao dao = new CountdownDao();
                dao.updateCountdown(countdown);
            }
            // The uid reported is the one from the latest request on this instance.
            onModifyCountdownResult(uid, serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" +
                    serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // Result 322 is reported to callers as 356; every other failure code passes through
        // unchanged.
        if (result == 322) {
            result = 356;
        }
        // The null countdown is only read by the handler when the result is 0.
        EventBus.getDefault().post(
                new ModifyCountdownEvent(110, serial, result, null));
    }

    public abstract void onModifyCountdownResult(String uid, long serial, int result);
}
