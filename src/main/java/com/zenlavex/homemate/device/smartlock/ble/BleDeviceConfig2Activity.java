/*
 * Drives a Bluetooth-connected smart lock onto a hub, with a countdown running the whole time that
 * ends in a failure dialog. In SSID mode it waits for a SetSsid report carrying the hub uid and
 * binds that hub, retrying on errors. Otherwise it starts a hub search whose start sends a BLE
 * join command, and then a device search for the lock's extAddr. Both success paths end in
 * navigateIfDeviceFound. That method opens the lock screen once the local database holds the
 * device, or else asks the server loader to reload, and onRefresh calls it again when the device
 * table arrives.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.BleJoinStatusRequest;
import com.zenlavex.homemate.ble.BleStatusRequest;
import com.zenlavex.homemate.ble.ReportListenerRegistry;
import com.zenlavex.homemate.ble.callback.SetSsidListener;
import com.zenlavex.homemate.bo.CameraInfo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.SetSsidReport;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.hub.addhub.AddHubBean;
import com.zenlavex.homemate.device.manage.add.AddZigBeeActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.DeviceSearchRequest;
import com.zenlavex.homemate.model.ModifyDeviceModel;
import com.zenlavex.homemate.model.device.join.DeviceJoinManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.HubBindListener;
import com.zenlavex.homemate.model.gateway.HubBindManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.prefs.WifiPasswordPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

/**
 * 蓝牙门锁配置：设置主机wifi后绑定主机，或开启组网让门锁加入主机
 */

public class BleDeviceConfig2Activity extends BaseActivity {

    /**
     * Static, so it is shared by every instance. startBindAlarm2 resets it to 3, and each hub
     * error 109, 117 or 27 lowers it by one. Starting from 3, the first three such errors drop it
     * to 2, 1 and 0 and each schedules a retry. The fourth error finds it at 0 and shows the
     * failure instead.
     */
    static int retryCount = 3;// 重试绑定Hub的次数
    private Device device;
    private String oldSsid;
    private String wifiPassword;
    /**
     * True when the intent asks for the SSID flow; it picks the countdown length, the tip texts
     * and the timeout dialog wording.
     */
    private boolean setWifiSsid;
    /**
     * Guards onHubUidReceived, so repeated SetSsid reports start binding only once.
     */
    private boolean bindAlarmStarted = false;

    private Animation rotateAnimation;
    private ImageView pointImage;
    private ImageView deviceImage;
    private TextView countDownText;
    private TextView tipsText;
    private Button cancelButton;
    private Button finishButton;
    private HubBindManager hubAdder;
    private DeviceSearchRequest hubAddTask;
    private DeviceJoinManager deviceSearcher;
    private DeviceListener deviceListener;
    private CustomizeDialog failDialog;
    /**
     * Set on the first bind success; later bind callbacks, success or error, are then ignored.
     */
    private boolean hubBound = false;
    /**
     * Stops navigateIfDeviceFound from requesting a server reload more than once. It is only set
     * when the loader was idle, so a call made while a load is already pending can still request
     * one later.
     */
    private boolean loadRequested = false;
    /**
     * isPaused and isTimeout work together: a timeout that fires while the activity is paused is
     * only recorded, and onResume replays it so the dialog is shown on a visible window.
     */
    private boolean isPaused = false;
    private boolean isTimeout = false;

