/*
 * Base class for the camera fragments. onCreate takes the home device from the "device" argument,
 * and the SDK device and its connection from the application object. A token-login chain turns a
 * cloud token into an SDK session: refreshToken starts a HomeApi query with this fragment as its
 * EventCallback, onResultReturn handles the reply and calls loginWithToken, and that method's SDK
 * handler reports through the LoginCallback a subclass stores in callback. The progress helpers
 * drive the host activity's dialog, so the host must be a BaseActivity.
 */
package com.zenlavex.homemate.device.velravik;

import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.Device;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.model.family.FamilyManager;

public class VelravikBaseFragment extends Fragment implements View.OnClickListener, EventCallback {
    protected Context context;
    protected com.zenlavex.homemate.bo.Device device;
    protected Device velravikDevice;
    /**
     * Null when the application holds no SDK device; subclasses check it before sending device
     * commands.
     */
    protected Connection connection;
    protected int retryCount = 0;

    /**
     * Set by subclasses. While it is null, every login outcome is dropped, because each call to it
     * is guarded.
     */
    protected LoginCallback callback;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = ViHomeProApp.getAppCtx();

        // Requires arguments with a serializable "device" entry; if getArguments() returned null,
        // this line would throw.
        device = (com.zenlavex.homemate.bo.Device) getArguments().getSerializable("device");
        velravikDevice = ViHomeProApp.getDevice();
        if (velravikDevice != null) {
            connection = velravikDevice.getConnection();
        }
    }

    @Override
    public void onClick(View v) {

    }


    protected void showProgress2() {
        ((BaseActivity) getActivity()).showDialogNow();
    }

    /**
     * Checks getActivity, so it can run from asynchronous callbacks after the fragment has
     * detached. showProgress2 has no such check and assumes an attached BaseActivity.
     */
    protected void hideProgress() {
        if (getActivity() != null) {
            ((BaseActivity) getActivity()).dismissDialog();
        }
    }

    /**
     * Does nothing while the fragment is detached, so no query is started without a screen.
     */
    protected void refreshToken() {
        if (getActivity() != null) {
            requestToken();
        }
    }

    private void requestToken() {
        HomeApi.startVelravikQuery(FamilyManager.getCurrentFamilyId(), "", this);
    }

    /**
     * Logs in to the SDK platform. Success calls onLoginSuccess. Both command failures and other
     * HTTP failures map to onLoginFailure.
     */
    protected void loginWithToken(String token, String secret) {
        Session.loginWithTokenAuth(0, token, secret, AppType.ANDROID, null, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                if (callback != null) {
                    callback.onLoginSuccess();
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errorCode) {
                if (callback != null) {
                    callback.onLoginFailure();
                }
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                if (callback != null) {
                    callback.onLoginFailure();
                }
            }
        });
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (getActivity() != null) {
            // Only replies to command 148 are handled; the event is then assumed to be a
            // VelravikGetTokenEvent.
            if (148 == event.getCmd()) {
                if (event.isSuccess()) {
                    VelravikGetTokenEvent velravikGetTokenEvent = (VelravikGetTokenEvent) event;
                    VelravikGetTokenBean velravikGetTokenBean = velravikGetTokenEvent.getVelravikGetTokenBean();
                    // Both the token and the secret must be present. Otherwise the same
                    // onTokenMissing path as a failed reply is taken.
                    if (velravikGetTokenBean != null && velravikGetTokenBean.getAccessToken() != null && velravikGetTokenBean.getTokenSecret() != null) {
                        loginWithToken(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
                    } else {
                        if (callback != null) {
                            callback.onTokenMissing();
                        }
                    }
                } else {
                    if (callback != null) {
                        callback.onTokenMissing();
                    }
                }
            }
        }
    }


    /**
     * Returns true only for client-side HTTP exceptions whose client type is LoginStatusError;
     * server exceptions and other types give false. The cast happens only after the type check
     * confirms a client exception.
     */
    protected boolean isLoginStatusError(HttpException exception) {
        if (exception.getType() == HttpException.ExceptionType.client) {
            HttpClientException clientException = (HttpClientException) exception;
            if (clientException.getExceptionType() == HttpClientException.ClientException.LoginStatusError) {
                return true;
            }
        }
        return false;
    }


    /**
     * Outcomes of the token-login chain. onTokenMissing means no usable token came back,
     * onLoginFailure means the SDK rejected the token, and onLoginSuccess means a session was set
     * up.
     */
    public interface LoginCallback {
        void onLoginFailure();

        void onLoginSuccess();

        void onTokenMissing();
    }
}
