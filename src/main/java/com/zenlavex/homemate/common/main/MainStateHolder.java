/*
 * Drives the main screen's non-UI logic for an Android activity. At startup it decides whether to
 * show login progress, send the user back to login, or refresh data, then queues follow-up work on
 * a main-thread Handler keyed by MSG_* codes: the update check, ad query, unbind-device search,
 * security-info polling and count refresh. EventBus events and intents from notifications or login
 * screens feed into the same methods, and results reach the UI only through the view callback. The
 * owner must call init before onResume, since init sets the context and creates the push
 * presenter. onDestroy and logoutAccount both end in exitApp, which drops all pending messages and
 * unregisters listeners.
 */
package com.zenlavex.homemate.common.main;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.service.VelravikService;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.LoadDataActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.advert.AdImageSizeHelper;
import com.zenlavex.homemate.common.advert.AdManager;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.infopush.InfoPushPresenter;
import com.zenlavex.homemate.common.launch.GuideActivity;
import com.zenlavex.homemate.common.launch.GuidePageActivity;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.load.LoadSerialRegistry;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.device.HopeMusic.MusicContext;
import com.zenlavex.homemate.device.discovery.UnbindDeviceSearcher;
import com.zenlavex.homemate.device.home.fastcontrol.DismissEvent;
import com.zenlavex.homemate.device.hub.HubEvent;
import com.zenlavex.homemate.device.hub.HubUpdateActivity;
import com.zenlavex.homemate.device.magiccube.ActivityFinishEvent;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.event.FeedBackEvent;
import com.zenlavex.homemate.event.NewDeviceEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.event.main.LoadDataEvent;
import com.zenlavex.homemate.fcm.FcmDataParse;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.model.LogoutModel;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.prefs.NewVersionPrefs;
import com.zenlavex.homemate.prefs.TimePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.security.SecurityHelper;
import com.zenlavex.homemate.update.OemUpdateUrl;
import com.zenlavex.homemate.update.UpdateChecker;
import com.zenlavex.homemate.update.UpdateConditions;
import com.zenlavex.homemate.update.UpdateHelper;
import com.zenlavex.homemate.update.UpdateInfo;
import com.zenlavex.homemate.update.UpdateManager;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.RegisterEmailActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.DeviceSettingLauncher;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.SPUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.wxapi.WXEntryActivity;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

/**
 * 系统主页，展示房间，便捷控制等
 * <p>
 * 应用逻辑、状态管理类 MainStateHolder
 * 实现逻辑，与Android api相关的
 */

public class MainStateHolder implements UpdateManager.UpdateListener {

    /**
     * Static, so it is shared by every instance. init resets it to false and checkUnbindDevices
     * sets it to true, so the unbind search is queued at most once per init even if several login
     * results arrive. volatile makes each write visible to other threads.
     */
    public volatile static boolean isUnbindChecked = false;
    /**
     * Application context assigned in init, not in the constructor; any method that uses it before
     * init runs sees null.
     */
    private Context context;
    /**
     * Used to start screens and to check whether the screen is finishing before acting on late
     * events.
     */
    private BaseActivity activity;
    /**
     * All results reach the UI only through this callback; nothing here touches views directly.
     */
    private MainContract.Callback2 view;
    /**
     * Set only when MSG_INIT_UPDATE is handled, so it stays null until then; exitApp checks for
     * null before removing the listener.
     */
    private UpdateManager updateManager;
    /**
     * Created lazily by the first MSG_SEARCH_UNBIND_DEVICE message and released in exitApp;
     * onResume and MSG_DISMISS_DIALOG skip it while it is null.
     */
    private UnbindDeviceSearcher unbindDeviceManager;
    /**
     * Created in init; onResume and processIntent call it without a null check, so init must run
     * first.
     */
    private InfoPushPresenter infoPushManager;

    /**
     * Callback whose only job here is to log the result of the call made in checkAppConfig.
     */
    LogoutModel errorCallback = new LogoutModel() {
        @Override
        public void onLogoutResult(int errorCode, String errorMessage) {
            AppLogger.getSmagretLogger().verbose("errorCode:" + errorCode + " errorMessage:" + errorMessage);
        }
    };

    /**
     * Only stores the references; no listener is registered and no work is queued until init. The
     * Handler field is built together with this object, so construction must happen on a thread
     * with a Looper, normally the main thread.
     */
    public MainStateHolder(BaseActivity activity, MainContract.Callback2 view) {
        this.activity = activity;
        this.view = view;
    }

