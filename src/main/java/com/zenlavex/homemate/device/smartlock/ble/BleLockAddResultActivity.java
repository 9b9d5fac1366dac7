/*
 * Shows the result screen after a Bluetooth lock is added, in one of two modes set by the
 * add_result_type extra: mode 1 reports success and offers to open the lock or add a user, and
 * mode 2 offers to add an alarm gateway. Each button first makes sure the lock's Bluetooth link is
 * up, either at once or through startBleConnectWithCallback, and then runs a follow-up step. In
 * mode 1 that step queries join status through BleJoinStatusRequest and may query the hub's bind
 * status; it ends on the lock screen or relaunches this screen in mode 2. In mode 2 the step
 * checks join status and then either opens the gateway page or queries hub online status. The
 * three request objects are created lazily, reused, and stopped before each new query.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zenlavex.homemate.ble.BleJoinStatusRequest;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.BleLockConnector;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.OnlineStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusRequest;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 添加结果界面
 * 1.添加门锁成功
 * 2.添加告警网关
 */

public class BleLockAddResultActivity extends BaseBleConnectActivity {

    @BindView(R.id.addDeviceTip)
    TextView addDeviceTip;
    @BindView(R.id.tv_add_result)
    TextView tv_add_result;
    @BindView(R.id.btn_add_later)
    Button btn_add_later;
    @BindView(R.id.btn_add_lock_user)
    Button btn_add_lock_user;
    @BindView(R.id.ll_add_ble_hub)
    LinearLayout ll_add_ble_hub;

    /**
     * Read once in onCreate; in every branch, any value other than 1 takes the gateway path.
     */
    private int addResultType;//结果入口1—添加门锁后自动连接,2-添加网关入口(默认为1)

