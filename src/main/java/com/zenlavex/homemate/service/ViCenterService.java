/*
 * Runs as a long-lived background service that ties together login, reconnection, heartbeat, data
 * loading, message queries, shake-to-voice and the home-screen widget services. Other components
 * drive it in two ways: they send start intents, which onStartCommand handles partly on a pool
 * thread (app settings, login, tips) and partly on the main thread (heartbeat, MoonService
 * restart, widget services); or they send local broadcasts, which the receiver built in
 * initActionReceiver dispatches to the loaders and message managers. Results come back through the
 * many listener interfaces it implements and are turned into EventBus events or global broadcasts.
 * Shared state includes startTime, startApp and actionManager, which link the start of a login to
 * its later onResult callback. onDestroy undoes the registrations and restarts the service unless
 * AppUtils.isNotConnected reports true.
 */
package com.zenlavex.homemate.service;

import android.app.ActivityManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.bo.MessageCommon;
import com.zenlavex.homemate.bo.MessageLast;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.broadcastreceiver.PhoneScreenReceiver;
import com.zenlavex.homemate.core.NetChangeHelper;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.keeplive.KeepLiveHelper;
import com.zenlavex.homemate.core.load.LoadParam;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.core.load.server.LoadListener;
import com.zenlavex.homemate.core.load.server.ServerLoader;
import com.zenlavex.homemate.core.load.table.LoadTableManager;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.core.reconnect.ReconnectListener;
import com.zenlavex.homemate.dao.AppNaviTabDao;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dao.DatabaseDao;
import com.zenlavex.homemate.dao.SyncBaseDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.event.login.Login365Event;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.AppInfoLoader;
import com.zenlavex.homemate.model.DeviceDescRequest;
import com.zenlavex.homemate.model.base.UniqueStringSet;
import com.zenlavex.homemate.model.family.FamilyChangeNotifier;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.FamilyModel;
import com.zenlavex.homemate.model.heartbeat.HeartbeatListener;
import com.zenlavex.homemate.model.heartbeat.HeartbeatManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.model.message.LastMessageManager;
import com.zenlavex.homemate.model.message.UserMessageManager;
import com.zenlavex.homemate.prefs.AppPrefs;
import com.zenlavex.homemate.prefs.AppSettingsPrefs;
import com.zenlavex.homemate.prefs.TimePrefs;
import com.zenlavex.homemate.prefs.TipsPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.LocalBroadcastUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.ServerApi;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.VibrationHelper;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.voice.ShakeListener;

import de.greenrobot.event.EventBus;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App中心，处理与App相关的信息，比如断线重连，广域网登录，用户消息获取等。
 */