    /**
     * Startup sequence: register for events, read which screen opened the main screen, choose a
     * path from network and login state, then queue the update check, set the badge, handle intent
     * extras and queue the first security query.
     */
    public void init(Intent intent) {
        AppLogger.getCommLogger().trace();
        context = ViHomeApplication.getContext();
        isUnbindChecked = false;
        isFirstResume = true;
        try {
            // registerSticky also delivers sticky events posted before this call, such as a result
            // that finished before the main screen existed; an exception from this registration is
            // only logged.
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
        String source = null;
        if (intent != null) {
            // The extra names the screen that launched the main screen; source stays null when it
            // is absent, and it decides whether the unbind search runs.
            if (intent.hasExtra("toMainSource")) {
                source = intent.getStringExtra("toMainSource");
            }
        }

        // True once the chosen startup path needs no further wait; it selects the update-check
        // delay below.
        boolean isDoneLoad = false;
        if (NetworkUtils.isNetworkAvailable(context)) {
            // A login still running: show progress and leave isDoneLoad false so the update check
            // waits longer.
            if (LoginManager.getInstance(context).isLoggingIn()) {
                AppLogger.getCommLogger().verbose("正在登录...，显示进度");
                view.onLoadingChanged(true);
            } else {
                String userName = UserPrefs.getLastLoginUserName(context);
                // A stored status of 12 for the last user is treated, per the log, as wrong
                // credentials: log out, stop the refresh indicator and open the login screen.
                if (!TextUtils.isEmpty(userName) && UserPrefs.getLoginStatus(context, userName) == 12) {
                    AppLogger.getCommLogger().e("Username or password wrong,pls check your userName or password");
                    logoutAccount();
                    view.onRefreshFinished();
                    openLoginView();
                    isDoneLoad = true;
                } else {
                    AppLogger.getCommLogger().info("已完成登录，查询未绑定设备");
                    // 查询未绑定设备
                    if (isLaunchSource(source)) {
                        checkUnbindDevices();
                    }
                    checkServerConnection();
                    refreshMainData();
                    isDoneLoad = true;
                    scheduleAdLoad(false);
                }
            }
            // A second request is harmless: scheduleAdLoad removes any pending MSG_AD_QUERY before
            // posting, so at most one ad query stays queued.
            if (!LaunchActivity.class.getSimpleName().equals(source)) {
                scheduleAdLoad(false);
            }
        } else {
            // No network: show a toast and skip login handling; only the update check, badge,
            // intent and security steps below still run.
            ToastUtil2.showErrorToast(319);
            isDoneLoad = true;
        }
        // Example: a login in progress leaves isDoneLoad false, so the update check starts after
        // 4000 ms; every other path starts it at once with 0 ms. removeMessages keeps a repeated
        // init from queueing two checks.
        int t = isDoneLoad ? 0 : 4000;
        handler.removeMessages(MSG_INIT_UPDATE);
        handler.sendEmptyMessageDelayed(MSG_INIT_UPDATE, t);
        infoPushManager = new InfoPushPresenter(activity);
        // A flagged new version keeps the badge shown; only otherwise does the feedback unread
        // count decide it.
        if (NewVersionPrefs.isNewVersion(context)) {
            view.onVisibilityChanged(true);
        } else {
            // 意见反馈
            updateFeedUnreadState();
        }
        // Handles tab selection and push extras; the security query queued right after it with no
        // delay starts the polling loop in the Handler.
        processIntent(intent);
        // 安防提醒
        handler.sendEmptyMessageDelayed(MSG_REQUEST_SECRITY_INFO, 0);
    }

    //判断是否是设计好的登录源
    private boolean isLaunchSource(String source) {
        // A null or empty source returns false before equals is called. The match is against the
        // simple class names of six entry screens, so renaming one of those classes changes which
        // launches trigger the unbind search.
        return (!TextUtils.isEmpty(source)) && (source.equals(LoginActivity.class.getSimpleName())
                || source.equals(LaunchActivity.class.getSimpleName())
                || source.equals(GuideActivity.class.getSimpleName())
                || source.equals(GuidePageActivity.class.getSimpleName())
                || source.equals(RegisterEmailActivity.class.getSimpleName())
                || source.equals(WXEntryActivity.class.getSimpleName()));
    }

    /**
     * 检测服务器连接
     */
    private void checkServerConnection() {
        // Without network the title shows the server error for code 319 unconditionally.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            view.onTitleChanged(ErrorMessages.getServerErrorMessage(context, 319));
        } else {
            String userName = UserPrefs.getLastLoginUserName(context);
            boolean serverConnected = ConnectionManager.isServerConnected();
            // This is the core LoginManager, written in full because the imported LoginManager is
            // a different class from the model.login package.
            boolean hasValidSession = com.zenlavex.homemate.core.LoginManager.getInstance(context).hasValidSession();
            // All three must hold to show the error: no server link, a remembered user name and no
            // valid session; a valid session alone suppresses it.
            if (!serverConnected && !StringUtil2.isEmpty(userName) && !hasValidSession) {// 已登录的情况下，服务器连接断开而有效session不存在
                AppLogger.getCommLogger().e("Can't connect server");
                view.onTitleChanged(ErrorMessages.getServerErrorMessage(context, 319));
            }
        }
    }

