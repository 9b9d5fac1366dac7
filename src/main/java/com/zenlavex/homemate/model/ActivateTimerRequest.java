/*
 * Sends a request to pause or resume a timing and turns the asynchronous reply into a local
 * database update and a callback. activateTimer records the uid, timing id and pause flag, builds
 * the command and starts it. onEventMainThread later matches the reply by serial and by the
 * command code saved in activateCmd. A failed send comes back through onAsyncException as the same
 * event type, so successes and failures both end in onActivateTimerResult and the optional
 * eventDataListener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ActivateTimerEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 暂停和启用定时/场景请求
 */

public abstract class ActivateTimerRequest extends BaseRequest {

    private static final String TAG = ActivateTimerRequest.class.getSimpleName();
    private Context context;
    private String uid;
    private String timingId;
    private int isPause;
    /**
     * Command code of the last sent request, or 0 when the factory returned no command; replies
     * whose cmd differs from it are ignored.
     */
    private int activateCmd;

    public ActivateTimerRequest(Context context) {
        this.context = context;
    }

    /**
     * @param uid
     * @param userName
     * @param type     Timing类型.
     * @param timingId
     * @param isPause
     */
    public void activateTimer(String uid, String userName, int type, String timingId, int isPause) {
        this.uid = uid;
        this.timingId = timingId;
        this.isPause = isPause;
        Command command = RequestFactory.sendTimingPause(context, uid, userName, type, timingId, isPause);
        activateCmd = command != null ? command.getCmd() : 0;
        doRequestAsync(context, this, command);
    }

    /**
     * 激活/暂停定时的结果
     *
     * @param event
     */
    public final void onEventMainThread(ActivateTimerEvent event) {
        long serail = event.getSerial();
        // Both the serial and the command code must match, so replies to other requests that share
        // this event type are dropped here.
        if (!needProcess(serail) || event.getCmd() != activateCmd) {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serail + ",serial:" + mSerials);
            return;
        }
        // The handler is unregistered before the isUpdateData check, so a reply that ends
        // processing there still detaches it.
        unregisterEvent(this);
        if (isUpdateData(serail, event.getResult())) {
            return;
        }
        stopRequest(serail);
        //正确返回，更新Timing的isPause值
        if (event.getResult() == 0) {
            // Only a zero result updates the stored timing. If no timing row exists for uid and
            // timingId, nothing is written, but the callback still runs.
            TimingDao timingDao = new TimingDao();
            Timing timing = timingDao.getTiming(uid, timingId);
            if (timing != null) {
                timing.setIsPause(isPause);
                timingDao.insert3(timing);
            }
        }
        //Observer
        onActivateTimerResult(uid, serail, event.getResult());
        //EventData
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    /**
     * 暂停和启用定时/场景结果
     *
     * @param serail 请求序列号
     * @param result Result
     */
    public abstract void onActivateTimerResult(String uid, long serail, int result);

    @Override
    protected final void onAsyncException(String uid, long serial, int result) {
        // A failed send with result 322 is reported to listeners as 293; every other code passes
        // through unchanged.
        if (result == 322) {
            result = 293;
        }
        // Posting with activateCmd lets this event pass the cmd check in onEventMainThread.
        EventBus.getDefault().post(new ActivateTimerEvent(activateCmd, serial, result));
    }
}