    /**
     * Counts answers to the zigbee status poll in message 2; after the fifth answer the join goes
     * ahead even if the status never matched.
     */
    private int zigbeeQueryCount;
    BleStatusRequest bleJoinManager;
    BleJoinStatusRequest zigbeeStatusQuery;
    /**
     * Seconds left, decremented by message 1; the SSID flow raises it to 150. It ends at -1 after
     * a timeout, which also stops the bind retries in onError, since they check countdownTime > 0.
     */
    private int countdownTime = 60;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // What 1 is the once-per-second countdown tick; what 2 is one round of the zigbee
            // join-status poll.
            switch (msg.what) {
                case 1:
                    AppLogger.getDevLoggerK().d("countdownTime:" + countdownTime);
                    // Post-decrement: starting from 60, the text shows 59 down to 0, and the 61st
                    // message, about 60 s after the first, takes the timeout branch.
                    if (countdownTime-- > 0) {
                        handler.sendEmptyMessageDelayed(1, 1000);
                        countDownText.setVisibility(View.VISIBLE);
                        countDownText.setText(countdownTime + getString(R.string.time_second));
                    } else {
                        // On timeout: stop the animation, show or defer the failure dialog, and
                        // stop all join work, which also sends join command 1. Unregistering the
                        // SSID listener keeps a late report from starting a bind.
                        stopRotation();
                        onTimeout();
                        stopDeviceJoin();
                        ReportListenerRegistry.getInstance().unregisterListener(setSsidReportListener);
                    }
                    break;
                case 2:
                    // Each answer first cancels any queued poll and stops the current query, so
                    // only one poll is ever pending.
                    startZigbeeStatusQuery(new BleJoinStatusRequest.JoinStatusListener() {

                        @Override
                        public void onJoinStatus(int status, int nwkStatus, int paired) {
                            AppLogger.getDevLoggerK().i("第" + zigbeeQueryCount + "次查询zigbee组网状态：" + status + ",nwkStatus:" + nwkStatus + ",paired:" + paired);
                            handler.removeMessages(2);
                            if (zigbeeStatusQuery != null) {
                                zigbeeStatusQuery.stopRequest();
                            }
                            zigbeeQueryCount += 1;
                            // On the ready values, or after five answers, it updates the device
                            // record and sends join command 0; otherwise it polls again 2 s later.
                            if (status == 0 && nwkStatus == 23) {
                                ModifyDeviceModel.modifyDevice(device.getUid(), userName, device.getDeviceId(), 0);
                                requestDeviceJoin(0);
                            } else {
                                if (zigbeeQueryCount > 4) {
                                    ModifyDeviceModel.modifyDevice(device.getUid(), userName, device.getDeviceId(), 0);
                                    requestDeviceJoin(0);
                                } else {
                                    handler.sendEmptyMessageDelayed(2, 2000);
                                }
                            }
                        }

                        @Override
                        public void onJoinStatusReport(int i, String s, int i1, int i2) {

                        }
                    });
                    break;
            }
        }
    };

    /**
     * Only reports with status 19 or 20 are acted on. For those it stores the Wi-Fi password under
     * the old SSID, switches the tip text and passes the reported hub uid on for binding. Any
     * other report is ignored, leaving the countdown to run out.
     */
    private SetSsidListener setSsidReportListener = new SetSsidListener() {
        @Override
        public void onReport(SetSsidReport setSsidReport) {
            AppLogger.getDevLoggerK().i("OnSetSsidReportListener::onPropertyReport::" + setSsidReport);
            if (setSsidReport != null && (setSsidReport.getStatus() == 19 || setSsidReport.getStatus() == 20)) {
                handler.removeMessages(18);
                WifiPasswordPrefs.saveWifiPassword(getApplicationContext(), oldSsid, wifiPassword);
                String hubUid = setSsidReport.getUid();
                tipsText.setText(R.string.ble_lock_config_hub);
                onHubUidReceived(hubUid);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_bind_activity);
        Intent intent = getIntent();
        // The lock being configured. It is dereferenced without a null check here and in later
        // methods, so callers must always supply it.
        device = (Device) intent.getSerializableExtra("device");
        setWifiSsid = intent.getBooleanExtra("set_wifi_ssid", false);

        StatusBarHelper.applyStatusBarColor(this,getResources().getColor(R.color.tran),true);

        if (setWifiSsid) {
            oldSsid = intent.getStringExtra("oldSSID");
            wifiPassword = intent.getStringExtra("password");
            // The SSID flow gets a longer countdown, and the report listener is registered before
            // the views exist so that no early report is missed.
            countdownTime = 150;
            ReportListenerRegistry.getInstance().registerListener(setSsidReportListener);
        }

        // The flow needs a live BLE link to the lock's blueExtAddr; without it the activity
        // finishes before any view, countdown or search is started.
        if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
            prepareViews();
        } else {
            AppLogger.getDevLoggerK().e("the ble is not connected");
            finish();
        }
    }

    private void prepareViews() {
        initViews();

    }

    /**
     * Starts the countdown in every case. If the intent is not in SSID mode and the family has no
     * online devices, only the countdown runs, and it ends in the timeout dialog.
     */
    private void initViews() {
        pointImage = (ImageView) findViewById(R.id.pointImageView);
        deviceImage = (ImageView) findViewById(R.id.deviceImageView);
        rotateAnimation = AnimationUtils.loadAnimation(mAppContext, R.anim.rotate_0_to_360_slow);
        rotateAnimation.setInterpolator(new LinearInterpolator());
        countDownText = (TextView) findViewById(R.id.countDownTextView);
        tipsText = (TextView) findViewById(R.id.tipsTextView);
        cancelButton = (Button) findViewById(R.id.cancelButton);
        finishButton = (Button) findViewById(R.id.finishButton);
        cancelButton.setOnClickListener(this);
        finishButton.setOnClickListener(this);
        handler.sendEmptyMessage(1);
        if (setWifiSsid) {
            deviceImage.setImageResource(R.drawable.pic_bg_equipment_lock);
            tipsText.setText(R.string.ble_lock_hub_connect_wifi);
            startRotation();
        } else if (FamilyManager.hasOnlineDevicesInCurrentFamily()) {
            initHubAdder();
            deviceImage.setImageResource(R.drawable.pic_bg_equipment_lock);
            // Starting the hub search triggers onSearchStarted, which sends BLE join command 0;
            // the rest of the non-SSID flow follows from that command's result.
            hubAddTask.startWithUid(familyId, device.getDeviceType(), true);
            startRotation();
            tipsText.setText(R.string.ble_lock_connect_hub);
        }

    }

    /**
     * Wraps the hub search so that its start sends the BLE join command. Error 44 stops the
     * countdown and animation and shows a dedicated dialog. Any other error goes through
     * onSearchError, which shows the server error text in place.
     */
    private void initHubAdder() {
        hubAddTask = new DeviceSearchRequest(mContext, familyId) {

            @Override
            public void onSearchStarted() {
                AddZigBeeActivity.isSearching = true;
                requestDeviceJoin(0);
            }

            @Override
            public void onSearchStopped() {
                AddZigBeeActivity.isSearching = false;
            }

            @Override
            public void onSearchFailed(int error) {
                // The task reference is dropped here, so a later stopDeviceJoin skips stopping it.
                if (error == 44) {
                    stopRotation();
                    hubAddTask = null;
                    handler.removeMessages(1);
                    showFailDialog(getString(R.string.tip), getString(R.string.SPECIAL_VICENTER_NETWORKING));
                } else {
                    String errorMessage = ErrorMessages.getServerErrorMessage(mContext, error);
                    BleDeviceConfig2Activity.this.onSearchError(errorMessage, false);
                }
            }
        };
    }

    @Override
    protected void onPause() {
        super.onPause();
        isPaused = true;
    }

    @Override
    protected void onResume() {
        // Replays a timeout that fired while paused (see onTimeout).
        super.onResume();
        isPaused = false;
        AppLogger.getDevLoggerK().d("onResume isTimeout:" + isTimeout);
        if (isTimeout) {
            onTimeout();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // Cancel and Finish both open the lock screen with the device from the intent. The
        // countdown text only reaches this handler after showResetHint has registered it as
        // clickable.
        switch (v.getId()) {
            case R.id.cancelButton:
                ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
                finish();
                break;
            case R.id.finishButton:
                ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
                finish();
                break;
            case R.id.countDownTextView:
                showResetGuideDialog();
                break;
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // Clears any queued zigbee poll before leaving, so it cannot run during teardown.
        if (handler != null) {
            handler.removeMessages(2);
        }
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown first so no tick reaches a destroyed activity. stopDeviceJoin then
        // stops both searches and sends join command 1 over BLE, and unregistering the listener
        // ends SSID report delivery.
        if (handler != null) {
            handler.removeMessages(1);
        }
        stopRotation();
        stopDeviceJoin();
        bleJoinManager = null;
        ReportListenerRegistry.getInstance().unregisterListener(setSsidReportListener);
    }

    private void showFailDialog(String title, String content) {
        // Only one failure dialog is kept: a showing one is dismissed before the new one replaces
        // it.
        if (failDialog != null && failDialog.isShowing()) {
            failDialog.dismiss();
        }
        failDialog = new CustomizeDialog(this);
        // An empty title or blank content falls back to the generic add-failure strings; the
        // single button opens the lock screen and finishes.
        failDialog.setDialogTitleText(
                StringUtil2.isEmpty(title) ?
                        getString(R.string.add_device_fail_title) :
                        title);
        failDialog.showSingleBtnDialog(StringUtil2.isBlank(content) ?
                        getString(R.string.dialog_content_ble_lock_add_fail) : content, true,
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        failDialog.dismiss();
                        ActivityNavigator.startDeviceActivityAfterMain(BleDeviceConfig2Activity.this, SmartLockActivity.class, device);
                        finish();
                    }
                });
    }

    /**
     * Receives results of the device search started after join command 0 succeeds.
     */
    private class DeviceListener implements DeviceJoinManager.DeviceSearchListener {

        @Override
        public void onDeviceFound(Device newDevice) {
            AppLogger.getCommDebugLogger().d("onNewDevice()-device:" + newDevice);
            if (!isFinishingOrDestroyed()) {
                AppLogger.getDevLoggerK().e("device extaddr>>>>>>" + newDevice.getExtAddr() + "," + device.getExtAddr());
                // Only the lock being configured counts, matched by extAddr ignoring case; any
                // other device that joins is ignored.
                if (newDevice.getExtAddr().equalsIgnoreCase(device.getExtAddr())) {
                    AppLogger.getDevLoggerK().i("开启组网后绑定主机成功，主动去读表拿到最新的device对象");
                    navigateIfDeviceFound();
                }
            }
        }

        @Override
        public void onCameraFound(CameraInfo cameraInfo) {

        }

        @Override
        public void onSearchError(int errorCode) {
            AppLogger.getCommDebugLogger().e("onError()-errorCode:" + errorCode
                    + ",thread:" + Thread.currentThread());

            if (!isFinishingOrDestroyed()) {
                String errorMessage = ErrorMessages.getServerErrorMessage(mContext,
                        errorCode);
                BleDeviceConfig2Activity.this.onSearchError(errorMessage, false);
            }
        }

        @Override
        public void onSearchStart() {
            AddZigBeeActivity.isSearching = true;
            AppLogger.getCommLogger().flush();
        }

        /**
         * When the search ends, the countdown is cancelled, so no timeout dialog follows.
         */
        @Override
        public void onSearchStop() {
            AddZigBeeActivity.isSearching = false;
            AppLogger.getCommLogger().flush();
            handler.removeMessages(1);
        }

    }

    /**
     * 通过蓝牙发送组网命令
     */
    private void requestDeviceJoin(int code) {
        // Any earlier request is stopped and replaced, so only the newest command's result is
        // handled. stopDeviceJoin's command 1 therefore supersedes a pending command 0.
        if (bleJoinManager != null) {
            bleJoinManager.stopRequest();
            bleJoinManager = null;
        }
        bleJoinManager = new BleStatusRequest();
        bleJoinManager.setStatusCallback(new BleStatusRequest.StatusCallback() {
            @Override
            public void onStatusResult(int status) {
                AppLogger.getDevLoggerK().d("requestDeviceJoin joinCommand:" + code);
                // Only command 0 has a follow-up: status 0 starts the device search in the current
                // family with hubs included, and any other status ends the flow through the
                // timeout dialog. Command 1 results are only logged.
                if (code == 0) {
                    if (status == 0) {
                        startDeviceSearch(FamilyManager.getCurrentFamilyId(), true);
                    } else {
                        stopRotation();
                        stopDeviceJoin();
                        handler.removeMessages(1);
                        onTimeout();
                    }
                } else {
                    AppLogger.getDevLoggerK().e("requestDeviceJoin " + code + " result:" + status);
                }
            }
        });
        bleJoinManager.requestStatus(code);
    }

    private void startZigbeeStatusQuery(BleJoinStatusRequest.JoinStatusListener listener) {
        // One status query at a time; a new call stops the previous query before starting its own.
        if (zigbeeStatusQuery != null) {
            zigbeeStatusQuery.stopRequest();
            zigbeeStatusQuery = null;
        }
        zigbeeStatusQuery = new BleJoinStatusRequest();
        if (listener != null) {
            zigbeeStatusQuery.setListener(listener);
        }
        zigbeeStatusQuery.query();
    }

    /**
     * Hub uid 已收到, 开始绑定
     */
    private void onHubUidReceived(String hubUid) {
        // An empty uid in a report means the SSID setup failed, so the configuration-failure
        // dialog is shown instead of binding.
        if (TextUtils.isEmpty(hubUid)) {
            showFailDialog(
                    getString(R.string.dialog_title_ble_config_fail),
                    getString(R.string.dialog_content_ble_config_fail));
        } else {
            if (!bindAlarmStarted) {
                bindAlarmStarted = true;
                startBindAlarm2(hubUid);
            }
        }
    }

    /**
     * 绑定Hub
     *
     * @param uid ble 返回的hub uid
     */
    private void startBindAlarm2(String uid) {
        // Resets the shared retry budget for this bind attempt. The first addHub call passes
        // false, and the delayed retries in onError pass true.
        retryCount = 3;
        AppLogger.getCommDebugLogger().e("startBindAlarm()");
        if (hubAdder == null) {
            hubAdder = new HubBindManager(mContext);
        }
        hubAdder.setListener(new HubBindListener() {

            @Override
            public void onSuccess(String uid) {
                AppLogger.getCommDebugLogger().e("onAddHubSuccess()-uid = " + uid);
                // Records the login status for the last user name with 0, then checks the local
                // database for the lock.
                if (!hubBound && !isFinishingOrDestroyed()) {
                    hubBound = true;
                    UserPrefs.saveLoginStatus(mAppContext,
                            UserPrefs.getLastLoginUserName(mAppContext), 0);
                    AppLogger.getDevLoggerK().i("绑定主机成功，主动去读表拿到最新的device对象");
                    navigateIfDeviceFound();
                }

            }

            @Override
            public void onError(final String uid, int result) {
                AppLogger.getCommDebugLogger().e("onAddHubFail()-uid = " + uid
                        + " result = " + result);
                if (!hubBound && !isFinishingOrDestroyed()) {
                    // Failure is reported only when one of these three errors arrives with the
                    // retry budget used up. Errors 109 and 27 also set isProhibitTouch, which
                    // keeps the countdown text on screen for the reset hint shown next.
                    if ((result == 109
                            || result == 117
                            || result == 27)
                            && retryCount == 0) {

                        String message = ErrorMessages.getServerErrorMessage(mContext, result);
                        boolean hubOfflineOrMuch = (result == 109
                                || result == 27);
                        onSearchError(message, hubOfflineOrMuch);
                        showResetHint();
                    } else {
                        // Other error codes never use up the budget, so they keep retrying every 3
                        // s while the countdown lasts.
                        if (result == 109 || result == 117 || result == 27) {
                            if (retryCount >= 0) {
                                retryCount--;
                            }
                        }
                        if (countdownTime > 0) {
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppLogger.getCommDebugLogger().e("onAddHubFail()-继续绑定uid = " + uid);
                                    AddHubBean bean = new AddHubBean();
                                    bean.setUid(uid);
                                    hubAdder.addHub(bean, true);
                                }
                            }, 3000);
                        }
                    }
                }
            }

        });
        if (!TextUtils.isEmpty(uid)) {
            AddHubBean bean = new AddHubBean();
            bean.setUid(uid);
            hubAdder.addHub(bean, false);
        } else {
            ServerLoader
                    .getInstance(getApplicationContext())
                    .loadServerData();
            AppLogger.getCommDebugLogger().e("startBindAlarm()-entityDevice" + " is null.");
        }
    }

    @Override
    protected void onRefresh(ViewEvent event) {
        super.onRefresh(event);
        AppLogger.getDevLoggerK().d("======onRefresh======");
        // Completes the reload started in navigateIfDeviceFound: each time the device table
        // finishes loading, the local database is checked again.
        if (!isFinishingOrDestroyed() && isLoadedTables(event, "device")) {
            navigateIfDeviceFound();
        }
    }

    /**
     * 是否已存在于本地数据库
     */
    private Device findLocalDevice(Device device) {
        // Takes the newest local record with the lock's extAddr. It is accepted only if that
        // record has a blueExtAddr and a uid that DeviceTypeChecker takes as a hub uid; otherwise
        // the result is null.
        Device isContainDeviceLocal = DeviceDao.getInstance()
                .getLatestDevice("extAddr", device.getExtAddr());

        AppLogger.getDevLoggerK().i("isContainDeviceLocal:" + isContainDeviceLocal);
        if (isContainDeviceLocal == null
                || StringUtil2.isEmpty(isContainDeviceLocal.getBlueExtAddr())
                || !DeviceTypeChecker.isHubUid(getApplicationContext(), isContainDeviceLocal.getUid())) {
            isContainDeviceLocal = null;
        }
        return isContainDeviceLocal;
    }

    /**
     * 若设备已找到, 跳到智能锁界面
     */
    private void navigateIfDeviceFound() {
        // On a match it opens the lock screen with the stored record rather than the intent's
        // copy. It then closes the SSID and gateway setup screens and finishes this one.
        Device localDevice = findLocalDevice(device);
        if (localDevice != null) {
            ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, localDevice);
            AppManager.getInstance().finishByClassName(BleSsidConfigActivity.class.getName());
            AppManager.getInstance().finishByClassName(AddAlarmGateWayActivity.class.getName());
            finish();
        } else {
            // Without a match it requests one server reload, only when the loader is idle;
            // onRefresh brings the result back here.
            if (!loadRequested) {
                if (!ServerLoader.getInstance(getApplicationContext()).isWaitingResult()) {
                    ServerLoader.getInstance(getApplicationContext())
                            .loadServerData();
                    loadRequested = true;
                }
            }
        }
    }

    private void onTimeout() {
        AppLogger.getDevLoggerK().d("timeout isPaused:" + isPaused);
        // A timeout while paused is only flagged; onResume calls back here. The dialog wording
        // depends on which flow was running.
        if (!isPaused) {
            isTimeout = false;
            if (setWifiSsid) {
                showFailDialog(
                        getString(R.string.dialog_title_ble_config_fail),
                        getString(R.string.dialog_content_ble_config_fail));
            } else {
                showFailDialog(getString(R.string.dialog_title_ble_connect_hub_fail),
                        getString(R.string.dialog_content_ble_connect_hub_fail));
            }
        } else {
            isTimeout = true;
        }
    }

    /**
     * 开始旋转动画
     */
    private void startRotation() {
        if (pointImage != null && rotateAnimation != null) {
            pointImage.startAnimation(rotateAnimation);
        }
    }

    private void stopRotation() {
        if (pointImage != null) {
            pointImage.clearAnimation();
        }
    }

    /**
     * 搜索设备
     *
     * @param familyId   当前家庭Id
     */
    private void startDeviceSearch(String familyId, boolean searchHubs) {
        // The join manager and its listener are created once and reused by later calls.
        if (deviceSearcher == null) {
            deviceSearcher = new DeviceJoinManager(mAppContext);
            deviceListener = new DeviceListener();
            deviceSearcher.setListener(deviceListener);
        }
        deviceSearcher.startJoin(familyId, searchHubs);
    }

    /**
     * 停止设备加入.
     */
    private void stopDeviceJoin() {
        AppLogger.getDevLoggerK().d("stopDeviceJoin");
        // Stops the hub search and the device search, then sends join command 1 over BLE through
        // requestDeviceJoin, which replaces any pending command.
        if (hubAddTask != null) {
            hubAddTask.stop();
        }
        if (deviceSearcher != null) {
            deviceSearcher.stopAll(true);
        }
        requestDeviceJoin(0x01);
        AddZigBeeActivity.isSearching = false;
        stopRotation();
    }

    /**
     * 查找设备出错
     */
    private void onSearchError(String errorMessage, boolean isProhibitTouch) {
        AppLogger.getDevLoggerK().i("onSearchError:" + isProhibitTouch);
        // Stops the countdown and animation. The visible Finish button marks an error already
        // shown, so only the first error rewrites the screen; later ones are just logged.
        handler.removeMessages(1);
        stopRotation();
        if (finishButton.getVisibility() != View.VISIBLE) {
            AddZigBeeActivity.isSearching = false;
            tipsText.setText(errorMessage);
            // When isProhibitTouch is true the countdown text stays visible so showResetHint can
            // turn it into a link.
            if (!isProhibitTouch) {
                countDownText.setVisibility(View.GONE);
            }
            cancelButton.setVisibility(View.GONE);
            finishButton.setVisibility(View.VISIBLE);
            stopDeviceJoin();
        } else {
            AppLogger.getDevLoggerK().i("finishButton is visible, do nothing");
        }
    }

    private void showResetHint() {

        // Reuses the countdown text as a red, underlined, clickable link. The countdown messages
        // were already removed by onSearchError, so no tick overwrites it. Tapping it reaches
        // onClick and opens showResetGuideDialog.
        countDownText.setVisibility(View.VISIBLE);
        countDownText.setClickable(true);
        countDownText.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.red));
        countDownText.setOnClickListener(this);
        countDownText.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        countDownText.setText(getString(R.string.ble_lock_how_to_reset));
    }

    public void showResetGuideDialog() {

        // The content view is set after show(), replacing the dialog's default layout, and y =
        // -100 moves the window up from its default position.
        final Dialog dialog = new AlertDialog.Builder(this).create();
        dialog.setCancelable(true);
        Window window = dialog.getWindow();
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = -100;
        dialog.show();
        window.setContentView(R.layout.add_alarm_host_dialog);

        ImageView tipImg = (ImageView) window.findViewById(R.id.tipImageView);
        // The cast needs the layout's image drawable to be an AnimationDrawable; starting it plays
        // the guide animation.
        AnimationDrawable animationDrawable = (AnimationDrawable) tipImg.getDrawable();
        animationDrawable.start();

        String topicColor = AppSettingUtil.getTopicColor();
        Button nextButton = (Button) window.findViewById(R.id.nextButton);
        // With a theme colour set, the Next button gets themed outline and text colours; either
        // way it only dismisses the dialog.
        if (!TextUtils.isEmpty(topicColor)) {
            nextButton.setBackgroundDrawable(ThemeDrawableFactory.getInstance()
                    .createOutlineButtonDrawable(mContext));
            nextButton.setTextColor(ThemeDrawableFactory.getInstance()
                    .createFontColorList(mContext));
        }
        window.findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }
}
