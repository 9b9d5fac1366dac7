/*
 * Sends one timing update and, on a successful reply, stores the timing locally. The expected
 * reply command is not fixed: sendTiming records the built request's command code in timingCmd.
 * The handler and onAsyncException both use that code, so replies are matched to whatever kind of
 * update RequestFactory produced.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.ModifyTimerEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public abstract class TimingModel extends BaseRequest {

    private static final String TAG = TimingModel.class.getSimpleName();
    private Context context;
    private Timing timing;//定时
    private String timingUid;
    private int timingCmd;

    public TimingModel(Context context) {
        super();
        this.context = context;
    }

    public void sendTiming(String userName, String familyId, Timing timing) {
        // Saved even when timing is null, although nothing is sent in that case.
        timingUid = userName;
        if (timing != null) {
            this.timing = timing;
            Command command = RequestFactory.sendTimingUpdate(context, userName, familyId, timing);
            // A null command gives timingCmd 0.
            timingCmd = command != null ? command.getCmd() : 0;
            doRequestAsync(context, this, command);
        }
    }

    public final void onEventMainThread(ModifyTimerEvent event) {
        long reSerial = event.getSerial();
        // Only replies with a tracked serial and the recorded command code are handled; others are
        // logged.
        if (needProcess(reSerial) && event.getCmd() == timingCmd) {
            unregisterEvent(this);
            boolean update = isUpdateData(reSerial, event.getResult());
            if (!update) {
                stopRequest(reSerial);
                boolean success = event.getResult() == 0;
                if (success) {
                    if (timing != null) {
                        // On success the stored timing gets isPause 1 whatever value was sent, and
                        // this changes the caller's own object.
                        timing.setIsPause(1);
                        TimingDao timingDao = new TimingDao();
                        timingDao.insert3(timing);
                    }
                }
                // The first argument is the user name given to sendTiming.
                onTimingResult(timingUid, reSerial, event.getResult());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    public abstract void onTimingResult(String familyId, long serial, int result);

    @Override
    protected final void onAsyncException(String familyId, long serial, int result) {
        // Uses the saved timingCmd so the posted event passes the command check in
        // onEventMainThread.
        EventBus.getDefault().post(new ModifyTimerEvent(timingCmd, serial, result));
    }
}
