/*
 * Finds cameras on the local network that are not yet added to the camera platform.
 * searchXiaoOuDevice runs a LAN search for all device types and collects the ids found.
 * checkDeviceAddState asks the platform session for their add state and passes the ids marked
 * NO_ADDED to searchSuccess. An empty LAN result reports an empty list without contacting the
 * platform. A missing session or an expired login starts a re-login; loginVelravikSuccess then
 * repeats the check with the saved ids. Other failures report searchFail.
 */
package com.zenlavex.homemate.camera.velravik;

import android.content.Context;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;

import java.util.ArrayList;
import java.util.List;

/**
 * 搜索小欧Biz.
 */

public class XiaoOuSearchBiz implements LoginVelravikCallBack {
    private OnXiaoOuSearchCallBack mOnXiaoOuSearchCallBack;
    private VelravikLoginBiz mVelravikLoginBiz;
    /**
     * Ids from the last LAN search, kept so the check can be repeated after a re-login.
     */
    private List<String> mSearchDeviceIds;


    public XiaoOuSearchBiz(Context context, OnXiaoOuSearchCallBack onXiaoOuSearchCallBack) {
        mVelravikLoginBiz = new VelravikLoginBiz(this, context);
        mOnXiaoOuSearchCallBack = onXiaoOuSearchCallBack;
    }

    public void searchXiaoOuDevice() {
        Connection.searchLanDevice(0, DeviceType.ALL, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult deviceResult) {
                DeviceCmd cmd = deviceResult.getRequestCommand();
                // Results for any other command produce no callback.
                if (cmd == DeviceCmd.searchLanDevice) {
                    SearchLanDeviceResult searchLanDeviceResult = (SearchLanDeviceResult) deviceResult;
                    // A null or empty LAN list counts as success with no devices.
                    if (searchLanDeviceResult.getLanDeviceList() != null && searchLanDeviceResult.getLanDeviceList().size() > 0) {
                        List<String> deviceIds = new ArrayList<>();
                        for (int i = 0; i < searchLanDeviceResult.getLanDeviceList().size(); i++) {
                            // Ids are kept in LAN search order, and duplicates are not removed.
                            deviceIds.add(searchLanDeviceResult.getLanDeviceList().get(i).getDeviceId());
                        }
                        checkDeviceAddState(deviceIds);
                    } else {
                        mOnXiaoOuSearchCallBack.searchSuccess(new ArrayList<String>());
                    }
                }
            }

            @Override
            public void onFailure(DeviceResult deviceResult, int i) {
                mOnXiaoOuSearchCallBack.searchFail();
            }
        });
    }

    private void checkDeviceAddState(final List<String> searchDeviceIds) {
        // Saved before the session check, so that both the missing-session path and the error
        // paths can retry with these ids.
        mSearchDeviceIds = searchDeviceIds;
        if (Velravik.getSession() == null) {
            // No session yet; a successful login repeats this check through loginVelravikSuccess.
            mVelravikLoginBiz.getVelravikAccessToken();
            return;
        }
        // The size of searchDeviceIds is passed along with the list itself.
        Velravik.getSession().getDeviceAddState(
                0,
                searchDeviceIds,
                1, searchDeviceIds.size(),
                new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult result) {
                        GetDeviceAddStateResult getDeviceAddStateResult = (GetDeviceAddStateResult) result;
                        List<DeviceAddState> deviceAddStateList = getDeviceAddStateResult.getDeviceState();
                        List<String> mNoAddList = new ArrayList<>();
                        for (int i = 0; i < deviceAddStateList.size(); i++) {
                            // Trace: for three states of which only one is NO_ADDED, the reported
                            // list holds that one id. Its order follows the platform result.
                            if (AddType.NO_ADDED == deviceAddStateList.get(i).getAddType()) {
                                mNoAddList.add(deviceAddStateList.get(i).getDeviceId());
                            }
                        }
                        mOnXiaoOuSearchCallBack.searchSuccess(mNoAddList);
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult platformResult, final int errorCode) {
                        // 1005 signals an expired login; a successful re-login repeats this check
                        // through loginVelravikSuccess.
                        if (1005 == errorCode) {
                            //需要重新登录大拿
                            mVelravikLoginBiz.getVelravikAccessToken();
                        } else {
                            mOnXiaoOuSearchCallBack.searchFail();
                        }
                    }

                    @Override
                    public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                        if (e.getType() == HttpException.ExceptionType.client) {
                            HttpClientException clientException = (HttpClientException) e;
                            if (clientException.getExceptionType() == HttpClientException.ClientException.LoginStatusError) {
                                // A login-status client error triggers the same re-login as error
                                // code 1005.
                                mVelravikLoginBiz.getVelravikAccessToken();
                            } else {
                                mOnXiaoOuSearchCallBack.searchFail();
                            }
                        } else {
                            mOnXiaoOuSearchCallBack.searchFail();
                        }
                    }
                });
    }


    @Override
    public void getTokenFail() {
        mOnXiaoOuSearchCallBack.searchFail();
    }

    @Override
    public void loginVelravikSuccess() {
        // Trace: if the session is still null, the second token request gives loginCountOut, which
        // reports searchFail.
        checkDeviceAddState(mSearchDeviceIds);
    }

    @Override
    public void loginVelravikFail() {
        mOnXiaoOuSearchCallBack.searchFail();
    }

    @Override
    public void loginCountOut() {
        // Reached when a second re-login is needed on this instance.
        mOnXiaoOuSearchCallBack.searchFail();
    }
}
