/*
 * Checks an email verification code on the server, using CounterRequest's counter and idle
 * handling. verifyEmailCode stores email and code, resets the counter and sends the verify
 * command. A matching CheckEmailCodeEvent is handed once to the abstract onVerifyResult and to
 * eventDataListener. On an async exception, requestWhenIdle is called if the base class reports
 * idle; otherwise the error is posted as a command 69 event. onRequestFinished resends the stored
 * email and code on result 0 and reports any other result.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.CheckEmailCodeEvent;
import com.zenlavex.homemate.model.base.CounterRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * email验证协议
 */
public abstract class EmailCodeVerifyRequest extends CounterRequest {

    private String email;
    /**
     * Kept with email so that onRequestFinished can resend the same verification; volatile so the
     * value written in verifyEmailCode is visible to whichever thread runs that callback.
     */
    private volatile String code;

    public EmailCodeVerifyRequest(Context context) {
        super(context);
    }

    /**
     * 验证邮箱验证码
     *
     * @param email 邮箱.
     * @param code  验证码.
     */
    public void verifyEmailCode(String email, String code) {
        this.email = email;
        this.code = code;
        // The base-class counter is reset before each new verification.
        resetCount();
        requestEmailKey(email, code);
    }

    /**
     * 发送邮箱验证请求
     *
     * @param email 邮箱.
     * @param code  验证码.
     */
    private void requestEmailKey(String email, String code) {
        Command command = RequestFactory.sendEmailVerify(mContext, email, code);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(CheckEmailCodeEvent event) {
        long reSerial = event.getSerial();
        // Replies dispatched after the handler has unregistered itself fail the isRegistered check
        // and are only logged.
        if (needProcess(reSerial) && EventBus.getDefault().isRegistered(this)) {
            stopRequest(reSerial);
            unregisterEvent(this);
            // The reported email is the stored one, not one read from the event.
            onVerifyResult(event.getResult(), email);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal." +
                    "reSerial:" + reSerial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestFinished(int result) {
        AppLogger.getCommDebugLogger().debug("onRequestKeyResult()-result:" + result);
        // Result 0 resends the verification with the stored email and code; any other result ends
        // the flow through onVerifyResult.
        if (result == 0) {
            requestEmailKey(email, code);
        } else {
            onVerifyResult(result, email);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        AppLogger.getCommDebugLogger().error("onAsyncException()-uid:" + uid + ",errorCode:" + errorCode);
        // When the base class is idle, requestWhenIdle runs instead of failing at once; otherwise
        // the error is posted as a CheckEmailCodeEvent with command 69, and onEventMainThread
        // delivers it to onVerifyResult.
        if (isIdle()) {
            requestWhenIdle();
        } else {
            EventBus.getDefault().post(new CheckEmailCodeEvent(69,
                    serial, errorCode));
        }
    }

    public abstract void onVerifyResult(int result, String email);
}
