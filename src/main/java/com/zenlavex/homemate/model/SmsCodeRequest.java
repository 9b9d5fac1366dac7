/*
 * Requests an SMS verification code for a phone number. Type 0 first runs the base class's
 * requestWithUid stage, and onRequestFinished sends the phone code only if that stage returns 0.
 * Any other type sends the phone code at once. The reply comes as a GetSmsCodeEvent with command
 * 49 on the main thread and is reported once through onResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.GetSmsCodeEvent;
import com.zenlavex.homemate.model.base.CounterRequest;
import com.zenlavex.homemate.util.AppLogger;

import de.greenrobot.event.EventBus;

/**
 * 获取短信验证码
 */
public abstract class SmsCodeRequest extends CounterRequest {

    private static final String TAG = SmsCodeRequest.class.getSimpleName();
    /**
     * Kept so that the later callbacks onRequestFinished and onAsyncException can reuse the
     * number.
     */
    private volatile String phone;
    private int smsType;

    public SmsCodeRequest(Context context) {
        super(context);
    }

    /**
     * 获得短信验证码
     *
     * @param phone       手机号
     * @param getSmsType  获得SMS验证码的类型
     */
    public void startGetSmsCode2(String phone, int getSmsType) {
        AppLogger.getCommDebugLogger().info("startGetSmsCode()-phone:" + phone + ",getSmsType:" + getSmsType);
        this.phone = phone;
        this.smsType = getSmsType;
        resetCount();
        // Only type 0 goes through the first stage; for example, type 1 skips it and sends the
        // code command directly.
        if (this.smsType == 0) {
            requestWithUid(this.phone);
        } else {
            requestSmsCode(this.phone);
        }
    }

    private void requestSmsCode(String phone) {
        Command command = RequestFactory.sendPhoneCode(mContext, phone, smsType);
        doRequestAsync(mContext, this, command);
    }

    public final void onEventMainThread(GetSmsCodeEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 49) {
            // Unregistered before anything else, so no second event is handled for this request.
            unregisterEvent(this);
            stopRequest(serial);
            int result = event.getResult();
            // 28 按成功处理
            if (result == 28) {
                result = 0;
            }
            onResult(result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().e("onEventMainThread()-Serial not equal.reSerial:"
                    + serial + ",serial:" + mSerials);
        }
    }

    /**
     * 返回结果
     */
    public abstract void onResult(int result);


    /**
     * @param result 错误码，0表示成功
     */
    @Override
    protected void onRequestFinished(int result) {
        // Result of the first stage: 0 sends the code, anything else goes straight to onResult.
        if (result == 0) {
            requestSmsCode(phone);
        } else {
            onResult(result);
        }
    }

    @Override
    protected final void onAsyncException(String phone, long serial, int cmd) {
        AppLogger.getCommDebugLogger().d("onAsyncException()-uid:" + phone + ",serial:" + serial + ",errorCode:" + cmd);
        // The parameter named phone is the uid handed back by the base class, so the restart uses
        // the stored field instead. While idle the first stage is retried; otherwise a command 49
        // event carries the error value as its result.
        if (isIdle()) {
            requestWithUid(this.phone);
        } else {
            EventBus.getDefault().post(new GetSmsCodeEvent(49, serial, cmd));
        }
    }
}
