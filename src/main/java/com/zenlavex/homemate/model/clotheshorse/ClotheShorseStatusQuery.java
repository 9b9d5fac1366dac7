/*
 * Queries the status of a list of devices and caches what comes back. queryStatus logs the ids and
 * hands off to requestStatus. requestStatus sends the built command or, for a null or empty list,
 * posts a cmd 100 failure with status 354 to its own handler. onEventMainThread accepts cmd 100
 * events for its serials, stops and unregisters, stores a non-empty successful list in status and
 * countdown storage, and passes the event to eventDataListener. cancel unregisters and stops
 * without waiting for a reply.
 */
package com.zenlavex.homemate.model.clotheshorse;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.ClotheShorseCountdownDao;
import com.zenlavex.homemate.dao.ClotheShorseStatusDao;
import com.zenlavex.homemate.event.clotheshorse.ClotheShorseAllStatusEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 晾衣架查询
 *
 */
public class ClotheShorseStatusQuery extends BaseRequest {
    private static final String tag = ClotheShorseStatusQuery.class.getSimpleName();
    private Context context;

    public ClotheShorseStatusQuery(Context context) {
        this.context = context;
    }

    public void queryStatus(List<String> deviceIds) {
        AppLogger.getCommDebugLogger().debug("QueryClotheShorseStatus.queryClotheShorseStatus deviceLists = " + deviceIds);
        requestStatus(deviceIds);
    }

    private void requestStatus(List<String> deviceIds) {
        // The command is built before the list is checked, so an empty request still has a serial
        // to report its failure under.
        Command command = RequestFactory.sendDeviceIdList(context, deviceIds);
        if (deviceIds == null || deviceIds.size() == 0) {
            // The early failure needs a command for its serial; when there is none, execution
            // continues to doRequestAsync.
            if (command != null) {
                // 设备列表为空，直接回调失败
                registerEvent(this);
                mSerials.add(command.getSerial());
                onAsyncException(null, command.getSerial(), 354);
                return;
            }
        }
        doRequestAsync(context, this, command);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(ClotheShorseAllStatusEvent event) {
        AppLogger.getCommDebugLogger().debug("QueryClotheShorseStatus.onEventMainThread event.getClotheShorseStatusList() = " + event.getClotheShorseAllStatusList());
        long eventSerial = event.getSerial();
        if (needProcess(eventSerial) && event.getCmd() == 100) {
            stopRequest();
            unregisterEvent(this);
            int result = event.getResult();
            ArrayList<ClotheShorseAllStatus> list = event.getClotheShorseAllStatusList();
            // Storage is written only on result 0 with at least one entry. An empty or failed
            // reply still reaches the listener but leaves the cached statuses and countdowns as
            // they were.
            if (result == 0 && list != null && list.size() != 0) {
                new ClotheShorseStatusDao().saveAll(list);
                // Countdowns are taken from the same status list that was saved just above.
                new ClotheShorseCountdownDao().saveCountdownsFromStatuses(list);
            }
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." + "reSerial:" + eventSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int status) {
        EventBus.getDefault().post(new ClotheShorseAllStatusEvent(null, 100, serial, status));
    }

    /**
     * Unregistering before stopping means a reply that comes back afterwards is not handled by
     * this instance.
     */
    public void cancel() {
        unregisterEvent(this);
        stopRequest();
    }
}
