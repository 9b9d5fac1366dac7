/*
 * Checks an SMS verification code for a phone number, using CounterRequest's counter and idle
 * handling. verifySmsCode stores phone and code, resets the counter and sends the verify command.
 * A matching CheckSmsCodeEvent is handed once to the abstract onVerifyResult and to
 * eventDataListener. onRequestFinished resends on result 0 and reports any other result. An async
 * exception triggers requestWhenIdle when idle, or else is posted as a command 50 event.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.CheckSmsCodeEvent;
import com.zenlavex.homemate.model.base.CounterRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 验证手机验证码
 */
public abstract class SmsCodeVerifyRequest extends CounterRequest {

    private static final String TAG = SmsCodeVerifyRequest.class.getSimpleName();
    /**
     * Stored with phone so onRequestFinished can resend the same check; volatile so the value
     * written in verifySmsCode is visible to the thread running that callback.
     */
    private volatile String code;
    private String phone;

    public SmsCodeVerifyRequest(Context context) {
        super(context);
    }

    /**
     * 验证手机验证码
     *
     * @param phone 手机.
     * @param code  验证码.
     */
    public void verifySmsCode(String phone, String code) {
        this.phone = phone;
        this.code = code;
        // The base-class counter is reset before each new verification.
        resetCount();
        requestSmsKey(phone, code);
    }

    /**
     * 发送手机验证请求.
     *
     * @param phone 手机.
     * @param code  验证码.
     */
    private void requestSmsKey(String phone, String code) {
        Command command = RequestFactory.sendPhoneVerify(mContext, phone, code);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(CheckSmsCodeEvent event) {
        long reSerial = event.getSerial();
        // Replies dispatched after the handler has unregistered itself fail the isRegistered
        // check, so onVerifyResult runs at most once per request.
        if (needProcess(reSerial) && EventBus.getDefault().isRegistered(this)) {
            stopRequest(reSerial);
            unregisterEvent(this);
            // The reported phone is the stored one, not one read from the event.
            onVerifyResult(event.getResult(), phone);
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
        // Result 0 sends the same phone and code again; any other value ends the flow through
        // onVerifyResult.
        if (result == 0) {
            requestSmsKey(phone, code);
        } else {
            onVerifyResult(result, phone);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // When idle, requestWhenIdle runs instead of failing; otherwise the error is posted as a
        // CheckSmsCodeEvent with command 50 and reaches onVerifyResult through onEventMainThread.
        if (isIdle()) {
            requestWhenIdle();
        } else {
            EventBus.getDefault().post(new CheckSmsCodeEvent(50,
                    serial, errorCode));
        }
    }

    public abstract void onVerifyResult(int result, String phone);
}
