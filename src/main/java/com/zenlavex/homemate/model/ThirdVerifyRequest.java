/*
 * Queries the server about a third-party account and hands the result, with the returned userId
 * and password, to the subclass. verify stores the id and type, and sendVerifyRequest builds and
 * starts the command. onEventMainThread accepts the ThirdVerifyEvent with a matching serial and
 * cmd 123. On failure, onAsyncException either waits through requestWhenIdle when idle or posts a
 * failed event. onRequestFinished then either resends or reports the error.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.ThirdVerifyEvent;
import com.zenlavex.homemate.model.base.CounterRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 查询第三方账号
 *
 */
public abstract class ThirdVerifyRequest extends CounterRequest {
    private static final String TAG = ThirdVerifyRequest.class.getSimpleName();

    /**
     * Kept so that onRequestFinished can rebuild the same query when it resends.
     */
    private volatile String thirdId;
    private volatile int verifyType;

    public ThirdVerifyRequest(Context context) {
        super(context);
    }

    public void verify(String thirdId, int verifyType) {
        this.thirdId = thirdId;
        this.verifyType = verifyType;
        sendVerifyRequest();
    }

    public final void cancel() {
        unregisterEvent(this);
        stopRequest();
    }

    private void sendVerifyRequest() {
        Command command = RequestFactory.sendThirdQuery(mContext, thirdId, verifyType);
        command.getRequestConfig().state = 2;
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(ThirdVerifyEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 123) {
            stopRequest(serial);
            unregisterEvent(this);
            // No local data is written here. userId and pwd come straight from the event and are
            // null on the failure event posted below.
            onVerifyResult(event.getResult(), event.getUserId(), event.getPassword());

            // 监听model层结果返回
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestFinished(int result) {
        // Result 0 resends the stored query. Any other result goes to onVerifyResult with null
        // userId and pwd and without an event, so the eventDataListener is not called.
        if (result == 0) {
            sendVerifyRequest();
        } else {
            onVerifyResult(result, null, null);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // An idle request defers to requestWhenIdle instead of failing at once.
        if (isIdle()) {
            requestWhenIdle();
        } else {
            EventBus.getDefault().post(new ThirdVerifyEvent(123, serial, errorCode, null, null));
        }
    }

    public abstract void onVerifyResult(int result, String userId, String pwd);

}
