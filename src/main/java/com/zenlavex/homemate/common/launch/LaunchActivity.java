/*
 * Runs the splash screen. It asks for the external storage permissions and may show a downloaded
 * ad image with a skip countdown. It then either signs the saved user in and opens the main or
 * family-join screen, or starts the background service and opens the login screen. Every step is
 * driven by messages on one main-thread handler: what 1 enters the app, what 3 is a countdown tick
 * carrying the seconds left in arg1, what 4 opens login and finishes, and what 5 just finishes.
 * The ad paths end in message 1, and the exits clear the handler's queue so queued ticks or the
 * fallback do not fire after the screen is left.
 */
package com.zenlavex.homemate.common.launch;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.MultiplePermissionsReport;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.karumi.dexter.listener.multi.MultiplePermissionsListener;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.advert.ADInfo;
import com.zenlavex.homemate.common.advert.AdInfoStore;
import com.zenlavex.homemate.common.advert.AdManager;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.MainStateHolder;
import com.zenlavex.homemate.common.session.SessionState;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.image.ImageLoadListener;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.AdClickReporter;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.heartbeat.HeartbeatPrefs;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.prefs.AppPrefs;
import com.zenlavex.homemate.prefs.TimePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.update.UpdateChecker;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.store.StoreActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

import java.util.List;

/**
 * Implements View.OnClickListener for the ad image and the countdown text, which are registered as
 * listeners only after the ad image has loaded.
 */
public class LaunchActivity extends Activity implements View.OnClickListener {
    /**
     * Application context from ViHomeProApp, set at the start of onCreate; the pref and store
     * lookups in this class read through it, so none of them may run before onCreate.
     */
    private Context appContext;
    /**
     * 启动模式
     */
    private final int startMode = 1;
    private Handler handler;
    /**
     * Time at which onCreate began; gotoMain logs the time elapsed since then, while enterApp
     * times only itself with its own local of the same name.
     */
    private long startTime;
    private LinearLayout adLayout;
    private ImageView adImageView;
    private TextView countdownView;
    private MultiplePermissionsListener permissionListener;

