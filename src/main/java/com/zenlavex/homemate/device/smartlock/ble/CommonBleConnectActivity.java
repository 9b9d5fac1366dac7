/*
 * Shows a sliding-dot animation while an inherited Bluetooth connect runs against the intent's
 * device, then chooses the next screen once the connection succeeds. The launch intent supplies a
 * target activity class name, the caller's class name and a force-upgrade flag. When the caller is
 * SmartLockActivity and no target is given, a join-status query runs instead. Its answer leads to
 * adding an alarm gateway, to a hub online-status check or to the device-add flow. Under force
 * upgrade, backing out or a confirmed failure closes every activity except MainActivity. Each
 * query is stopped before it is restarted, so only one request of each kind runs at a time.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.ble.BleJoinStatusRequest;
import com.zenlavex.homemate.bo.AppProductType;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.dao.AppProductTypeDao;
import com.zenlavex.homemate.device.manage.add.DeviceAddTwoPageActivity;
import com.zenlavex.homemate.device.smartlock.SmartLockActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.OnlineStatusQuery;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceUtil2;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.yidongtwo.R;

import java.util.Iterator;
import java.util.Map;

public class CommonBleConnectActivity extends BaseBleConnectActivity implements ProgressDialogFragment.OnCancelClickListener {
    /**
     * Created lazily by startBleConnect() and reused for every later query.
     */
    private BleJoinStatusRequest bleConnectManager;
    /**
     * True only when the "is_force_update" extra equals 1. It stays false when the extra is
     * missing.
     */
    private boolean forceUpgrade = false;
    private Intent intent;
    private ImageView pointView;
    private ImageView lineView;
    private Animation loopAnimation;
    /**
     * Class name of the activity to open after a successful connect. When empty, the activity
     * either returns RESULT_OK or runs the join-status query, depending on the caller.
     */
    private String connectType;
    /**
     * Created lazily by checkHubStatus() and dropped in onDestroy.
     */
    OnlineStatusQuery hubStatusChecker;
    private String fromActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ble_connect);
        //判断直接还是打开下一个
        intent = getIntent();
        connectType = getIntent().getStringExtra("type_to_when_connect");
        // For example, an extra of 1 sets forceUpgrade, while 0 or 2 leave it false.
        if (intent != null && intent.hasExtra("is_force_update")) {
           int  force_update= intent.getIntExtra("is_force_update", 0);
            forceUpgrade = 1== force_update;
        }
        fromActivity = intent.getStringExtra("activity_from");
        // device is an inherited field. When it is null, the activity closes before any view setup
        // or connect.
        if (device == null) {
            AppLogger.getDevLoggerK().error("the device is null");
            finish();
            return;
        }
        initView();
        // initView must run first so that pointView and loopAnimation exist by the time
        // onBleConnectStarted starts the animation.
        startBleConnect(device.getBlueExtAddr());
    }

    private void initView() {

        lineView = (ImageView) this.findViewById(R.id.lineImageView);
        pointView = (ImageView) this.findViewById(R.id.willingImageView);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        // The line and dot drawables are tinted with the theme color only when the inherited
        // fontColor is set. Otherwise the drawables from the layout stay as they are.
        if (!TextUtils.isEmpty(fontColor)) {
            Drawable lineDrawable = mContext.getResources().getDrawable(R.drawable.line_bg);
            lineDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(lineDrawable);
            Drawable pointDrawable = mContext.getResources().getDrawable(R.drawable.point_bg);
            pointDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(pointDrawable);
            lineView.setImageDrawable(lineDrawable);
            pointView.setImageDrawable(pointDrawable);
        }
        // Slides the dot horizontally from 0 to 94% of the parent's width and back, one second
        // each way, repeating until it is cleared. It is only started in onBleConnectStarted.
        loopAnimation = new TranslateAnimation(Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.94f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0f);
        loopAnimation.setDuration(1000);
        loopAnimation.setRepeatCount(Animation.INFINITE);
        loopAnimation.setRepeatMode(Animation.REVERSE);
        // Fresh wrap-content params replace the XML ones for the dot, so it keeps no layout rules
        // or margins from the layout file.
        RelativeLayout.LayoutParams l=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        pointView.setLayoutParams(l);
    }



    @Override
    protected void onResume() {
        super.onResume();
        // Closes the screen if the device is gone by the time it resumes.
        if (device == null) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The inherited BLE manager is released on every stop. The join and hub queries are
        // stopped only when the whole app has gone to the background, so opening another in-app
        // screen leaves them running.
        releaseBleManager();
        if (!AppUtils.isAppOnForeground(getApplicationContext())) {
            releaseConnections();
        }
    }

    @Override
    public void onBarLeftClick(View v) {

        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Under force upgrade, every activity except MainActivity is closed before this one
        // finishes.
        if (forceUpgrade) {
            AppLogger.getDevLoggerK().info("强制升级连接蓝牙取消，直接返回首页");
            AppManager.getInstance().finishExceptClassNames(MainActivity.class.getName());
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the hub query and drops it. Clearing the dot's animation ends the endless loop.
        if (hubStatusChecker != null) {
            hubStatusChecker.stopProcessResult();
            hubStatusChecker = null;
        }
        if (pointView != null) {
            pointView.clearAnimation();
        }
    }

    @Override
    public void onCancelClick(View v) {

    }

    /**
     * Builds the join-status request and its listener only once. Any running request is stopped
     * before a new query is sent.
     */
    private void startBleConnect() {
        if (bleConnectManager == null) {
            bleConnectManager = new BleJoinStatusRequest();
            bleConnectManager.setListener(new BleJoinStatusRequest.JoinStatusListener() {
                @Override
                public void onJoinStatus(int cmd, int result, int dataType) {
                    // Each answer stops the request, so a single result is handled per query.
                    bleConnectManager.stopRequest();
                    // cmd 0 leads to routing. dataType 1 goes to adding an alarm gateway.
                    // Otherwise, a connected family member triggers the hub check, and anything
                    // else opens the device-add page. A non-zero cmd only ends the connecting
                    // state.
                    if (cmd == 0) {
                        if (dataType == 1) {

                            ActivityNavigator.startDeviceActivity(CommonBleConnectActivity.this, AddAlarmGateWayActivity.class, device);
                            finish();

                        } else if (DeviceUtil2.hasConnectedFamilyMember()) {
                            checkHubStatus();
                        } else {
                            //直接配网
                            final AppProductTypeDao dao = new AppProductTypeDao();
                            // Looks up the product type by its small icon file name. The
                            // "OrDefault" query supplies a default entry when there is no match.
                            AppProductType productType = dao.queryBySmallIconUrlOrDefault(getApplicationContext(), "add_host.png", 1);
                            Intent intent = new Intent(CommonBleConnectActivity.this, DeviceAddTwoPageActivity.class);
                            intent.putExtra("productType", productType);
                            startActivity(intent);
                            finish();
                        }
                    } else {
                        onBleConnectEnd();
                    }

                }

                @Override
                public void onJoinStatusReport(int error, String joinMessage, int step, int type) {

                }
            });
        }
        bleConnectManager.stopRequest();
        bleConnectManager.query();
    }

    @Override
    protected void onBleConnectEnd() {
        super.onBleConnectEnd();
        if (pointView != null) {
            pointView.clearAnimation();
        }
    }

    @Override
    protected void onConnectFailConfirmed() {
        super.onConnectFailConfirmed();
        if (forceUpgrade) {
            AppLogger.getDevLoggerK().info("强制升级连接蓝牙失败，直接返回首页");
            AppManager.getInstance().finishExceptClassNames(MainActivity.class.getName());
        }
        finish();
    }

    @Override
    protected void onBleConnectStarted() {
        super.onBleConnectStarted();
        // Relies on initView having built pointView and loopAnimation.
        pointView.startAnimation(loopAnimation);
    }

    @Override
    protected void onBleConnectSuccess() {
        super.onBleConnectSuccess();
        // While the app is in the background, a success is ignored and this screen stays open.
        if (!AppUtils.isAppOnForeground(getApplicationContext())) {
            AppLogger.getDevLoggerK().error("不在前台，不处理");
            return;
        }
        // The launch intent is reused, so its original extras travel on to the next activity
        // together with "device".
        if (intent == null) intent = new Intent();
        // Coming from SmartLockActivity with no target runs the join-status query. From any other
        // caller with no target, the activity returns RESULT_OK. With a target class, either
        // caller opens that class.
        if (!StringUtil2.isEmpty(fromActivity) && fromActivity.equals(SmartLockActivity.class.getName())) {
            AppLogger.getDevLoggerL().info("wu123");
            if (StringUtil2.isEmpty(connectType)) {
                startBleConnect();
            } else {
                intent.setClassName(this, connectType);
                intent.putExtra("device", device);
                startActivity(intent);
                finish();
            }
        } else {
            if (StringUtil2.isEmpty(connectType)) {
                AppLogger.getDevLoggerL().info("here");
                setResult(RESULT_OK);
                finish();
            } else {
                AppLogger.getDevLoggerL().info("here123");
                intent.setClassName(this, connectType);
                intent.putExtra("device", device);
                startActivity(intent);
                finish();
            }
        }
    }

    @Override
    protected boolean shouldReturnToMain() {
        AppLogger.getDevLoggerK().info("是否是强制升级回到首页:" + forceUpgrade);
        return forceUpgrade;
    }
    /**
     * Queries hub online status for the current family, creating the query only once and stopping
     * any earlier run before restarting.
     */
    private void checkHubStatus() {
        if (hubStatusChecker == null) {
            hubStatusChecker = new OnlineStatusQuery() {
                @Override
                protected void onStatusResult(int resultCode, Map<String, Integer> hubOnlineStatuses) {
                    super.onStatusResult(resultCode, hubOnlineStatuses);
                    dismissDialog();
                    AppLogger.getCommLogger().warn("result:" + resultCode +",hubOnlineStatuses:" + hubOnlineStatuses);
                    // With code 0 and a non-empty map, the first entry that is online (value 1)
                    // and is a hub UID opens device configuration. For example, {a:0, b:1} where b
                    // is a hub opens it for b. Any other outcome opens the add-gateway page.
                    if (resultCode == 0 && CollectionUtil.isNotEmpty(hubOnlineStatuses)) {
                        Iterator<Map.Entry<String, Integer>> iterator = hubOnlineStatuses.entrySet().iterator();

                        while (iterator.hasNext()) {
                            Map.Entry<String, Integer> next = iterator.next();
                            final String deviceUid = next.getKey();
                            final int onlineStatus = next.getValue();
                            if (onlineStatus == 1 && DeviceTypeChecker.isHubUid(getApplicationContext(), deviceUid)) {
                                //有在线的网关，跳转到设备配置页面
                                ActivityNavigator.startDeviceActivity(CommonBleConnectActivity.this, BleDeviceConfig2Activity.class, device);
                                finish();
                                return;
                            }
                        }

                        //没有在线的网关，跳转到添加网关的页面
                        ActivityNavigator.startDeviceActivity(CommonBleConnectActivity.this, AddAlarmGateWayActivity.class, device);
                        finish();
                    } else {
                        //以防其他错误，直接跳转到添加网关的页面
                        ActivityNavigator.startDeviceActivity(CommonBleConnectActivity.this, AddAlarmGateWayActivity.class, device);
                        finish();
                    }
                }
            };
        }
        hubStatusChecker.stopProcessResult();
        hubStatusChecker.queryOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    /**
     * Stops both requests but keeps the objects, so later calls reuse them.
     */
    private void releaseConnections(){
        if (bleConnectManager!=null){
            bleConnectManager.stopRequest();
        }
        if (hubStatusChecker != null) {
            hubStatusChecker.stopProcessResult();
        }
    }
}
