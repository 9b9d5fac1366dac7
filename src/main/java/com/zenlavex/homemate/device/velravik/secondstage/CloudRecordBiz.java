/*
 * Loads cloud recording lists and play info for a device channel through VelravikCloud and passes
 * the results or error strings to callbacks. loadRecords first asks for the device's servers, and
 * only if that succeeds asks for the record list, so a failure in either step reaches onError in
 * the same message format. loadPlayInfo also notes an expired login on code 1005 or a client
 * login-status error, which callers read through isLoginExpired; loadRecords does not set that
 * flag.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.entity.CloudRecordPlayInfo;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordListResult;
import com.velravik.video.sdk.cloud.storage.result.GetCloudRecordPlayInfoResult;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;

import java.util.Arrays;
import java.util.List;

/**
 * 接口调用
 * 业务逻辑
 */
public class CloudRecordBiz implements CloudRecordLoader {
    /**
     * Once set to true it stays true, because nothing in this class clears it.
     */
    private boolean loginExpired = false;

    @Override
    public void loadRecords(String deviceId, int channelId, final long date, final CloudRecordCallback callback, final boolean reset) {
        //先获取设备所属的服务器
        VelravikCloud.getVelravikCloud().getDeviceServers(0, Arrays.asList(new String[]{deviceId}), new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // The server lookup result is not read; it only has to succeed before the list
                // request is sent.
                final int pageIndex = 1;
                // Always page 1; reset asks for a single record, otherwise up to 100.
                int pageSize = reset ? 1 : 100;
                VelravikCloud.getVelravikCloud().getCloudRecordList(0, deviceId, channelId, date, pageIndex, pageSize, new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        GetCloudRecordListResult getCloudRecordListResult = (GetCloudRecordListResult) result;
                        //发送UI层
                        callback.onRecords(getCloudRecordListResult.getCloudRecordList());
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult result, int error) {
                        // Platform errors report their numeric code; HTTP errors report the
                        // exception message.
                        callback.onError("platform error : code = " + error);
                    }

                    @Override
                    public void onOtherFailure(PlatformResult result, HttpException exception) {
                        //把错误回调到UI层去，修改显示的内容
                        callback.onError("http error : msg = " + exception.getMessage());
                    }
                });
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int error) {
                // A failed server lookup reports the same way and no list request is made.
                callback.onError("platform error : code = " + error);
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                callback.onError("http error : msg = " + exception.getMessage());
            }
        });
    }

    /**
     * 获取云录像的播放信息
     */
    @Override
    public void loadPlayInfo(String deviceId, int channelId, long date, final CloudRecordPlayCallback callback) {
        VelravikCloud.getVelravikCloud().getCloudRecordPlayInfo(0, deviceId, channelId, date, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                GetCloudRecordPlayInfoResult getCloudRecordPlayInfoResult = (GetCloudRecordPlayInfoResult) result;
                List<CloudRecordPlayInfo> cloudRecordPlayInfoList = getCloudRecordPlayInfoResult.getCloudRecordPlayInfoList();
                // Only the first play-info entry is used; an empty list is passed on as an error.
                if (cloudRecordPlayInfoList.isEmpty()) {
                    callback.onError("platform error : no play info");
                    return;
                }
                // Only the first entry of a non-empty list reaches the callback.
                callback.onPlayInfo(cloudRecordPlayInfoList.get(0));
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int error) {
                // Code 1005 counts as an expired login, as in the other platform calls here, and
                // still reaches the callback as an error.
                if (error == 1005) {
                    loginExpired = true;
                }
                callback.onError("platform error : code = " + error);
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                if (exception.getType() == HttpException.ExceptionType.client) {
                    // The cast depends on the client-type check just before it.
                    if (((HttpClientException) exception).getExceptionType() == HttpClientException.ClientException.LoginStatusError) {
                        loginExpired = true;
                    }
                }
                callback.onError("http error : msg = " + exception.getMessage());
            }
        });
    }

    /**
     * 登录是否过期
     */
    public boolean isLoginExpired() {
        // Read by callers after an error to decide whether to log in again.
        return loginExpired;
    }
}
