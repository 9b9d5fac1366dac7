/*
 * Runs the step that joins a Bluetooth lock to an alarm hub over zigbee, then sends the user to
 * the next setup screen. Tapping next makes sure a BLE link exists, connecting first if needed,
 * and sends a join-status request. The answers decide the next step: show a hub-not-found dialog,
 * check hub firmware and then bind status, or check that the hub is online. Each request object
 * held in a field is stopped before it is replaced, and all are stopped again in onDestroy. A
 * separate handler can poll join status up to five times, two seconds apart, before moving on to
 * device config.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.ble.BleJoinStatusRequest;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.bo.AppSettingLanguage;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.dao.AppSettingLanguageDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.device.smartlock.bluetooth.BleLockConnector;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ModifyDeviceModel;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.firmwareupgrade.GatewayFirmwareModel;
import com.zenlavex.homemate.model.gateway.OnlineStatusQuery;
import com.zenlavex.homemate.model.gateway.bindstatus.BindStatusRequest;
import com.zenlavex.homemate.model.gateway.bindstatus.HubBindStatus;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Description:zigbee配网
 */

public class AddAlarmGateWayActivity extends BaseBleConnectActivity {
    /**
     * The current join-status request. startGatewayConfig stops and replaces it on each call, and
     * its listeners call stopRequest on it once they have an answer.
     */
    BleJoinStatusRequest gatewayConfigurator;
    /**
     * Created on first use and reused by queryHubBindStatus, which stops any running search before
     * setting a new callback.
     */
    BindStatusRequest hubBindStatusQuery;
    OnlineStatusQuery hubOnlineStatusQuery;
    /**
     * Set by checkFirmwareThenBind only when the reported version id is positive. A previous
     * instance is stopped and cleared first either way.
     */
    GatewayFirmwareModel firmwareVersionQuery;
    /**
     * Shared by the three dialog methods. Each one dismisses the dialog shown before creating a
     * new one, so dialogs replace each other instead of stacking.
     */
    CustomizeDialog hubDialog;
    private Button nextButton;
    private ImageView blueGrayImageView;
    private AnimationDrawable pageAnimation;
    private AppProductType productType;
    /**
     * Holds the last network status from a successful answer in the default listener. The polling
     * listener has a parameter with the same name that shadows this field and never writes it.
     */
    private int nwkStatus = 0;
    /**
     * Counts answers in the polling loop. Nothing in this class resets it, so a second polling run
     * starts from the old count.
     */
    private int retryCount = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_config1_activity);
        // Looks up the product entry whose view URL is smartlock/t1. The result may be null, and
        // initView then keeps the bundled animation.
        productType = new AppProductTypeDao().queryByViewUrl(getApplicationContext(), "smartlock/t1", 2);
        initView();

    }

    private void initView() {
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        blueGrayImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        TextView hintTextView = (TextView) findViewById(R.id.tipTextView1);
        //setting title mode
        navigationBar.setCenterTitleText(getString(R.string.title_connect_alarm_hub));
        // A non-empty font color string is parsed with Color.parseColor. An empty one falls back
        // to the green color resource.
        String fontColor = AppSettingUtil.getFontColor();
        if (!TextUtils.isEmpty(fontColor)) {
            navigationBar.setLeftText(mAppContext.getString(R.string.cancel), Color.parseColor(fontColor));
        } else {
            navigationBar.setLeftText(mAppContext.getString(R.string.cancel), mAppContext.getResources().getColor(R.color.green));
        }
        // Only the cancel text stays on the left of the bar, and tapping it goes through
        // onBarLeftClick to onBackPressed.
        navigationBar.getLeftImageView().setVisibility(View.GONE);
        hintTextView.setText(R.string.ble_lock_connect_alarm_hub_tips_temp);
        hintTextView.setGravity(Gravity.LEFT);
        //setting the default picture and animation
        blueGrayImageView.setImageResource(R.drawable.bg_alarm_host_ap_config);
        // The cast works only while this resource is an animation drawable. It must run before the
        // remote image below replaces the drawable.
        pageAnimation = (AnimationDrawable) blueGrayImageView.getDrawable();
        pageAnimation.start();
        // Looks up server settings for the current language and falls back to the default language
        // when there are none.
        AppSettingLanguageDao appSettingLanguageDao = new AppSettingLanguageDao();
        AppSettingLanguage appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getLanguage(mAppContext));
        if (appSettingLanguage == null) {
            appSettingLanguage = appSettingLanguageDao.findByFactoryAndLanguage(AppConfig.appName, LanguageUtil.getDefaultLanguage());
        }
        // The remote picture is used only when the settings, the product entry and its detail icon
        // name all exist. Otherwise the animation keeps playing.
        if (appSettingLanguage != null && productType != null && !TextUtils.isEmpty(productType.getDetailIconUrl())) {
            // Built as sourceUrl + appName + "/list/" + level + "/" + icon. With level 2 and icon
            // a.png, the path ends in /list/2/a.png, and the whole string is lowercased before
            // loading.
            String productDetailFrontImageUrl = appSettingLanguage.getSourceUrl() + AppConfig.appName + "/list/" + productType.getLevel() + "/" + productType.getDetailIconUrl();

            ImageLoader.getInstance().displayImage(productDetailFrontImageUrl.toLowerCase(), blueGrayImageView);
        }
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int viewId = view.getId();
        if (viewId == R.id.nextButton) {
            // Without a network the click stops here with a toast, and nothing is sent to the
            // lock.
            if (!NetworkUtils.isNetworkAvailable(this)) {
                ToastUtil2.showToast(R.string.net_not_connect, Toast.LENGTH_SHORT);
                return;
            }
            // If the BLE link is already up, the request is sent directly. Otherwise it is sent
            // only from the connect success callback. The progress indicator in that case comes
            // from onBleConnectStarted.
            if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
                // Progress is shown by hand here because this path starts no connect attempt, so
                // onBleConnectStarted never runs.
                showLoadProgress();
                startGatewayConfig(null);
            } else {
                startBleConnectWithCallback(device.getBlueExtAddr(), new BleLockConnector.ResultCallback() {
                    @Override
                    public void onSuccess() {
                        startGatewayConfig(null);
                    }
                });
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Hides the progress indicator whenever the screen leaves the foreground, so it is not
        // left showing on return.
        hideLoadProgress();
    }

    /**
     * 轮询zigbee组网状态，组网成功或查询超过4次后进入下一步
     */
    private Handler statusHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // Message 1 runs one poll. It starts a fresh join request with its own listener, so
            // the default status handling in startGatewayConfig is skipped.
            switch (msg.what) {
                case 1:
                    startGatewayConfig(new BleJoinStatusRequest.JoinStatusListener() {
                        @Override
                        public void onJoinStatus(int result, int nwkStatus, int paired) {
                            AppLogger.getDevLoggerK().debug("第" + retryCount + "次查询zigbee组网状态：" + result + ",nwkStatus:" + nwkStatus + ",paired:" + paired);
                            // Removes any queued poll before deciding, so a pending duplicate
                            // message does not run alongside this one.
                            statusHandler.removeMessages(1);
                            if (gatewayConfigurator != null) {
                                gatewayConfigurator.stopRequest();
                            }
                            // The count goes up before the check. Starting from 0, the fifth
                            // answer without status 23 makes it 5, which is above 4 and ends
                            // polling. That is at most five answers with four 2-second delays
                            // between them.
                            retryCount++;
                            // The success branch and the give-up branch do the same thing. Both
                            // mark the device through modifyDevice and open
                            // BleDeviceConfig2Activity.
                            if (result == 0 && nwkStatus == 23) {
                                hideLoadProgress();
                                ModifyDeviceModel.modifyDevice(device.getUid(), userName, device.getDeviceId(), 0);
                                ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleDeviceConfig2Activity.class, device);
                            } else {
                                if (retryCount > 4) {
                                    hideLoadProgress();
                                    ModifyDeviceModel.modifyDevice(device.getUid(), userName, device.getDeviceId(), 0);
                                    ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleDeviceConfig2Activity.class, device);
                                } else {
                                    // Schedules the next poll two seconds from now.
                                    statusHandler.sendEmptyMessageDelayed(1, 2 * 1000);
                                }
                            }
                        }

                        @Override
                        public void onJoinStatusReport(int result, String hubUid, int nwkStatus, int paired) {

                        }

                    });
                    break;
            }
        }
    };

    @Override
    protected void onBleConnectStarted() {
        super.onBleConnectStarted();
        // The base class calls this when a connect attempt begins. Showing progress here covers
        // the onClick path where the link was not yet up.
        showLoadProgress();
    }

    /**
     * Stops any earlier request so only the newest one is active. A null listener selects the
     * default handling below, which reads the status codes. The polling handler passes its own
     * listener instead.
     */
    private void startGatewayConfig(BleJoinStatusRequest.JoinStatusListener listener) {
        if (gatewayConfigurator != null) {
            gatewayConfigurator.stopRequest();
            gatewayConfigurator = null;
        }
        gatewayConfigurator = new BleJoinStatusRequest();
        if (listener != null) {
            gatewayConfigurator.setListener(listener);
        } else {
            gatewayConfigurator.setListener(new BleJoinStatusRequest.JoinStatusListener() {

                @Override
                public void onJoinStatus(int result, int status, int paired) {
                    // A non-zero result means the request itself failed. Progress is hidden and a
                    // BLE failure toast is shown for that code.
                    if (result == 0) {
                        nwkStatus = status;
                        // Statuses 21 and 22 open the not-found dialog, and 23 goes to
                        // onHubJoined. Any other status is only logged, and the request keeps
                        // running.
                        switch (status) {
                            case 21:
                            case 22:
                                gatewayConfigurator.stopRequest();
                                //提示未找到网关
                                showHubNotFoundDialog();
                                break;
                            case 23:
                                gatewayConfigurator.stopRequest();
                                onHubJoined();
                                break;
                            default:
                                AppLogger.getDevLoggerK().error("收到nwkStatus:" + status);
                                break;
                        }
                    } else {
                        hideLoadProgress();
                        ToastUtil2.showFailToast(FailType.BLE, result);
                    }
                }

                @Override
                public void onJoinStatusReport(int result, String hubUid, int nwkStatus, int paired) {
                    AppLogger.getDevLoggerK().info("onSetSsidReport:" + result + "," + hubUid + "," + nwkStatus);
                    // A report is treated as final, so the request is stopped for every result.
                    // Results other than 322, 19 and 20 are only logged.
                    gatewayConfigurator.stopRequest();
                    if (result == 322) {
                        //提示未找到网关
                        showHubNotFoundDialog();
                    } else if ((result == 20 || result == 19)) {
                        // Results 19 and 20 need a hub uid to go on. The paired value is passed on
                        // as the firmware version id.
                        if (!TextUtils.isEmpty(hubUid)) {
                            checkFirmwareThenBind(result, hubUid, paired);
                        } else {

                            //提示未找到网关
                            showHubNotFoundDialog();
                        }
                    }
                }
            });
        }
        // Sends the request with whichever listener was set above.
        gatewayConfigurator.query();
    }

    @Override
    protected void onDestroy() {
        // Stops every outstanding request before the base teardown. Each field is null if its step
        // was never reached.
        if (gatewayConfigurator != null) {
            gatewayConfigurator.stopRequest();

        }
        if (firmwareVersionQuery != null) {
            firmwareVersionQuery.stopProcessResult();
        }
        if (hubBindStatusQuery != null) {
            hubBindStatusQuery.stopSearch();
        }
        if (hubOnlineStatusQuery != null) {
            hubOnlineStatusQuery.stopProcessResult();
        }
        super.onDestroy();
    }

    /**
     * With a version id of 0 or below, no firmware request is made and the bind check runs at
     * once. Otherwise the bind check runs after the firmware callback, whatever event it reports.
     */
    private void checkFirmwareThenBind(final int code, final String hubUid, final int versionId) {
        if (firmwareVersionQuery != null) {
            firmwareVersionQuery.stopProcessResult();
            firmwareVersionQuery = null;
        }
        if (versionId <= 0) {
            AppLogger.getDevLoggerK().debug("versionId is null");
            queryHubBindStatus(code, hubUid);
        } else {
            firmwareVersionQuery = new GatewayFirmwareModel();
            firmwareVersionQuery.setFirmwareType(versionId);
            firmwareVersionQuery.setCallback(new GatewayFirmwareModel.GatewayFirmwareCallback() {
                @Override
                public void onGatewayResult(BaseEvent event) {
                    AppLogger.getDevLoggerK().debug("onQueryFirwareVersion:" + event);
                    queryHubBindStatus(code, hubUid);
                }
            });
            // The firmware request uses the lock device's uid, not hubUid.
            firmwareVersionQuery.requestGatewayUpgrade(device.getUid(), null);
        }
    }

    /**
     * Query hub bind status, to decide to bind a sub-device or config hub.
     *
     * @param hubUid hub uid
     */
    private void queryHubBindStatus(final int code, final String hubUid) {
        // The bind query takes a list, which here holds only the one hub uid.
        List<String> hubUids = new ArrayList<>();
        hubUids.add(hubUid);
        if (hubBindStatusQuery == null) {
            hubBindStatusQuery = new BindStatusRequest(getApplicationContext());
        }
        // Ends any earlier search before its callback is replaced.
        hubBindStatusQuery.stopSearch();
        hubBindStatusQuery.setCallback(new BindStatusRequest.BindStatusCallback() {
            @Override
            public void onBindResult(int result, List<HubBindStatus> hubBindStatuses) {
                // Progress is hidden for every outcome, including errors.
                hideLoadProgress();

                AppLogger.getHmDebugLogger().info("result:" + result + ",hubBindStatuses:" + hubBindStatuses);
                if (result == 0) {
                    int bindStatus = 0;
                    // Only the last entry's status is kept. With an empty list, bindStatus stays 0
                    // and the unbound path is taken.
                    for (HubBindStatus hubBindStatus : hubBindStatuses) {
                        bindStatus = hubBindStatus.getBindStatus();
                    }

                    AppLogger.getDevLoggerK().info("bindStatus==" + bindStatus);
                    // Status 0 opens SSID setup. Status 4 with code 19 returns to the lock screen
                    // only when this device is a hub whose uid equals the reported one. Every
                    // other code 19 case, and every code 20 case, goes to SSID setup. Any other
                    // status shows the hub-bound dialog.
                    switch (bindStatus) {
                        case 0: // 网关未绑定用户
                            ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleSsidConfigActivity.class, device);
                            break;
                        case 4: // 网关绑定用户
                            if (code == 19) {
                                if (device != null && DeviceTypeChecker.isHubUid(getApplicationContext(), device.getUid()) && device.getUid().equals(hubUid)) {
                                    ActivityNavigator.startDeviceActivityAfterMain(AddAlarmGateWayActivity.this, SmartLockActivity.class, device);
                                    //finishing the add result activity
                                    AppManager.getInstance().finishByClassName(BleLockAddResultActivity.class.getName());
                                    finish();
                                } else {
                                    ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleSsidConfigActivity.class, device);
                                }
                            } else if (code == 20) {
                                ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleSsidConfigActivity.class, device);
                            }
                            break;
                        default:
                            showHubBoundDialog();
                            break;
                    }
                } else {
                    // A failed query shows an error toast and leaves the user on this screen.
                    ToastUtil2.showErrorToast(result);
                    AppLogger.getHmDebugLogger().warn("Fail to query hub bind status");
                }
            }
        });
        hubBindStatusQuery.queryBindStatus(hubUids);
    }

    private void showHubNotFoundDialog() {
        // Hides progress and shows a one-button dialog that only closes itself, so the user stays
        // here and can tap next again.
        if (hubDialog != null) {
            hubDialog.dismiss();
        }
        hideLoadProgress();
        hubDialog = new CustomizeDialog(this);
        hubDialog.setDialogTitleText(getString(R.string.dialog_title_hub_not_found));
        hubDialog.showSingleBtnDialog(getString(R.string.dialog_content_hub_not_found_temp), false, new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                hubDialog.dismiss();
            }
        }});
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back always leaves for the lock screen, whatever step is running. onDestroy then stops
        // the pending requests.
        ActivityNavigator.startDeviceActivityAfterMain(this, SmartLockActivity.class, device);
        finish();
    }

    /**
     * Tells that the hub is already bound.
     */
    private void showHubBoundDialog() {

        // Follows the same pattern as the not-found dialog, but without a title. Confirming only
        // closes it.
        if (hubDialog != null) {
            hubDialog.dismiss();
        }

        hideLoadProgress();

        hubDialog = new CustomizeDialog(this);
        hubDialog.showSingleBtnDialog(getString(R.string.dialog_content_hub_binded_temp), false, new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                hubDialog.dismiss();
            }
        }});
    }

    /**
     * Tells that the hub is offline.
     */
    private void showHubOfflineDialog() {

        if (hubDialog != null) {
            hubDialog.dismiss();
        }

        hideLoadProgress();

        hubDialog = new CustomizeDialog(this);
        hubDialog.setDialogTitleText(getString(R.string.gateway_offline));
        // Unlike the other two dialogs, confirming this one leaves setup. It returns to the lock
        // screen and also closes the add-result screen.
        hubDialog.showSingleBtnDialog(getString(R.string.dialog_content_hub_offline), true, new OnBtnClickL[]{new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                hubDialog.dismiss();
                ActivityNavigator.startDeviceActivityAfterMain(AddAlarmGateWayActivity.this, SmartLockActivity.class, device);
                AppManager.getInstance().finishByClassName(BleLockAddResultActivity.class.getName());
                finish();
            }
        }});
    }

    private void queryHubOnlineStatus() {
        if (hubOnlineStatusQuery == null) {
            // Created once. This anonymous subclass handles the results of every later query.
            hubOnlineStatusQuery = new OnlineStatusQuery() {
                @Override
                protected void onStatusResult(int result, Map<String, Integer> hubMap) {
                    super.onStatusResult(result, hubMap);
                    hideLoadProgress();
                    // On success, the first entry that is online (value 1) with a valid device
                    // name opens device config and returns early, which skips the log. If no entry
                    // qualifies, or the map is empty, the offline dialog is shown. A non-zero
                    // result shows an error toast instead.
                    if (result == 0) {
                        if (CollectionUtil.isNotEmpty(hubMap)) {
                            Set<Map.Entry<String, Integer>> entries = hubMap.entrySet();
                            for (Map.Entry<String, Integer> entry : entries) {
                                String hubUid = entry.getKey();
                                int onlineStatus = entry.getValue();
                                if (onlineStatus == 1 && DeviceTypeChecker.isValidDeviceName(hubUid)) {
                                    //hub online, go on to the device config
                                    ActivityNavigator.startDeviceActivity(AddAlarmGateWayActivity.this, BleDeviceConfig2Activity.class, device);
                                    return;
                                }
                            }
                        }
                        showHubOfflineDialog();
                    } else {
                        ToastUtil2.showErrorToast(result);
                    }
                    AppLogger.getCommLogger().warn("result:" + result + ",hubOnlineStatuses:" + hubMap);
                }
            };
        }
        // Ends any pending result handling, then queries the current family's hubs.
        hubOnlineStatusQuery.stopProcessResult();
        hubOnlineStatusQuery.queryOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    private void onHubJoined() {
        // If a family member is connected, the hub's online state is checked next. Otherwise any
        // open add-device screen is finished and a fresh one is started with the product type
        // found by the small icon add_host.png.
        if (DeviceUtil2.hasConnectedFamilyMember()) {
            queryHubOnlineStatus();
        } else {
            hideLoadProgress();
            AppManager.getInstance().finishByClassName(DeviceAddTwoPageActivity.class.getName());
            AppProductType type = new AppProductTypeDao().queryBySmallIconUrlOrDefault(getApplicationContext(), "add_host.png", 1);
            Intent intent = new Intent(this, DeviceAddTwoPageActivity.class);
            intent.putExtra("productType", type);
            startActivity(intent);
        }
    }
}