    /**
     * Shared by initBleConnector and setupBleManager; each call stops the earlier request on this
     * one instance before setting its own listener and querying.
     */
    BleJoinStatusRequest bleConnector2;
    BindStatusRequest hubBindQuery;
    OnlineStatusQuery hubOnlineQuery;

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_lock_add_result);
        ButterKnife.bind(this);
        // A missing extra falls back to 1, the success mode.
        addResultType = getIntent().getIntExtra("add_result_type", 1);
        // device is provided by the base class; without it no branch can run, so the screen closes
        // at once.
        if (device == null) {
            AppLogger.getDevLoggerK().error("the device is null");
            finish();
        } else {
            if (addResultType == 1) {
                ll_add_ble_hub.setVisibility(View.GONE);
                addDeviceTip.setText(getString(R.string.btn_add_success) + device.getDeviceName());
                // The themed confirm icon is drawn only when a topic color is configured;
                // otherwise the tip keeps what the layout gives it.
                if (!StringUtil2.isEmpty(AppSettingUtil.getTopicColor())) {
                    Drawable drawable = ThemeDrawableFactory.getInstance().createConfirmBigDrawable(mContext);
                    // setCompoundDrawables draws nothing unless the drawable has bounds, so the
                    // drawable's minimum size is set explicitly first.
                    drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                    addDeviceTip.setCompoundDrawables(null, drawable, null, null);
                }
            } else {
                // Mode 2 reuses the same two buttons with new labels: btn_add_lock_user becomes
                // the connect action and btn_add_later the later action.
                ll_add_ble_hub.setVisibility(View.VISIBLE);
                addDeviceTip.setVisibility(View.GONE);
                btn_add_lock_user.setText(R.string.ap_config_reconnect_go);
                btn_add_later.setText(R.string.btn_connect_later);
                tv_add_result.setText(R.string.ble_lock_add_alarm_gateway_tips);
            }
            // This styling applies in both modes: btn_add_later gets a gray outline and a text
            // colour list built from gray and white.
            int gray = ContextCompat.getColor(getApplicationContext(), R.color.gray_normal);
            btn_add_later.setBackgroundDrawable(ThemeDrawableFactory.getInstance().createOutlineDrawable(mContext, gray));
            int white = ContextCompat.getColor(getApplicationContext(), R.color.white);
            ColorStateList colorStateList = ThemeDrawableFactory.getInstance().createColorStateList(gray, white, gray, gray);
            btn_add_later.setTextColor(colorStateList);
            StatusBarHelper.applyStatusBarColor(this,
                    ContextCompat.getColor(getApplicationContext(), R.color.common_background), true);
        }
    }


    @OnClick({R.id.btn_add_later, R.id.btn_add_lock_user})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.btn_add_later://稍后再连-跳转到门锁操作界面
                if (addResultType == 1) {//连接hub获取门锁状态
                    // If the lock is already connected, the dialog is shown and the join query
                    // starts at once; otherwise the base class connects first and initBleConnector
                    // runs only from the success callback.
                    if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                        showDialog();
                        initBleConnector();
                    } else {
                        startBleConnectWithCallback(device.getBlueExtAddr(), new BleLockConnector.ResultCallback() {
                            @Override
                            public void onSuccess() {
                                initBleConnector();
                            }
                        });
                    }
                } else {
                    // In mode 2, choosing later goes straight to the lock screen and closes this
                    // one.
                    ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
                    finish();
                }
                break;
            case R.id.btn_add_lock_user://添加管理用户
                if (addResultType == 1) {
                    // The connected branch opens the member screen without touching the dialog,
                    // while the callback branch first dismisses the dialog that
                    // onBleConnectStarted showed.
                    if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                        showBleNotSupportedDialog();
                    } else {
                        startBleConnectWithCallback(device.getBlueExtAddr(), new BleLockConnector.ResultCallback() {
                            @Override
                            public void onSuccess() {
                                dismissDialog();
                                showBleNotSupportedDialog();
                            }
                        });
                    }
                } else {//跳转添加告警网关页面
                    // The same connect-then-act pattern as above, but the follow-up is the gateway
                    // join check in setupBleManager.
                    if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                        showDialog();
                        setupBleManager();
                    } else {
                        startBleConnectWithCallback(device.getBlueExtAddr(), new BleLockConnector.ResultCallback() {
                            @Override
                            public void onSuccess() {
                                setupBleManager();
                            }
                        });
                    }
                }
                break;
        }
    }


    /**
     * Both a confirmed connect failure and a denied location permission fall back to the lock
     * screen and close this one.
     */
    @Override
    protected void onConnectFailConfirmed() {
        super.onConnectFailConfirmed();
        ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
        finish();
    }

    @Override
    protected void onLocationPermissionDenied() {
        ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
        finish();
    }

    @Override
    protected void onBleConnectStarted() {
        super.onBleConnectStarted();
        showDialog();
    }

    @Override
    protected void onBleConnectFailed() {
        // The progress dialog is dismissed before the base class handles the failure.
        dismissDialog();
        super.onBleConnectFailed();
    }

    /**
     * Back presses are ignored, so this screen is left only through the buttons or the fallbacks
     * that navigate to the lock screen.
     */
    @Override
    public void onBackPressed() {
    }

    /**
     * Decides where mode 1 ends once the lock is connected. A device UID that DeviceTypeChecker
     * recognises as a hub UID opens the lock screen directly. Otherwise a join-status query runs:
     * report callbacks go to handleHubStatus, and status callbacks end in requestDeviceAuth or
     * showConnectFailDialog.
     */
    private void initBleConnector() {
        boolean isEmber = false;
        if (device != null) {
            isEmber = DeviceTypeChecker.isHubUid(getApplicationContext(), device.getUid());
        }
        //已是Ember主机时直接进入门锁操作页，否则查询主机加入状态
        if (isEmber) {
            AppLogger.getDevLoggerK().info("\u5df2\u7ecf\u662fEmber\u4e3b\u673a\u4e86\uff0c\u76f4\u63a5\u8df3\u5230\u64cd\u4f5c\u9875");
            dismissDialog();
            ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
            finish();
        } else {
            if (bleConnector2 == null) {
                bleConnector2 = new BleJoinStatusRequest();
            }
            // A query still running from an earlier tap is stopped before the listener is replaced
            // and a new query is sent.
            bleConnector2.stopRequest();

            bleConnector2.setListener(new BleJoinStatusRequest.JoinStatusListener() {
                @Override
                public void onJoinStatusReport(int errorCode, String uid, int family, int dir) {
                    handleHubStatus(errorCode, uid);
                }

                @Override
                public void onJoinStatus(int errorCode, int status, int dir) {
                    // Trace: error 0 and dir 1 with status 0x17 leads to requestDeviceAuth; dir 1
                    // with 0x14, 0x15 or 0x16 relaunches in mode 2; dir 1 with any other status
                    // does nothing, and the request is not stopped. dir 0, or any nonzero error,
                    // leads to requestDeviceAuth.
                    if (errorCode == 0) {
                        if (dir == 1) {
                            if (status == 0x17) {
                                bleConnector2.stopRequest();
                                requestDeviceAuth();
                            } else if (status == 0x15 || status == 0x16 || status == 0x14) {
                                bleConnector2.stopRequest();
                                showConnectFailDialog();
                            }
                        } else if (dir == 0) {
                            bleConnector2.stopRequest();
                            requestDeviceAuth();
                        }
                    } else {
                        bleConnector2.stopRequest();
                        requestDeviceAuth();
                    }
                }
            });

            bleConnector2.query();
        }
    }


    /**
     * Runs the mode 2 gateway step. Report callbacks are ignored. Every status callback dismisses
     * the dialog and stops the query. With error 0, dir 1 opens AddAlarmGateWayActivity and this
     * screen stays, and dir 0 goes to the hub online check. A nonzero error shows a BLE failure
     * toast, and any other dir value ends with nothing further.
     */
    private void setupBleManager() {
        if (bleConnector2 == null) {
            bleConnector2 = new BleJoinStatusRequest();
        }
        bleConnector2.stopRequest();

        bleConnector2.setListener(new BleJoinStatusRequest.JoinStatusListener() {
            @Override
            public void onJoinStatusReport(int errorCode, String uid, int family, int dir) {
            }

            @Override
            public void onJoinStatus(int errorCode, int status, int dir) {
                dismissDialog();
                bleConnector2.stopRequest();
                if (errorCode == 0) {
                    if (dir == 1) {
                        ActivityNavigator.startDeviceActivity(BleLockAddResultActivity.this, AddAlarmGateWayActivity.class, device);
                    } else if (dir == 0) {
                        showLocationSettingsDialog();
                    }
                } else {
                    ToastUtil2.showFailType(FailType.BLE, errorCode);
                }
            }
        });

        bleConnector2.query();
    }

    /**
     * Shows no dialog itself: it relaunches this activity for the same device with add_result_type
     * 2 and finishes this instance, which switches the screen into gateway mode.
     */
    private void showConnectFailDialog() {
        dismissDialog();
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("add_result_type", 2);
        ActivityNavigator.startActivityWithIntent(this, BleLockAddResultActivity.class, intent);
        finish();
    }

    /**
     * 跳转到添加用户界面
     */
    private void showBleNotSupportedDialog() {
        // type_to 1 is passed to the member screen, and this screen is not finished here.
        Intent intent = new Intent();
        intent.putExtra("device", device);
        intent.putExtra("type_to", 1);
        ActivityNavigator.startActivityWithIntent(this, BleAddMemberActivity.class, intent);
    }

    @Override
    protected void onDestroy() {
        // Stops a pending join query so its listener does not run against a destroyed screen.
        if (bleConnector2 != null) {
            bleConnector2.stopRequest();
        }
        super.onDestroy();
    }

    /**
     * 查询hub绑定状态
     */
    private void queryHubBindStatus(final int errorCode, final String uid) {
        // Asks for the bind status of the single UID reported by the join-status callback.
        List<String> uids = new ArrayList<>();
        uids.add(uid);
        if (hubBindQuery == null) {
            hubBindQuery = new BindStatusRequest(getApplicationContext());
        }
        hubBindQuery.stopSearch();
        hubBindQuery.setCallback(new BindStatusRequest.BindStatusCallback() {
            @Override
            public void onBindResult(int result, List<HubBindStatus> hubBindStatuses) {
                AppLogger.getHmDebugLogger().debug("result:" + result + ",hubBindStatuses:" + hubBindStatuses);
                if (result == 0) {
                    int bindStatus = 0;
                    // The loop keeps the status of the last entry; an empty list leaves 0, which
                    // falls into the default branch and relaunches in mode 2.
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        bindStatus = hubBindStatus.getBindStatus();
                    }
                    switch (bindStatus) {
                        case 4:
                            dismissDialog();
                            boolean isEmber = false;
                            if (device != null) {
                                isEmber = DeviceTypeChecker.isHubUid(getApplicationContext(), device.getUid());
                            }
                            // isEmber is false whenever device is null, so the && chain never
                            // reaches device.getUid() on null. Example: error 20 with bind status
                            // 4 fails the first test and relaunches in mode 2.
                            if ((errorCode == 19) && isEmber && device.getUid().equals(uid)) {
                                ActivityNavigator.startDeviceActivityAfterMain(BleLockAddResultActivity.this, SmartLockActivity.class, device);
                                finish();
                            } else {
                                showConnectFailDialog();
                            }
                            break;
                        default:
                            showConnectFailDialog();
                            break;
                    }
                } else {
                    // If the bind query itself fails, the flow falls back to the lock screen
                    // instead of mode 2.
                    AppLogger.getHmDebugLogger().warn("Fail to query hub bind status");
                    ActivityNavigator.startDeviceActivityAfterMain(BleLockAddResultActivity.this, SmartLockActivity.class, device);
                    finish();
                }
            }
        });
        hubBindQuery.queryBindStatus(uids);
    }

    /**
     * Routes a join report by error code. For 19 or 20, an empty UID relaunches in mode 2 and a
     * present UID goes to the bind-status query; 322 relaunches in mode 2. Every other code, 0
     * included, is only logged, because the status callback already handles those cases.
     */
    private void handleHubStatus(int errorCode, String uid) {
        AppLogger.getDevLoggerK().verbose("handleHub::::::status:" + errorCode + ",uid:" + uid);
        if (errorCode == 19 || errorCode == 20) {
            if (TextUtils.isEmpty(uid)) {
                showConnectFailDialog();
            } else {
                queryHubBindStatus(errorCode, uid);
            }
        } else if (errorCode == 322) {
            showConnectFailDialog();
        } else {
            AppLogger.getDevLoggerK().error("\u4e0d\u5904\u7406\u5176\u4ed6\u60c5\u51b5\u7684\u6570\u636e\uff0c\u5728\u67e5\u8be2\u72b6\u6001\u65f6\u5df2\u5904\u7406\u8fc7");
        }
    }

    /**
     * When DeviceUtil2 reports a connected family member, the screen relaunches in mode 2.
     * Otherwise the lock screen opens and, unlike the other lock-screen branches, this screen is
     * not finished.
     */
    private void requestDeviceAuth() {
        if (DeviceUtil2.hasConnectedFamilyMember()) {
            showConnectFailDialog();
        } else {
            dismissDialog();
            ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
        }
    }

    /**
     * 查询主机在线状态，有在线主机时进入配网页面
     */
    private void showLocationSettingsDialog() {
        // Built once as an anonymous subclass and reused; stopProcessResult runs before each new
        // query.
        if (hubOnlineQuery == null) {
            hubOnlineQuery = new OnlineStatusQuery() {
                @Override
                protected void onStatusResult(int result, Map<String, Integer> hubOnlineStatuses) {
                    super.onStatusResult(result, hubOnlineStatuses);
                    dismissDialog();
                    // With result 0, the first entry that has status 0x01 and a key passing
                    // isValidDeviceName opens BleDeviceConfig2Activity and returns, which skips
                    // the warning log. Example: {A→0, B→1} with B valid opens the config page. No
                    // such entry, or an empty map, shows the offline toast; a nonzero result shows
                    // its error code.
                    if (result == 0) {
                        int onlineStatus = 0;
                        boolean isHaveHub = false;
                        if (!CollectionUtil.isEmpty(hubOnlineStatuses)) {
                            for (Map.Entry<String, Integer> entry : hubOnlineStatuses.entrySet()) {
                                String uid = entry.getKey();
                                onlineStatus = entry.getValue();
                                if (onlineStatus == 0x01) {
                                    if (DeviceTypeChecker.isValidDeviceName(uid)) {
                                        AppLogger.getDevLoggerK().error("\u5f00\u59cb\u53ef\u4ee5\u5230\u7ec4\u7f51\u9875\u9762\u53bb\u4e86");
                                        isHaveHub = true;
                                        break;
                                    }
                                }
                            }
                            if (isHaveHub) {
                                ActivityNavigator.startDeviceActivity(BleLockAddResultActivity.this, BleDeviceConfig2Activity.class, device);
                                return;
                            } else {
                                ToastUtil2.showToast(R.string.gateway_offline);
                            }
                        } else {
                            ToastUtil2.showToast(R.string.gateway_offline);
                        }
                    } else {
                        ToastUtil2.showErrorCode(result);
                    }
                    // Reached on every outcome except the one where an online hub is found.
                    AppLogger.getCommLogger().warn("result:" + result + ",hubOnlineStatuses:" + hubOnlineStatuses);
                }
            };
        }
        hubOnlineQuery.stopProcessResult();
        hubOnlineQuery.queryOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

}
