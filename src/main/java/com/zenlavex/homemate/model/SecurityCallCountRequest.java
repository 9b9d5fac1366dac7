/*
 * Queries the remaining security call count for a uid and stores it. A GetSecurityCallCountEvent
 * with command 132 carries the reply on the main thread. On result 0 the count is saved through
 * SecLeftCallCountDao and passed to onResult. This instance is not unregistered after a reply, so
 * it keeps receiving events until unregistered elsewhere.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.SecLeftCallCount;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.SecLeftCallCountDao;
import com.zenlavex.homemate.event.GetSecurityCallCountEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询剩余拨打次数请求
 */
public class SecurityCallCountRequest extends BaseRequest {

    private static final String TAG = SecurityCallCountRequest.class.getSimpleName();
    private Context context;

    public SecurityCallCountRequest(Context context) {
        this.context = context;
    }

    public void requestSecurityCallCount(String uid) {
        Command command = RequestFactory.sendFamilyWarningQuery(context, uid);
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(GetSecurityCallCountEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 132) {
            stopRequest(serial);
            int result = event.getResult();
            // On a non-zero result neither the DAO nor onResult is called; the outcome reaches
            // only eventDataListener.
            if (result == 0) {
                SecLeftCallCount secLeftCallCount = event.getSecLeftCallCount();
                // The single record is wrapped in a list because saveAll takes a list.
                List<SecLeftCallCount> secLeftCallCountList = new ArrayList<>();
                secLeftCallCountList.add(secLeftCallCount);
                new SecLeftCallCountDao().saveAll(secLeftCallCountList, new String[0]);
                onResult(serial, result, event.getSecLeftCallCount().getLeftCount());
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:"
                    + serial + ",serial:" + mSerials);
        }
    }

    /**
     * Empty by default; override it to receive the count after a successful save.
     */
    public void onResult(long serial, int result, int leftCount) {

    }

    @Override
    protected final void onAsyncException(String uid, long serial, int cmd) {
        // Posts the failure with a null count and the error value as result, so it goes through
        // the same handler as a server reply.
        EventBus.getDefault().post(new GetSecurityCallCountEvent(132, serial, cmd, null));
    }
}
