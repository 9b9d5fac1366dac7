/*
 * Sends a timing group and its timings in one update command. When the reply with command 134
 * arrives for a tracked serial and reports success, it saves the returned group and timings
 * locally. It does not consult isUpdateData, so every matching reply stops the request and reaches
 * onTimingGroupResult and the listener.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.TimingDao;
import com.zenlavex.homemate.dao.TimingGroupDao;
import com.zenlavex.homemate.event.AddModifyTimingGroupEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.List;

public abstract class TimingGroupModel extends BaseRequest {

    private static final String TAG = TimingGroupModel.class.getSimpleName();
    private Context context;

    public TimingGroupModel(Context context) {
        super();
        this.context = context;
    }

    public void saveTimingGroup(TimingGroup group, List<Timing> timings) {
        Command cmd = RequestFactory.sendTimingGroupUpdate(context, group, timings);
        doRequestAsync(context, this, cmd);
    }

    public final void onEventMainThread(AddModifyTimingGroupEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 134) {
            unregisterEvent(this);
            stopRequest(reSerial);
            if (event.getResult() == 0) {
                TimingGroupDao dao = new TimingGroupDao();
                // Saves the group and timings carried by the reply event, not the ones passed to
                // saveTimingGroup.
                dao.updateGroup(event.getTimingGroup());
                TimingDao timingDao = new TimingDao();
                timingDao.saveAll(event.getTimings());
            }
            onTimingGroupResult(reSerial, event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + reSerial
                    + ",serial:" + mSerials);
        }
    }

    public abstract void onTimingGroupResult(long serial, int result);

    @Override
    protected final void onAsyncException(String familyId, long serial, int result) {
        // Passes a null group and null timings; the handler reads them only when the result is 0.
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(134, serial,
                result, null, null));
    }
}