    private void checkUnbindDevices() {
        // Only family administrators run the search; for other users the call does nothing and
        // leaves isUnbindChecked unchanged.
        boolean needCheck = FamilyManager.isCurrentUserFamilyAdmin();
        if (needCheck) {
            AppLogger.getCommLogger().trace();
            if (isUnbindChecked) {
                AppLogger.getCommLogger().d("Has been check unbind devices.");
                return;
            }
            isUnbindChecked = true;
            handler.removeMessages(MSG_SEARCH_UNBIND_DEVICE);
            // Without a valid session yet, the search is delayed 800 ms; with one, it is posted at
            // once. The removeMessages call above keeps only one search pending.
            if (!com.zenlavex.homemate.core.LoginManager.getInstance(context).hasValidSession()) {
                handler.sendEmptyMessageDelayed(MSG_SEARCH_UNBIND_DEVICE, 800);
            } else {
                handler.sendEmptyMessage(MSG_SEARCH_UNBIND_DEVICE);
            }
        }
    }


    private void loadAd() {
        // Checks the activity again because MSG_AD_QUERY can fire up to 1500 ms after scheduling,
        // when the screen may already be finishing. A new AdManager is built for each query.
        if (activity != null && !activity.isFinishingOrDestroyed()) {
            if (AdManager.isAdOn((Context) activity)) {
                AdManager adManager = new AdManager(activity);
                adManager.requestAd(AdImageSizeHelper.getImageSizeType(activity));
            } else {
                AppLogger.getDevLoggerL().info("不需要查询广告");
            }
        }
    }

    private void initUpdate() {
        // Runs on the main thread through MSG_INIT_UPDATE. Registers this object as update
        // listener and adds a channel checker; the update URL is set only when network is
        // available at that moment.
        updateManager = UpdateManager.getInstance(context);
        updateManager.addListener(this);
        // 添加渠道安装更新信息
        UpdateManager.addChecker(new UpdateChecker(context));
        if (NetworkUtils.isNetworkAvailable(context)) {
            updateManager.setUpdateUrl(OemUpdateUrl.getUpdateUrl(context));
        }
    }

    /**
     * 检测到升级
     *
     * @param updateInfo
     */
    public void onUpdateInfo(UpdateInfo updateInfo) {
        // Downloads only when the update list is non-empty; a null info or an empty list is just
        // logged.
        if (updateInfo != null && updateInfo.updateInfos != null && updateInfo.updateInfos.size() > 0) {
            updateManager.downloadUpdates(updateInfo.updateInfos);
        } else {
            AppLogger.getCommLogger().e(updateInfo);
        }
    }

    /**
     * Called by UpdateManager with the check result. A positive result with data marks and shows
     * the new-version badge, then either passes update info to the view or, on Wi-Fi only, resumes
     * a download if UpdateConditions allow it. A negative result clears the flag and hides the
     * badge.
     */
    @Override
    public void onCheckUpdateResult(boolean isCanUpdate, HashMap<String, String> responseInfos) {
        AppLogger.getCommLogger().verbose("isCanUpdate:" + isCanUpdate + ",responseInfos:" + responseInfos);
        if (isCanUpdate) {// 需要升级app
            if (responseInfos != null && responseInfos.size() > 0) {
                NewVersionPrefs.setNewVersion(context, true);
                view.onVisibilityChanged(true);
                // A non-null result goes to the view for the prompt and the prompt time is saved;
                // null leads to the silent-download branch.
                UpdateInfo updateInfo = UpdateHelper.checkUpdate(context, responseInfos);
                if (updateInfo != null) {
                    TimePrefs.saveVersionTime2(context);
                    view.onUpdateInfoChanged(updateInfo);
                } else {
                    boolean isWifiConnected = NetworkUtils.isWifiConnected(context);
                    if (isWifiConnected) {// 只有在wifi下自动下载
                        // Builds an UpdateInfo by hand with canUpdate false and the raw response
                        // map as updateInfos, so onUpdateInfo passes that map straight to
                        // downloadUpdates.
                        UpdateInfo info = new UpdateInfo();
                        info.canUpdate = false;
                        String localizedMessage = UpdateHelper.getLocalizedMessage(context, responseInfos);
                        info.version = localizedMessage;
                        info.updateInfos = responseInfos;
                        // Example: on Wi-Fi with UpdateConditions rejecting the info, nothing is
                        // downloaded and only a debug line is written.
                        if (UpdateConditions.isUpdateAllowed(context, info)) {
                            AppLogger.getCommLogger().d("需要升级，但上次没有下载完成，继续断点下载...");
                            onUpdateInfo(info);
                        } else {
                            AppLogger.getCommLogger().d("需要升级app，但可能已经下载完成app获取用户点击了以后再说。");
                        }
                    } else {
                        AppLogger.getCommLogger().e("需要升级app，但没有自动下载。可能连接非wifi或者用户点击了以后再说");
                    }
                }
            } else {
                AppLogger.getCommLogger().e("有新版本app，但获取不到升级信息");
            }
        } else {
            NewVersionPrefs.setNewVersion(context, false);
            view.onVisibilityChanged(false);
        }
    }

