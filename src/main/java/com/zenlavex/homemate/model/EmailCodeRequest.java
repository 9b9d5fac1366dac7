/*
 * Requests an email verification code in two stages built on CounterRequest. startGetEmailCode
 * stores the email and code type, then starts the base class's requestWithUid stage. That stage's
 * outcome arrives in onRequestFinished, which on 0 sends the email code command and otherwise
 * reports the failure. The server's answer comes as a GetEmailCodeEvent with command 68 on the
 * main thread and ends in onResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.GetEmailCodeEvent;
import com.zenlavex.homemate.model.base.CounterRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 获取邮箱验证码
 */
public abstract class EmailCodeRequest extends CounterRequest {

    /**
     * Kept between calls because onRequestFinished and onAsyncException run later and need the
     * address again.
     */
    private volatile String email;
    private int codeType;

    public EmailCodeRequest(Context context) {
        super(context);
    }

    /**
     * 获取邮箱验证码
     *
     * @param email    邮箱号
     * @param codeType 验证码类型
     */
    public void startGetEmailCode(String email, int codeType) {
        this.email = email;
        this.codeType = codeType;
        // The base-class count is reset before each new first stage starts.
        resetCount();
        requestWithUid(email);
    }

    private void requestEmailCode(String email) {
        Command command = RequestFactory.sendEmailCodeType(mContext, email, codeType);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(GetEmailCodeEvent event) {
        long serial = event.getSerial();
        // Only events whose serial this request is tracking and whose command is 68 are handled;
        // all others are just logged.
        if (needProcess(serial) && event.getCmd() == 68) {
            // Stopping and unregistering before onResult means no later event reaches this
            // instance, even if onResult starts a new request.
            stopRequest(serial);
            unregisterEvent(this);
            onResult(event.getResult());
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:"
                    + serial + ",serial:" + mSerials);
        }
    }

    /**
     * @param result 错误码，0表示成功
     */
    @Override
    protected void onRequestFinished(int result) {
        // Result of the first stage: 0 moves on to sending the code, and any other value is passed
        // to onResult as it is.
        if (result == 0) {
            requestEmailCode(email);
        } else {
            onResult(result);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int cmd) {
        // While idle the exception is treated as a first-stage failure and the first stage is
        // restarted; otherwise the error is reported, with command 322 reported as result 341.
        if (isIdle()) {
            requestWithUid(email);
        } else if (cmd == 322) {
            EventBus.getDefault().post(new GetEmailCodeEvent(68, serial, 341));
        } else {
            EventBus.getDefault().post(new GetEmailCodeEvent(68, serial, cmd));
        }
    }

    /**
     * 返回结果
     */
    public abstract void onResult(int result);
}
