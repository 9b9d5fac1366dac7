/*
 * Wraps two asynchronous calls to the cloud SDK behind CloudInfoQuery. Each method turns the uids
 * into the request arguments, casts the success result to the expected result type and passes its
 * list to the callback. It reports HTTP failures and platform failures as text through the
 * callback's onError.
 */
package com.zenlavex.homemate.device.velravik.server;

import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.entity.DeviceChannel;
import com.velravik.video.sdk.cloud.storage.result.GetCloudStateResult;
import com.velravik.video.sdk.cloud.storage.result.GetUserCloudInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.zenlavex.homemate.device.velravik.secondstage.CloudInfoQuery;
import com.zenlavex.homemate.device.velravik.secondstage.CloudStateCallback;
import com.zenlavex.homemate.device.velravik.secondstage.UserCloudInfoCallback;

import java.util.ArrayList;
import java.util.List;

public class CloudDataFetcher implements CloudInfoQuery {
    @Override
    public void queryCloudState(List<String> uids, final CloudStateCallback callback) {
        List<DeviceChannel> uidArray = new ArrayList<>();
        for (String uid : uids) {
            // Each uid is paired with the value 1.
            uidArray.add(new DeviceChannel(uid, 1));
        }
        VelravikCloud.getVelravikCloud().getCloudState(1, uidArray, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // Assumes getCloudState always answers with a GetCloudStateResult; the returned
                // list goes straight to the callback.
                callback.onStates(((GetCloudStateResult) result).getCloudStates());
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                // The message text is taken from the HttpException.
                callback.onError("http error : msg = " + e.getMessage());
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errCode) {
                // Only the numeric platform code is included in the message.
                callback.onError("platform error : code = " + errCode);
            }
        });

    }

    @Override
    public void queryUserCloudInfo(List<String> uids, final UserCloudInfoCallback callback) {
        List<Integer> uidArray = new ArrayList<>();
        // Builds a list of 1s as long as uids, so the two lists line up by index; for example, 3
        // uids give [1, 1, 1].
        for (int i = 0; i < uids.size(); i++) {
            uidArray.add(1);
        }
        // Asks for IPCAM service info for every uid in a single request.
        VelravikCloud.getVelravikCloud().getUserCloudInfo(1, ServiceType.IPCAM, uids, uidArray, new PlatformResultHandler() {

            @Override
            public void onSuccess(PlatformResult result) {
                callback.onUserCloudInfo(((GetUserCloudInfoResult) result).getUserCloudInfoList());
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException e) {
                callback.onError("http error : msg = " + e.getMessage());
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int errCode) {
                callback.onError("platform error : code = " + errCode);
            }
        });
    }

}
