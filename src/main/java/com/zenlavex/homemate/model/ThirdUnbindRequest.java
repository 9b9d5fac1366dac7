/*
 * Removes a third-party account binding on the server and deletes the matching local row on
 * success. unbind stores the id and sends the command, using the mContext inherited from
 * BaseRequest because this class declares no constructor. onEventMainThread accepts the
 * ThirdUnbindEvent with a matching serial and cmd 126. onAsyncException posts a failed event of
 * the same type, so both outcomes reach onUnbindResult.
 */
package com.zenlavex.homemate.model;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.event.ThirdUnbindEvent;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

public abstract class ThirdUnbindRequest extends BaseRequest {
    private static final String TAG = ThirdUnbindRequest.class.getSimpleName();
    /**
     * Read both when the command is built and in the success handler, so a second unbind before
     * the first reply changes which id is deleted locally.
     */
    private volatile String thirdId;

    public void unbind(String thirdId) {
        this.thirdId = thirdId;
        sendUnbindRequest();
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    private void sendUnbindRequest() {
        Command command = RequestFactory.sendThirdAccountDelete(mContext, thirdId);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(ThirdUnbindEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 126) {
            stopRequest(serial);
            unregisterEvent(this);
            int result = event.getResult();
            // A non-zero result leaves the local table untouched and still goes to onUnbindResult
            // and the eventDataListener.
            if(result == 0) {
                new ThirdAccountDao().deleteById(thirdId);
            }

            onUnbindResult(result);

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
        EventBus.getDefault().post(new ThirdUnbindEvent(126, serial, errorCode));
    }

    public abstract void onUnbindResult(int result);

}
