/*
 * Queues reconnect requests and drives each one over a local-hub or a server route, then reports
 * the result to the action's listener. addAction adds an action and starts it only when the queue
 * was empty. startReconnect picks a route, and dispatchCallback either probes an existing link
 * with a heartbeat or requests a key, usually after a LAN search on the hub route. Key results
 * lead to a LoginRequest login or, for some action types, end the attempt. Outcomes funnel into
 * checkCallback, which removes and notifies the head, settles compatible queued actions with the
 * same result and starts the next head, while a 30-second main-looper timeout ends a stuck
 * attempt.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.model.TokenReportRequest;
import com.zenlavex.homemate.model.base.HubKeyListener;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.base.ServerKeyListener;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.gateway.OnlineStatusQuery;
import com.zenlavex.homemate.model.heartbeat.HeartbeatRequest;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginRequest;
import com.zenlavex.homemate.prefs.SocketModePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AuthorityUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.MessageUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * Package:com.zenlavex.homemate.core.reconnect
 * Description:重连管理，提供统一的重连接口，在完成用户登录与重连时回调事件
 */
public class ReconnectManager implements HubKeyListener, ServerKeyListener {
    /**
     * Lazily created singleton bound to the application context, so every caller shares one queue,
     * one searcher and one set of controllers.
     */
    private static ReconnectManager instance;
    /**
     * Guards singleton creation, the pending queue and the found-uid set; it is also held while
     * queued actions are notified in callbackNetworkError and callbackOtherActions, so those
     * listeners run under it.
     */
    private static final Object lock = new Object();
    private Context context;
    /**
     * Action being worked on; it is normally the head of pendingActions, which checkCallback
     * relies on when it removes the first element before notifying this action.
     */
    private volatile ReconnectAction currentAction;
    /**
     * FIFO of submitted actions, head included. Only the head is actively reconnected; the others
     * wait until checkCallback either settles them together with the head or promotes them to
     * head.
     */
    private static volatile LinkedList<ReconnectAction> pendingActions = new LinkedList<ReconnectAction>();
    private GatewaySearcher localSearcher;
    private RequestKeyManager deviceController;
    /**
     * Credentials are reread from UserPrefs before each attempt and before each login; userName
     * also keys the login-status lookup in isServerLoggedIn.
     */
    private String userName;
    private String password;
    private LoginRequest loginController;
    private Handler timeoutHandler;
    /**
     * Optional hook that receives the raw code of every server login result and of the server key
     * failures that end an attempt.
     */
    private ResultCallback resultCallback;
    /**
     * Hub uids reported by the latest LAN search; cleared before each search, when the queue is
     * emptied after a network error, and by clearAll.
     */
    private volatile ConcurrentHashSet<String> localFoundUids = new ConcurrentHashSet<>();

    private ReconnectManager() {
        init(ViHomeApplication.getAppContext());
    }

    public static ReconnectManager getInstance() {
        // Creation happens in initInstance under lock, which checks for null again so two racing
        // first calls still build one instance.
        if (instance == null) {
            initInstance();
        }
        return instance;
    }

    private static void initInstance() {
        synchronized (lock) {
            if (instance == null) {
                instance = new ReconnectManager();
            }
        }
    }

    private void init(Context context) {
        // Controllers are wired once here; the searcher, login request and timeout handler are
        // anonymous subclasses whose callbacks all lead back into checkCallback or
        // dispatchCallback.
        this.context = context;
        initSearcher();
        initController();
        initLoginController();
        initTimeoutHandler();
    }

