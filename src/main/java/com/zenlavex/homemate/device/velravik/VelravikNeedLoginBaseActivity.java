/*
 * Base for activities that must sign in to the Velravik cloud before use. loadDeviceFromIntent
 * starts a token query through HomeApi with this activity as the EventCallback. onResultReturn
 * takes the token pair from the reply and calls loginVelravik, which signs in with it and, on
 * success, sets up the shared cloud session. Subclasses set loginListener to learn whether the
 * login succeeded, the login failed or no token was obtained.
 */
package com.zenlavex.homemate.device.velravik;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikCloudManager;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;

/**
 * Desc :  VelravikNeedLoginBaseActivity
 */
public class VelravikNeedLoginBaseActivity extends VelravikBaseActivity implements EventCallback {

    /**
     * VelravikGetTokenEvent accesstoken.
     */
    protected String accessToken;

    protected int loginStatus = 0;

    /**
     * Optional; when it is null, each outcome is only logged.
     */
    protected LoginCallback loginListener;

    protected void loadDeviceFromIntent() {
        requestAccessToken();
    }

    /**
     * 请求DanaleToken
     */
    protected void requestAccessToken() {
        // The reply comes back asynchronously through onResultReturn.
        HomeApi.startVelravikQuery(FamilyManager.getCurrentFamilyId(), "", this);
    }

    /**
     * 用户登录，参数是DanaleToken和TokenSecret
     */
    protected void loginVelravik(String accessToken, String tokenSecret) {
        // Velravik login uses the token pair fetched from the server; success initialises the shared
        // cloud session before callers are told.
        Session.loginWithTokenAuth(0, accessToken, tokenSecret, AppType.ANDROID, null, null,
                new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        AppLogger.getDevLoggerJ().log(" login velravik server success ");
                        new VelravikCloudManager().initSession(Velravik.getSession());
                        if (loginListener != null) {
                            loginListener.onLoginSuccess();
                        }
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int i) {
                        AppLogger.getDevLoggerJ().log(" login velravik server fail i = " + i);
                        if (loginListener != null) {
                            loginListener.onLoginFailed();
                        }
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException e) {
                        AppLogger.getDevLoggerJ().log(" login velravik server fail e = onOtherFailure ");
                        if (loginListener != null) {
                            loginListener.onLoginFailed();
                        }
                    }
                });

    }

    @Override
    public void onResultReturn(BaseEvent result) {
        // A reply that arrives after the activity is finishing or destroyed is dropped, so no
        // listener runs for a screen that is going away.
        if (isFinishingOrDestroyed()) return;
        // Only results with command 148 are handled; any other event sent to this callback is
        // ignored.
        if (148 == result.getCmd()) {
            if (result.isSuccess()) {
                AppLogger.getDevLoggerJ().log(" get velravik accessToken success ");
                VelravikGetTokenBean tokenBean = ((VelravikGetTokenEvent) result).getVelravikGetTokenBean();
                // A successful reply that lacks the bean or either token counts as a token
                // failure, the same as a failed reply.
                if (tokenBean != null && tokenBean.getAccessToken() != null && tokenBean.getTokenSecret() != null) {
                    // The access token is kept for subclasses before the login answers, so it
                    // stays set even if the login then fails.
                    accessToken = tokenBean.getAccessToken();
                    loginVelravik(tokenBean.getAccessToken(), tokenBean.getTokenSecret());
                    AppLogger.getDevLoggerJ().log("danaUserName = " + tokenBean.getDanaUserName());
                    AppLogger.getDevLoggerJ().log("danaUID = " + tokenBean.getDanaUID());
                } else {
                    if (loginListener != null) {
                        loginListener.onTokenFailed();
                    }
                }
            } else {
                AppLogger.getDevLoggerJ().log(" get velravik accessToken fail ");
                if (loginListener != null) {
                    loginListener.onTokenFailed();
                }
            }
        }
    }

    /**
     * Outcomes of the login flow. onTokenFailed is called when no token pair was obtained;
     * otherwise onLoginSuccess or onLoginFailed is called once the platform answers the login.
     */
    public interface LoginCallback {
        public void onLoginSuccess();

        public void onLoginFailed();

        public void onTokenFailed();
    }

}