public class ViCenterService extends Service implements Handler.Callback,
        NetChangeHelper.NetChangeListener, ReconnectManager.ReconnectListener, LoadListener,
        LoadTableManager.LoadListener, FamilyChangeNotifier.OnFamilyChangedListener,
        HeartbeatListener, LastMessageManager.LastMessageListener, UserMessageManager.UserMessageListener,
        ResultCallback, ShakeListener.OnShakeListener {

    /**
     * App开始启动时间。
     */
    private long startTime;
    /**
     * Built by initActionReceiver, which registerReceivers calls before registering it, and
     * unregistered from LocalBroadcastManager in unregisterReceivers.
     */
    private BroadcastReceiver actionReceiver;
    /**
     * 登录参数中的startApp标记。
     */
    private boolean startApp;
    /**
     * 记录正在执行的操作。
     */
    private UniqueStringSet actionManager;
    /**
     * The login manager from the model.login package; it runs login requests and calls back
     * onResult. Checks of whether a user is logged in use a different class of the same simple
     * name, core.LoginManager, which is always written fully qualified.
     */
    private LoginManager loginManager;

    /**
     * Registered with the system for ACTION_SCREEN_OFF. The local receiver also lists that action,
     * but LocalBroadcastManager only delivers intents sent through it, so real screen-off events
     * reach only this receiver.
     */
    private PhoneScreenReceiver phoneScreenReceiver;
    /**
     * Registered for system locale changes; when a user is logged in it triggers
     * reconnectHomemate.
     */
    private LocaleChangeReceiver localeReceiver;
    /**
     * Created in initHandler with this service as its callback. Deferred login results are posted
     * to it as what == 1 and handled in handleMessage.
     */
    private Handler handler;
    /**
     * Created in onCreate after the receivers are registered, so code reached from receiver
     * callbacks checks it for null before use.
     */
    private HeartbeatManager heartbeatManager;

    /**
     * Shared notifier singleton. This service adds itself in onCreate and removes itself in
     * onDestroy, receiving onFamilyChanged calls in between.
     */
    private FamilyChangeNotifier familyManager;

    /**
     * Created in onCreate but not started there; onStartCommand starts it, and releaseListeners
     * stops it.
     */
    private ShakeListener shakeListener;

    /**
     * The order matters: initManagers sets loginManager and the handler before registerReceivers
     * makes the action receiver live, because that receiver's callbacks use both. The logged cost
     * covers only those two steps.
     */
    @Override
    public void onCreate() {
        super.onCreate();
        // This local variable hides the field of the same name. The field is set only in
        // onStartCommand's worker task.
        long startTime = System.currentTimeMillis();
        AppLogger.getCommDebugLogger().debug("mAppContext:" + getAppContext());
        initManagers();
        registerReceivers();
        long endTime = System.currentTimeMillis();
        long cost = endTime - startTime;
        AppLogger.getCommLogger().info("Cost " + cost + "ms");
        // Must exist before onStartCommand runs, because the worker task adds the login marker
        // here and onResult checks for it.
        actionManager = new UniqueStringSet();
        heartbeatManager = new HeartbeatManager(getApplicationContext());
        heartbeatManager.setListener(this);
        familyManager = FamilyChangeNotifier.getInstance();
        familyManager.addListener(this);
        shakeListener = new ShakeListener(this);
        shakeListener.setOnShakeListener(this);
    }

    /**
     * Prefers the context held by the application class and falls back to this service's
     * application context when that is still null.
     */
    private Context getAppContext() {
        Context context = ViHomeApplication.getAppContext();
        if (context == null) {
            context = getApplicationContext();
        }
        return context;
    }


    /**
     * Stores are initialised before the login manager is fetched, and the handler is created last.
     * All three are in place before any receiver is registered.
     */
    private void initManagers() {
        AppUtils.initStores(getAppContext());
        initLoginManager();
        initHandler();
    }

    /**
     * One local receiver is used for all five actions. Intents that carry only extras, such as
     * cancelLogin365 or queryLatestMessage, must use one of these actions, usually
     * "viCenter_action", to arrive at all. They then fall through the named branches into the
     * checks on extras.
     */
    private void registerReceivers() {
        initActionReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("viCenter_action");
        intentFilter.addAction("LOAD_DATA");
        intentFilter.addAction("tableName");
        intentFilter.addAction("Login365");
        intentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        LocalBroadcastManager localBroadcastManager = LocalBroadcastManager
                .getInstance(getApplicationContext());
        localBroadcastManager.registerReceiver(actionReceiver, intentFilter);
        // 初始化手机屏幕广播方式
        phoneScreenReceiver = new PhoneScreenReceiver();
        IntentFilter screenFilter = new IntentFilter();
        screenFilter.addAction(Intent.ACTION_SCREEN_OFF);

        localeReceiver = new LocaleChangeReceiver();
        IntentFilter laFilter = new IntentFilter();
        laFilter.addAction("android.intent.action.LOCALE_CHANGED");
        // Both system receivers are registered in one try block. If the first registration throws,
        // the second is skipped and the exception is only logged.
        try {
            registerReceiver(phoneScreenReceiver, screenFilter);
            registerReceiver(localeReceiver, laFilter);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

    }

    /**
     * Scans at most 100 entries from ActivityManager.getRunningServices and returns true as soon
     * as one has a fully qualified service class name equal to className. An empty list returns
     * false.
     */
    public static boolean isServiceRunning(Context context, String className) {
        boolean isRunning = false;
        ActivityManager activityManager = (ActivityManager)
                context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> serviceList =
                activityManager.getRunningServices(100);
        if (!(serviceList.size() > 0)) {
            return false;
        }
        for (int i = 0; i < serviceList.size(); i++) {
            if (serviceList.get(i).service.getClassName().toString().equals(className) == true) {
                isRunning = true;
                break;
            }
        }
        return isRunning;
    }

    /**
     * Handles each start request. The part in the Runnable runs on a pool thread, while the
     * heartbeat, MoonService and widget steps below run at once on the main thread, possibly
     * before the Runnable has started. Because it returns START_STICKY, the system may call this
     * again with a null intent after recreating the service, so every read of intent checks for
     * null.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // On the first start after onCreate, this starts the listener that onCreate created. If
        // the field is null, a new listener is created but not started until the next start
        // command.
        if (shakeListener != null) {
            shakeListener.start();
        } else {
            shakeListener = new ShakeListener(this);
            shakeListener.setOnShakeListener(this);
        }
        String intentSource = "";

        // The extra key must be spelled exactly as written here. onDestroy's restart intent uses
        // the same key, with this class's simple name as the value.
        if (intent != null && intent.hasExtra("intentSourcce")) {
            intentSource = intent.getStringExtra("intentSourcce");
        }
        final String finalIntentSource = intentSource;
        // Settings loading, login and the tips request run here because they reach the database
        // and the network. loadTips uses the server reply directly, so it blocks this pool thread
        // rather than the main thread.
        Runnable thread = new Runnable() {
            @Override
            public void run() {
                loadAppSetting(getAppContext());
                boolean isForeground = AppUtils.isAppOnForeground(getAppContext());
                String brand = Build.BRAND;
                String model = Build.MODEL;
                int versionCode = AppUtils.getVersionCode(getAppContext());
                String versionName = AppUtils.getVersionName(getAppContext());
                String networkName;
                // The network name is used only in the diagnostic log line below. It is the Wi-Fi
                // SSID on Wi-Fi, a fixed label for mobile data, and another label when no network
                // is available.
                if (NetworkUtils.isNetworkAvailable(getAppContext())) {
                    if (NetworkUtils.isWifiConnected(getAppContext())) {
                        networkName = WifiUtil.getWifiSsid(getAppContext());
                    } else {
                        networkName = "移动网络";
                    }
                } else {
                    networkName = "无网络";
                }
                AppLogger.getCommDebugLogger().info("onStartCommand()-Start init. app是否在前台:"
                        + isForeground + ",手机网络：" + networkName + ",version:v"
                        + versionName + "_" + versionCode + ",phone:" + brand + "_" + model
                        + ",uuid:" + AppPrefs.getAppUuid() + ",service:"
                        + ViCenterService.this + ",android sdk:" + LanguageUtil.getSdkVersion(ViCenterService.this));
                long startTime = System.currentTimeMillis();
                // onResult measures how long after this moment a login result arrives, so the
                // field is reset on every start command.
                ViCenterService.this.startTime = System.currentTimeMillis();

                broadcastInitFinish();
                // 取消之前所有执行的任务。
                ReconnectManager reconnectManager = ReconnectManager.getInstance();
                // Drops every queued reconnect task before any new login is started, so that stale
                // reconnects do not race the fresh login.
                reconnectManager.clearAll();

                AppLogger.getCommLogger().debug(finalIntentSource + " start VicenterService");

                if (intent != null && intent.hasExtra("login")) {
                    boolean login = intent.getBooleanExtra("login", false);
                    LoginParam loginParam = null;
                    if (intent.hasExtra("loginConfig")) {
                        loginParam = (LoginParam) intent.getSerializableExtra("loginConfig");
                        // Kept in a field because onResult later reads it to decide whether a
                        // password-error result should be deferred.
                        startApp = loginParam.startApp;
                    }
                    if (login) {
                        String userName = loginParam.userName;
                        String password = loginParam.md5Password;
                        // When the username or the MD5 password is empty, the current user is
                        // logged out through the core session manager instead of attempting a
                        // login.
                        if (StringUtil2.isEmpty(userName) || StringUtil2.isEmpty(password)) {
                            com.zenlavex.homemate.core.LoginManager.getInstance(ViCenterService.this.getAppContext()).logout(UserPrefs.getCurrentUserId(ViCenterService.this.getAppContext()));
                        } else {
                            // Only one login runs at a time. A login still in progress is
                            // cancelled before the new one starts.
                            if (loginManager.isLoggingIn()) {
                                loginManager.cancelLogin();
                                String error = "正在登陆，取消上一次登陆操作。";
                                AppLogger.getCommLogger().error(error);
                            }
                            reconnectManager.cancel();
                            // 停止之前的请求
                            BroadcastUtil.stopLocalLoad(getAppContext());
                            // Marks a login as pending. onResult removes this marker and ignores
                            // any result that arrives without it, so a result is acted on at most
                            // once per marker.
                            actionManager.add(LoginManager.class.getSimpleName());
                            loginManager.addListener(ViCenterService.this);
                            loginManager.login(loginParam);
                        }
                    }
                }
                long endTime = System.currentTimeMillis();
                long cost = endTime - startTime;
                AppLogger.getCommDebugLogger().debug("Finish init." + "Cost " + cost + "ms");
                // Runs after the login request has been issued. Because of that, fetching device
                // descriptions and tips does not delay the login.
                loadTips();
                ServiceStarter.start(ViCenterService.this, InfoPushService.class);
                // Network-change callbacks begin only after the first start command has finished
                // its worker task.
                NetChangeHelper.getInstance(getAppContext()).addListener(ViCenterService.this);
            }
        };
        ThreadPoolManager.getInstance().submitOnFourThreads(thread);
        com.zenlavex.homemate.core.LoginManager sessionManager = com.zenlavex.homemate.core.LoginManager.getInstance(getAppContext());
        if (sessionManager.isLogined()) {
            // Heartbeat starts immediately only for a plain start with no login extra and no
            // source extra. For example, the restart from onDestroy sets a source, which gives
            // false, and a start carrying a login extra also gives false.
            boolean immediately = (intent == null || !intent.hasExtra("login"))
                    && TextUtils.isEmpty(intentSource);
            heartbeatManager.startHeartbeat(immediately);
            // MoonService is stopped and then started again, so each start command while logged in
            // gives it a fresh start.
            Intent service = new Intent(ViCenterService.this, MoonService.class);
            stopService(service);
            ServiceStarter.start(ViCenterService.this, service);

            KeepLiveHelper.scheduleJob(getApplicationContext());
        } else {
            AppLogger.getCommLogger().warn("User is logout,don't start moonService.");
            // When logged out, the heartbeat is still started, but never immediately.
            heartbeatManager.startHeartbeat(false);
        }
        startWidgetServices();
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Returns null, so the service cannot be bound. It is used only through start intents and
        // broadcasts.
        return null;
    }


    /**
     * Initialises the image loader, then asks AppInfoLoader for settings newer than the latest
     * stored update time, using the channel id. On success it reloads the settings row into a
     * static field and tells listeners through a local broadcast.
     */
    public void loadAppSetting(final Context context) {
        // 加载图片缓存控制器
        ImageLoader.getInstance().init(context);
        // 加载appsetting表。
        AppInfoLoader appInfoLoader = new AppInfoLoader();
        appInfoLoader.setListener(new AppInfoLoader.Listener() {
            @Override
            public void onResult(int errorCode, String errorMessage) {
                AppLogger.getCommLogger().warn(
                        "errorCode:" + errorCode + ",errorMessage:"
                                + errorMessage);
                // Only errorCode 0 refreshes ViHomeApplication.sAppSetting and sends
                // "init_appsetting". Any other code is only logged.
                if (errorCode == 0) {
                    AppSettingDao appSettingDao = new AppSettingDao();
                    String factory = AppConfig.appName;
                    String platform = "Android";
                    ViHomeApplication.sAppSetting = appSettingDao.findByFactoryAndPlatform(factory, platform);
                    AppLogger.getDevLoggerK().debug("Get AppSetting is " + ViHomeApplication.sAppSetting);
                    Intent intent = new Intent("init_appsetting");
                    LocalBroadcastUtil.sendBroadcast2(getAppContext(), intent);
                }
            }
        });
        // Passing the newest stored update time lets the server return only the settings that
        // changed since then.
        long latestUpdateTime = new AppSettingDao().latestUpdateTime();
        appInfoLoader.loadAppInfo(AppUtils.getChannelId(ViHomeApplication.getAppContext()), latestUpdateTime);
    }

    /**
     * Starts a device-description request, whose result is ignored, from the latest sync time. It
     * then fetches tips for the current language, passing the stored tips version.
     */
    private void loadTips() {
        SyncBaseDao syncBaseDao = new SyncBaseDao();
        long latestUpdateTime = syncBaseDao.getLatestUpdateTime();
        // 获取设备描述能力
        DeviceDescRequest deviceDescRequest = new DeviceDescRequest(getAppContext()) {

            @Override
            public void onResult(int result, String cause) {
            }

        };
        deviceDescRequest.startGetDeviceDescs2(AppUtils.getChannelId(getAppContext()), latestUpdateTime);
        // 获取提示文件
        String language = LanguageUtil.getLanguage(getAppContext());
        int tipsVersion = TipsPrefs.getTipsVersion(language);
        JSONObject reJson = ServerApi.getTips(language, tipsVersion);
        // A null reply leaves the stored tips unchanged. Both fields are read before anything is
        // saved, so if either "tipsVersion" or "tipsList" is missing, neither the version nor the
        // tips are written.
        if (reJson != null) {
            try {
                int version = reJson.getInt("tipsVersion");
                JSONArray tips = reJson.getJSONArray("tipsList");
                TipsPrefs.saveTipsVersion(language, version);
                TipsPrefs.saveTips(language, tips.toString());
            } catch (JSONException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * Reacts only to the locale-changed action, and only by reconnecting when a user is logged in.
     */
    class LocaleChangeReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                AppLogger.getCommLogger().info("onReceive Action=" + intent.getAction());
            } else {
                AppLogger.getCommLogger().info("onReceive Action=null");
            }
            if (intent != null) {
                String action = intent.getAction();
                if (action.equals("android.intent.action.LOCALE_CHANGED")) {
                    AppLogger.getCommLogger().info("Phone Lnguage Change");
                    if (com.zenlavex.homemate.core.LoginManager.getInstance(context).isLogined()) {
                        reconnectHomemate();
                    } else {
                        AppLogger.getCommLogger().warn("User is logout");
                    }
                }

            }
        }

    }

    /**
     * Every network change logs the new network type and, when a user is logged in, goes through
     * reconnectHomemate. That method decides whether a reconnect actually happens.
     */
    @Override
    public void onNetChanged() {
        int networkType = NetworkUtils
                .getNetworkType(getAppContext());
        String networkName = NetworkUtils.getNetworkTypeName(networkType);
        AppLogger.getCommDebugLogger().debug(
                "Current net status is " + networkName);
        com.zenlavex.homemate.core.LoginManager sessionManager = com.zenlavex.homemate.core.LoginManager.getInstance(getAppContext());
        if (sessionManager.isLogined()) {
            reconnectHomemate();
        } else {
            AppLogger.getCommLogger().warn("User is logout,don't reconnect.");
        }
    }

    /**
     * Created lazily on the first reconnect and then reused for every later reconnect.
     */
    private ReconnectListener wifiConnector;

    /**
     * Does nothing when there is no network or when NetworkUtils.isAlinkWifi reports true. In
     * every other case it asks the shared ReconnectListener to reconnect to the server.
     */
    private void reconnectHomemate() {
        if (NetworkUtils.isNetworkAvailable(getAppContext())) {
            if (NetworkUtils.isAlinkWifi(getAppContext())) {
                AppLogger.getCommDebugLogger().warn("Phone connect homemate's ap,don't reconnect.");
            } else {
                if (wifiConnector == null) {
                    wifiConnector = new ReconnectListener(getAppContext()) {
                        @Override
                        public void onFinishLocal(ReconnectAction action, int result, boolean hasRunOnLocal) {
                            super.onFinishLocal(action, result, hasRunOnLocal);
                        }
                    };
                }
                wifiConnector.reconnectToServer();
            }
        } else {
            AppLogger.getCommDebugLogger().warn("Net disconnect,do not reconnect.");
        }
    }

    /**
     * The branches are checked in order, and only the first match runs. The four named actions
     * come first, followed by the extra-based commands carried by the generic action.
     */
    private void initActionReceiver() {
        actionReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    String action = intent.getAction();
                    AppLogger.getCommDebugLogger().debug(
                            "action:" + action + ",receiver:"
                                    + this + ",service:"
                                    + ViCenterService.this);
                    // The background time is saved only when the app was in the foreground as the
                    // screen turned off.
                    if (Intent.ACTION_SCREEN_OFF.equals(action)) {
                        AppLogger.getCommDebugLogger().debug("Screen off.");
                        if (AppUtils.isAppOnForeground(ViCenterService.this.getAppContext())) {
                            AppLogger.getCommDebugLogger().warn("Screen off.User lock the phone.");
                            // 保存进入后台时间
                            TimePrefs.saveBackgroundTime(ViCenterService.this.getAppContext());
                        }

                    } else if ("LOAD_DATA".equals(action)) {
                        // An intent without "loadParam" is ignored here without any log line,
                        // unlike the "tableName" branch.
                        if (intent.hasExtra("loadParam")) {
                            LoadParam loadParam = (LoadParam) intent.getSerializableExtra("loadParam");
                            AppLogger.getCommLogger().debug(
                                    "Ready to load " + loadParam);
                            ServerLoader serverLoader = ServerLoader.getInstance(ViCenterService.this.getAppContext());
                            // The service adds itself as a listener on every request.
                            // releaseListeners removes it from ServerLoader.
                            serverLoader.addListener(ViCenterService.this);
                            serverLoader.load(loadParam);
                        }
                    } else if ("tableName".equals(action)) {
                        if (intent.hasExtra("loadParam")) {
                            LoadParam loadParam = (LoadParam) intent.getSerializableExtra("loadParam");
                            AppLogger.getCommLogger().debug(
                                    "Ready to load " + loadParam);
                            LoadTableManager loadTableManager = LoadTableManager.getInstance(ViCenterService.this.getAppContext());
                            loadTableManager.addListener(ViCenterService.this);
                            loadTableManager.loadTable(loadParam);
                        } else {
                            AppLogger.getCommLogger().error("Could not get load param");
                        }
                    } else if ("Login365".equals(action)) {
                        // 获取上一次登录名和密码
                        String userName = UserPrefs.getLastLoginUserName(context);
                        // Logs in again with the last username and its stored MD5 password, in the
                        // current family. onResult is called back because the service is added as
                        // a listener first.
                        String password = UserPrefs.getMd5Password(context, userName);
                        String familyId = FamilyManager.getCurrentFamilyId();
                        AppLogger.getCommLogger().debug("Ready to login homemate\n" +
                                "userName:" + userName + "\n" +
                                "familyId:" + familyId);
                        loginManager.addListener(ViCenterService.this);
                        loginManager.login(LoginParam.getLoginServerParam(userName, password, familyId));
                    } else if (intent.hasExtra("cancelLogin365") && intent.getBooleanExtra("cancelLogin365", false)) {
                        // 取消登陆广域网接口。
                        AppLogger.getCommDebugLogger().warn("Cancel login365.");
                        if (loginManager != null) {
                            loginManager.cancelLogin();
                        }
                    } else if (intent.hasExtra("queryLatestMessage") && intent.getBooleanExtra("queryLatestMessage", false)) {
                        //查询最近一条的消息
                        String familyId = intent.getStringExtra("familyId");
                        // Results come back through onSuccess and onFailed.
                        LastMessageManager messageManager = LastMessageManager.getInstance(ViCenterService.this
                                .getAppContext());
                        messageManager.addListener(ViCenterService.this);
                        messageManager.queryLastMessage(familyId);
                    } else if (intent.hasExtra("queryUserMessageType")) {
                        //查询用户的普通消息和安防消息
                        String familyId = intent.getStringExtra("familyId");
                        UserMessageManager messageManager = UserMessageManager.getInstance(ViCenterService.this.getAppContext());
                        messageManager.addListener(ViCenterService.this);
                        // The value 0 queries common messages for the current user, and 1 queries
                        // security messages. The default of -1, or any other value, queries
                        // nothing, although the listener has already been added.
                        int userMessageType = intent.getIntExtra("queryUserMessageType", -1);
                        if (userMessageType == 0) {
                            //普通消息
                            String userId = UserPrefs.getCurrentUserId(ViCenterService.this.getAppContext());
                            messageManager.queryCommonMessages(userId, familyId);
                        } else if (userMessageType == 1) {
                            //安防消息
                            messageManager.querySecurityMessages(familyId);
                        }
                    } else if (intent.hasExtra("doubleClickExitApp") && intent.getBooleanExtra("doubleClickExitApp", false)) {
                        // 双击退出App。
                        AppLogger.getCommLogger().warn("Double click exit app.");
                        // Only the listeners are released. The service, its receivers and the
                        // heartbeat keep running.
                        releaseListeners();
                    } else if (intent.hasExtra("getUserFamilyInfo") && intent.getBooleanExtra("getUserFamilyInfo", false)) {
                        String userId = UserPrefs.getCurrentUserId(context);
                        AppLogger.getCommLogger().debug("Get user(" + userId + ") family info.");
                        refreshFamily(userId);
                    } else if (intent.hasExtra("hb") && intent.getBooleanExtra("hb", false)) {
                        // Restarts the heartbeat without an immediate beat, and only after
                        // onCreate has created the manager.
                        if (heartbeatManager != null) {
                            heartbeatManager.startHeartbeat(false);
                        }
                    }
                }
            }
        };
    }

    /**
     * Queries the user's families with a second argument of 0. On a successful result it posts
     * HomeViewRefreshEvent(2) so that home views reload. A failed or null result posts nothing.
     */
    private void refreshFamily(String userId) {
        FamilyModel familyModel = new FamilyModel() {
            @Override
            public void onResult(BaseEvent result) {
                if (result != null && result.isSuccess()) {
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                }
            }
        };
        familyModel.queryFamily(userId, 0);
    }

    private void initLoginManager() {
        loginManager = LoginManager.getInstance(getAppContext());
    }

    private void initHandler() {
        handler = new Handler(this);
    }

    /**
     * Only what == 1 is handled: it posts the login result held in arg1 as a Login365Event wrapped
     * in a MainEvent. Returning false leaves every message unconsumed.
     */
    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                // 延迟通知登录结果
                MainEvent mainEvent = new MainEvent(new Login365Event(msg.arg1));
                EventBus.getDefault().post(mainEvent);
                break;
        }
        return false;
    }

    /**
     * Receives the final login result. It posts a Login365Event, either at once or through the
     * handler, and always broadcasts the result code globally while the pending-login marker is
     * present.
     */
    @Override
    public void onResult(int resultCode) {
        String action = LoginManager.class.getSimpleName();
        // A result that arrives with no pending marker, for example after it was already handled,
        // is logged and dropped.
        if (actionManager.doesNotContain(action)) {
            AppLogger.getCommLogger().error("Login action is removed or not start.");
        } else {
            actionManager.remove(action);
            // 判断是否返回密码错误。
            long interval = Math.abs(System.currentTimeMillis() - startTime);
            // Deferral applies only to result code 12, on a login flagged startApp, that arrives
            // within a second of startTime.
            if (startApp && interval <= 1000L && resultCode == 12) {
                // 延迟发送，防止太早应答。
                long delayMillis = 1000L - interval;
                AppLogger.getCommDebugLogger().warn("还在Launch界面已经回调登录密码错误结果，等待" + delayMillis + "ms时间后通知主界面");
                // Removes any earlier deferred result that has not yet been delivered, so only the
                // newest result is posted.
                handler.removeMessages(1);
                Message message = handler.obtainMessage(1);
                message.arg1 = resultCode;
                // The message is posted after the remainder of the first second plus another
                // second. For example, if result 12 arrives 300 ms after startTime, then
                // delayMillis is 700 and the event is posted 1700 ms later.
                handler.sendMessageDelayed(message, delayMillis + 1000L);
            } else {
                MainEvent mainEvent = new MainEvent(new Login365Event(resultCode));
                EventBus.getDefault().post(mainEvent);
            }
            // The broadcast is not deferred. It goes out right away even when the EventBus event
            // is delayed, and it carries the same code in both extras.
            broadcastLoginResult(resultCode, resultCode);
        }

    }

    /**
     * Uses the context's sendBroadcast, not LocalBroadcastManager, so receivers outside this
     * process that match the action can also receive it.
     */
    private void broadcastLoginResult(int loginResult, int serverLoginResult) {
        AppLogger.getCommDebugLogger().debug("result:" + loginResult + " serverLoginResult:" + serverLoginResult);
        Intent intent = new Intent("com.zenlavex.vihometv.login_finish_action");
        intent.putExtra("loginResult", loginResult);
        intent.putExtra("loginServerResult", serverLoginResult);
        sendBroadcast(intent);
    }

    /**
     * Sent at the start of each worker task, before the login and reconnect steps.
     */
    private void broadcastInitFinish() {
        AppLogger.getCommDebugLogger().debugBlank();
        sendBroadcast(new Intent("com.zenlavex.vihometv.service_init_finish_action"));
    }

    /**
     * Server-load results are only logged.
     */
    @Override
    public void onLoadFinished(LoadTarget loadTarget, boolean hasData,
                               int errorCode) {
        AppLogger.getCommDebugLogger().debug(
                "loadTarget:" + loadTarget + ",hasData:" + hasData + ","
                        + "result:" + errorCode);
    }

    /**
     * Reconnect callbacks are only logged.
     */
    @Override
    public void onFinishLocal(ReconnectAction action, int errorCode,
                              boolean hasRunOnLocal) {
        AppLogger.getCommDebugLogger().debug(
                "action:" + action + ",result:" + errorCode + ",isLocal:" + hasRunOnLocal);
    }

    /**
     * Reconnect callbacks are only logged.
     */
    @Override
    public void onFinish(ReconnectAction action, int errorCode) {
        AppLogger.getCommDebugLogger().debug(
                "action:" + action + ",result:" + errorCode);
    }

    /**
     * After a table load, the heartbeat is restarted without an immediate beat, unless the error
     * code is 12.
     */
    @Override
    public void onLoadFinished(List<String> tableNameList, int errorCode) {
        AppLogger.getCommDebugLogger().debug(
                "tableNames:" + tableNameList + ",result:" + errorCode + ",this:" + this);
        if (errorCode != 12) {
            if (heartbeatManager != null) {
                heartbeatManager.startHeartbeat(false);
            }
        }

    }

    /**
     * A null or empty list posts nothing. Otherwise it posts one ViewEvent of type 6, for the
     * current family, which tells views that the last message changed.
     */
    @Override
    public void onSuccess(List<MessageLast> messageLastList) {
        if (messageLastList == null || messageLastList.size() <= 0) {
            return;
        }
        EventBus.getDefault().post(new ViewEvent(FamilyManager.getCurrentFamilyId(), 6, "messageLast", 0));
    }

    /**
     * Failure to query the last message is ignored.
     */
    @Override
    public void onFailed(int failCode) {

    }

    /**
     * When the family list is empty, the family-join screen is opened from this service's context.
     */
    @Override
    public void onFamilyChanged(List<Family> familyList) {
        AppLogger.getCommLogger().debug("familyList:" + familyList);
        if (CollectionUtil.isEmpty(familyList)) {
            //无家庭时，提示用户加入家庭
            FamilyManager.startFamilyJoinActivity(this);
        }
    }


    /**
     * Each release step sits in its own try block, so a failure while unregistering one receiver
     * does not stop the others or the closing of the databases.
     */
    private void unregisterReceivers() {
        try {
            LocalBroadcastManager.getInstance(this).unregisterReceiver(
                    actionReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        try {
            unregisterReceiver(phoneScreenReceiver);
            unregisterReceiver(localeReceiver);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }

        try {
            DatabaseDao.closeAll();
            SyncBaseDao.releaseDatabase();

        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Detaches this service from the login, load, table and message managers and stops the shake
     * listener. It is called both on a double-click exit and in onDestroy.
     */
    private void releaseListeners() {
        if (loginManager != null) {
            loginManager.removeListener(this);
        }
        if (shakeListener != null) {
            shakeListener.stop();
        }
        LoadTableManager.getInstance(getAppContext()).cancelListener(this);
        ServerLoader.getInstance(getAppContext()).removeListener(this);
        LastMessageManager.getInstance(getAppContext()).removeListener(this);
        UserMessageManager.getInstance(getAppContext()).removeListener(this);
    }

    /**
     * Stops the heartbeat, detaches every listener and receiver, and closes the databases. It then
     * starts the service again unless AppUtils.isNotConnected reports true.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (heartbeatManager != null) {
            heartbeatManager.stopHeartbeat();
        }
        releaseListeners();
        ReconnectManager.getInstance().cancel();
        NetChangeHelper.getInstance(getAppContext()).removeListener(this);
        FamilyChangeNotifier.getInstance().removeListener(this);
        unregisterReceivers();
        // The restart intent carries a source extra. As a result, the next onStartCommand does not
        // request an immediate heartbeat.
        if (!AppUtils.isNotConnected(this)) {
            String logInfo = "Restart VicenterService.";
            AppLogger.getCommDebugLogger().error(logInfo);
            Intent i = new Intent(this, ViCenterService.class);
            i.putExtra("intentSourcce", ViCenterService.class.getSimpleName());
            ServiceStarter.start(this, i);
        }
        AppLogger.getCommLogger().error("ViCenterService destroy" + this);

    }

    /**
     * Only the security list is checked. When it is non-empty, one ViewEvent of type 10 is posted
     * for the current family.
     */
    @Override
    public void onMessagesReturned(List<MessageSecurity> messageSecurityList, List<MessageCommon> messageCommonList) {
        //返回的安防消息列表
        if (CollectionUtil.isNotEmpty(messageSecurityList)) {
            //消息列表不为空
            EventBus.getDefault().post(new ViewEvent(FamilyManager.getCurrentFamilyId(), 10, "messageSecurity", 0));
        }
    }

    /**
     * Failure to query user messages is ignored.
     */
    @Override
    public void onQueryFailed(int returnCode) {

    }

    /**
     * A view id such as "id|voice_default" matches, and the comparison ignores case. A null id, a
     * prefix other than "id", or a split into any number of parts other than two, as with
     * "id|a|b", leaves content empty and returns false.
     */
    private boolean isVoiceTab(AppNaviTab tab) {
        String content = "";
        try {
            String viewId = tab.getViewId();
            if (viewId != null) {
                String[] split = viewId.split("\\|");
                if (split.length == 2) {
                    if ("id".equals(split[0])) {
                        content = split[1];
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return "voice_default".equalsIgnoreCase(content);
    }

    /**
     * Loads the navigation tabs stored for this app name and version code, and stops at the first
     * voice tab. It returns true only when the system language is Chinese, so a voice tab on an
     * English locale still gives false.
     */
    private boolean hasVoiceTab() {
        String factoryName = AppConfig.appName;
        int versionCode = AppUtils.getVersionCode(getAppContext());
        boolean hasVoiceTab = false;
        AppNaviTabDao appNaviTabDao = new AppNaviTabDao();
        List<AppNaviTab> appNaviTabList = appNaviTabDao.queryByFactoryAndVerCode(factoryName, versionCode);
        if (!CollectionUtil.isEmpty(appNaviTabList)) {
            for (int i = 0; i < appNaviTabList.size(); i++) {
                AppNaviTab appNaviTab = appNaviTabList.get(i);
                if (isVoiceTab(appNaviTab)) {
                    //当前仅支持中文的tab配置
                    if (LanguageUtil.isChinese()) {
                        hasVoiceTab = true;
                    }
                    break;
                }
            }
        }
        return hasVoiceTab;
    }


    /**
     * Acts only when a user is logged in, the language is Chinese and a voice tab exists. Shaking
     * is also allowed only when accept-shake is on, or when screen-on is set and the app is in the
     * foreground. It then vibrates and opens the voice screen.
     */
    @Override
    public void onShake() {
        AppLogger.getCommLogger().debug("摇一摇");
        if (com.zenlavex.homemate.core.LoginManager.getInstance(getApplication()).isLogined()) {
            boolean screenUnlockWhenShake = false;
            if (LanguageUtil.isChinese()) {
                if (AppSettingsPrefs.isAcceptShake(getApplication())) {
                    screenUnlockWhenShake = true;
                } else if (AppSettingsPrefs.isScreenOn(getApplication()) && AppUtils.isAppOnForeground(getAppContext())) {
                    screenUnlockWhenShake = true;
                }
                if (hasVoiceTab() && screenUnlockWhenShake) {
                    VibrationHelper.vibrate(getApplication());
                    // If the main activity is running, the voice activity is opened directly.
                    // Otherwise the launch activity is opened with is_voice_control set, so that
                    // the voice screen can be reached after launch.
                    if (AppManager.getInstance().isActivityRunning("com.zenlavex.homemate.common.main.MainActivity")) {
                        ComponentName cn = new ComponentName(this, "com.zenlavex.homemate.voice.VoiceActivity");
                        Intent startIntent = new Intent();
                        startIntent.setComponent(cn);
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        // The activity is started through a PendingIntent from the service. If the
                        // PendingIntent is cancelled, the error is only logged and nothing else is
                        // opened.
                        PendingIntent pi = PendingIntent.getActivity(this, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        try {
                            pi.send();
                            return;
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().logException(e);
                        }
                    } else {
                        ComponentName cn = new ComponentName(this, "com.zenlavex.homemate.common.launch.LaunchActivity");
                        Intent startIntent = new Intent();
                        startIntent.putExtra("is_voice_control", true);
                        startIntent.setComponent(cn);
                        startIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                        PendingIntent pi = PendingIntent.getActivity(this, 0, startIntent, PendingIntent.FLAG_UPDATE_CURRENT);
                        try {
                            pi.send();
                            return;
                        } catch (PendingIntent.CanceledException e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().logException(e);
                        }
                    }
                }
            }
        }
    }

    /**
     * Every heartbeat tick except the first checks that MoonService is running, passing this
     * class's simple name as the caller.
     */
    @Override
    public void onHeartbeat(boolean firstTrick) {
        AppLogger.getCommLogger().debug("firstTrick:" + firstTrick);
        if (!firstTrick) {
            KeepLiveHelper.ensureMoonService(getAppContext(), ViCenterService.class.getSimpleName());
        }
    }

    /**
     * 加载widget所需的服务
     */
    private void startWidgetServices() {
        // Each of the four widget services is started by action, limited to this package, and only
        // when isServiceRunning does not find its class name among the running services.
        if (!isServiceRunning(ViHomeApplication.context, "com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService")) {
            Intent deviceListWidgetServiceIntent = new Intent();
            deviceListWidgetServiceIntent.setAction("com.zenlavex.homemate.common.appwidget.app.DeviceWidgetManageService");
            deviceListWidgetServiceIntent.setPackage(getPackageName());
            startService(deviceListWidgetServiceIntent);
        }

        if (!isServiceRunning(ViHomeApplication.context, "com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService")) {
            Intent sceneListWidgetServiceIntent = new Intent();
            sceneListWidgetServiceIntent.setAction("com.zenlavex.homemate.common.appwidget.app.SceneWidgetManageService");
            sceneListWidgetServiceIntent.setPackage(getPackageName());
            startService(sceneListWidgetServiceIntent);
        }
        if (!isServiceRunning(ViHomeApplication.context, "com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService")) {
            Intent securityWidgetServiceIntent = new Intent();
            securityWidgetServiceIntent.setAction("com.zenlavex.homemate.common.appwidget.app.SecurityWidgetManageService");
            securityWidgetServiceIntent.setPackage(getPackageName());
            startService(securityWidgetServiceIntent);
        }

        if (!isServiceRunning(ViHomeApplication.context, "com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService")) {
            Intent singleDeviceWidgetServiceIntent = new Intent();
            singleDeviceWidgetServiceIntent.setAction("com.zenlavex.homemate.common.appwidget.app.SingleDeviceWidgetManageService");
            singleDeviceWidgetServiceIntent.setPackage(getPackageName());
            startService(singleDeviceWidgetServiceIntent);
        }
    }
}
