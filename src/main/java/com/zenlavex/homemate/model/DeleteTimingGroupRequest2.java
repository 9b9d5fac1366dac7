/*
 * Sends the pause or resume command for a timing group and, on success, writes the new pause flag
 * to the local TimingGroup row. request remembers isPause and starts the async command.
 * onEventMainThread accepts only the DeleteActivateTimingGroupEvent whose serial matches and whose
 * cmd is 136. onAsyncException turns a failure into that same event, so both outcomes end in
 * onDeleteResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public abstract class DeleteTimingGroupRequest2 extends BaseRequest {
    private static final String TAG = DeleteTimingGroupRequest2.class.getSimpleName();
    private Context context;
    /**
     * Holds the value from the latest request call; the success handler applies this stored value,
     * not anything carried by the event.
     */
    private int isPause;

    public DeleteTimingGroupRequest2(Context context) {
        this.context = context;
    }

    public void request(String timingGroupId, int isPause) {
        Command command = RequestFactory.sendTimingGroupPause(context, timingGroupId, isPause);
        this.isPause = isPause;
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(DeleteActivateTimingGroupEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 136) {
            unregisterEvent(this);
            stopRequest(serial);

            // On result 0 the group is read back by id, its isPause is set and it is saved with
            // insert4; other results leave the table untouched.
            if (event.getResult() == 0) {
                TimingGroupDao timingGroupDao = new TimingGroupDao();
                TimingGroup timingGroup = timingGroupDao.getByGroupId(event.getTimingGroupId());
                timingGroup.setIsPause(isPause);
                timingGroupDao.insert4(timingGroup);
            }

            // The subclass callback runs before the generic eventDataListener, the reverse of the
            // order in AddCameraRequest.
            onDeleteResult(serial, event.getResult(), event.getTimingGroupId());

            // 监听model层结果返回
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The failure event carries a null group id, so onDeleteResult receives null on this path.
        EventBus.getDefault().post(new DeleteActivateTimingGroupEvent(136, serial, errorCode, null));
    }

    public abstract void onDeleteResult(long serial, int result, String timingGroupId);
}
