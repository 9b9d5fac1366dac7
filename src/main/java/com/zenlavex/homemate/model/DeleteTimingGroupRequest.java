/*
 * Deletes a timing group by command and, on a successful reply, removes the group and every timing
 * belonging to it from the local database. It then informs the subclass through
 * onTimingGroupDeleted. Failures are posted as a DeleteActivateTimingGroupEvent with command code
 * 135 and a null group id, so they pass the same check as a real reply.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.DeleteActivateTimingGroupEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**删除定时组
 *
 */

public abstract class DeleteTimingGroupRequest extends BaseRequest {

    private static final String TAG = DeleteTimingGroupRequest.class.getSimpleName();

    private Context context;

    public DeleteTimingGroupRequest(Context context) {
        this.context = context;
    }

    /**
     * 删除定时组
     *
     * @param timingGroupId 定时组id
     */
    public void deleteTimingGroup(String timingGroupId) {
        Command command = RequestFactory.createDeleteTimingGroupCommand(context, timingGroupId);
        doRequestAsync(context, this, command);
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // The group id is null because a failure carries none. Only a result of 0 leads to it
        // being used.
        DeleteActivateTimingGroupEvent event = new DeleteActivateTimingGroupEvent(135, serial, errorCode, null);
        EventBus.getDefault().post(event);
    }

    /**
     * 处理定时组删除结果返回
     *
     * @param event
     */
    public final void onEventMainThread(DeleteActivateTimingGroupEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 135) {
            unregisterEvent(this);
            // Unlike the other handlers here there is no isUpdateData check, so every matching
            // reply stops the request and is processed.
            stopRequest(serial);
            if (event.getResult() == 0) {
                // The group id comes from the reply, since deleteTimingGroup keeps no state of its
                // own.
                new TimingGroupDao().deleteTimingGroup(event.getTimingGroupId());
                // Timings are removed by group id after the group row itself.
                new TimingDao().deleteByTimingGroupId(event.getTimingGroupId());
            }
            onTimingGroupDeleted(serial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial +
                    ",serial:" + mSerials);
        }
    }

    /**
     * 删除定时组回调
     *
     * @param serial
     * @param result
     */
    public abstract void onTimingGroupDeleted(long serial, int result);

}