    private void initSearcher() {
        localSearcher = new GatewaySearcher(context) {
            @Override
            public void onSearchResult(List<GatewayInfo> gatewayInfos) {
                // Runs after clearAndSearch. The found-uid set is rebuilt from the results, then
                // the presence of the current action's uid decides the route: absent means fail or
                // fall back to the server, present means request the hub key so onHubKey continues
                // the flow.
                AppLogger.getCommDebugLogger().info("gatewayInfos:" + gatewayInfos + "\n mCurrentReconnectAction:" + currentAction);
                synchronized (lock) {
                    localFoundUids.clear();
                    if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
                        if (localFoundUids == null) {
                            localFoundUids = new ConcurrentHashSet<>();
                        } else {
                            localFoundUids.clear();
                        }
                        for (GatewayInfo gatewayInfo : gatewayInfos) {
                            localFoundUids.add(gatewayInfo.uid);
                        }
                    }
                }
                if (currentAction != null && currentAction.getUid() != null) {
                    final String uid = currentAction.getUid();
                    RequestConfig requestConfig = currentAction.getRequestConfig();
                    if (!localFoundUids.contains(uid)) {
                        // Local-only action and no hub found on the LAN: finish with 1, or with
                        // 349 when canSwitchToServer sees an unknown-device command.
                        if (requestConfig.state == 1) {
                            // 仅限本地操作，但搜索不到主机，回调连接失败
                            int result = 1;
                            if (canSwitchToServer(currentAction)) {
                                result = 349;
                            }
                            AppLogger.getCommDebugLogger().warn("Could not found " + uid + " at local and can not switch to server,checkCallback now.");
                            currentAction.setReconnectHubResult(result);
                            checkCallback(uid, result, false);
                        } else {
                            // originalTarget 0 means the hub route was tried first, so the server
                            // route is still untried; otherwise the server already failed and the
                            // result it stored in onServerKey is reported.
                            if (currentAction.getRequestConfig().originalTarget == 0) {
                                // 远程、本地操作重连
                                AppLogger.getCommDebugLogger().warn("Could not found " + uid + " at local,try to server");
                                setActionTarget(currentAction, 1);
                                currentAction.setCurrentTarget(1);
                                // The socket mode of this uid is switched to 1 only for actions
                                // that need network.
                                if (!requestConfig.isNoNeedNetwork) {
                                    SocketModePrefs.setSocketMode(context, uid, 1);
                                }
                                // With a server session already up no server reconnect is needed,
                                // so success (0) is reported directly.
                                if (isServerLoggedIn()) {
                                    AppLogger.getCommLogger().info("Found app has been connected server,callback now.");
                                    checkCallback(uid, 0, false);
                                } else {
                                    dispatchCallback(currentAction, uid, false);
                                }
                            } else {
                                // 服务器、本地均重连失败，回调重连结果
                                AppLogger.getCommLogger().warn("服务器、本地均重连失败，回调重连结果");
                                checkCallback(uid, currentAction.getReconnectServerResult(), false);
                            }
                        }
                    } else {
                        AppLogger.getCommLogger().info("本地搜索到主机" + uid + ",本地重连");
                        // A fresh local-only config keeps the key request away from the server,
                        // while the action's isNoNeedNetwork flag is carried over.
                        RequestConfig config = RequestConfig.getOnlyLocalConfig();
                        config.isNoNeedNetwork = requestConfig.isNoNeedNetwork;
                        // Registering before the request lets onHubKey receive the result;
                        // onHubKey removes the listener again.
                        deviceController.addHubKeyListener(ReconnectManager.this);
                        deviceController.requestHubKey2(uid, true, config);
                    }
                } else {
                    AppLogger.getCommLogger().error("mCurrentReconnectAction is null or uid is empty."
                            + "mCurrentReconnectAction:" + currentAction);
                }
            }
        };
    }

    private boolean canSwitchToServer(ReconnectAction currentAction) {
        // True only for a non-null action whose command MessageUtil classifies as an unknown
        // device; callers then report 349 instead of 1 when a local-only action fails.
        return currentAction != null && MessageUtil.isUnknownDevice(currentAction.getCommand());
    }

    private void initController() {
        deviceController = RequestKeyManager.getInstance(context);
    }

    private void initLoginController() {
        // Login results end the attempt: a hub login reports through checkCallback with isLocal
        // true, a server login with isLocal false.
        loginController = new LoginRequest(context) {

            @Override
            public void onHubLoginResult(String uid, int result) {
                AppLogger.getCommDebugLogger().debug("uid:" + uid + ",result:" + result);
                checkCallback(uid, result, true);
            }

            @Override
            public void onServerLoginResult(String userId, int result) {
                AppLogger.getCommDebugLogger().debug("userId:" + userId + ",result:" + result + ",mLocalFoundUids:" + localFoundUids);
                // After a successful server login the token is reported and the online status of
                // the current family's devices is queried, before the result is delivered.
                if (result == 0) {
                    reportToken();
                    syncFamilyDevices();
                }
                if (resultCallback != null) {
                    resultCallback.onResult(result);
                }
                // The server callback carries a userId, not a hub uid, so the current action's uid
                // is passed to pass the uid match in checkCallback.
                if (currentAction != null && currentAction.getUid() != null) {
                    checkCallback(currentAction.getUid(), result, false);
                } else {
                    AppLogger.getCommDebugLogger().error("mCurrentReconnectAction:" + currentAction);
                }
            }

            @Override
            protected void onLoginSuccess(String uid, boolean isLocalLogin) {
                AppLogger.getCommLogger().warn(uid + " is reset.");
            }
        };
    }

    /**
     * 上传客户端token值
     */
    private void reportToken() {
        // The result of the token report is only logged and does not affect the reconnect flow.
        new TokenReportRequest(context) {
            @Override
            public void onTokenReportResult(int result) {
                AppLogger.getCommDebugLogger().debug("onTokenReportResult()-result=" + result);
            }
        }.reportToken();
    }

    /**
     * 查询当前家庭设备的在线状态
     *
     * @see OnlineStatusQuery
     */
    private void syncFamilyDevices() {

        // The query runs for the current family id; when its result arrives the base handling runs
        // first and stopProcessResult is called after it.
        OnlineStatusQuery onlineStatusQuery = new OnlineStatusQuery() {
            @Override
            protected void onStatusResult(int result, Map<String, Integer> queryOnlineStatusResults) {
                super.onStatusResult(result, queryOnlineStatusResults);
                stopProcessResult();
            }
        };
        onlineStatusQuery.queryOnlineStatus(FamilyManager.getCurrentFamilyId());
    }

    private void initTimeoutHandler() {
        // Runs on the main looper; message 1 is the single reconnect timeout posted by
        // startTimeout.
        timeoutHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    AppLogger.getCommDebugLogger().error("Reconnect timeout.\nmCurrentReconnectAction:" + currentAction);
                    // When it fires, the current action ends with 322 through checkCallback, which
                    // also moves the queue on; with no current action only the queue is logged.
                    if (currentAction != null && currentAction.getUid() != null) {
                        checkCallback(currentAction.getUid(), 322, false);
                    } else {
                        AppLogger.getCommLogger().error(pendingActions);
                    }
                }
            }
        };
    }

    /**
     * 提交重连命令
     *
     * @param reconnectAction 重连动作
     */
    public void addAction(ReconnectAction reconnectAction) {
        // The config is normalized before queuing: an action that needs no network is forced to
        // target 0, and originalTarget copies the requested target. Only the first action into an
        // empty queue starts work, and it starts after the lock is released; later actions wait in
        // the queue.
        boolean needStart = false;
        synchronized (lock) {
            // 以下代码用于处理requestConfig配置，isNoNeedNetwork为true时，需保证requestTarget为主机
            RequestConfig requestConfig = reconnectAction.getRequestConfig();
            if (requestConfig != null) {
                // Example: isNoNeedNetwork true with target 1 is rewritten to target 0 before the
                // copy, so target and originalTarget both become 0.
                if (requestConfig.isNoNeedNetwork && requestConfig.target != 0) {
                    AppLogger.getCommLogger().warn("不需要网络，但requestTarget为服务器，请求配置异常，重新修正。");
                    requestConfig.target = 0;
                }
                requestConfig.originalTarget = requestConfig.target;
            }
            if (pendingActions.isEmpty()) {
                needStart = true;
                // 队列没有重连，立即重连
                pendingActions.add(reconnectAction);
            } else {
                pendingActions.add(reconnectAction);
                AppLogger.getCommDebugLogger().debug("Reconnect queue has reconnect action."
                        + "\nAll reconnect actions are " + pendingActions.size());
                AppLogger.getCommLogger().debug("start-------加入重连队列");
                for (ReconnectAction reconnectAction1 : pendingActions) {
                    AppLogger.getCommLogger().debug(reconnectAction1);
                }
                AppLogger.getCommLogger().debug("end---------加入重连队列");
            }
        }
        if (needStart) {
            startReconnect(reconnectAction);
        }
    }

    /**
     * 开始重连操作
     *
     * @param reconnectAction 重连动作
     */
    private void startReconnect(ReconnectAction reconnectAction) {
        // With network type 0, every queued action that needs network is first failed with 319,
        // and the action now at the head continues, which may differ from the argument; if nothing
        // is left it stops. Otherwise the argument becomes the current action.
        AppLogger.getCommDebugLogger().debug("reconnectAction:" + reconnectAction);
        int networkType = NetworkUtils.getNetworkType(context);
        boolean isFinish = false;
        if (networkType == 0) {
            callbackNetworkError();
            currentAction = getFirstAction();
            AppLogger.getCommLogger().debug("网络异常，回调所有需要网络环境才能操作的重连动作。当前重连动作：" + currentAction);
            isFinish = currentAction == null;
            if (isFinish) {
                AppLogger.getCommDebugLogger().info("没有需要等待重连操作");
                return;
            }
        } else {
            currentAction = reconnectAction;
        }
        RequestConfig requestConfig = currentAction.getRequestConfig();
        String uid = currentAction.getUid();
        int state = requestConfig.state;
        if (!isFinish) {
            // Network type 2 with a local-only action that needs network ends at once with 1 (or
            // 349 via canSwitchToServer), and checkCallback moves on to the next action.
            if (networkType == 2) {
                if (state == 1) {
                    if (!requestConfig.isNoNeedNetwork) {
                        // 需要网络
                        AppLogger.getCommLogger().debug("连接移动网络，但当前请求只能与主机通信，回调：仅限本地操作");
                        int result = 1;
                        if (canSwitchToServer(currentAction)) {
                            result = 349;
                        }
                        checkCallback(uid, result, false);
                        return;
                    }
                }
            }

            userName = UserPrefs.getLastLoginUserName(context);
            password = UserPrefs.getMd5Password(context, userName);
            // reconnectType 0 goes on to a login, so stored credentials are required and missing
            // ones end the action with 12; reconnectType 1 skips this check.
            if (currentAction.getReconnectType() == 0 &&
                    (StringUtil2.isEmpty(userName) || StringUtil2.isEmpty(password))) {
                AppLogger.getCommLogger().warn("重连发现账号密码异常");
                checkCallback(uid, 12, false);
            } else {
                // The timeout is armed only on this path; the early exits above end the action
                // synchronously.
                startTimeout();
                // true routes to the hub (target 0), false to the server (target 1); setTarget
                // writes both target and originalTarget, so later fallbacks know which route was
                // tried first.
                boolean finish = canFinishWithResult(networkType, requestConfig);
                if (finish) {
                    setTarget(0);
                } else {
                    setTarget(1);
                }
                dispatchCallback(currentAction, uid, finish);
            }
        }
    }

    /**
     * 修改请求的对象
     *
     * @param target 请求目标
     */
    private void setTarget(int target) {
        // The command's config is preferred when a command exists, and the updated config is then
        // stored on the action through setRequestConfig.
        if (currentAction != null) {
            Command command = currentAction.getCommand();
            RequestConfig requestConfig;
            if (command != null) {
                requestConfig = command.getRequestConfig();
            } else {
                requestConfig = currentAction.getRequestConfig();
            }
            if (requestConfig != null) {
                requestConfig.target = target;
                requestConfig.originalTarget = target;
                currentAction.setRequestConfig(requestConfig);
            } else {
                AppLogger.getCommLogger().error("requestConfig is null.");
            }
        }
    }

    /**
     * A null queue counts as empty; callbackNetworkError uses this to decide when to drop the
     * found-uid set.
     */
    private boolean isQueueEmpty() {
        synchronized (lock) {
            return pendingActions == null || pendingActions.isEmpty();
        }
    }


    /**
     * 调度接口回调，这里会根据当前的环境选择最适合的接口重连
     *
     * @param isFinish true走本地重连，false走服务器重连
     */
    private void dispatchCallback(ReconnectAction reconnectAction, String uid, boolean isFinish) {
        // On the hub route, a host the user has authority for gets a heartbeat probe first, and
        // its success ends the action without a key request; otherwise a full local reconnect
        // runs. On the server route, an existing connection with a valid session is probed,
        // otherwise the server key is requested.
        if (isFinish) {// 本地重连
            if (isLocalUid(context, uid)) {
                testHubHeartbeat(reconnectAction, uid);
            } else {
                reconnectLocal(reconnectAction, uid);
            }
        } else {
            // 测试服务端可用性
            if (isLanAvailable()) {
                testServerHeartbeat(reconnectAction, uid);
            } else {
                reconnectServer(reconnectAction);
            }
        }

    }

    /**
     * 检查是否有该主机的本地权限
     */
    public boolean isLocalUid(Context context, String host) {
        return AuthorityUtil.hasAuthority(context, host);
    }

    /**
     * SOCKET连接状态
     */
    public boolean isLanAvailable() {
        // True when ConnectionManager reports a server connection and LoginManager holds a valid
        // session; dispatchCallback uses it to choose the server heartbeat probe.
        return ConnectionManager.isServerConnected() && LoginManager.getInstance(context).hasValidSession();
    }

    /**
     * 判断当前是否正在进行服务器重连动作
     */
    public boolean isReconnectingServer() {
        // True only while a timeout message is pending, the queue is non-empty and the current
        // action targets the server (1).
        synchronized (lock) {
            if (isTimeoutRunning() && !pendingActions.isEmpty() && currentAction != null) {
                RequestConfig requestConfig = currentAction.getRequestConfig();
                return requestConfig != null && requestConfig.target == 1;
            }
            return false;
        }
    }

    /**
     * 本地重连
     */
    private void reconnectLocal(ReconnectAction reconnectAction, String uid) {
        // Switches the action to the hub target, then either requests the hub key directly for
        // actions that need no network, which skip the LAN search, or clears the found uids and
        // searches, continuing in onSearchResult. A local-only action that needs network ends with
        // 1 or 349 when Wi-Fi is not connected.
        if (reconnectAction != null) {
            setActionTarget(reconnectAction, 0);
            reconnectAction.setCurrentTarget(0);
            RequestConfig config = reconnectAction.getRequestConfig();
            if (!config.isNoNeedNetwork) {
                if (!NetworkUtils.isWifiConnected(context)) {
                    if (reconnectAction.getRequestConfig().state == 1) {
                        AppLogger.getCommLogger().debug("设置了仅限本地操作，但当前网络非wifi或者网线，结束重连");
                        int result = 1;
                        if (canSwitchToServer(reconnectAction)) {
                            result = 349;
                        }
                        checkCallback(uid, result, false);
                        return;
                    }
                }
            }
            // loginType 0 sends a later hub key failure in onHubKey to the state-based branch
            // rather than to the search retry used for loginType 1.
            reconnectAction.setLoginType(0);
            if (config.isNoNeedNetwork) {
                deviceController.addHubKeyListener(this);
                deviceController.requestHubKey2(uid, true, RequestConfig.getOnlyLocalConfig(true));
            } else {
                clearAndSearch();
            }
        } else {
            AppLogger.getCommLogger().warn("reconnectAction is null." + "uid:" + uid);
        }
    }

    /**
     * 服务器重连
     */
    private void reconnectServer(ReconnectAction reconnectAction) {
        // The check is on currentAction but the work is done on the argument, which callers pass
        // as the current action. The server key listener is added so onServerKey gets the result.
        if (currentAction != null) {
            deviceController.addServerKeyListener(this);
            setActionTarget(reconnectAction, 1);
            reconnectAction.setCurrentTarget(1);
            // reconnectType 1 calls requestServerKey with false, every other type with true
            // through requestLocalKey; the type also decides in onServerKey whether a login
            // follows.
            if (currentAction.getReconnectType() == 1) {
                deviceController.requestServerKey(userName, false);
            } else {
                requestLocalKey();
            }
        }
    }

    /**
     * Changes only target, leaving originalTarget as the record of the first route tried; a null
     * config is logged and skipped.
     */
    private void setActionTarget(ReconnectAction action, int target) {
        RequestConfig requestConfig = action.getRequestConfig();
        if (requestConfig != null) {
            requestConfig.target = target;
        } else {
            AppLogger.getCommLogger().warn("requestConfig is null." + action);
        }
    }


    /**
     * 获取队列中第一个元素
     */
    private ReconnectAction getFirstAction() {
        synchronized (lock) {
            return !pendingActions.isEmpty() ? pendingActions.getFirst() : null;
        }
    }


    /**
     * 判断是否走本地重连
     *
     * @param networkType   网络类型
     * @param requestConfig 请求配置
     * @return true：本地重连
     */
    private boolean canFinishWithResult(int networkType, RequestConfig requestConfig) {
        // Maps state to a route: 1 always goes to the hub; 2 and any other non-zero value go to
        // the server. State 0 goes to the hub when the action needs no network, or when its target
        // is 0 and network type is 1. Example: state 0, isNoNeedNetwork false, target 0, network
        // type 2 gives false, so the server is tried.
        boolean stop = true;
        int state = requestConfig.state;
        if (state == 1) {
            stop = true;
        } else if (state == 2) {
            stop = false;
        } else if (state != 0) {
            stop = false;
        } else {
            // 必须需要网络
            if (!requestConfig.isNoNeedNetwork) {
                if (!(requestConfig.target == 0 && networkType == 1)) {
                    stop = false;
                }
            }
        }
        return stop;
    }

    /**
     * 清空并搜索主机
     */
    private void clearAndSearch() {
        // Clearing first keeps onSearchResult from seeing hubs from an older search; results
        // arrive later in the searcher callback.
        synchronized (lock) {
            localFoundUids.clear();
        }
        localSearcher.search();
    }

    /**
     * 申请服务器KEY
     */
    private void requestLocalKey() {
        AppLogger.getCommDebugLogger().trace();
        // Requests the server key with true as the second argument; reconnectServer uses this for
        // every reconnectType except 1.
        deviceController.requestServerKey(userName, true);
    }

    @Override
    public void onHubKey(String uid, String key, int result) {
        // Handles the hub key result for the current action. Results are ignored for remote-only
        // actions (state 2) and once the action has moved to the server target, so a late hub
        // reply cannot disturb a server attempt.
        AppLogger.getCommDebugLogger().debug("uid:" + uid + ",result:" + result + ",key:" + key);
        if (currentAction == null) {
            AppLogger.getCommDebugLogger().error("mCurrentReconnectAction is null");
            return;
        }
        RequestConfig requestConfig = currentAction.getRequestConfig();
        if (requestConfig != null) {
            if (requestConfig.state == 2) {
                AppLogger.getCommLogger().error("当前重连action仅仅支持远程操作，不处理申请网关密钥结果。" + currentAction);
                return;
            } else if (requestConfig.target != 0) {
                // 不是网关请求，不处理网关密钥申请后的连接
                AppLogger.getCommLogger().error("当前重连action正在跟服务器通信，不处理申请网关密钥结果。" + currentAction);
                return;
            }
        }
        // The hub key listener is removed before any branch, so each new requestHubKey2 call must
        // register it again.
        updateListener(true);
        // A failed key sets this hub's socket mode to 1 for actions that need network.
        if (result != 0) {
            if (requestConfig != null) {
                if (!requestConfig.isNoNeedNetwork) {
                    SocketModePrefs.setSocketMode(context, uid, 1);
                }
            }
        }
        int loginType = currentAction.getLoginType();
        // On success the credentials are reread and LoginParam decides whether this is a hub
        // login. Its config is local-only, keeping isNoNeedNetwork, or remote-only, and the login
        // result returns through onHubLoginResult or onServerLoginResult.
        if (result == 0) {
            userName = UserPrefs.getLastLoginUserName(context);
            password = UserPrefs.getMd5Password(context, userName);
            LoginParam loginParam = LoginParam.getLoginHubParam(uid, userName, password, FamilyManager.getCurrentFamilyId());
            RequestConfig config;
            if (loginParam.isLoginHub()) {
                // 本地登录
                config = RequestConfig.getOnlyLocalConfig();
                if (currentAction.getRequestConfig() != null) {
                    config.isNoNeedNetwork = currentAction.getRequestConfig().isNoNeedNetwork;
                }
            } else {
                config = RequestConfig.getOnlyRemoteConfig();
            }
            loginController.login(loginParam, config);
        } else {
            // loginType 1 retries with a LAN search when Wi-Fi is up. Without Wi-Fi it fails
            // local-only actions with 1 or 349, and otherwise falls back to the server if the hub
            // was tried first, reports 1 if both routes failed, or reports 0 when the server
            // session already exists.
            if (loginType == 1) {
                AppLogger.getCommDebugLogger().warn("Request " + uid + " key is failed,try do search ");
                if (NetworkUtils.isWifiConnected(context)) {
                    currentAction.setLoginType(0);
                    clearAndSearch();
                } else {
                    if (requestConfig.state == 1) {
                        int result1 = 1;
                        if (canSwitchToServer(currentAction)) {
                            result1 = 349;
                        }
                        checkCallback(uid, result1, false);
                    } else {
                        if (!isServerLoggedIn()) {
                            // 未登录，网关登录失败，切换服务器重连
                            if (requestConfig.originalTarget == 0) {
                                AppLogger.getCommDebugLogger().warn("Request " + uid + " key fail and user not login server,try server.");
                                setActionTarget(currentAction, 1);
                                currentAction.setCurrentTarget(1);
                                dispatchCallback(currentAction, uid, false);
                            } else {
                                AppLogger.getCommLogger().warn("服务器、本地均重连失败，回调重连结果");
                                checkCallback(uid, 1, false);
                            }
                        } else {
                            AppLogger.getCommDebugLogger().warn("Request " + uid + " key fail and server is not login,checkCallback fail now.");
                            checkCallback(uid, 0, false);
                        }
                    }
                }
            } else {
                // For other loginTypes only state 0 can recover: it falls back to the server when
                // the hub was tried first, or reports 0 when the server is already logged in;
                // other states report the key result itself.
                if (requestConfig.state == 0) {
                    if (!isServerLoggedIn()) {
                        if (requestConfig.originalTarget == 0) {
                            AppLogger.getCommDebugLogger().warn("Request " + uid + " key fail and user not login server,try server.");
                            setActionTarget(currentAction, 1);
                            currentAction.setCurrentTarget(1);
                            dispatchCallback(currentAction, uid, false);
                        } else {
                            AppLogger.getCommDebugLogger().warn("Request " + uid + " key fail and server is not login,checkCallback fail now");
                            checkCallback(uid, 1, false);
                        }
                    } else {
                        // app已登录服务器，直接回调成功
                        AppLogger.getCommDebugLogger().info("Request " + uid + " key fail but user has been logined server,checkCallback success now.");
                        checkCallback(uid, 0, false);
                    }
                } else {
                    // 失败，调用回调
                    checkCallback(uid, result, false);
                }
            }
        }
    }


    @Override
    public void onServerKey(String key, int result) {
        // Handles the server key result. Local-only actions (state 1) and actions currently aimed
        // at the hub are ignored. The result is stored on the action so that a later failed LAN
        // search can report it.
        AppLogger.getCommDebugLogger().debug("server result:" + result + ",key:" + key);
        if (currentAction == null) {
            AppLogger.getCommDebugLogger().error("mCurrentReconnectAction is null");
            return;
        }
        RequestConfig requestConfig = currentAction.getRequestConfig();
        if (requestConfig != null) {
            if (requestConfig.state == 1) {
                AppLogger.getCommLogger().error("当前重连action仅仅支持本地操作，不处理申请服务器密钥结果。" + currentAction);
                return;
            } else if (requestConfig.target != 1) {
                AppLogger.getCommLogger().error("当前重连action正在跟网关通信，不处理申请服务器密钥结果。" + currentAction);
                return;
            }
        }
        updateListener(false);
        currentAction.setReconnectServerResult(result);
        String uid = currentAction.getUid();
        // reconnectType 1 ends with the key result; other types log in to the server when the key
        // request succeeded.
        if (currentAction.getReconnectType() == 1) {
            // 此类型的重连到此结束
            checkCallback(uid, result, false);
        } else {
            if (result == 0) {
                this.userName = UserPrefs.getLastLoginUserName(context);
                password = UserPrefs.getMd5Password(context, userName);
                LoginParam loginParam = LoginParam.getLoginServerParam(userName, password, FamilyManager.getCurrentFamilyId());
                loginController.login(loginParam);
            } else {
                if (requestConfig != null) {
                    // A failure falls back to the hub only when Wi-Fi is up, state is 0 and the
                    // server was the first route. With hub authority, socket mode is set to 0 and
                    // success is reported as local without contacting the hub; otherwise
                    // reconnectLocal searches the LAN.
                    if (NetworkUtils.isWifiConnected(context) && requestConfig.state == 0
                            && requestConfig.originalTarget == 1) {
                        // 连接wifi且允许本地重连，当重连服务器失败时尝试本地重连
                        AppLogger.getCommLogger().debug("连接wifi且允许本地重连，当重连服务器失败时尝试本地重连");
                        boolean hasAuthority = AuthorityUtil.hasAuthority(context, uid);
                        if (hasAuthority) {
                            SocketModePrefs.setSocketMode(context, uid, 0);
                            checkCallback(uid, 0, true);
                        } else {
                            reconnectLocal(currentAction, uid);
                        }
                    } else {
                        // 其他情形，结束当前重连
                        if (resultCallback != null) {
                            resultCallback.onResult(result);
                        }
                        checkCallback(uid, result, false);
                    }

                } else {
                    AppLogger.getCommLogger().error("requestConfig is null,stop reconnect.");
                }
            }
        }
    }

    /**
     * 测试HUB心跳包
     */

    private void testHubHeartbeat(ReconnectAction reconnectAction, String uid) {
        AppLogger.getCommLogger().info("Test hub heartbeat is ok?");
        // The probe config is local-only (state 1, target 0) with type 2 and copies
        // isNoNeedNetwork. Success sets socket mode 0 and ends the action as a local result;
        // failure falls through to reconnectLocal for a search and key request.
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.state = 1;
        requestConfig.type = 2;
        requestConfig.target = 0;
        if (reconnectAction != null && reconnectAction.getRequestConfig() != null) {
            requestConfig.isNoNeedNetwork = reconnectAction.getRequestConfig().isNoNeedNetwork;
        }
        new HeartbeatRequest(context) {
            @Override
            public void onDeviceResult(int result, String reUid) {
                super.onDeviceResult(result, reUid);
                AppLogger.getCommLogger().debug("reUid:" + reUid + ",result:" + result);
                // Each probe unregisters itself on its first result.
                unregisterEvent(this);
                if (result == 0) {
                    SocketModePrefs.setSocketMode(mContext, reUid, 0);
                    // reUid comes from the reply, so checkCallback acts only if it equals the
                    // current action's uid.
                    checkCallback(reUid, result, true);
                } else {
                    reconnectLocal(reconnectAction, reUid);
                }
            }
        }.sendToDevice(uid, requestConfig);
    }

    /**
     * 测试服务器心跳包
     */
    private void testServerHeartbeat(final ReconnectAction reconnectAction, final String uid) {
        AppLogger.getCommLogger().info("Test server heartbeat is ok ?");
        // The probe is remote-only (state 2, target 1). Success reports the token again, sets
        // socket mode 1 for a non-empty uid and ends the action as a server result; failure falls
        // back to a full reconnectServer.
        RequestConfig requestConfig = new RequestConfig();
        requestConfig.state = 2;
        requestConfig.type = 2;
        requestConfig.target = 1;
        new HeartbeatRequest(context) {
            @Override
            public void onHeartbeatResult(int result) {
                super.onHeartbeatResult(result);
                AppLogger.getCommLogger().debug("result:" + result + ",uid:" + uid);
                unregisterEvent(this);
                if (result == 0) {
                    // 重新上传token信息
                    reportToken();
                    if (!TextUtils.isEmpty(uid)) {
                        SocketModePrefs.setSocketMode(mContext, uid, 1);
                    }
                    checkCallback(uid, result, false);
                } else {
                    // 重新登录
                    reconnectServer(reconnectAction);
                }
            }
        }.sendToHub(requestConfig);
    }

    /**
     * 判断服务器是否已登录
     */
    private boolean isServerLoggedIn() {
        // Needs both a server connection and a login status of 0 for userName, so it reads
        // whichever userName startReconnect or a key handler loaded last.
        return ConnectionManager.isServerConnected() && UserPrefs.getLoginStatus(context, userName) == 0;
    }

    /**
     * 启动超时计时
     */
    private void startTimeout() {
        // At most one timeout is pending; arming again restarts the 30-second window.
        cancelTimeout();
        timeoutHandler.sendEmptyMessageDelayed(1, 30000L);
    }

    private boolean isTimeoutRunning() {
        // Serves as the attempt-in-progress signal for isReconnectingServer; notifyAction cancels
        // the timeout as soon as any listener is notified.
        return timeoutHandler.hasMessages(1);
    }

    /**
     * 取消超时定时
     */
    private void cancelTimeout() {
        // Passing null removes every pending message and callback on this handler, not just the
        // timeout.
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
    }


    /**
     * 取消所有重连
     */
    public void cancel() {
        // Stops the search, pending key requests and the pending login, removes both key listeners
        // and the timeout, then empties the queue; dropped actions are not notified and
        // currentAction keeps its value.
        AppLogger.getCommLogger().error("取消所有重连");
        if (localSearcher != null) {
            localSearcher.stopSearch();
        }
        deviceController.cancelAll();
        updateListener(true);
        updateListener(false);
        if (loginController != null) {
            loginController.cancelPending();
        }
        if (timeoutHandler != null) {
            timeoutHandler.removeCallbacksAndMessages(null);
        }
        clearAll();
    }

    private void updateListener(boolean isLocal) {
        // isLocal true removes the hub key listener, false the server key listener.
        if (deviceController != null) {
            if (isLocal) {
                deviceController.removeHubKeyListener(this);
            } else {
                deviceController.removeServerKeyListener(this);
            }
        }
    }


    /**
     * 清空重连队列
     */
    public void clearAll() {
        // Empties the queue and the found-uid set without notifying listeners or changing
        // currentAction.
        synchronized (lock) {
            pendingActions.clear();
            localFoundUids.clear();
        }
    }

    /**
     * 在重连队列中将需要判断是否有网络才能操作的重连动作回调异常
     */
    private void callbackNetworkError() {
        AppLogger.getCommDebugLogger().debug("Net error,callback now");
        // Every queued action that needs network is notified with 319 and removed, while actions
        // that need no network stay. Matches are collected first so the queue is not modified
        // during its own iteration.
        synchronized (lock) {
            if (pendingActions != null && !pendingActions.isEmpty()) {
                List<ReconnectAction> removeList = new ArrayList<>();
                for (ReconnectAction reconnectAction : pendingActions) {
                    if (reconnectAction != null && !reconnectAction.isNoNeedNetwork()) {
                        removeList.add(reconnectAction);
                    }
                }
                if (CollectionUtil.isNotEmpty(removeList)) {
                    for (ReconnectAction reconnectAction : removeList) {
                        notifyAction(reconnectAction, 319, false);
                        pendingActions.remove(reconnectAction);
                    }
                }
            }
        }
        // The found-uid set is dropped only once no action is left to use it.
        if (isQueueEmpty()) {
            localFoundUids.clear();
        }
    }


    /**
     * 立即回调connectAction发起者,计算并回调其他准备重连的actions
     *
     * @param uid     device id
     * @param result  result
     * @param isLocal 判断是否是本地登录（即本地登录到网关）
     */
    private void checkCallback(String uid, int result, boolean isLocal) {
        // Single exit point of an attempt. A uid that does not match the current action is logged
        // and dropped, which filters stale replies. The head is removed, the current action
        // notified, matching queued actions settled with the same result, and the new head
        // started, so this chain continues until an action needs an asynchronous step or the queue
        // is empty.
        AppLogger.getCommDebugLogger().debug("Before checkCallback " + uid + " reconnect result is " + result
                + ",isLocal:" + isLocal + "\nmCurrentReconnectAction:" + currentAction);
        if (currentAction != null) {
            String curUid = currentAction.getUid();
            if (curUid != null && curUid.equals(uid)) {
                int networkType = NetworkUtils.getNetworkType(context);
                synchronized (lock) {
                    if (!pendingActions.isEmpty()) {
                        try {
                            AppLogger.getCommLogger().debug("start-----------回调重连结果前队列");
                            for (ReconnectAction reconnectAction : pendingActions) {
                                AppLogger.getCommLogger().debug(reconnectAction);
                            }
                            AppLogger.getCommLogger().debug("end-------------回调重连结果前队列");
                            // Assumes the current action is the head; an exception here is only
                            // logged.
                            pendingActions.removeFirst();
                        } catch (Exception e) {
                            AppLogger.getCommDebugLogger().logException(e);
                        }
                    }
                }
                int currentResult = result;
                // Example: an action that needs network and fails with 322 while network type is 0
                // is reported to its own listener as 319; the unchanged 322 is still what
                // callbackOtherActions spreads.
                if (!currentAction.getRequestConfig().isNoNeedNetwork) {
                    if (result != 0) {
                        if (networkType == 0) {
                            currentResult = 319;
                        }
                    }
                }
                notifyAction(currentAction, currentResult, isLocal);
                // With no network, all remaining actions that need network are failed with 319
                // before the result is spread to the rest.
                if (networkType == 0) {
                    callbackNetworkError();
                }
                synchronized (lock) {
                    callbackOtherActions(result, isLocal);
                }
                // The next head, if any, starts immediately; startReconnect may end it
                // synchronously and call back into this method.
                currentAction = getFirstAction();
                if (currentAction != null) {
                    startReconnect(currentAction);
                } else {
                    AppLogger.getCommDebugLogger().info("没有需要等待重连操作。nextReconnectAction：" + currentAction);
                }
            } else {
                AppLogger.getCommDebugLogger().error("checkCallback object is error.curUid:" + curUid + ",uid:" + uid);
            }
        }
    }


    /**
     * 计算并回调其他准备重连的actions
     *
     * @param result  当前重连结果
     * @param isLocal is Local
     */
    private void callbackOtherActions(int result, boolean isLocal) {
        // Picks queued actions that can share the current result, then notifies and removes them.
        // On success, state 1 shares with same-uid actions of equal state and isNoNeedNetwork;
        // state 2 with every state 2 or 0 action; other states with actions of equal
        // isNoNeedNetwork, limited to the same uid and state 1 or 0 when local, or to state 2 or 0
        // when remote.
        if (currentAction == null) {
            AppLogger.getCommLogger().error("mCurrentReconnectAction is null");
            return;
        }
        RequestConfig curRequestConfig = currentAction.getRequestConfig();
        if (curRequestConfig == null) {
            AppLogger.getCommLogger().error("curRequestConfig is null");
            return;
        }
        int curRequestState = curRequestConfig.state;
        String uid = currentAction.getUid();
        ArrayList<ReconnectAction> callbackActions = new ArrayList<>();

        if (result == 0) {
            if (curRequestState == 1) {
                //当前重连的是仅限本地重连动作，回调同一主机下的同类请求
                for (ReconnectAction reconnectAction : pendingActions) {
                    if (uid.equals(reconnectAction.getUid())) {
                        RequestConfig otherRequestConfig = reconnectAction.getRequestConfig();
                        //状态或isNoNeedNetwork不同的请求不回调
                        if (otherRequestConfig.state != curRequestState || curRequestConfig.isNoNeedNetwork != otherRequestConfig.isNoNeedNetwork) {
                            continue;
                        }
                        callbackActions.add(reconnectAction);
                    }
                }
            } else if (curRequestState == 2) {
                //当前登录服务器成功，回调队列中仅限远程及不限的请求
                for (ReconnectAction reconnectAction : pendingActions) {
                    int otherRequestState = reconnectAction.getRequestConfig().state;
                    if (otherRequestState == 2 || otherRequestState == 0) {
                        callbackActions.add(reconnectAction);
                    }
                }
            } else {
                //不限请求成功，回调isNoNeedNetwork相同的请求
                for (ReconnectAction reconnectAction : pendingActions) {
                    String otherUid = reconnectAction.getUid();
                    RequestConfig otherRequestConfig = reconnectAction.getRequestConfig();
                    int otherRequestState = otherRequestConfig.state;
                    if (curRequestConfig.isNoNeedNetwork == otherRequestConfig.isNoNeedNetwork) {
                        if (isLocal) {
                            if (StringUtil2.isEqual(uid, otherUid) && (otherRequestState == 1 || otherRequestState == 0)) {
                                //本地成功，回调同一主机下不限请求或仅限本地的请求
                                callbackActions.add(reconnectAction);
                            }
                        } else {
                            //远程成功  ,回调结果到队列中其他所有不限请求或仅限远程的请求
                            if (otherRequestState == 2 || otherRequestState == 0) {
                                callbackActions.add(reconnectAction);
                            }
                        }
                    }
                }
            }
        } else {
            // On failure, isNetWork is true when there is no network; in that case, or when the
            // result is 319, every queued action that needs network takes the same failure.
            int networkType = NetworkUtils.getNetworkType(context);
            boolean isNetWork = networkType == 0;
            for (ReconnectAction reconnectAction : pendingActions) {
                String otherUid = reconnectAction.getUid();
                RequestConfig otherRequestConfig = reconnectAction.getRequestConfig();
                int otherRequestState = otherRequestConfig.state;
                // Reads as (network present and result not 319) or (queued action needs no
                // network); only these actions go through the finer rules below.
                if (!isNetWork && result != 319 || otherRequestConfig.isNoNeedNetwork) {
                    // A current action that needs no network shares failure only with actions that
                    // also need none and have the same uid; a current action that needs network
                    // never shares with actions that need none.
                    if (curRequestConfig.isNoNeedNetwork) {
                        //当前重连不需要网络，仅回调同样不需要网络并且属于同一个网关（同一UID）的请求
                        if (otherRequestConfig.isNoNeedNetwork && StringUtil2.isEqual(uid, otherUid)) {
                            callbackActions.add(reconnectAction);
                        }
                    } else if (!otherRequestConfig.isNoNeedNetwork) {
                        // State 1 shares failure only with state 1 actions on the same uid; the
                        // final else, for state 0 or other values, shares with every state 2 or 0
                        // action and with any action on the same uid.
                        if (curRequestState == 1) {
                            // 当前重连仅限局域网的，回调是局域网的并属于同一个网关（同一UID)
                            if (otherRequestState == 1 && StringUtil2.isEqual(uid, otherUid)) {
                                callbackActions.add(reconnectAction);
                            }
                        } else if (curRequestState == 2) {
                            // Example with result 322 on network type 1 and a state 2 current
                            // action: a queued state 2 action for another uid fails too, while a
                            // state 0 action stays queued because network type is not 2.
                            if (otherRequestState == 2) {
                                // 当前重连仅限广域网的，回调是全部仅限广域网的
                                callbackActions.add(reconnectAction);
                            } else if (otherRequestState == 0 && networkType == 2) {
                                // 当前重连仅限广域网，回调不限网络的请求仅在当前是移动网络时
                                callbackActions.add(reconnectAction);
                            }
                        } else {
                            //不限重连，回调不限或仅限远程的请求，以及同一网关下的其他请求
                            if (otherRequestState == 2 || otherRequestState == 0) {
                                callbackActions.add(reconnectAction);
                            } else if (StringUtil2.isEqual(uid, otherUid)) {
                                callbackActions.add(reconnectAction);
                            }
                        }
                    }
                } else {
                    // 无网络或网络异常时，需要网络的请求直接回调错误
                    callbackActions.add(reconnectAction);
                }
            }
        }

        AppLogger.getCommDebugLogger().info("All other reconnect callback actions:" + callbackActions.size());
        if (!callbackActions.isEmpty()) {
            AppLogger.getCommLogger().debug("start----------回调的其他重连");
            for (ReconnectAction action : callbackActions) {
                AppLogger.getCommLogger().debug(action);
            }
            AppLogger.getCommLogger().debug("end------------回调的其他重连");
            // Listeners get the unchanged result and each action is then removed from the queue;
            // this runs under lock, which checkCallback holds.
            for (ReconnectAction action : callbackActions) {
                notifyAction(action, result, isLocal);
                try {
                    pendingActions.remove(action);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    private void notifyAction(ReconnectAction reconnectAction, int result, boolean isLocal) {
        // Cancels the pending timeout before notifying. reconnectType 1 listeners get onFinish,
        // every other type gets onFinishLocal with the isLocal flag; an action without a listener
        // is skipped.
        cancelTimeout();
        if (reconnectAction != null && reconnectAction.getReconnectListener() != null) {
            ReconnectListener mListener = reconnectAction.getReconnectListener();
            if (reconnectAction.getReconnectType() == 1) {
                mListener.onFinish(reconnectAction, result);
            } else {
                mListener.onFinishLocal(reconnectAction, result, isLocal);
            }
        }
    }

    /**
     * Receives the final result of an action; notifyAction chooses onFinish for reconnectType 1
     * and onFinishLocal for every other type.
     */
    public interface ReconnectListener {
        /**
         * 重连完成时回调
         *
         * @param action 当前重连的action
         * @param result 重连结果
         */
        void onFinish(ReconnectAction action, int result);

        /**
         * 重连完成时回调
         *
         * @param action  当前重连的action
         * @param result  重连结果
         * @param isLocal true连接到本地主机
         */
        void onFinishLocal(ReconnectAction action, int result, boolean isLocal);
    }

    /**
     * Receives raw result codes from every server login and from the server key failures that end
     * an attempt.
     */
    public interface ResultCallback {
        void onResult(int code);
    }

}
