/*
 * Sends a timing-add command and handles its AddTimerEvent reply on the main thread. The expected
 * command code is not fixed: addTimer reads it from the built Command into cmd. Both the reply
 * check and the failure event use that stored value. On result 0 the returned Timing is written
 * with TimingDao.updateTiming, before onTimerResult and the optional eventDataListener are called.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.AddTimerEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 添加定时器基础类。
 */
public abstract class AddTimerBase extends BaseRequest {

    private static final String TAG = AddTimerBase.class.getSimpleName();
    private String uid;
    /**
     * This is 0 when RequestFactory returned no command. It is overwritten on each addTimer call,
     * so only replies carrying the latest command code pass the check.
     */
    private int cmd;
    private Context context;

    public AddTimerBase(Context context) {
        this.context = context;
    }

    /**
     * 添加定时
     *
     * @param uid      当前家庭所有者的UID
     * @param familyId 家庭ID
     * @param timing   定时参数
     */
    public void addTimer(String uid, String familyId, Timing timing) {
        this.uid = uid;
        Command command = RequestFactory.sendTimingAdd(context, uid, familyId, timing);
        // A null command leaves cmd at 0. onAsyncException then posts its failure event with code
        // 0.
        cmd = command != null ? command.getCmd() : 0;
        doRequestAsync(context, this, command);
    }

    final public void onEventMainThread(AddTimerEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == cmd) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (event.getResult() == 0) {
                    TimingDao timingDao = new TimingDao();
                    timingDao.updateTiming(event.getTiming());
                }
                // A null timing, as in failure events, yields an empty timingId.
                onTimerResult(uid, serial, event.getResult(), event.getTiming() == null ? "" : event.getTiming().getTimingId());
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    final protected void onAsyncException(String uid, long serial, int exceptionCode) {
        EventBus.getDefault().post(new AddTimerEvent(cmd, serial, exceptionCode, null));
    }

    /**
     * 返回定时相关
     *
     * @param serial   请求的约定序列号
     * @param result   0：成功，其他为错误码
     * @param timingId 定时Id
     */
    public abstract void onTimerResult(String uid, long serial, int result, String timingId);
}
