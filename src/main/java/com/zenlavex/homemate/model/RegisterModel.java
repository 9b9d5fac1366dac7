/*
 * Registers an account and stores the returned user id and login state in UserPrefs. register3
 * keeps the form fields and sends the register request through resetRunning, and a
 * LocationResultEvent replaces country, state and city and sends it again. The RegisterEvent reply
 * with cmd 51 and an accepted serial stops the request; on result 0 the id and login info are
 * saved under the account name. Subclasses receive each matched result through onRegisterFailed,
 * and a listener, if set, gets the event.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.RegisterEvent;
import com.zenlavex.homemate.model.base.CounterRequest;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

/**
 * 注册帐号及获取用户Id的业务类
 *
 */
public abstract class RegisterModel extends CounterRequest {
    private Context context;
    /**
     * The form fields are volatile because register3 and the event handlers write them, and
     * resetRunning reads them when it builds the command.
     */
    private volatile String account;// 邮箱或手机号
    private volatile String password;// 密码
    private volatile String code;// 一码通
    private volatile String country;// 国
    private volatile String state;// 省级行政区
    private volatile String city;// 城市

    public RegisterModel(Context context) {
        super(context);
        this.context = context;
    }

    public void register3(String account, String password, String code, String country, String state, String city) {
        this.account = account;
        this.password = password;
        this.code = code;
        this.country = country;
        this.state = state;
        this.city = city;
        // The same helper also resends the request after a location update or a finished counter
        // request.
        resetRunning();
    }

    private void resetRunning() {
        Command command = RequestFactory.sendRegister(context, account, password, code, country, state, city);
        // Sets state 2 on the command's own request config before it is sent.
        command.getRequestConfig().state = 2;
        doRequestAsync(context, this, command);
    }

    public final void onEventMainThread(LocationResultEvent event) {
        // Unregistered before the resend, so a second LocationResultEvent does not reach this
        // handler while the new request is built.
        unregisterEvent(this);
        country = event.getCountry();
        state = event.getState();
        city = event.getCity();
        AppLogger.getCommDebugLogger().debug("onEventMainThread()-mCountry:" + country + ",mState:" + state + ",mCity:" + city);
        resetRunning();
    }

    public final void onEventMainThread(RegisterEvent event) {
        long serial = event.getSerial();
        if (needProcess(serial) && event.getCmd() == 51) {
            stopRequest(serial);
            unregisterEvent(this);
            int result = event.getResult();
            if (result == 0) {
                String userName = account;
                // When account is empty the password value is used as the user name for every
                // UserPrefs write below.
                if (TextUtils.isEmpty(account)) {
                    userName = password;
                }
                String userId = event.getUserId();
                // The user id is saved only when the reply has a non-empty one; login status 0 and
                // login info are saved either way.
                if (!StringUtil2.isEmpty(userId)) {
                    UserPrefs.saveUserId2(context, userName, userId);
                    UserPrefs.saveCurrentUserId(context, userId);
                }
                UserPrefs.saveLoginStatus(context, userName, 0);
                UserPrefs.saveLoginInfo(context, userName, code, true);
            }
            // Called for every matched reply, including result 0.
            onRegisterFailed(result);
            if (eventDataListener != null) {
                eventDataListener.onResultReturn(event);
            }
        } else {
            AppLogger.getCommDebugLogger().error("onEventMainThread()-Serial not equal.reSerial:" + serial + ",serial:" + mSerials);
        }
    }

    @Override
    protected void onRequestFinished(int result) {
        // Result 0 sends the register request again; any other result goes straight to
        // onRegisterFailed.
        if (result == 0) {
            resetRunning();
        } else {
            onRegisterFailed(result);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        // While idle, requestWhenIdle runs instead of a failure being reported.
        if (isIdle()) {
            requestWhenIdle();
        } else {
            // The failure is posted as a cmd 51 RegisterEvent with a null user id, so
            // onEventMainThread treats it like a server reply.
            EventBus.getDefault().post(new RegisterEvent(51, serial, errorCode, null));
        }
    }

    /**
     * 返回注册结果
     */
    public abstract void onRegisterFailed(int result);
}