    // 设置意见反馈
    private void updateFeedUnreadState() {
        // The stored value defaults to 0 when the key is missing; the cast expects an int stored
        // under this key.
        int unreadCount = (int) SPUtils.get(ViHomeProApp.getAppCtx(), "key_feed_unread", 0);
        // The feedback badge appears only for a Chinese locale with at least one unread item;
        // every other case hides it, including a count of 0.
        if (LanguageUtil.isChinese() && unreadCount > 0) {
            view.onVisibilityChanged(true);
        } else {
            view.onVisibilityChanged(false);
        }
    }

    /**
     * True from init until the first onResume finishes, separating the first resume from later
     * returns to the screen.
     */
    private boolean isFirstResume = true;

    /**
     * Re-registers with EventBus when needed, for example after exitApp unregistered it. The first
     * resume closes the push presenter; later resumes queue a background check that dismisses the
     * unbind dialog once the current family has online devices, and refresh the count.
     */
    public void onResume() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        if (!isFirstResume) {
            ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                @Override
                public void run() {
                    // Runs off the main thread, so it only posts MSG_DISMISS_DIALOG; the dialog
                    // itself is touched in the Handler on the main thread.
                    if (unbindDeviceManager != null && handler != null && FamilyManager.hasOnlineDevices(FamilyManager.getCurrentFamilyId()))
                        handler.sendEmptyMessage(MSG_DISMISS_DIALOG);
                }
            });
            // Posts MSG_TITLE_CHANGED with arg1 = 2, so the view receives onCountChanged(2) after
            // 200 ms.
            sendDelayedMessage(MSG_TITLE_CHANGED);
            infoPushManager.onSwitchFamily();
        } else {
            infoPushManager.close();
        }
        // Cleared only after the branch above, so the very first resume takes the close path.
        isFirstResume = false;
        // 更新消息未读数
        FeedBackService.refreshUnreadCount();
    }

    public void onPause() {
    }

    public void onViewEvent(ViewEvent viewEvent) {
        // Example: arg1 becomes MSG_SEARCH_UNBIND_DEVICE (4), so after 200 ms the view gets
        // onCountChanged(4); this call itself starts no search.
        sendDelayedMessage(MSG_SEARCH_UNBIND_DEVICE);
    }

    public void sendDelayedMessage(int messageType) {
        // Always posts MSG_TITLE_CHANGED whatever messageType is; messageType travels in arg1 to
        // view.onCountChanged. Removing the pending message first collapses rapid calls into one
        // carrying the last value.
        handler.removeMessages(MSG_TITLE_CHANGED);
        Message message = handler.obtainMessage(MSG_TITLE_CHANGED);
        message.arg1 = messageType;
        handler.sendMessageDelayed(message, 200);
    }

    public void onNewIntent(Intent intent) {
        // Handles a new intent while the activity is alive: each branch reports a different value
        // or result, then the quick-control dialog is dismissed and the extras are processed as in
        // init.
        try {
            // Registration may already exist; the exception from registering twice is swallowed.
            EventBus.getDefault().registerSticky(this);
        } catch (Exception e) {
        }//防止EventBus重复注册异常
        String source = null;
        if (intent != null) {
            if (intent.hasExtra("toMainSource")) {
                source = intent.getStringExtra("toMainSource");
            }
        }
        // Returning from the login screen after an account switch: only hide the progress
        // indicator.
        if (LoginActivity.class.getSimpleName().equals(source)) {// activity没有销毁，重新切换了账号登录。
            view.onLoadingChanged(false);
        } else if (intent.hasExtra("login365Result")) {
            Login365Event login365Event = null;
            try {
                // A mistyped extra raises a cast exception, which is logged and leaves the login
                // result unprocessed.
                login365Event = (Login365Event) intent.getSerializableExtra("login365Result");
                onLogin365Result(login365Event);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        } else if (intent.hasExtra("loadImportantData")) {
            AppLogger.getCommLogger().info("Load hub important data finish.");
            sendDelayedMessage(MSG_SEARCH_UNBIND_DEVICE);
        } else {
            // Any other intent sends the value 0 to the view after 200 ms.
            sendDelayedMessage(0);
        }
        // 取消快捷控制的对话框。
        EventBus.getDefault().post(new DismissEvent());
        processIntent(intent);
    }

    private void processIntent(Intent intent) {//关于推送
        // Three independent checks on the same intent; all of them may act on one intent.
        if (intent != null) {
            String selectMainTab = intent.getStringExtra("selectMainTab");
            // A non-empty tab name selects that main tab through the view.
            if (!TextUtils.isEmpty(selectMainTab)) {
                view.onTitleStateChanged(selectMainTab, true);
            }
            String fcmData = intent.getStringExtra("message");
            if (!StringUtil2.isEmpty(fcmData)) {//通知登陆
                AppLogger.getSmagretLogger().verbose("processCommonIntent fcmDate is called. ");
                // The message extra holds push data as a string; a parse that yields null or no
                // family id is ignored.
                InfoPushMsg infoPushMsg = FcmDataParse.getInstance().processInfoPushMsg(context, fcmData);
                if (infoPushMsg != null && !TextUtils.isEmpty(infoPushMsg.getFamilyId())) {
                    // A message for another family switches family first; for the current family
                    // the presenter jumps straight to the target screen.
                    if (!StringUtil2.isEqual(FamilyManager.getCurrentFamilyId(), infoPushMsg.getFamilyId())) {
                        AppLogger.getCommLogger().verbose("User click other family message by notification,start to login and switch to " + infoPushMsg.getFamilyId() + " family.");
                        infoPushManager.switchFamily(infoPushMsg);
                    } else {
                        AppLogger.getCommLogger().verbose("User click same family");
                        infoPushManager.jumpToActivity(infoPushMsg, false);
                    }
                }
            }

            boolean isFromNotification = intent.getBooleanExtra("isFromNotification", false);
            if (isFromNotification) {//通知登陆
                // Here the message arrives already deserialized under infoPushMsg, unlike the
                // string payload above.
                InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
                AppLogger.getCommLogger().verbose("User enter main view by click notification.\ninfoPushMsg:" + infoPushMsg);
                handleNotification(infoPushMsg);
            }
        }
    }

    /**
     * 处理按下消息事件
     *
     * @param infoPushMsg
     */
    private void handleNotification(InfoPushMsg infoPushMsg) {
        // Same family check as processIntent, but the same-family case sends a login broadcast
        // with the current server parameters instead of jumping to a screen; a null message or
        // empty family id does nothing.
        if (infoPushMsg != null && !TextUtils.isEmpty(infoPushMsg.getFamilyId())) {
            if (!StringUtil2.isEqual(FamilyManager.getCurrentFamilyId(), infoPushMsg.getFamilyId())) {
                AppLogger.getCommLogger().verbose("User click other family message by notification,start to login and switch to " + infoPushMsg.getFamilyId() + " family.");
                infoPushManager.switchFamily(infoPushMsg);
            } else {
                AppLogger.getCommLogger().verbose("User click same family");
                LoginParam loginParam = LoginParam.getCurrentLoginServerParam(context);
                BroadcastUtil.sendLoginIntent(context, loginParam, MainStateHolder.class.getSimpleName());
            }
        }
    }

    private void onLogin365Result(Login365Event event) {
        AppLogger.getCommLogger().verbose(event);
        // Skipped while the activity is finishing, so login results that arrive after leaving do
        // nothing.
        if (activity == null || activity.isFinishingOrDestroyed()) {
            return;
        }
        int loginType = event.getResult();
        int result = event.getServerLoginResult();
        view.onLoadingChanged(false);
        // Failure when loginType is 12 with any non-zero result, or when result is 12 whatever the
        // type. Example: loginType 0 with result 12 fails; loginType 12 with result 0 goes to the
        // success branch. Failure posts MainEvent(true) for the event handler below.
        if ((loginType == 12 && result != 0) || result == 12) { // 登录失败
            EventBus.getDefault().post(new MainEvent(true));
        } else {// 登录成功
            // Even a passing result is checked again against the core login state; when not logged
            // in, the same failure event is posted.
            boolean isLogined = com.zenlavex.homemate.core.LoginManager.getInstance(context).isLogined();
            if (!isLogined) {
                AppLogger.getCommLogger().e("User is not login.");
                EventBus.getDefault().post(new MainEvent(true));
            } else {
                AppLogger.getCommLogger().info("Finish login homemate,start to refresh data.");
                // Pushes the value 4 to the view after 200 ms, see sendDelayedMessage.
                sendDelayedMessage(MSG_SEARCH_UNBIND_DEVICE);
                String userName = UserPrefs.getLastLoginUserName(context);
                if (!NetworkUtils.isNetworkAvailable(context)) {
                    view.onTitleChanged(ErrorMessages.getServerErrorMessage(context, 319));
                } else {
                    int status = UserPrefs.getLoginStatus(context, userName);
                    // Server error 258 shows when the login returned non-zero, the server link is
                    // down, a user name is known and its saved status is non-zero; otherwise it
                    // shows when loginType and result are both non-zero. Example: loginType 0,
                    // result 5, server connected shows nothing.
                    if (result != 0 && !ConnectionManager.isServerConnected() && !StringUtil2.isEmpty(userName) && status != 0) {
                        view.onTitleChanged(ErrorMessages.getServerErrorMessage(context, 258));
                    } else {
                        if (loginType != 0 && result != 0) {
                            view.onTitleChanged(ErrorMessages.getServerErrorMessage(context, 258));
                        }
                    }
                }
                // Widgets are refreshed after every confirmed login, whatever title was set.
                EventBus.getDefault().post(new WidgetUpdateEvent(0));
            }
        }
    }

    //各种结果，处理UI
    public final void onEventMainThread(MainEvent event) {
        // EventBus calls this on the main thread for each MainEvent. Precedence: a login-screen
        // request first, then an embedded login result, then the numeric action type; events
        // arriving while the activity finishes are only logged.
        AppLogger.getCommLogger().verbose(event);
        if (activity == null || activity.isFinishingOrDestroyed()) {
            AppLogger.getCommLogger().e("Activity isFinishingOrDestroyed");
        } else {
            String userName = UserPrefs.getLastLoginUserName(context);
            int mainActionType = event.getMainActionType();
            if (event.isToLoginActivity()) {
                view.onLoadingChanged(false);
                AppLogger.getCommLogger().verbose("Go to login view.");
                // Logout runs before the finish event and the login launch; logoutAccount ends in
                // exitApp, which unregisters this object from EventBus.
                logoutAccount();
                EventBus.getDefault().post(new ActivityFinishEvent(1));
                DeviceSettingLauncher.launchActivity(activity, userName, "mainActivity", 12);
                view.onRefreshFinished();
            } else if (event.getLogin365Event() != null) {
                AppLogger.getCommLogger().verbose("Start to process login result.");
                view.onLoadingChanged(false);
                onLogin365Result(event.getLogin365Event());
                // After handling the result, the unbind search and a data refresh are queued;
                // checkUnbindDevices still honors isUnbindChecked.
                checkUnbindDevices();
                refreshMainData();
            } else {
                // Type 2: with the activity in front, open LoadDataActivity with the event's uid,
                // go-to-main flag and load type; in the background, only send an auto-login
                // notice.
                if (mainActionType == 2) {
                    LoadDataEvent loadDataEvent = event.getLoadDataEvent();
                    if (DeviceSettingLauncher.isActivityForeground(activity)) {//到LoadDataActivity界面更新数据
                        Intent intent = new Intent(activity, LoadDataActivity.class);
                        intent.putExtra("uid", loadDataEvent.getUid());
                        intent.putExtra("goToMain", loadDataEvent.isToMain());
                        intent.putExtra("loadDataType", loadDataEvent.getLoadType());
                        activity.startActivity(intent);
                    } else {
                        AppLogger.getCommLogger().verbose("App not on foreground,login at background.");
                        BroadcastUtil.sendAutoLoginNotice(context);
                    }
                } else if (mainActionType == 4) {// hub升级完成
                    HubUpgradeEvent hubUpgradeEvent = event.getHubUpgradeEvent();
                    AppLogger.getCommLogger().verbose(hubUpgradeEvent);
                    // Acts only on a successful upgrade while the app is in front and the hub
                    // belongs to the current family; status 0 opens the update screen, any other
                    // status posts a HubEvent.
                    if (hubUpgradeEvent != null && hubUpgradeEvent.isSuccess() && AppUtils.isAppOnForeground(context)) {
                        String familyId = FamilyManager.getCurrentFamilyId();
                        if (FamilyManager.containsUid(familyId, hubUpgradeEvent.getUid())) {
                            if (hubUpgradeEvent.getUpgradeStatus() == 0) {
                                Intent intent = new Intent(activity, HubUpdateActivity.class);
                                intent.putExtra("hubUpgradeEvent", hubUpgradeEvent);
                                activity.startActivity(intent);
                            } else {
                                EventBus.getDefault().post(new HubEvent(null, 16, 1));
                            }
                        }
                    }
                } else if (mainActionType == 6) {
                    // Types 6 and 12 are only logged here; any unknown type falls to the final
                    // else.
                    AppLogger.getCommLogger().info("Start to refresh data.");
                } else if (mainActionType == 8) {// 退出账号
                    AppLogger.getCommLogger().verbose("Exit account, go to login view.");
                    // Same steps as the login-screen case, plus logging out of the music context.
                    logoutAccount();
                    view.onLoadingChanged(false);
                    EventBus.getDefault().post(new ActivityFinishEvent(1));
                    openLoginView();
                    MusicContext.getInstance().exitLogin();
                    view.onRefreshFinished();
                } else if (mainActionType == 9) {
                    AppLogger.getCommLogger().verbose("Show progress...");
                    // Types 9 and 10 only toggle the progress indicator.
                    if (view != null) {
                        view.onLoadingChanged(true);
                    }
                } else if (mainActionType == 10) {
                    AppLogger.getCommLogger().verbose("Hide progress");
                    if (view != null) {
                        view.onLoadingChanged(false);
                    }
                } else if (mainActionType == 12) {// 切换家庭
                    AppLogger.getCommLogger().verbose("Family chaged.");
                } else {
                    AppLogger.getCommLogger().d("Do nothing.");
                }
            }
        }
    }

    public final void onEventMainThread(FeedBackEvent event) {
        // A positive count always shows the badge; a zero count hides it only when no new version
        // is flagged, so feedback never clears an update badge.
        int unreadCount = event.getUnreadCount();
        if (unreadCount > 0) {
            view.onVisibilityChanged(true);
        } else {// 如果有新版本，不关闭红点
            if (!NewVersionPrefs.isNewVersion(ViHomeProApp.getAppCtx())) {
                view.onVisibilityChanged(false);
            }
        }
    }

    public final void onEventMainThread(NewDeviceEvent event) {
        Device device = event.getDevice();
        if (device != null) {
            // Only devices passing isGroupADevice are considered; the view hears of one only when
            // its uid is in the current family's uid list, and a null or empty list ignores it.
            if (DeviceTypeChecker.isGroupADevice(device)) {
                String curFamilyId = FamilyManager.getCurrentFamilyId();
                List<String> familyUids = FamilyManager.getFamilyUids(curFamilyId);
                if (CollectionUtil.isNotEmpty(familyUids) && familyUids.contains(device.getUid())) {
                    view.onDeviceChanged(device);
                } else {
                    AppLogger.getCommLogger().d("Other family's vrv device,don't process.");
                }
            }
        }
    }

    private void refreshMainData() {
        // Starts the view's refresh indicator, then broadcasts a query of type 0 for the current
        // family; this method does not stop the indicator.
        AppLogger.getCommLogger().info("");
        view.onRefreshStarted();
        BroadcastUtil.sendUserMessageTypeQuery(0, FamilyManager.getCurrentFamilyId());
    }

    private void openLoginView() {
        // Built from the application context but started through the activity, so no new-task flag
        // is needed.
        Intent intent = new Intent(context, LoginActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 请求安防信息
     */
    public void requestSecurityInfo(final Context context, final String uid) {
        // SecurityHelper runs on a worker thread; the result map is handed back as
        // MSG_SHOW_SECURITY so the view is updated on the main thread.
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                HashMap<String, Object> countDownParams = SecurityHelper.getCountDownInfo(uid);
                Message msg = new Message();
                msg.obj = countDownParams;
                msg.what = MSG_SHOW_SECURITY;
                // Dropping any pending result first means only the newest map is shown.
                handler.removeMessages(MSG_SHOW_SECURITY);
                handler.sendMessage(msg);
            }
        });
    }

    public void onDestroy() {
        // Cleanup only; unlike logoutAccount it does not log the user out.
        exitApp();
    }

    /**
     * 退出登录注销账户。
     */
    private void logoutAccount() {
        // Order: stop services and log out the current user id, cancel notifications, shut down
        // the connection, then run the shared cleanup in exitApp.
        AppUtils.stopAllServices(context);
        String userId = UserPrefs.getCurrentUserId(context);
        com.zenlavex.homemate.core.LoginManager.getInstance(context).logout(userId);
        InfoPushNotifier.getInstance(context).cancelAllNotifications();
        ConnectionManager.shutdown();
        exitApp();
    }

    /**
     * 应用程序退出，主要用于清理相应内容。
     */
    private void exitApp() {
        AppLogger.getCommLogger().e("Exit app");
        if (handler != null) {
            // A null token removes every pending message and runnable, which stops the security
            // polling loop and any queued update, ad or search.
            handler.removeCallbacksAndMessages(null);
        }
        if (infoPushManager != null) {
            infoPushManager.onDismiss();
        }
        // Clears the load counts kept by LoadSerialRegistry.
        LoadSerialRegistry.getInstance().clearLoadedCounts();
        stopCameraService();
        try {
            // Any exception from unregistering is logged and cleanup continues.
            EventBus.getDefault().unregister(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
        if (updateManager != null) {
            updateManager.removeListener(this);
        }
        if (unbindDeviceManager != null) {
            // Releases the searcher only if a search ever created it.
            unbindDeviceManager.release();
        }
    }

    private void stopCameraService() {
        try {
            // With a live SDK context and session the camera session is logged out; otherwise the
            // camera service is stopped directly. Any exception is logged so cleanup continues.
            if (Velravik.getContext() != null && Velravik.getSession() != null) {
                Velravik.getSession().logout(0, null);
            } else {
                context.stopService(new Intent(context, VelravikService.class));
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }

    private void scheduleAdLoad(boolean now) {
        AppLogger.getCommLogger().verbose("now:" + now);
        // Ads are queried only when AppConfig.appName equals one fixed value; now true posts at
        // once, false after 1500 ms, replacing any pending query.
        if (AppConfig.appName.equals("ZhiJia365")) {
            handler.removeMessages(MSG_AD_QUERY);
            handler.sendEmptyMessageDelayed(MSG_AD_QUERY, now ? 0 : 1500);
        }
    }

    /**
     * what codes for the Handler below; each maps to one case in handleMessage.
     */
    private static final int MSG_INIT_UPDATE = 1;
    private static final int MSG_TITLE_CHANGED = 2;
    private static final int MSG_AD_QUERY = 3;
    private static final int MSG_SEARCH_UNBIND_DEVICE = 4;
    private static final int MSG_DISMISS_DIALOG = 5;
    /**
     * 33 and 34 form the security polling pair: 33 starts a background query, 34 delivers its
     * result.
     */
    private static final int MSG_REQUEST_SECRITY_INFO = 33;
    private static final int MSG_SHOW_SECURITY = 34;

    /**
     * Built with the no-argument constructor, so it is bound to the Looper of the thread that
     * builds this object; every case runs there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case MSG_INIT_UPDATE:
                    initUpdate();
                    break;
                case MSG_REQUEST_SECRITY_INFO:
                    requestSecurityInfo(context, FamilyCache.getCurrentFamilyId());
                    break;
                case MSG_SHOW_SECURITY:
                    HashMap<String, Object> countDownParams = (HashMap<String, Object>) msg.obj;
                    if (countDownParams != null) {
                        // isMustShow and countDownMax are unboxed straight from the map, so both
                        // keys must hold a boolean and a long.
                        boolean enabled = (boolean) countDownParams.get("isMustShow");// 取出是否必须显示安防
                        long countDownMax = (long) countDownParams.get("countDownMax");// 取出安防倒计时时间
                        view.onEnabledChanged(enabled);
                        // Polling: when shown with a non-zero countdown, the query is posted again
                        // after countDownMax ms. Example: 60000 queries again after a minute; 0 or
                        // disabled ends the loop until the next init.
                        if (enabled && countDownMax != 0) {
                            handler.removeMessages(MSG_REQUEST_SECRITY_INFO);
                            handler.sendEmptyMessageDelayed(MSG_REQUEST_SECRITY_INFO, countDownMax);// 开启倒计时
                        }
                    }
                    break;
                case MSG_TITLE_CHANGED:
                    // arg1 is whatever value sendDelayedMessage received, such as 0, 2 or 4.
                    int unbindCount = msg.arg1;
                    view.onCountChanged(unbindCount);
                    break;
                case MSG_AD_QUERY:
                    AppLogger.getCommLogger().verbose("Start to get AD info.");
                    loadAd();
                    break;
                case MSG_SEARCH_UNBIND_DEVICE:
                    AppLogger.getCommLogger().verbose("Start to check unbind device");
                    if (unbindDeviceManager == null) {
                        // Created on the main thread before the worker starts, so the runnable
                        // below never sees a null searcher.
                        unbindDeviceManager = new UnbindDeviceSearcher(activity);
                    }
                    ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
                        @Override
                        public void run() {
                            // Runs on a worker: with no user id or family id it only logs; without
                            // online devices it runs startSearch(true), otherwise
                            // searchWifiDevice2.
                            if (TextUtils.isEmpty(UserPrefs.getCurrentUserId(context))) {
                                AppLogger.getCommLogger().e("userId is null.");
                            } else if (TextUtils.isEmpty(FamilyManager.getCurrentFamilyId())) {
                                AppLogger.getCommLogger().e("curFamilyId is null.");
                            } else {
                                boolean hasOnlineDevices = FamilyManager.hasOnlineDevicesInCurrentFamily();
                                if (!hasOnlineDevices) {
                                    unbindDeviceManager.startSearch(true);
                                } else {
                                    unbindDeviceManager.searchWifiDevice2();
                                }
                            }
                        }
                    });
                    break;
                case MSG_DISMISS_DIALOG:
                    // Null until a search has run, so a dismiss request before that does nothing.
                    if (unbindDeviceManager != null) {
                        unbindDeviceManager.dismissDialog();
                    }
                    break;
            }
        }
    };

    public void checkAppConfig() {
        // Calls logout on the callback object with the current language; onLogoutResult only logs
        // the outcome.
        errorCallback.logout(LanguageUtil.getLanguage(context));
    }
}
