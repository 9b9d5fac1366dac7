/*
 * Sends the special data query with command 250 and returns the reply to the listener on the main
 * thread; a failure is posted as the same event type and follows the same path.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.QuerySearchSpecialDataEvent;

import de.greenrobot.event.EventBus;

import org.json.JSONArray;

/**
 * ID 250：查询特殊数据
 */
public class SearchSpecialDataModel extends BaseRequest {

    private Context context;
    private static final String TAG = SearchSpecialDataModel.class.getSimpleName();

    public SearchSpecialDataModel(Context context) {
        // Keeps the application context, which lives as long as the process, in place of the
        // caller's; a null context throws here.
        this.context = context.getApplicationContext();
    }

    public void querySearchSpecialData(String uid, JSONArray jsonArray, int maxCount) {
        Command command = RequestFactory.sendFamilyConditionRecords(context, uid, jsonArray, maxCount);
        doRequestAsync(context, this, command);
    }

    @SuppressWarnings("unused")
    public final void onEventMainThread(QuerySearchSpecialDataEvent event) {
        long reSerial = event.getSerial();
        if (needProcess(reSerial) && event.getCmd() == 250) {
            stopRequest(reSerial);
            unregisterEvent(this);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        }
    }

    public void cancelQuery() {
        // Cancels without a reply; unlike the reply handler, it calls stopRequest without a
        // serial.
        stopRequest();
        unregisterEvent(this);
    }

    @Override
    protected void onAsyncException(final String tag, final long serial, int result) {
        EventBus.getDefault().post(new QuerySearchSpecialDataEvent(250,
                serial, result));
    }
}
