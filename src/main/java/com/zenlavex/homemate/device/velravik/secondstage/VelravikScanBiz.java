/*
 * loginWithAccessToken logs in with a token for the given device id; when it succeeds it runs
 * checkDeviceOnline with the values stored by the constructor. Either method ends in exactly one
 * of velravikScanSuccess or velravikScanFail. Success needs the device-info query to return an
 * entry whose id equals the requested one, and every other outcome, including an empty result,
 * reports failure.
 */
package com.zenlavex.homemate.device.velravik.secondstage;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.zenlavex.homemate.util.AppLogger;

import java.util.LinkedList;
import java.util.List;

/**
 * Confirms that a device is reachable on the Velravik platform, optionally logging in with an access
 * token first, and reports the outcome through VelravikScanCallback.
 */
public class VelravikScanBiz {
    /**
     * The constructor's values are used when loginWithAccessToken succeeds and starts the device
     * check.
     */
    private String deviceId;
    private boolean autoLogin;//自动登陆
    private String userAccount;//账号
    private String userToken;
    private boolean checkOnline;

    private VelravikScanCallback scanCallback;

    public VelravikScanBiz(String deviceId, boolean autoLogin, String userAccount, String userToken, boolean checkOnline, VelravikScanCallback scanCallback) {
        this.deviceId = deviceId;
        this.autoLogin = autoLogin;
        this.userAccount = userAccount;
        this.userToken = userToken;
        this.checkOnline = checkOnline;
        this.scanCallback = scanCallback;
    }

    /**
     * @desc:用accesstoken登录大拿服务器
     */
    public void loginWithAccessToken(String deviceId, String accessToken) {
        // The deviceId parameter is used for the login, while the later check uses the stored
        // field, so the two can differ.
        Session.loginWithTokenAuth(0, deviceId, accessToken, AppType.ANDROID, null, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // The check runs only after a successful login, using the stored fields.
                AppLogger.getBinLogger().debug("loginByAccessToken:onSuccess");
                //登录成功后检查设备
                checkDeviceOnline(VelravikScanBiz.this.deviceId, VelravikScanBiz.this.autoLogin, VelravikScanBiz.this.userAccount, VelravikScanBiz.this.userToken, VelravikScanBiz.this.checkOnline);
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int error) {
                scanCallback.velravikScanFail();
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                scanCallback.velravikScanFail();
            }
        });
    }

    // 查询设备信息，返回结果中有该设备则扫描成功
    public void checkDeviceOnline(final String deviceId, final boolean autoLogin, final String userAccount, final String userToken, final boolean checkOnline) {
        // The info query takes a list, so the single id is wrapped in one.
        final List<String> sns = new LinkedList<>();
        sns.add(deviceId);
        Velravik.getSession().getDeviceOtherInfo(0, sns, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                for (DeviceOtherInfo info : ((GetDeviceOtherInfoResult) result).getDeviceOtherInfos()) {
                    // Only an exact id match counts, and the first match ends the loop.
                    if (deviceId.equals(info.getDeviceId())) {
                        scanCallback.velravikScanSuccess();
                        return;
                    }
                }
                // A result without the requested id reports failure.
                scanCallback.velravikScanFail();
            }

            @Override
            public void onCommandExecFailure(PlatformResult result, int error) {
                // Request errors report the same failure as a missing device.
                scanCallback.velravikScanFail();
            }

            @Override
            public void onOtherFailure(PlatformResult result, HttpException exception) {
                scanCallback.velravikScanFail();
            }
        });
    }
}
