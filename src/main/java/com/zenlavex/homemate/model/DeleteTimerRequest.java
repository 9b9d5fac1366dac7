/*
 * Deletes one timer using a command built from a Timing object and, on success, removes its rows
 * from the local timing table before calling onTimingDeleted. deleteTiming stores the uid, the
 * timing id and the command code in fields, and the reply handler relies on all three, so one
 * instance tracks one deletion at a time. A failure is posted as a DeleteTimerEvent carrying the
 * stored command code, so it passes the same check as a reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.event.DeleteTimerEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 删除定时
 */

public abstract class DeleteTimerRequest extends BaseRequest {

    private static final String TAG = DeleteTimerRequest.class.getSimpleName();
    private String uid;
    private Context context;
    private String timingId;
    /**
     * Command code taken from the built command, or 0 if the factory returned null. Replies are
     * matched against this value instead of a fixed code.
     */
    private int cmd;

    public DeleteTimerRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除定时
     *
     * @param uid    用户uid
     * @param timing 定时对象
     */
    public void deleteTiming(String uid, String userName, Timing timing) {
        this.uid = uid;
        // A null timing sends nothing and leaves earlier field values in place.
        if (timing != null) {
            timingId = timing.getTimingId();
            Command command = RequestFactory.createDeleteTimingCommand(context, uid, userName, timing);
            cmd = command != null ? command.getCmd() : 0;
            doRequestAsync(context, this, command);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        DeleteTimerEvent deleteTimerEvent = new DeleteTimerEvent(cmd,serial,errorCode);
        EventBus.getDefault().post(deleteTimerEvent);
    }

    /**
     * 处理删除定时返回
     *
     * @param event
     */
    public final void onEventMainThread(DeleteTimerEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == cmd) {
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                int result = event.getResult();
                // Result 26 counts as success like 0 and is rewritten to 0 for onTimingDeleted.
                // The listener still receives the unchanged event.
                if (result == 0 || result == 26) {
                    //删除该定时表所有记录
                    TimingDao timingDao = new TimingDao();
                    timingDao.deleteByTimingId(timingId);
                    result = 0;
                }
                // The uid passed here is the one stored at send time, not one read from the reply.
                onTimingDeleted(uid, serial, result);
                if (eventDataListener != null) {
                    eventDataListener.onResultReturn(event);
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial +
                    ",serial:" + mSerials);
        }
    }

    /**
     * 删除定时结果
     *
     * @param uid      网关UID
     * @param serial   命令序列号
     * @param isSucess 删除定时结果。result为0是删除成功
     */
    public abstract void onTimingDeleted(String uid, long serial, int isSucess);
}
