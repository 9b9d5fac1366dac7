/*
 * Queries cloud storage state and user cloud info for devices on the Velravik platform, logging in
 * again when a request is rejected as a login error. Each query sends one request; on code 1005 or
 * a login exception it asks loginBiz for a token, up to twice per counter. Every login outcome
 * then calls queryCloud, which repeats both queries with the ids from setDeviceId and the
 * callbacks from the setters, so these must be set before a login can finish. Each device is
 * queried on channel 1.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import android.content.Context;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.CloudStateInfo;
import com.velravik.video.sdk.cloud.storage.entity.DeviceChannel;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudInfo;
import com.velravik.video.sdk.cloud.storage.result.GetCloudStateResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.zenlavex.homemate.camera.velravik.VelravikLoginBiz;
import com.zenlavex.homemate.camera.velravik.LoginVelravikCallBack;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录大拿服务器，并查询云存储状态和用户云信息
 */
public class CloudStateManager implements LoginVelravikCallBack, CloudInfoQuery {
    private CloudStateCallback stateCallback;
    private UserCloudInfoCallback cloudInfoCallback;
    private VelravikLoginBiz loginBiz;
    /**
     * Both lists hold the single id from setDeviceId; deviceIds feeds the state query and
     * pendingDeviceIds the user cloud info query.
     */
    private List<String> deviceIds;//云存储相关
    private List<String> pendingDeviceIds;//云用户相关
    /**
     * Counts re-logins for each query and is not reset by a repeat, only by the setters. Example:
     * 1005 leads to re-login (1), 1005 again leads to re-login (2), and a third 1005 goes to
     * onError.
     */
    private int stateRetryCount = 0;
    private int cloudInfoRetryCount = 0;

    public CloudStateManager(Context context) {
        // Login outcomes come back to this object through LoginVelravikCallBack.
        loginBiz = new VelravikLoginBiz(this, context);//登陆大拿service
    }

    /**
     * Replaces both lists, so only one device is tracked at a time.
     */
    public void setDeviceId(String deviceId) {
        pendingDeviceIds = new ArrayList<>();
        deviceIds = new ArrayList<>();
        pendingDeviceIds.add(deviceId);
        deviceIds.add(deviceId);
    }

    public void setStateCallback(CloudStateCallback stateCallback) {
        this.stateCallback = stateCallback;
    }

    public void setCloudInfoCallback(UserCloudInfoCallback cloudInfoCallback) {
        this.cloudInfoCallback = cloudInfoCallback;
    }

    public void setStateRetryCount(int retryCount) {
        stateRetryCount = retryCount;
    }

    public void setCloudInfoRetryCount(int retryCount) {
        this.cloudInfoRetryCount = retryCount;
    }

    /**
     * Sets the login helper's count back to zero when it exists.
     */
    public void resetLoginCount(int count) {
        if (loginBiz != null) {
            loginBiz.setLoginCount(0);
        }
    }

