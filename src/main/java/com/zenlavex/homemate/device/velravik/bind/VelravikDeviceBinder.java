/*
 * Drives the Velravik side of camera binding and reports results through a single BindCallback
 * that the caller sets. A successful token event stores the credentials and starts an asynchronous
 * chain of login, LAN search and add-state check, which ends in onDevicesChecked with the devices
 * not yet added. Separately, unbindIfBound caches the device's platform info and unbinds it. A
 * successful unbind rebinds using the cached product code and the stored access token, and a
 * successful bind then adds the device to the platform. notAddedStates, deviceInfoMap and the
 * token fields are shared across these callbacks, so what they hold depends on which steps have
 * already run.
 */
package com.zenlavex.homemate.device.velravik.bind;

import android.content.Context;
import android.util.Log;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.Connection;
import com.velravik.video.sdk.device.entity.LanDevice;
import com.velravik.video.sdk.device.handler.DeviceResultHandler;
import com.velravik.video.sdk.device.result.DeviceResult;
import com.velravik.video.sdk.device.result.SearchLanDeviceResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.AddType;
import com.velravik.video.sdk.platform.constant.DeviceType;
import com.velravik.video.sdk.platform.entity.DeviceAddState;
import com.velravik.video.sdk.platform.entity.DeviceOtherInfo;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.zenlavex.homemate.bo.DeviceQueryUnbind;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.device.velravik.VelravikCameraUtil;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 大拿设备绑定者
 */
public class VelravikDeviceBinder implements EventCallback {
    /**
     * Bridges the Velravik SDK session with the 365 camera bind/unbind requests. The flow is: token
     * event, then login, then LAN search, then add-state check; or unbind, then rebind, then add
     * to the platform.
     */
    private static final String TAG = VelravikDeviceBinder.class.getSimpleName();
    /**
     * Stored as the application context, so this object does not keep a reference to the activity
     * that created it.
     */
    private Context context;
    private BindCallback callback;
    /**
     * Null until the first add-state check runs; the login, search and info-query failure paths
     * report whatever it holds at that moment, which may be null or a list from an earlier check.
     */
    private List<DeviceAddState> notAddedStates;
    /**
     * Filled alongside notAddedStates but never passed to the callback.
     */
    private List<DeviceAddState> addedStates;
    private DeviceBindRequest cameraBinder;
    private DeviceUnbindRequest cameraUnbinder;
    /**
     * Written by unbindIfBound and read by the unbind listener to find the product code for a
     * rebind, so the info query for an id has to finish before that id's unbind result arrives.
     */
    private ConcurrentHashMap<String, DeviceOtherInfo> deviceInfoMap = new ConcurrentHashMap<String, DeviceOtherInfo>();

    /**
     * Kept so that the unbind listener can pass the token to bindCamera later.
     */
    private String accessToken;
    private String tokenSecret;

    public VelravikDeviceBinder(Context context) {
        this.context = context.getApplicationContext();
        addedDeviceIds = new ArrayList<>();
        // Creates the bind and unbind listeners here because unbindIfBound and addDevice2 use them
        // directly.
        initListeners();
    }

