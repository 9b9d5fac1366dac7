/*
 * Queries a controller's data. queryData builds a command through RequestFactory from the uid and
 * device id and sends it asynchronously, and the reply comes back on the main thread as a
 * ControllerDataQueryEvent. The handler drops events whose serial needProcess rejects, lets
 * isUpdateData end handling early, and otherwise stops the request and passes the event to
 * eventDataListener. One shared instance serves all callers, so it holds one listener at a time.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ControllerDataQueryEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 类描述:控制器数据查询model
 */
public class ControllerDataQueryModel extends BaseRequest {

    private static ControllerDataQueryModel instance = new ControllerDataQueryModel();

    public static ControllerDataQueryModel getInstance() {
        return instance;
    }

    private ControllerDataQueryModel() {
    }

    public void queryData(String uid, String deviceId) {
        Command command = RequestFactory.sendExtAddrQuery(mContext, uid, deviceId);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 回调事件处理
     *
     * @param event 回调事件
     */
    public final void onEventMainThread(ControllerDataQueryEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        if (isUpdateData(serial, event.getResult())) return;

        // Runs only after both checks pass, so an event that isUpdateData absorbs leaves
        // stopRequest uncalled for that serial.
        stopRequest(serial);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // A send failure is posted as the same event type with a null last argument, so it can
        // reach onEventMainThread and the listener by the same path as a reply.
        EventBus.getDefault().post(new ControllerDataQueryEvent(new BaseEvent(206
                , serial, uid, result), null));
    }

    /**
     * Unregisters the shared instance from event delivery; call it once the caller no longer needs
     * replies.
     */
    public void release() {
        unregisterEvent(this);
    }
}
