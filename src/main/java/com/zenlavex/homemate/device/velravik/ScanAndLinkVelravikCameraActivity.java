/*
 * Runs one timed attempt to find cameras on the local network and add each one both through the
 * app's bind requests and to the Velravik server, with a spinning indicator and a seconds
 * countdown. A token query to the app's server leads to a Velravik session login, then a LAN
 * search, an add-state query, an extra-info fetch, and for each addable device an unbind, a bind
 * and a server add. Failed steps are retried after short delays, and every retry first checks that
 * countdownTime is still above zero. The steps share the activity's device lists, and a
 * once-per-second handler tick reads them to open the settings screen on success or, at time-out,
 * a failure screen or dialog.
 */
package com.zenlavex.homemate.device.velravik;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.velravik.video.comm.entity.AppType;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.device.constant.DeviceCmd;
import com.velravik.video.sdk.device.entity.AirLink;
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
import com.velravik.video.sdk.platform.entity.Location;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceAddStateResult;
import com.velravik.video.sdk.platform.result.GetDeviceOtherInfoResult;
import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ThirdPartySdkManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikScanResultActivity;
import com.zenlavex.homemate.device.manage.DeviceSettingActivity;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.LocationResultEvent;
import com.zenlavex.homemate.event.velravik.VelravikGetTokenEvent;
import com.zenlavex.homemate.prefs.WifiPasswordPrefs;
import com.zenlavex.homemate.model.DeviceBindRequest;
import com.zenlavex.homemate.model.DeviceUnbindRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.LocationUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 绑定设备步骤
 * 内网搜索大拿摄像头 {@link #searchLanDevices()}
 * 向大拿服务器检查设备添加状态{@link #fetchAddStates(List)}
 * 获取设备状态信息
 * 绑定前需要先解绑UID
 * 绑定设备至小欧中心账号
 * 绑定设备至大拿中心账号{@link #addDeviceToServer(String, String)}
 */
public class ScanAndLinkVelravikCameraActivity extends BaseActivity implements EventCallback {

    private static final String TAG = ScanAndLinkVelravikCameraActivity.class.getSimpleName();

    private WifiManager wifiManager;

    /**
     * String resource for the tips text, chosen once in onCreate by mode; it takes the remaining
     * seconds as its single format argument.
     */
    private int tipsResId;

    private ImageView pointImageView;
    private Button cancelButton;
    private TextView tipsTextView;
    private TextView countDownTextView;

    /**
     * Optional device id from the intent; when null the LAN search keeps every device it finds,
     * otherwise only the one with this id.
     */
    private String cameraDeviceId;
    private String ssid; // ap摄像头需要连接wifi
    private String password;
    /**
     * Set together with tokenSecret from the token event before the first login; retryLogin, the
     * bind calls and the failure screen read them later.
     */
    private String accessToken;
    private String tokenSecret;
    /**
     * Stays null until a location event with result 0 arrives, and is passed as it stands to
     * addDevice.
     */
    private Location location;
    private boolean paused = false;

    /**
     * Seconds left; the handler tick lowers it once per second and it ends at -1 after the
     * time-out branch runs.
     */
    private int countdownTime = 90;

    /**
     * Ids kept from the latest LAN search; replaced on each search.
     */
    private List<String> lanDeviceIds;
    /**
     * Results of the latest add-state query: NO_ADDED states go to addableStates, any other add
     * type to failedStates; both lists are replaced on each query.
     */
    private List<DeviceAddState> addableStates;
    private List<DeviceAddState> failedStates;
    /**
     * Ids added to the Velravik server in this round; only addDeviceToServer's onSuccess appends
     * to it.
     */
    private List<String> addedDeviceIds;
    /**
     * Extra device info keyed by device id, filled before any unbind is scheduled; the bind and
     * unbind callbacks read each device's product code from it, so a device needs an entry before
     * its callbacks run.
     */
    private ConcurrentHashMap<String, DeviceOtherInfo> deviceOtherInfos = new ConcurrentHashMap<>();

    // 用于错开各个解绑请求的发送时间
    private int unbindCount = 0;


    /**
     * Built in initCallbacks. For each device the chain is unbindCallback, then bindCallback after
     * a successful unbind, then addDeviceToServer after a successful bind.
     */
    private DeviceBindRequest bindCallback;
    private DeviceUnbindRequest unbindCallback;
    private DeviceUnbindRequest fallbackUnbindCallback; // 保证在绑定出现异常时也需要进行解绑，同时注意不要重复触发绑定

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_bind_activity);
        checkLocationPermission();
        cancelButton = (Button) findViewById(R.id.cancelButton);
        cancelButton.setOnClickListener(this);
        pointImageView = (ImageView) findViewById(R.id.pointImageView);
        cancelButton.setOnClickListener(this);
        tipsTextView = (TextView) findViewById(R.id.tipsTextView);
        countDownTextView = (TextView) findViewById(R.id.countDownTextView);
        countDownTextView.setVisibility(View.VISIBLE);
        cancelButton.setText(R.string.cancel);
        // getExtras() must be non-null, so every caller has to start this screen with extras.
        ssid = getIntent().getExtras().getString("ssid_key");
        password = getIntent().getExtras().getString("password_key");
        if (TextUtils.isEmpty(ssid) && TextUtils.isEmpty(password)) {
            //未传入ssid和密码时为局域网扫描模式
            tipsResId = R.string.velravik_cracle_scan_tips;
        } else {
            tipsResId = R.string.connecting_velravik_camera_tips;
        }
        // Shows the full 90 seconds before the first tick; that tick runs at once and shows 89.
        tipsTextView.setText(getString(tipsResId, countdownTime + ""));
        wifiManager = (WifiManager) getApplicationContext().getSystemService(WIFI_SERVICE);

        // The SDK is initialized here, before any Connection or Session call made later in the
        // chain.
        ThirdPartySdkManager.getInstance().initVelravik(getApplication());
        startRotateAnimation();
        initCallbacks();
        cameraDeviceId = getIntent().getStringExtra("velravik_camera_deviceid_key");
        // Starts the one-second countdown that drives the time-out and the success check. The
        // token request below then leads to the Velravik login and the LAN search.
        handler.sendEmptyMessage(1);
        requestVelravikToken();
    }

    private void checkLocationPermission() {
        // Location updates start only if a location permission is already granted; none is
        // requested here, so without one the location field stays null.
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED || ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            LocationUtil.startLocationService();
        }
    }

    private void startRotateAnimation() {
        if (pointImageView != null) {
            Animation andRotate = AnimationUtils.loadAnimation(ScanAndLinkVelravikCameraActivity.this, R.anim.rotate_0_to_360_slow);
            LinearInterpolator lin = new LinearInterpolator();
            // The linear interpolator keeps the rotation at a constant speed.
            andRotate.setInterpolator(lin);
            pointImageView.startAnimation(andRotate);
        }
    }

    private void stopRotateAnimation() {
        if (pointImageView != null) {
            pointImageView.clearAnimation();
        }
    }

    /**
     * Reached only at time-out when no device was added and the latest query found no unaddable
     * device.
     */
    private void showFailDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        String title = getString(R.string.add_device_fail_title);
        String msg = getString(R.string.velravik_cracle_scan_fail_dialog_tips);
        // Mirrors the mode test in onCreate: any non-empty ssid or password means connect mode and
        // its timeout text.
        if (!TextUtils.isEmpty(ssid) || !TextUtils.isEmpty(password)) {
            title = getString(R.string.ap_bind_connect_fail_title);
            msg = getString(R.string.connecting_velravik_camera_timeout_tips);
        }
        dialog.setDialogTitleText(title);
        dialog.showSingleBtnDialog(msg, false,
                new OnBtnClickL() {
                    @Override
                    public void onBtnClick() {
                        dialog.dismiss();
                        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_AddCoCo_BeingAdded_Confirm_PsdError), null);
                        cancelPairing();
                        finish();
                    }
                });
        // The dismiss listener runs the same cancel and finish steps whenever the dialog is
        // dismissed.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                cancelPairing();
                finish();
            }
        });
    }


    private void initCallbacks() {
        bindCallback = new DeviceBindRequest() {
            @Override
            public void onBindResult(final String deviceId, long cid, int resultCode) {
                Log.d(TAG, "onBindResult result:" + resultCode);
                // stopBind is called before the finishing check, so it runs for every bind result.
                stopBind();
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (resultCode == 0) {
                    Log.i(TAG, deviceId + "绑定365成功");
                    addDeviceToServer(deviceId, getString(R.string.xiao_ou_camera));
                } else {
                    // Any non-zero result retries the bind after 2 s, but only while time remains.
                    if (countdownTime > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // get(deviceId) relies on the entry stored by
                                // fetchOtherInfoAndUnbind; the camera type is derived from the
                                // same product code through VelravikCameraUtil.
                                String productCode = deviceOtherInfos.get(deviceId).getProductCode();
                                bindCamera(ScanAndLinkVelravikCameraActivity.this.mAppContext, deviceId, ScanAndLinkVelravikCameraActivity.this.userName, "", VelravikCameraUtil.getCameraType(productCode), productCode, accessToken);
                            }
                        }, 2000);
                    }
                }
            }
        };
        unbindCallback = new DeviceUnbindRequest() {
            @Override
            public void onUnbindResult(final String deviceId, long cid, int resultCode) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // A successful unbind is what starts the bind, so a device whose unbind keeps
                // failing never gets bound; failed unbinds are retried every 2 s until time-out.
                if (resultCode == 0) {
                    String productCode = deviceOtherInfos.get(deviceId).getProductCode();
                    bindCallback.bindCamera(ScanAndLinkVelravikCameraActivity.this.mAppContext, deviceId, ScanAndLinkVelravikCameraActivity.this.userName, "", VelravikCameraUtil.getCameraType(productCode), productCode, accessToken);
                    Log.i(TAG, deviceId + "解绑365成功");
                } else {
                    if (countdownTime > 0) {
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                unBind(ScanAndLinkVelravikCameraActivity.this.mAppContext, deviceId);
                            }
                        }, 2000);
                    }
                }
            }
        };
        fallbackUnbindCallback = new DeviceUnbindRequest() {
        }; // 跳过绑定失败至大拿时,直接进行解绑过程，并不进行绑定事件的通知
    }


    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.cancelButton:
                cancelPairing();
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        paused = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    @Override
    protected void onDestroy() {
        // Removing the what-1 messages and nulling the field stops the countdown, because the tick
        // reschedules itself only through a non-null handler.
        if (handler != null) {
            handler.removeMessages(1);
            handler = null;
        }
        super.onDestroy();
        AirLink.stop();
    }

    /**
     * Has AppManager finish seven listed activity classes by class name; it does not finish this
     * activity, so the cancel button and dialog paths call finish() after it.
     */
    private void cancelPairing() {
        AppLogger.getDevLogger().info("取消大拿AriLink配网");
        AppManager.getInstance().finishByClassName(YsAdd1Activity.class.getName());
        AppManager.getInstance().finishByClassName(VelravikAddFirstLevelPageActivity.class.getName());
        AppManager.getInstance().finishByClassName(DeviceAddTwoPageActivity.class.getName());
        AppManager.getInstance().finishByClassName(VelravikMatchActivity.class.getName());
        AppManager.getInstance().finishByClassName(VelravikScanResultActivity.class.getName());
        AppManager.getInstance().finishByClassName(VelravikCameraTypeActivity.class.getName());
        AppManager.getInstance().finishByClassName(VelravikWiredActivity.class.getName());
    }

    private void searchLanDevices() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Each search replaces both lists, so a device counted as added in an earlier round is
        // dropped from the success check.
        addedDeviceIds = new ArrayList<>();
        lanDeviceIds = new ArrayList<>();
        //搜索内网摄像头
        Connection.searchLanDevice(0, DeviceType.ALL, new DeviceResultHandler() {
            @Override
            public void onSuccess(DeviceResult result) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                // A result for any other command is ignored and starts no retry.
                if (result.getRequestCommand() == DeviceCmd.searchLanDevice) {
                    SearchLanDeviceResult deviceResult = (SearchLanDeviceResult) result;
                    if (deviceResult.getLanDeviceList() != null && deviceResult.getLanDeviceList().size() > 0) {
                        // Even when the id filter keeps nothing, fetchAddStates still runs, with
                        // an empty list.
                        for (int i = 0; i < deviceResult.getLanDeviceList().size(); i++) {
                            //指定了设备ID时只保留该设备
                            if (cameraDeviceId == null) {
                                lanDeviceIds.add(deviceResult.getLanDeviceList().get(i).getDeviceId());
                            } else {
                                if (cameraDeviceId.equals(deviceResult.getLanDeviceList().get(i).getDeviceId())) {
                                    lanDeviceIds.add(deviceResult.getLanDeviceList().get(i).getDeviceId());
                                }
                            }
                        }
                        // 向大拿服务器查询设备添加状态
                        fetchAddStates(lanDeviceIds);
                    } else {
                        // A null or empty device list counts as nothing found, so the search runs
                        // again in 5 s.
                        if (countdownTime > 0) {
                            retrySearchLater();
                        }
                    }
                }
            }

            @Override
            public void onFailure(DeviceResult result, int errorCode) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (countdownTime > 0) {
                    retrySearchLater();
                }
            }
        });
    }

    // 短暂延迟后重试搜索
    private void retrySearchLater() {
        // Every failure after login restarts from the LAN search, not from the step that failed.
        // This method checks no countdown itself, so each caller tests countdownTime first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                searchLanDevices();
            }
        }, 5000);
    }

    /**
     * 获取设备添加状态，区分可添加与不可添加的设备
     */
    private void fetchAddStates(List<String> deviceId) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Fresh lists on each query. Example: the search finds A and B, A is NO_ADDED and B is
        // not, giving addable [A] and failed [B]; if A is never added, the time-out opens the
        // failure screen listing B.
        addableStates = new ArrayList<>();
        failedStates = new ArrayList<>();
        Velravik.getSession().getDeviceAddState(0, deviceId, 1, deviceId.size(), new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult arg0) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                List<DeviceAddState> states = ((GetDeviceAddStateResult) arg0).getDeviceState();
                for (int i = 0; i < states.size(); i++) {
                    if (AddType.NO_ADDED == states.get(i).getAddType()) {
                        AppLogger.getDevLogger().info("可添加的小欧设备id=" + states.get(i).getDeviceId());
                        addableStates.add(states.get(i));
                    } else {
                        failedStates.add(states.get(i));
                    }
                }
                // When no state is NO_ADDED, nothing can be added and the whole search repeats in
                // 5 s.
                if (addableStates != null && addableStates.size() > 0) {
                    //先解绑再一起绑定至大拿及小欧中心账号
                    fetchOtherInfoAndUnbind(addableStates);
                } else {
                    if (countdownTime > 0) {
                        retrySearchLater();
                    }
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult arg0, int arg1) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (countdownTime > 0) {
                    retrySearchLater();
                }
            }

            @Override
            public void onOtherFailure(PlatformResult arg0, HttpException arg1) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (countdownTime > 0) {
                    retrySearchLater();
                }
            }
        });
    }


    private void fetchOtherInfoAndUnbind(final List<DeviceAddState> states) {
        List<String> deviceIds = new ArrayList<>();
        for (int i = 0; i < states.size(); i++) {
            deviceIds.add(states.get(i).getDeviceId());
        }
        Velravik.getSession().getDeviceOtherInfo(0, deviceIds, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult arg0) {
                try {
                    final List<DeviceOtherInfo> otherInfos = ((GetDeviceOtherInfoResult) arg0).getDeviceOtherInfos();
                    for (DeviceOtherInfo info : otherInfos) {
                        // Stored before any unbind is scheduled, since the unbind and bind
                        // callbacks look up product codes here.
                        deviceOtherInfos.put(info.getDeviceId(), info);
                    }
                    // Only devices that came back with info are unbound, so only those can reach
                    // the bind and the server add.
                    for (int i = 0; i < otherInfos.size(); i++) {
                        final int index = i;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                unbindCallback.unBind(ScanAndLinkVelravikCameraActivity.this, otherInfos.get(index).getDeviceId());
                            }
                        }, unbindCount * 2000);
                        unbindCount++;
                    }
                } catch (Exception e) {
                    // An exception here is logged and not retried, which leaves the countdown to
                    // end the attempt.
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }

            @Override
            public void onCommandExecFailure(PlatformResult arg0, int arg1) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (countdownTime > 0) {
                    retrySearchLater();
                }
            }

            @Override
            public void onOtherFailure(PlatformResult arg0, HttpException arg1) {
                if (isFinishingOrDestroyed()) {
                    return;
                }
                if (countdownTime > 0) {
                    retrySearchLater();
                }
            }
        });
    }

    private void addDeviceToServer(final String deviceId, String deviceTypeName) {
        // location may still be null here if no location event has succeeded.
        Velravik.getSession().addDevice(0, deviceId, deviceTypeName, location, new PlatformResultHandler() {

            @Override
            public void onOtherFailure(PlatformResult arg0, HttpException arg1) {
                // Rolls back the platform binding when the Velravik server add fails. This uses the
                // bare fallback request so no bind result is raised, and so a failed add does not
                // start another bind attempt.
                fallbackUnbindCallback.unBind(ScanAndLinkVelravikCameraActivity.this, deviceId);
                AppLogger.getCommLogger().info("绑定小欧摄像头到大拿服务器：" + deviceId + " 失败");
            }

            @Override
            public void onCommandExecFailure(PlatformResult arg0, int arg1) {
                // Handled the same way as onOtherFailure: the binding is rolled back and the
                // device is not recorded as added.
                fallbackUnbindCallback.unBind(ScanAndLinkVelravikCameraActivity.this, deviceId);
                AppLogger.getCommLogger().info("绑定小欧摄像头到大拿服务器：" + deviceId + " 失败");
            }

            @Override
            public void onSuccess(PlatformResult arg0) {
                // The handler tick reads this list; with A and B addable, the first tick after
                // both onSuccess calls reports success.
                addedDeviceIds.add(deviceId);
                AppLogger.getCommLogger().info("绑定小欧摄像头到大拿服务器：" + deviceId + " 成功");
            }
        });
    }

    private void navigateToAddSuccess(List<String> deviceIds) {
        // The Wi-Fi password is saved only in connect mode, when both ssid and password are
        // non-empty.
        if (!StringUtil2.isEmpty(ssid) && !StringUtil2.isEmpty(password)) {
            WifiPasswordPrefs.saveWifiPassword(this, ssid, password);
        }

        List devices = new LinkedList<>();
        DeviceDao deviceDao = DeviceDao.getInstance();
        for (int i = 0; i < deviceIds.size(); i++) {
            // queryByUid must return at least one record for each id, since get(0) is taken; the
            // first record is the one passed on.
            devices.add(deviceDao.queryByUid(deviceIds.get(i)).get(0));
        }
        Intent intent = new Intent(this, DeviceSettingActivity.class);
        intent.putExtra("deviceTypeName", getString(R.string.xiao_ou_camera));
        intent.putExtra("add_device_scheme", "camera/xiaoou");
        intent.putExtra("add_success_device_list", (Serializable) devices);
        startActivity(intent);
        // Clears pending ticks before finishing; when called from the tick, the tick then drops
        // the handler so no new tick is queued.
        handler.removeMessages(1);
        finish();
    }

    private void loginWithToken(String accessToken, String tokenSecret) {
        Session.loginWithTokenAuth(0, accessToken, tokenSecret, AppType.ANDROID, null, null, new PlatformResultHandler() {
            @Override
            public void onSuccess(PlatformResult platformResult) {
                AppLogger.getBinLogger().debug("loginByAccessToken:onSuccess");
                // The LAN search starts only after this login succeeds.
                searchLanDevices();
            }

            @Override
            public void onCommandExecFailure(PlatformResult platformResult, int i) {
                retryLogin();
            }

            @Override
            public void onOtherFailure(PlatformResult platformResult, HttpException e) {
                retryLogin();
            }
        });
    }

    private void retryLogin() {
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (countdownTime > 0) {
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Uses the fields set in onResultReturn, so a retry repeats the same
                    // credentials rather than fetching a new token.
                    loginWithToken(accessToken, tokenSecret);
                }
            }, 2000);
        }
    }

    private void requestVelravikToken() {
        // The answer comes back through onResultReturn, since this activity is passed as the
        // callback.
        HomeApi.startVelravikQuery(FamilyManager.getCurrentFamilyId(), "", this);
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Results that arrive after the time-out are dropped.
        if (countdownTime <= 0) {
            return;
        }
        if (event.isSuccess()) {
            VelravikGetTokenEvent tokenEvent = (VelravikGetTokenEvent) event;
            VelravikGetTokenBean velravikGetTokenBean = tokenEvent.getVelravikGetTokenBean();
            // 返回的token信息可能为空
            if (velravikGetTokenBean == null || velravikGetTokenBean.getAccessToken() == null || velravikGetTokenBean.getTokenSecret() == null) {
                // Returning here schedules no retry, so a missing token leaves the chain idle
                // until the time-out.
                return;
            }
            accessToken = velravikGetTokenBean.getAccessToken();
            tokenSecret = velravikGetTokenBean.getTokenSecret();
            loginWithToken(velravikGetTokenBean.getAccessToken(), velravikGetTokenBean.getTokenSecret());
        } else {
            if (countdownTime > 0) {
                // A failed query is sent again at once, with no delay.
                requestVelravikToken();
            }
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Back also closes the listed setup screens through cancelPairing.
        cancelPairing();
    }

    /**
     * 位置信息变化事件
     *
     * @param locationResultEvent
     */
    public final void onEventMainThread(LocationResultEvent locationResultEvent) {
        // A non-zero result leaves any earlier location in place.
        if (locationResultEvent.getResult() == 0) {
            this.location = new Location();
            location.setLatitude(locationResultEvent.getLatitude());
            location.setLongitude(locationResultEvent.getLongitude());
        }
    }

    /**
     * Created as a field, so it uses the looper of the thread that constructs the activity.
     * Message 1 is the countdown tick, sent first from onCreate and then again every second.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(final Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    Log.d(TAG, "countdownTime:" + countdownTime);
                    // Post-decrement: the test uses the old value, so from 90 the ticks show 89
                    // down to 0, and the 91st tick, about 90 s after the first, takes the time-out
                    // branch.
                    if (countdownTime-- > 0) {
                        tipsTextView.setText(getString(tipsResId, countdownTime + ""));
                        // Success is reported early only when every addable device has been added
                        // to the Velravik server. addedDeviceIds only grows in addDeviceToServer's
                        // onSuccess, so one failed device makes the screen wait for the time-out
                        // instead.
                        if (addableStates != null && addedDeviceIds != null && addableStates.size() > 0 && addedDeviceIds.size() > 0 && addableStates.size() == addedDeviceIds.size()) {
                            navigateToAddSuccess(addedDeviceIds);
                            // Nulling the handler stops the reschedule below and makes onDestroy
                            // skip its cleanup.
                            handler = null;
                        }
                        if (handler != null) {
                            handler.sendEmptyMessageDelayed(1, 1000);
                        }
                    } else {
                        stopRotateAnimation();
                        // At time-out any partial success wins: if one of three addable devices
                        // was added, the settings screen opens with that one.
                        if (addedDeviceIds != null && addedDeviceIds.size() > 0) {
                            navigateToAddSuccess(addedDeviceIds);
                        } else if (failedStates != null && failedStates.size() > 0) {
                            // With no device added, the latest round's unaddable devices go to the
                            // failure screen together with the access token; with none of those
                            // either, the fail dialog is shown.
                            Intent intent = new Intent(ScanAndLinkVelravikCameraActivity.this, VelravikAddDeviceFailActivity.class);
                            intent.putExtra("cannot_add_device_list", (Serializable) failedStates);
                            intent.putExtra("accessToken_key", accessToken);
                            startActivity(intent);
                            handler.removeMessages(1);
                            finish();
                        } else {
                            showFailDialog();
                        }
                    }
                    break;
            }
        }
    };

}
