/*
 * Re-establishes the camera platform login for callers whose platform request failed with an
 * expired or missing session. getVelravikAccessToken sends one asynchronous token request to the
 * home server for the current family. The reply reaches the listener built in initListener. When
 * it holds both an access token and a secret, loginByAccessToken signs the platform Session in.
 * Each outcome is passed to the LoginVelravikCallBack given at construction. isLoginException is a
 * separate helper that tells callers whether an HttpException is a login-status error.
 */
package com.zenlavex.homemate.camera.velravik;

import android.content.Context;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;

/**
 * Drives the re-login to the camera platform: fetches an access token from the home server, then
 * logs the platform session in with it, reporting each outcome to the LoginVelravikCallBack.
 */
public class VelravikLoginBiz {

    private Context mContext;
    private LoginVelravikCallBack mLoginVelravikCallBack;
    private EventCallback mBaseResultListener;
    /**
     * Counts token requests made by this instance; only the first call to getVelravikAccessToken
     * goes out, so a re-login is attempted at most once unless setLoginCount resets it.
     */
    private int loginCount = 0;

    /**
     * Setting 0 allows one more token request. Any other value makes the next
     * getVelravikAccessToken call report loginCountOut.
     */
    public void setLoginCount(int loginCount) {
        this.loginCount = loginCount;
    }

    public VelravikLoginBiz(LoginVelravikCallBack loginDaleCallBack, Context mContext) {
        this.mLoginVelravikCallBack = loginDaleCallBack;
        this.mContext = mContext;

        // Builds the listener before any request can be made, because getVelravikAccessToken hands
        // mBaseResultListener to the server call.
        initListener();
    }

    private void initListener() {
        mBaseResultListener = new EventCallback() {
            @Override
            public void onResultReturn(BaseEvent baseEvent) {
                // Only command 148 is handled. Events with any other command are ignored and
                // produce no callback.
                switch (baseEvent.getCmd()) {
                    // 获取大拿token的结果
                    case 148:
                        // A failed event, or a successful one of another event class, ends in
                        // getTokenFail.
                        if (baseEvent.isSuccess() && baseEvent instanceof VelravikGetTokenEvent) {
                            VelravikGetTokenEvent event = (VelravikGetTokenEvent) baseEvent;
                            VelravikGetTokenBean velravikGetTokenBean = event.getVelravikGetTokenBean();
                            // Both values need only be non-null. An empty token or secret still
                            // goes on to the platform login.
                            if (velravikGetTokenBean != null
                                    && velravikGetTokenBean.getAccessToken() != null
                                    && velravikGetTokenBean.getTokenSecret() != null) {
                                loginByAccessToken(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
                            } else {
                                if (mLoginVelravikCallBack != null) {
                                    mLoginVelravikCallBack.getTokenFail();
                                }
                            }
                        } else {
                            if (mLoginVelravikCallBack != null) {
                                mLoginVelravikCallBack.getTokenFail();
                            }
                        }
                        break;
                }
            }
        };
    }


    public void getVelravikAccessToken() {
        // Trace: on the first call loginCount goes from 0 to 1 and the request is sent. On the
        // second call loginCount is 1, so loginCountOut is reported and nothing is sent.
        if (loginCount == 0) {
            loginCount++;
            // The reply arrives later in mBaseResultListener, not as a return value.
            HomeApi.startVelravikQuery(FamilyManager.getCurrentFamilyId(), "", mBaseResultListener);
        } else {
            mLoginVelravikCallBack.loginCountOut();
        }
    }

    private void loginByAccessToken(String accessToken, String tokenSecret) {
        // Both failure handlers report loginVelravikFail, so the callback cannot tell a command
        // error from a transport error.
        Session.loginWithTokenAuth(0, accessToken, tokenSecret, AppType.ANDROID, null, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                if (mLoginVelravikCallBack != null) {
                    mLoginVelravikCallBack.loginVelravikSuccess();
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                if (mLoginVelravikCallBack != null) {
                    mLoginVelravikCallBack.loginVelravikFail();
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                if (mLoginVelravikCallBack != null) {
                    mLoginVelravikCallBack.loginVelravikFail();
                }
            }
        });
    }

    /**
     * 大拿登录态异常
     */
    public boolean isLoginException(HttpException e){
        // Only client-type exceptions are checked. The cast depends on a client-type HttpException
        // being an HttpClientException.
        if (e.getType() == HttpException.ExceptionType.client) {
            HttpClientException clientException = (HttpClientException) e;
            HttpClientException.ClientException cExeption = clientException.getExceptionType();
            if (cExeption != null) {
                AppLogger.getDevLoggerJ().d("VelravikLoginBiz isLoginException ? clientException.reason = " + cExeption.reason + "; HttpClientException.ClientException.LoginStatusError.reason = " + HttpClientException.ClientException.LoginStatusError.reason);
            }
            // The reasons are matched by string equality, so any ClientException whose reason
            // equals LoginStatusError's reason counts as a login error.
            if (cExeption != null && cExeption.reason.equals(HttpClientException.ClientException.LoginStatusError.reason)) {
                AppLogger.getDevLoggerJ().d(" 大拿登陆状态异常 ");
                return true;
            }
        }
        return false;
    }
}