    public LaunchActivity() {
        super();
        // Built in the constructor on the main looper, so it already exists when the permission
        // callback fires, and every message runs on the UI thread, where views can be changed.
        handler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case 1:
                        AppLogger.getDevLoggerK().debug( "========enter========");
                        // 进入应用
                        enterApp();
                        break;
                    case 3:
                        // 倒计时
                        int countdown = msg.arg1;
                        AppLogger.getDevLoggerK().debug( "========countdown========" + countdown);
                        // Skipped for a negative value, so a zero start never formats -1 into the
                        // label.
                        if(--countdown >= 0){
                            updateCountdownText(countdown);
                        }
                        // Zero is the last tick: cancelCountdown drops any queued tick and
                        // enterImmediately posts message 1. Otherwise the decremented value is
                        // posted again, which keeps a single chain of ticks alive.
                        if(countdown <= 0) {
                            // 退出循环
                            cancelCountdown();
                            // 直接进入应用
                            enterImmediately();
                        } else {
                            // 每1s更新一次
                            scheduleCountdown(countdown, 1000L);
                        }
                        break;
                    // Sent by enterApp when no user is logged in. gotoLogin already clears the
                    // queue; this case also closes the splash itself, because gotoLogin is called
                    // with false.
                    case 4:
                        // 跳转到登录页面
                        gotoLogin(false);
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        finish();
                        break;
                    // Only clears the queue and closes the screen, without opening another one.
                    case 5:
                        if (handler != null) {
                            handler.removeCallbacksAndMessages(null);
                        }
                        finish();
                        break;
                }
            }
        };
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        AppLogger.getCommDebugLogger().info("=====================Start App=====================");
        // Taken before super.onCreate, so the later timing log includes layout inflation and the
        // permission step.
        startTime = System.currentTimeMillis();
        appContext = ViHomeProApp.getAppContext();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        UartManager.getInstance().reset();
        initViews();
        // Runs after initViews because the permission callback can go straight to showAd, which
        // uses the views looked up there.
        requestPermissions();
        StatService.trackCustomEvent(LaunchActivity.this, "onLaunch");
    }

    private void initViews() {
        adLayout = (LinearLayout) findViewById(R.id.ll_ad_layout);
        adImageView = (ImageView) findViewById(R.id.iv_launch_ad);
        countdownView = (TextView) findViewById(R.id.tv_countdown);
    }

    private void requestPermissions() {
        permissionListener = new MultiplePermissionsListener() {
            // Any denied storage permission skips the ad and posts message 1, so the app is still
            // entered, just without an ad. A null or empty denied list counts as all granted.
            @Override
            public void onPermissionsChecked(MultiplePermissionsReport report) {
                // 判断是否取消了权限申请
                if (report.getDeniedPermissionResponses() == null ||
                        report.getDeniedPermissionResponses().size() <= 0) {
                    AppLogger.getCommLogger().info("有SDCard权限");
                    // 展示广告信息
                    showAd();
                } else {
                    // 没有读取SDCard的权限
                    AppLogger.getCommLogger().warn("没有SDCard权限");
                    handler.sendEmptyMessage(1);
                }
            }

            // With a token the permission request simply continues without showing an explanation;
            // without one the ad is skipped and the app is entered.
            @Override
            public void onPermissionRationaleShouldBeShown(List<PermissionRequest> list, PermissionToken permissionToken) {
                AppLogger.getCommLogger().debug(list + ",permissionToken:" + permissionToken);
                if (permissionToken != null) {
                    permissionToken.continuePermissionRequest();
                } else {
                    handler.sendEmptyMessage(1);
                }
            }
        };
        // Both storage permissions are asked for in one request, and the listener receives a
        // single report covering both. Any request error goes to PermissionErrorLogger.
        Dexter.withActivity(this)
                .withPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .withListener(permissionListener)
                .withErrorListener(new PermissionErrorLogger())
                .check();
    }

    /**
     * 展示广告
     */
    private void showAd() {
        // The ad runs only when AdManager allows it and a stored ad for the current user exists
        // and is marked as target. Every other branch calls scheduleCountdown(0, 0L), whose single
        // tick enters the app at once.
        if (AdManager.shouldShowAd(this)) {
            String userId = UserPrefs.getCurrentUserId(appContext);
            ADInfo adInfo = AdInfoStore.loadAdInfo(appContext, userId);
            if (adInfo != null && adInfo.isTarget()) {
                // 广告展示统计
                StatService.trackCustomKVEvent(appContext,getString(R.string.MTAClick_Ad_show),null);
                String imageUrl = adInfo.getImage();
                ImageLoader.getInstance().init(appContext);
                // This is a fallback entry after five seconds in case the image loader never calls
                // back. Every loader callback removes it; after a load the countdown alone enters
                // the app.
                handler.sendEmptyMessageDelayed(1, 5000L);
                ImageLoader.getInstance().displayImage(imageUrl, adImageView,
                        new ImageLoadListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, Throwable failCause) {
                                // Failure and cancel both drop the five-second fallback and post a
                                // zero tick, so the app is entered once, right away, and not again
                                // five seconds later.
                                handler.removeMessages(1);
                                // 直接进入应用
                                scheduleCountdown(0, 0L);
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                handler.removeMessages(1);
                                // The ad and its skip label become visible and clickable only once
                                // the image is in place, so a tap cannot reach onClick before
                                // then.
                                adLayout.setVisibility(View.VISIBLE);
                                adImageView.setOnClickListener(LaunchActivity.this);
                                countdownView.setOnClickListener(LaunchActivity.this);
                                // 自主倒计时
                                AdManager adManager = new AdManager(LaunchActivity.this);
                                if (adManager != null) {
                                    // The value is used as the number of one-second ticks: with 5
                                    // the label counts from 4 down to 1 and the app is entered
                                    // about five seconds after the image loaded.
                                    int countdown = adManager.getAdTime(LaunchActivity.this);
                                    scheduleCountdown(countdown, 1000L);
                                } else {
                                    AppLogger.getDevLoggerL().error("无法查询到广告持续时间，默认1s");
                                    // 默认1s后进入应用
                                    scheduleCountdown(0, 1000L);
                                }
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {
                                handler.removeMessages(1);
                                // 直接进入应用
                                scheduleCountdown(0, 0L);
                            }
                        });
            } else {
                // 直接进入应用
                scheduleCountdown(0, 0L);
            }
        } else {
            AppLogger.getDevLoggerL().info("showAdInfo() false");
            // 直接进入应用
            scheduleCountdown(0, 0L);
        }
    }

    private void enterApp() {
        AppLogger.getCommLogger().trace();
        // Shadows the startTime field, so the log at the end of this method measures only this
        // method.
        long startTime = System.currentTimeMillis();
        //是否登录过
        boolean logined = LoginManager.getInstance(appContext).isLogined();
        // 判断版本
        if (AppUtils.hasNoStoredVersion(appContext)) {
            AppLogger.getCommLogger().debug("第一次启动app");
        } else if (AppUtils.isUpgraded(appContext)) {
            AppLogger.getCommLogger().debug("升级app后第一次打开app");
        }
        HeartbeatPrefs.initPrefs();
        if (logined) {
            AppLogger.getCommLogger().info("用户登录过，进入首页");
            // Login is forced again when the stored version is below 23000300 and also below the
            // installed one. Stored 23000200 with installed 23000400 goes to login; stored and
            // installed both 23000200 continues to the main path. The stored value is still the
            // old one here because onPause saves it only when the screen is finishing.
            int lastAppVerCode = AppPrefs.getAppVersion(appContext);
            int curAppVerCode = AppUtils.getVersionCode(appContext);
            AppLogger.getCommLogger().debug("curAppVerCode:" + curAppVerCode + ",lastAppVerCode:" + lastAppVerCode);
            // 不支持家庭
            if (lastAppVerCode < 23000300 && lastAppVerCode < curAppVerCode) {
                AppLogger.getCommLogger().warn("用户从低版本升级，低版本不支持家庭，跳转到登录页面重新登录。");
                // Returns early, so on this path setIsActive, the two flag resets and checkUpdate
                // are not run; gotoLogin(true) closes the splash itself.
                gotoLogin(true);
                return;
            } else {
                TimePrefs.clearTimes(appContext);
                String userName = UserPrefs.getLastLoginUserName(appContext);
                // Reuses the last user name, the stored password hash for that name and the
                // current family id. The sign-in is requested by broadcast, and the next screen is
                // opened right after without waiting for a result.
                LoginParam loginParam = LoginParam.getLoginServerParam(userName, UserPrefs.getMd5Password(appContext, userName), FamilyManager.getCurrentFamilyId());
                loginParam.needSaveLastLoginUserName = true;
                loginParam.startApp = true;
                BroadcastUtil.sendLoginIntent(appContext, loginParam, LaunchActivity.class.getSimpleName());
                gotoMain(1);
                if (handler != null) {
                    handler.removeCallbacksAndMessages(null);
                }
                finish();
            }
        } else {
            // 未登陆
            Intent service = new Intent(this, ViCenterService.class);
            // ViCenterService is started before login opens; whatever reads this extra must use
            // the key exactly as written here.
            service.putExtra("intentSourcce", this.getClass().getSimpleName());
            ServiceStarter.start(this, service);
            // Login is opened through the handler rather than directly, so it runs only after this
            // method has finished its remaining steps below.
            handler.sendEmptyMessage(4);
        }
        // Both paths that reach this point mark the application active and reset
        // MainStateHolder.isUnbindChecked and SessionState.initialized before the update check.
        ViHomeApplication.getInstance().setIsActive(true);
        MainStateHolder.isUnbindChecked = false;
        SessionState.initialized = false;

        // 检测更新
        checkUpdate();
        AppLogger.getCommLogger().info("Cost " + (System.currentTimeMillis() - startTime) + "ms");
    }

    /**
     * lock in onStart is paired with unlock in onStop, so the AppManager lock is held only while
     * the splash is visible.
     */
    @Override
    protected void onStart() {
        super.onStart();
        // 锁定应用
        AppManager.getInstance().lock();
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 移除锁定
        AppManager.getInstance().unlock();
    }

    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        switch (viewId) {
            case R.id.iv_launch_ad:
                // 当广告是跳转，需要跳转到广告页面(若不是跳转忽略该点击事件即可)
                ADInfo adInfo = AdInfoStore.loadAdInfo(appContext, UserPrefs.getCurrentUserId(appContext));
                // Taps on an ad without a link are ignored and the countdown keeps running. With a
                // link, the countdown and every pending message are dropped before enterApp, so
                // neither a tick nor the fallback can enter the app a second time.
                if (AdManager.hasAdUrl(adInfo)) {
                    // 广告点击统计
                    StatService.trackCustomKVEvent(appContext, getString(R.string.MTAClick_Ad_Click), null);
                    AppLogger.getCommLogger().info("用户点击了广告，进入广告页面。");
                    // 上报点击事件
                    AdClickReporter.reportAdClick(1, 1);
                    // 取消倒计时
                    cancelCountdown();
                    if (handler != null) {
                        handler.removeCallbacksAndMessages(null);
                    }
                    // enterApp signs in and starts MainActivity before StoreActivity, as the end of
                    // the ad does, so leaving the ad page returns the user to the main screen and not
                    // to the splash screen.
                    enterApp();
                    Intent store = new Intent(LaunchActivity.this, StoreActivity.class);
                    // The ad is read from the store again after enterApp and passed whole to
                    // StoreActivity under the adInfo key.
                    adInfo = AdInfoStore.loadAdInfo(appContext, UserPrefs.getCurrentUserId(appContext));
                    store.putExtra("adInfo", adInfo);
                    startActivity(store);
                    finish();
                    break;
                } else {
                    AppLogger.getCommLogger().warn("不处理点击广告事件或者不显示广告");
                    break;
                }
            // On the skip label, cancelling first removes the queued tick, so the app is entered
            // only once, through message 1.
            case R.id.tv_countdown:
                // 点击跳过按钮
                // 取消倒计时
                cancelCountdown();
                // 立即进入应用
                enterImmediately();
                break;
        }
    }

    /**
     * 定时倒计时
     *
     * @param countdown
     * @param delayedTime
     */
    private void scheduleCountdown(int countdown, long delayedTime) {
        // Removes any queued tick before posting, so at most one countdown tick is pending at a
        // time. The catch only logs, which leaves the splash with no scheduled entry if posting
        // throws.
        try {
            handler.removeMessages(3);
            Message msg = handler.obtainMessage(3);
            msg.arg1 = countdown;
            handler.sendMessageDelayed(msg, delayedTime);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getDevLoggerK().logException(e);
        }
    }

    /**
     * 取消倒计时
     */
    private void cancelCountdown() {
        AppLogger.getCommLogger().trace();
        handler.removeMessages(3);
    }

    /**
     * 更新倒计时
     *
     * @param countdown
     */
    private void updateCountdownText(int countdown) {
        // A zero hides the label; the launch_countdown format string receives the number of
        // seconds left.
        countdownView.setVisibility(countdown <= 0 ? View.GONE : View.VISIBLE);
        countdownView.setText(String.format(getString(R.string.launch_countdown), countdown));
    }

    /**
     * 立即进入
     */
    private void enterImmediately() {
        // Dropping a queued message 1 first keeps enterApp to a single run while the five-second
        // fallback is still pending.
        handler.removeMessages(1);
        handler.sendEmptyMessage(1);
    }

    /**
     * 检测更新
     */
    private void checkUpdate() {
        UpdateChecker.check(getApplicationContext(), AppUtils.getVersionCode(getApplicationContext()));
    }

    /**
     * 跳转到首页
     *
     * @param bottomTabType
     */
    private void gotoMain(int bottomTabType) {
        // 如果没有家庭
        if (FamilyManager.hasNoFamily(appContext)) {
            // Users without a family go to FamilyJoinActivity, and none of the launch intent's
            // extras are passed on.
            String userId = UserPrefs.getCurrentUserId(appContext);
            AppLogger.getCommLogger().debug(userId + " has none family,go to empty family view.");
            Intent intent = new Intent(this, FamilyJoinActivity.class);
            startActivity(intent);
        } else {
            // is_voice_control and tab are read from the intent that started the splash,
            // defaulting to false and 0, and are passed on to MainActivity.
            boolean is_voice_control = getIntent().getBooleanExtra("is_voice_control", false);
            int tab = getIntent().getIntExtra("tab", 0);
            Intent intent = new Intent(this, MainActivity.class);
            intent.putExtra("bottomTabType", bottomTabType);
            // gatewayUids, loginResult and loginServerResult all receive the same bottomTabType
            // int, so with gotoMain(1) each of these keys holds 1.
            intent.putExtra("gatewayUids", bottomTabType);
            intent.putExtra("loginResult", bottomTabType);
            intent.putExtra("loginServerResult", bottomTabType);
            intent.putExtra("startApp", true);
            intent.putExtra("toMainSource", LaunchActivity.class.getSimpleName());
            intent.putExtra("is_voice_control", is_voice_control);
            intent.putExtra("tab", tab);
            // message is copied only when the launch intent has extras and the string is not
            // empty.
            if (getIntent().getExtras() != null && !StringUtil2.isEmpty(getIntent().getExtras().getString("message"))) {
                intent.putExtra("message", getIntent().getExtras().getString("message"));
            }
            startActivity(intent);
        }
        // Measured from the startTime field set in onCreate, so this log covers the whole launch
        // up to this point.
        long currentTime = System.currentTimeMillis();
        AppLogger.getCommDebugLogger().debug("cost " + (currentTime - startTime) + "ms");
    }

    /**
     * 跳转到登录页面
     * @param finishCurrent 是否关闭当前页面
     */
    private void gotoLogin(boolean finishCurrent) {
        // Clearing the queue first stops a pending tick or the fallback from calling enterApp
        // after login has been opened.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        Intent login = new Intent(this, LoginActivity.class);
        login.putExtra("login_entry", "GuideActivity");
        login.putExtra("launch", true);
        login.putExtra("toMainSource", LaunchActivity.class.getSimpleName());
        startActivity(login);
        // The same animation is passed for both the entering and the exiting screen.
        overridePendingTransition(R.anim.login_enter, R.anim.login_enter);
        // Callers that pass false close the splash themselves, as message 4 does.
        if(finishCurrent) {
            finish();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // 更新本次启动app的版本号
        // Only when the screen is left: the permission screen pauses it before enterApp has read
        // the stored version for its upgrade check.
        if (isFinishing()) {
            AppPrefs.saveAppVersion(appContext);
        }
        AppLogger.getCommLogger().trace();
    }

    /**
     * Back is ignored, so the splash cannot be left while a permission result, tick or fallback is
     * still pending.
     */
    @Override
    public void onBackPressed() {
        // 不做任何处理
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppLogger.getCommLogger().trace();
        // Drops all pending messages, so no tick or delayed enterApp runs against a destroyed
        // activity.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
