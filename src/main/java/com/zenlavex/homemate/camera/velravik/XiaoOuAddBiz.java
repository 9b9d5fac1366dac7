/*
 * Adds a camera found by the user to both the home server and the camera platform. addXiaoOu first
 * asks the platform session for the device's details and keeps the matching entry in
 * mDeviceOtherInfo. It then unbinds the id through DeviceUnbindRequest. A successful unbind
 * triggers a bind through DeviceBindRequest, using a camera type derived from the product code and
 * the access token read at construction. A successful bind leads to addVelravikDevice, which adds
 * the device to the platform under the alias saved in mAlia. A login-status error during the
 * detail query starts a re-login through VelravikLoginBiz, and every failure path reports addFail.
 */
package com.zenlavex.homemate.camera.velravik;

import android.content.Context;
import android.util.Log;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加小欧Biz.
 */

public class XiaoOuAddBiz implements LoginVelravikCallBack {
    private static final String TAG = XiaoOuAddBiz.class.getSimpleName();
    private Context mContext;
    private String mUserName;

    private OnXiaoOuAddCallBack mOnXiaoOuAddCallBack;
    private DeviceBindRequest deviceBind;
    private DeviceUnbindRequest deviceUnbind;
    /**
     * Set in addXiaoOu before unBind is called, so onUnbindResult can read the product code from
     * it.
     */
    private DeviceOtherInfo mDeviceOtherInfo;
    /**
     * Alias kept between addXiaoOu and the bind callback, which passes it to addVelravikDevice.
     */
    private String mAlia;
    private String familyId;

    private VelravikLoginBiz mVelravikLoginBiz;

    public XiaoOuAddBiz(Context context, String userName, OnXiaoOuAddCallBack onXiaoOuAddCallBack) {
        mContext = context;
        mUserName = userName;
        mOnXiaoOuAddCallBack = onXiaoOuAddCallBack;

        familyId = FamilyManager.getCurrentFamilyId();
        // Read once, for the family that is current at construction. A token saved later is not
        // seen by this instance.
        globalAccessToken = VelravikSharePreference.getVelravikAccessTokenByFamilyId(mContext, familyId);

        // This object receives the login callbacks, which turn token and login failures into
        // addFail.
        mVelravikLoginBiz = new VelravikLoginBiz(this, context);

        initData();
    }

    private void initData() {
        deviceBind = new DeviceBindRequest() {
            @Override
            public void onBindResult(String deviceId, long channel, int result) {
                // A result of 0 is success; any other value ends the add.
                if (0 == result) {
                    Log.i(TAG, deviceId + "绑定365成功");
                    addVelravikDevice(deviceId, mAlia);
                } else {
                    mOnXiaoOuAddCallBack.addFail();
                }
            }
        };
        deviceUnbind = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String deviceId, long channel, int result) {
                if (0 == result) {
                    // Relies on mDeviceOtherInfo having been set in addXiaoOu before the unbind
                    // was requested.
                    String productCode = mDeviceOtherInfo.getProductCode();
                    // The order is unbind first and bind second. A failed unbind never reaches the
                    // bind.
                    deviceBind.bindCamera(mContext, deviceId, mUserName, "", getCameraTypeByModel(productCode), productCode, globalAccessToken);
                    Log.i(TAG, deviceId + "解绑365成功");
                } else {
                    mOnXiaoOuAddCallBack.addFail();
                }
            }
        };
    }

    /**
     * 摄像头类型：sc20型号传4，sc30型号传5，其他传3
     */
    private int getCameraTypeByModel(String cameraModelCode) {
        // Trace: a null or empty code gives 3. An sc20 code gives 4 and an sc30 code gives 5. Any
        // other code gives 3.
        if (!StringUtil2.isEmpty(cameraModelCode)) {
            if (DeviceTypeChecker.isSc20Model(cameraModelCode)) {
                return 4;
            } else if (DeviceTypeChecker.isSc30Model(cameraModelCode)) {
                return 5;
            }
        }
        return 3;
    }

    /**
     * Empty when no token was stored for the family at construction.
     */
    private String globalAccessToken;

    private void addVelravikDevice(final String deviceId, String alia) {
        mAlia = alia;
        // Final step of the chain. Its success is the only path that reports addSuccess.
        Velravik.getSession().addDevice(0, deviceId, alia, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                mOnXiaoOuAddCallBack.addSuccess();
                AppLogger.getCommLogger().log("绑定小欧摄像头到大拿服务器：" + deviceId + " 成功");
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                mOnXiaoOuAddCallBack.addFail();
                AppLogger.getCommLogger().log("绑定小欧摄像头到大拿服务器：" + deviceId + " 失败");
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                mOnXiaoOuAddCallBack.addFail();
                AppLogger.getCommLogger().log("绑定小欧摄像头到大拿服务器：" + deviceId + " 失败");
            }
        });
    }

    /**
     * 添加小欧设备
     */
    public void addXiaoOu(final String deviceId, String alia) {
        // Stored so the bind callback can pass the same alias to addVelravikDevice later.
        mAlia = alia;
        List<String> deviceIds = new ArrayList<String>();
        deviceIds.add(deviceId);
        Velravik.getSession().getDeviceOtherInfo(0, deviceIds, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                List<DeviceOtherInfo> deviceOtherInfos =
                        ((GetDeviceOtherInfoResult) platformResult).getDeviceOtherInfos();
                // The first entry whose id matches starts the unbind and ends the loop. An empty
                // list, or no match, reports addFail.
                for (DeviceOtherInfo deviceOtherInfo : deviceOtherInfos) {
                    if (deviceOtherInfo.getDeviceId().equals(deviceId)) {
                        mDeviceOtherInfo = deviceOtherInfo;
                        deviceUnbind.unBind(mContext, deviceId);
                        return;
                    }
                }
                mOnXiaoOuAddCallBack.addFail();
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int errorCode) {
                // VelravikLoginBiz allows one token request per instance, so a second
                // expired-login error ends in loginCountOut and addFail.
                if (1005 == errorCode) {
                    //需要重新登录大拿
                    mVelravikLoginBiz.getVelravikAccessToken();
                } else {
                    mOnXiaoOuAddCallBack.addFail();
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                if (e.getType() == HttpException.ExceptionType.client) {
                    HttpClientException clientException = (HttpClientException) e;
                    // The exception type is compared to the LoginStatusError constant by identity,
                    // not by its reason string.
                    if (clientException.getExceptionType() == HttpClientException.ClientException.LoginStatusError) {
                        //大拿登录状态异常，需要重新登录
                        mVelravikLoginBiz.getVelravikAccessToken();
                    } else {
                        mOnXiaoOuAddCallBack.addFail();
                    }
                } else {
                    mOnXiaoOuAddCallBack.addFail();
                }
            }
        });
    }


    /**
     * Each login-side failure maps to addFail, so the caller sees a single failure signal.
     */
    @Override
    public void getTokenFail() {
        mOnXiaoOuAddCallBack.addFail();
    }

    /**
     * Empty, so a successful re-login does not resume the add and no add callback follows it.
     */
    @Override
    public void loginVelravikSuccess() {
    }

    @Override
    public void loginVelravikFail() {
        mOnXiaoOuAddCallBack.addFail();
    }

    @Override
    public void loginCountOut() {
        mOnXiaoOuAddCallBack.addFail();
    }
}
