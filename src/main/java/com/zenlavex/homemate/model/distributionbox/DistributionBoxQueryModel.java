/*
 * Queries one attribute of a distribution box device. queryData sends the request built from the
 * uid, device id and attribute. onEventMainThread filters the DistributionBoxDataQueryEvent by
 * serial and isUpdateData, stops the request and hands the event to eventDataListener. Unlike the
 * sibling models it has no singleton, so each caller creates its own instance and listener.
 */
package com.zenlavex.homemate.model.distributionbox;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.DistributionBoxDataQueryEvent;
import com.zenlavex.homemate.model.BaseRequest;

import de.greenrobot.event.EventBus;

/**
 * 类描述:配电箱数据查询model
 */
public class DistributionBoxQueryModel extends BaseRequest {

    public void queryData(String uid, String deviceId, int attribute) {
        Command command = RequestFactory.sendDeviceAttribute(mContext, uid, deviceId, attribute);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 回调事件处理
     *
     * @param event 回调事件
     */
    public final void onEventMainThread(DistributionBoxDataQueryEvent event) {
        long serial = event.getSerial();
        if (!needProcess(serial)) {
            return;
        }
        if (isUpdateData(serial, event.getResult())) return;

        stopRequest(serial);
        if (eventDataListener != null) {
            eventDataListener.onResultReturn(event);
        }
    }

    @Override
    protected void onAsyncException(String uid, long serial, int result) {
        // A send failure is posted as the same event type with a null last argument, so it reaches
        // the listener through onEventMainThread.
        EventBus.getDefault().post(new DistributionBoxDataQueryEvent(169
                , serial, uid, result, null));
    }

}