    @Override
    public void queryCloudState(List<String> deviceIds, final CloudStateCallback callback) {
        // Null ids with a callback give an error; an empty list still sends a request with no
        // channels.
        if (deviceIds == null && callback != null) {
            callback.onError(" velravik deviceId is null");
        } else {
            List<DeviceChannel> channels = new ArrayList<>();
            if (!CollectionUtil.isEmpty(deviceIds)) {
                for (String deviceId : deviceIds) {
                    channels.add(new DeviceChannel(deviceId, 1));
                }
            }
            VelravikCloud.getVelravikCloud().getCloudState(1, channels, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    GetCloudStateResult getCloudStateResult = (GetCloudStateResult) result;
                    List<CloudStateInfo> cloudStates = getCloudStateResult.getCloudStates();
                    //回调进去
                    callback.onStates(cloudStates);
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int error) {
                    if (error == 1005 && stateRetryCount < 2) {
                        stateRetryCount++;
                        // The login outcome leads to queryCloud, which repeats both queries, not
                        // only this one.
                        loginBiz.getVelravikAccessToken();
                    } else {
                        callback.onError("platform error : code = " + error);
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException exception) {
                    // loginBiz decides which HTTP exceptions count as login errors.
                    if (loginBiz.isLoginException(exception) && stateRetryCount < 2) {
                        stateRetryCount++;
                        loginBiz.getVelravikAccessToken();
                    } else {
                        callback.onError("http error : msg = " + exception.getMessage());
                    }
                }
            });

        }
    }

    @Override
    public void queryUserCloudInfo(List<String> deviceIds, final UserCloudInfoCallback callback) {
        if (deviceIds == null && callback != null) {
            callback.onError("velravik deviceId is null ");
        } else {
            List<Integer> channelIds = new ArrayList<>();
            if (!CollectionUtil.isEmpty(deviceIds)) {
                // One channel id of 1 per device, so the two lists match by index.
                for (int i = 0; i < deviceIds.size(); i++) {
                    channelIds.add(1);
                }
            }
            VelravikCloud.getVelravikCloud().getUserCloudInfo(1, ServiceType.IPCAM, deviceIds, channelIds, new PlatformResultHandler() {
                @Override
                public void onSuccess(PlatformResult result) {
                    GetUserCloudInfoResult getUserCloudInfoResult = (GetUserCloudInfoResult) result;
                    List<UserCloudInfo> cloudInfos = getUserCloudInfoResult.getUserCloudInfoList();
                    callback.onUserCloudInfo(cloudInfos);
                }

                @Override
                public void onCommandExecFailure(PlatformResult result, int error) {
                    if (error == 1005 && cloudInfoRetryCount < 2) {
                        cloudInfoRetryCount++;
                        loginBiz.getVelravikAccessToken();
                    } else {
                        callback.onError("platform error : code = " + error);
                    }
                }

                @Override
                public void onOtherFailure(PlatformResult result, HttpException exception) {
                    if (loginBiz.isLoginException(exception) && cloudInfoRetryCount < 2) {
                        cloudInfoRetryCount++;
                        loginBiz.getVelravikAccessToken();
                    } else {
                        callback.onError("http error : msg = " + exception.getMessage());
                    }
                }
            });
        }
    }

    /**
     * @desc:获取token失败后重新查询
     */
    @Override
    public void getTokenFail() {
        // A token failure still repeats both queries; a repeat that fails on login again raises
        // its counter, so the cycle stops after two re-logins per query.
        queryCloud();
    }

    /**
     * After login a VelravikCloudManager with empty listener methods initialises from
     * Velravik.getSession(), and then both queries are repeated.
     */
    @Override
    public void loginVelravikSuccess() {
        //初始化大拿cloud信息
        new VelravikCloudManager(new CloudInfoListener() {
            @Override
            public void onCloudState(CloudStateInfo cloudStateInfo) {

            }

            @Override
            public void onUserCloudInfo(UserCloudInfo userCloudInfo) {

            }

            @Override
            public void onError(String ErrorMsg) {

            }

            @Override
            public void onUserError(String errorMsg) {

            }
        }).initSession(Velravik.getSession());
        queryCloud();
    }

    @Override
    public void loginVelravikFail() {
        queryCloud();
    }

    @Override
    public void loginCountOut() {
        //登录大拿服务器次数过多，提示登录失败
        AppLogger.getDevLoggerJ().warn(" 登录大拿服务器次数过多，提示登录失败");
        // Both callbacks are called, so both setters must have been used before logins run out.
        stateCallback.onError("");
        cloudInfoCallback.onError("");
    }

    /**
     * @desc:查询大拿云服务接口
     */
    private void queryCloud() {
        //获取cloudInfo
        queryUserCloudInfo(pendingDeviceIds, cloudInfoCallback);
        //查询云存储状态数据
        queryCloudState(deviceIds, stateCallback);
    }
}
