/*
 * Sends a timing group together with its timings to the server and stores both on success. The
 * command is built by RequestFactory.sendTimingGroupAdd. The reply arrives on the main thread as
 * an AddModifyTimingGroupEvent with command code 133. On result 0, the returned group goes to
 * TimingGroupDao.insert4 and the returned timings to TimingDao.saveAll, in that order. After that,
 * onTimingGroupResult and the optional eventDataListener run.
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

/**
 * 修改闹钟的基类
 *
 * @see TimingGroup
 */
public abstract class ModifyTimingGroupBase extends BaseRequest {

    private static final String TAG = ModifyTimingGroupBase.class.getSimpleName();
    private Context context;

    public ModifyTimingGroupBase(Context context) {
        this.context = context;
    }

    public void modifyTimingGroup(TimingGroup timingGroup, List<Timing> timings) {
        Command command = RequestFactory.sendTimingGroupAdd(context, timingGroup, timings);
        doRequestAsync(context, this, command);
    }

    final public void onEventMainThread(AddModifyTimingGroupEvent event) {
        long serial = event.getSerial();
        // A reply with another command code, or a serial that needProcess rejects, is only logged.
        if (needProcess(serial) && event.getCmd() == 133) {
            // 无论修改成功与否，只要服务器返回数据，就无条件取消注册该对象
            unregisterEvent(this);
            if (!isUpdateData(serial, event.getResult())) {
                stopRequest(serial);
                if (event.getResult() == 0) {
                    TimingGroupDao timingGroupDao = new TimingGroupDao();
                    timingGroupDao.insert4(event.getTimingGroup());
                    TimingDao timingDao = new TimingDao();
                    timingDao.saveAll(event.getTimings());
                }
                onTimingGroupResult(serial, event.getResult());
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
        // A failure becomes an event with a null group, null timings and the error as result.
        // Because the storage block runs only for result 0, nothing is stored for it. No code is
        // remapped here.
        EventBus.getDefault().post(new AddModifyTimingGroupEvent(133, serial, exceptionCode, null, null));
    }

    /**
     * 返回定时组相关
     *
     * @param serial 请求的约定序列号
     * @param result 0：成功，其他为错误码
     */
    public abstract void onTimingGroupResult(long serial, int result);
}