    /**
     * 在局域网搜索设备
     */
    private void searchDevices() {
        // A fresh list for each search, so ids from an earlier search are not carried over.
        lanDeviceIds = new ArrayList<>();
        Connection.searchLanDevice(0, DeviceType.ALL, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult result) {
                if (result.getRequestCommand() == DeviceCmd.searchLanDevice) {
                    SearchLanDeviceResult searchResult = (SearchLanDeviceResult) result;
                    // An empty or null LAN list reports an empty list to the callback. The
                    // add-state check only runs when at least one device was found.
                    if ((searchResult.getLanDeviceList() != null)
                            && (searchResult.getLanDeviceList().size() > 0)) {
                        for (int i = 0; i < searchResult.getLanDeviceList().size(); i++) {
                            lanDeviceIds.add(searchResult.getLanDeviceList().get(i).getDeviceId());
                        }
                        checkDeviceAddState2(lanDeviceIds);
                    } else if (callback != null) {
                        callback.onDevicesChecked(new ArrayList<DeviceAddState>());
                    }
                }
            }

            @Override
            public void onFailure(DeviceResult result, int errorCode) {
                AppLogger.getBinLogger().debug("searchVelravikDevice:onFailure()");
                if (callback != null) {
                    // A search failure reports the not-added list from the previous check, not an
                    // empty list.
                    callback.onDevicesChecked(notAddedStates);
                }
            }
        });
    }

    private void checkDeviceAddState2(List<String> deviceIds) {
        // Reset before the request, so both failure handlers below report an empty list rather
        // than older states.
        notAddedStates = new ArrayList<>();
        addedStates = new ArrayList<>();
        Session session = Velravik.getSession();
        if (null != session) {
            session.getDeviceAddState(0, deviceIds, 1, deviceIds.size(),
                    new PlatformResultHandler() {
                        @Override
                        public void onSuccess(PlatformResult result) {
                            GetDeviceAddStateResult stateResult = (GetDeviceAddStateResult) result;
                            List<DeviceAddState> deviceAddStates = stateResult.getDeviceState();
                            for (int i = 0; i < deviceAddStates.size(); i++) {
                                // Any add type other than NO_ADDED counts as added; only the
                                // not-added list reaches the callback.
                                if (AddType.NO_ADDED == deviceAddStates.get(i).getAddType()) {
                                    notAddedStates.add(deviceAddStates.get(i));
                                } else {
                                    addedStates.add(deviceAddStates.get(i));
                                }
                            }
                            if (callback != null) {
                                callback.onDevicesChecked(notAddedStates);
                            }
                        }

                        @Override
                        public void onCommandExecFailure(PlatformResult platformResult, int httpStatusCode) {
                            AppLogger.getBinLogger().debug("checkDeviceAddState():onCommandExecFailure() ,platformResult=" + platformResult);
                            if (callback != null) {
                                callback.onDevicesChecked(notAddedStates);
                            }
                        }

                        @Override
                        public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
                            AppLogger.getBinLogger().debug("checkDeviceAddState():onOtherFailure() ,platformResult=" + platformResult);
                            if (callback != null) {
                                callback.onDevicesChecked(notAddedStates);
                            }
                        }
                    });
        } else {
            // With no session no callback is made, so the caller gets no onDevicesChecked for this
            // search.
            AppLogger.getCommDebugLogger().debug("Velravik Session is null");
        }
    }

    /**
     * Looks up platform info for the given device, caches every entry returned and unbinds only
     * the entry whose id matches the uid; if none matches, nothing further happens. Any rebind
     * then follows from the unbind listener.
     */
    public void unbindIfBound(final DeviceQueryUnbind velravikDevice) {
        List<String> deviceIds = new ArrayList<>();
        deviceIds.add(velravikDevice.getUid());
        Velravik.getSession().getDeviceOtherInfo(0, deviceIds, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                try {
                    GetDeviceOtherInfoResult otherInfoResult = (GetDeviceOtherInfoResult) result;
                    List<DeviceOtherInfo> deviceOtherInfo = otherInfoResult.getDeviceOtherInfos();
                    for (DeviceOtherInfo info : deviceOtherInfo) {
                        deviceInfoMap.put(info.getDeviceId(), info);
                    }
                    for (int i = 0; i < deviceOtherInfo.size(); i++) {
                        if (deviceOtherInfo.get(i).getDeviceId().equals(velravikDevice.getUid())) {
                            cameraUnbinder.unBind(context, deviceOtherInfo.get(i).getDeviceId());
                        }
                    }
                } catch (Exception e) {
                    // Any exception while reading the result is logged and swallowed, and no
                    // callback fires in that case.
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int httpStatusCode) {
                AppLogger.getBinLogger().debug("checkDeviceModelIds():onCommandExecFailure() " + platformResult);
                // Failure of the info query is reported as a device check carrying the current
                // notAddedStates.
                if (callback != null) {
                    callback.onDevicesChecked(notAddedStates);
                }
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
                AppLogger.getBinLogger().debug("checkDeviceModelIds():onOtherFailure() " + platformResult);
                if (callback != null) {
                    callback.onDevicesChecked(notAddedStates);
                }
            }
        });
    }

    private void initListeners() {
        cameraBinder = new DeviceBindRequest() {
            @Override
            public void onBindResult(String cameraId, long requestid, int result) {
                Log.d(TAG, "onBindResult result:" + result);
                // stopBind runs for every result, successful or not, before the result is checked.
                stopBind();
                // Only result 0 goes on to addDevice2 and the callback; any other result ends here
                // without telling the caller.
                if (result == 0) {
                    Log.i(TAG, cameraId + "绑定365成功");
                    addDevice2(cameraId, context.getString(R.string.xiao_ou_camera));
                    if (callback != null) {
                        // The callback gets the request id as its second argument and the result
                        // code, always 0 here, as its third.
                        callback.onBindResult2(cameraId, requestid, result);
                    }
                }
            }
        };
        cameraUnbinder = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(String cameraId, long reqId, int result) {
                // Only a successful unbind starts the rebind; other results are ignored.
                if (result == 0) {
                    String productCode = deviceInfoMap.get(cameraId).getProductCode();
                    // The rebind uses the last login user name, a camera type derived from the
                    // cached product code, and the access token stored by onResultReturn.
                    cameraBinder.bindCamera(context, cameraId, UserPrefs.getLastLoginUserName(context), "", VelravikCameraUtil.getCameraType(productCode), productCode, accessToken);
                    Log.i(TAG, cameraId + "解绑365成功");
                }
            }
        };
    }

    private void addDevice2(final String deviceId, String deviceName) {
        // Registers the camera on the Velravik platform after a successful 365 bind. If this fails,
        // the 365 bind is undone so the two sides stay in step.
        Velravik.getSession().addDevice(0, deviceId, deviceName, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult result) {
                // Ids are recorded only on success; a failed add goes through the unbind path
                // instead.
                addedDeviceIds.add(deviceId);
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int httpStatusCode) {
                // The unbind result is handled by the listener set up in initListeners, which
                // starts a rebind when the unbind succeeds.
                cameraUnbinder.unBind(context, deviceId);
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
                cameraUnbinder.unBind(context, deviceId);
            }
        });
    }

    /**
     * Created in the constructor, and addDevice2 appends to it after each successful platform add.
     */
    private List<String> addedDeviceIds;

    /**
     * Replaced by each search; holds the ids found on the LAN for the add-state request.
     */
    private List<String> lanDeviceIds;

    @Override
    public void onResultReturn(BaseEvent event) {
        // Failed events are ignored and do not reach the callback.
        if (event.isSuccess()) {
            // Assumes every successful event delivered here is a VelravikGetTokenEvent.
            VelravikGetTokenEvent tokenEvent = (VelravikGetTokenEvent) event;
            VelravikGetTokenBean bean = tokenEvent.getVelravikGetTokenBean();
            // Login starts only when the bean and both token parts are present; otherwise the
            // chain stops here.
            if (bean != null && bean.getAccessToken() != null && bean.getTokenSecret() != null) {
                // Stored before login so that a later rebind can reuse the access token.
                accessToken = bean.getAccessToken();
                tokenSecret = bean.getTokenSecret();
                loginWithToken(bean.getAccessToken(), bean.getTokenSecret());
            }
        }
    }

    private void loginWithToken(String accessToken, String tokenSecret) {
        Session.loginWithTokenAuth(0, accessToken, tokenSecret, AppType.ANDROID,
                null, null, new PlatformResultHandler() {
                    @Override
                    public void onSuccess(PlatformResult platformResult) {
                        AppLogger.getBinLogger().debug("loginByAccessToken:onSuccess");
                        // The search runs asynchronously and reports the add states to the
                        // callback once it completes.
                        searchDevices();
                    }

                    @Override
                    public void onCommandExecFailure(PlatformResult platformResult, int httpStatusCode) {
                        AppLogger.getBinLogger().debug("loginByAccessToken:onCommandExecFailure,PlatformResult=" + platformResult);
                        if (callback != null) {
                            // A login failure ends the chain with the current notAddedStates.
                            callback.onDevicesChecked(notAddedStates);
                        }
                    }

                    @Override
                    public void onOtherFailure(PlatformResult platformResult, HttpException httpException) {
                        AppLogger.getBinLogger().debug("loginByAccessToken:onOtherFailure,PlatformResult=" + platformResult);
                        if (callback != null) {
                            callback.onDevicesChecked(notAddedStates);
                        }
                    }
                });
    }

    public void setCallback(BindCallback callback) {
        this.callback = callback;
    }

    public interface BindCallback {
        /**
         * Receives only states whose add type is NO_ADDED, an empty list when the search found
         * nothing or the check failed, or the last stored list, possibly null, when an earlier
         * step fails.
         */
        void onDevicesChecked(List<DeviceAddState> addStates);

        /**
         * Called only after a bind result of 0, with the request id and the result code.
         */
        void onBindResult2(String deviceId, long result, int errCode);
    }

}
