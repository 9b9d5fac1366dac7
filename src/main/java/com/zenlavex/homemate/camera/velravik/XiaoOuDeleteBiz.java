/*
 * Removes a camera from the platform session and then revokes its sharing on the home server. The
 * revoke uses the last logged-in user name and reports deleteSuccess with the event's uid, or
 * deleteFail. A missing session, error code 1005, or a client LoginStatusError starts a re-login
 * through VelravikLoginBiz. On success, loginVelravikSuccess repeats the delete with the saved
 * mDeviceId. Because VelravikLoginBiz sends only one token request per instance, a second login
 * problem ends in loginCountOut and deleteFail.
 */
package com.zenlavex.homemate.camera.velravik;

import android.content.Context;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.prefs.UserPrefs;

/**
 * 删除小欧Biz.
 */

public class XiaoOuDeleteBiz implements LoginVelravikCallBack {
    private Context mContext;
    private OnDeleteXiaoOuCallBack mOnDeleteXiaoOuCallBack;

    private VelravikLoginBiz mVelravikLoginBiz;
    /**
     * Saved so the retry after a re-login can delete the same device.
     */
    private String mDeviceId;

    public XiaoOuDeleteBiz(Context context, OnDeleteXiaoOuCallBack onDeleteXiaoOuCallBack) {
        mContext = context;
        mOnDeleteXiaoOuCallBack = onDeleteXiaoOuCallBack;
        mVelravikLoginBiz = new VelravikLoginBiz(this, mContext);
    }

    /**
     * 删除小欧设备
     */
    public void deleteXiaoOuDevice(String deviceId) {
        mDeviceId = deviceId;
        // With no platform session, log in first; loginVelravikSuccess then calls this method again
        // with the saved id.
        if (Velravik.getSession() == null) {
            mVelravikLoginBiz.getVelravikAccessToken();
        } else {
            Velravik.getSession().deleteDevice(0, deviceId, new PlatformResultHandler() {

                @Override
                public void onSuccess(PlatformResult platformResult) {
                    // The revoke starts only after the platform delete succeeded. If the revoke
                    // fails, deleteFail is reported although the platform delete already went
                    // through.
                    HomeApi.startShareRevoke(UserPrefs.getLastLoginUserName(mContext), deviceId, new EventCallback() {
                        @Override
                        public void onResultReturn(BaseEvent baseEvent) {
                            if (baseEvent.isSuccess()) {
                                mOnDeleteXiaoOuCallBack.deleteSuccess(baseEvent.getUid());
                            } else {
                                mOnDeleteXiaoOuCallBack.deleteFail();
                            }
                        }
                    });
                }

                @Override
                public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                    // 1005 means the login expired; the re-login is limited to one attempt by
                    // VelravikLoginBiz's counter.
                    if (1005 == errorCode) {
                        //需要重新登录大拿
                        mVelravikLoginBiz.getVelravikAccessToken();
                    } else {
                        mOnDeleteXiaoOuCallBack.deleteFail();
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                    if (e.getType() == HttpException.ExceptionType.client) {
                        HttpClientException clientException = (HttpClientException) e;
                        // A client exception other than LoginStatusError, or a non-client
                        // exception, ends the delete.
                        if (clientException.getExceptionType() == HttpClientException.ClientException.LoginStatusError) {
                            //大拿登录状态异常，需要重新登录
                            mVelravikLoginBiz.getVelravikAccessToken();
                        } else {
                            mOnDeleteXiaoOuCallBack.deleteFail();
                        }
                    } else {
                        mOnDeleteXiaoOuCallBack.deleteFail();
                    }
                }
            });
        }
    }

    @Override
    public void getTokenFail() {
        mOnDeleteXiaoOuCallBack.deleteFail();
    }

    @Override
    public void loginVelravikSuccess() {
        // Trace: if the session is still null here, the second token request gives loginCountOut,
        // which reports deleteFail.
        deleteXiaoOuDevice(mDeviceId);
    }

    @Override
    public void loginVelravikFail() {
        mOnDeleteXiaoOuCallBack.deleteFail();
    }

    @Override
    public void loginCountOut() {
        // Reached when a second re-login is needed on this instance.
        mOnDeleteXiaoOuCallBack.deleteFail();
    }
}
