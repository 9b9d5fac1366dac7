/*
 * Gets the server security key, or a key for one user, after making sure a connection exists.
 * connect and connectForUid resolve a server host through ServerHostResolver, fall back to cached
 * or built-in hosts when that fails, reconnect the socket if needed, and send a version-info
 * request addressed to "server". requestKey connects to a given uid and sends the same request for
 * that user. Both paths run on ThreadPoolManager threads; when connecting fails they post a
 * RequestKeyEvent holding the connect result instead of sending. onEventMainThread uses
 * uidBySerial to send per-user results to onUidKeyResult and all others to onKeyResult.
 */
package com.zenlavex.homemate.model;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.NetworkStatusPrefs;
import com.zenlavex.homemate.prefs.SessionPrefs;
import com.zenlavex.homemate.prefs.SocketModePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.NetworkUtils;

import de.greenrobot.event.EventBus;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 获取服务器安全密钥的业务逻辑类
 *
 */
public abstract class ServerKeyModel extends BaseRequest {
    private Context context;
    private boolean reconnectSocket;// 在获取服务器安全密钥前是否需要重新连接Tcp
    private ServerHostResolver hostListener;
    private String oldServerIp;// 在获取服务器安全密钥前的旧服务器Ip
    /**
     * volatile because cancel and connectForUid write it on the caller's thread, while the
     * resolver callback reads it later on another thread.
     */
    private volatile boolean cancelled = false;
    /**
     * Holds the serial of each requestKey request with its uid; whether a serial is present
     * decides which abstract callback gets the result.
     */
    private ConcurrentHashMap<Long, String> uidBySerial = new ConcurrentHashMap<Long, String>();
    private String deviceId;
    private String phoneModel;
    private ThreadPoolManager executor;

    public ServerKeyModel(Context context) {
        this.context = context;
        // deviceId holds the app version code as text, and is sent with every version-info
        // request.
        deviceId = "" + AppUtils.getVersionCode(context);
        phoneModel = AppUtils.getManufacturer() + " " + AppUtils.getModel();
        uidBySerial.clear();
        executor = ThreadPoolManager.getInstance();
    }

    /**
     * The resolver is created once and reused; its callback reads reconnectSocket and oldServerIp
     * when it runs, so it sees the values from the latest connect call.
     */
    private void ensureHostListener() {
        if (hostListener == null) {
            hostListener = new ServerHostResolver() {
                @Override
                public void connectServer(String userName, String ip, int result) {
                    AppLogger.getCommDebugLogger().debug("userName:" + userName + ",ip:" + ip + ",result:" + result + ",reConnectSocket:" + reconnectSocket);
                    // A cancel made after resolution started makes the callback drop the result.
                    if (cancelled) {
                        AppLogger.getCommDebugLogger().warn("Obtain server host has been canceled.");
                    } else {
                        // The connect and send steps are moved off the callback's thread onto the
                        // pool.
                        executor.submitOnTwoThreads(new Runnable() {

                            @Override
                            public void run() {
                                if (result == 0) {
                                    ConnectionManager.serverIp = ip;
                                    boolean reConnSocket = reconnectSocket;
                                    // A missing or changed IP forces a reconnect: with old "a" and
                                    // new "b" the socket reconnects even if the caller passed
                                    // false.
                                    if (TextUtils.isEmpty(oldServerIp) || !oldServerIp.equals(ip)) {
                                        reConnSocket = true;
                                    }
                                    AppLogger.getCommLogger().debug("oldServerIp:" + oldServerIp + ",newIp:" + ip + ",reConnSocket:" + reConnSocket);
                                    connectSocket(reConnSocket);
                                } else {
                                    if (result != 319 && !NetworkUtils.isNetworkAvailable(context)) {
                                    }
                                    // Fallback order is the per-user cached host, then the current
                                    // host, then the built-in address; the chosen host is saved as
                                    // both current and per-user, and the socket is always
                                    // reconnected.
                                    String lastServerIp = HostCache.getHost2(context, userName);

                                    if (TextUtils.isEmpty(lastServerIp)) {
                                        lastServerIp = HostCache.getCurrentHost();
                                        AppLogger.getCommDebugLogger().warn("Could not obtain host,use last host " + lastServerIp);
                                    }

                                    if (TextUtils.isEmpty(lastServerIp)) {
                                        lastServerIp = "203.0.113.11";
                                        AppLogger.getCommDebugLogger().warn("Could not obtain last host,use default host " + lastServerIp);
                                    }

                                    ConnectionManager.serverIp = lastServerIp;
                                    HostCache.setCurrentHost(lastServerIp);
                                    HostCache.saveHost2(context, userName, lastServerIp);
                                    connectSocket(true);
                                }
                            }
                        });
                    }
                }
            };
        }
    }

    public void connect(boolean reconnectSocket) {
        this.reconnectSocket = reconnectSocket;
        // Uses the last login user name as the uid for host resolution.
        String uid = UserPrefs.getLastLoginUserName(context);
        connectForUid(reconnectSocket, uid);
    }

    /**
     * 连接服务器并请求安全密钥
     */
    public void connectForUid(boolean reconnectSocket, final String uid) {
        this.reconnectSocket = reconnectSocket;
        cancelled = false;
        // appType 1 skips host resolution and connecting, and only posts a local key result.
        if (AppConfig.appType == 1) {
            requestLocalKey();
        } else {
            ensureHostListener();
            executor.submitOnTwoThreads(new Runnable() {

                @Override
                public void run() {
                    // Login status -1 is saved for the uid before resolution starts.
                    UserPrefs.saveLoginStatus(context, uid, -1);
                    // The current host is captured before resolution, so the callback can compare
                    // it with the new IP.
                    oldServerIp = HostCache.getCurrentHost();
                    if (TextUtils.isEmpty(oldServerIp)) {
                        oldServerIp = HostCache.getHost2(context, uid);
                    }
                    hostListener.obtainServerHostForUser(context, uid);
                }
            });
        }

    }

    /**
     * No request is sent here: the serial is added to mSerials and the handler registered, so the
     * posted RequestKeyEvent with result 1 is handled like a reply.
     */
    private void requestLocalKey() {
        Command command = RequestFactory.sendVersionInfo(context, deviceId, "", phoneModel, "", null);
        registerEvent(this);
        synchronized (mSerials) {
            mSerials.add(command.getSerial());
        }
        EventBus.getDefault().post(new RequestKeyEvent(0, command.getSerial(), 1, null, null));
    }

    /**
     * 连接局域网服务器和互联网服务器
     *
     * @param reConnSocket true:重启Tcp
     */
    private void connectSocket(boolean reConnSocket) {
        // Starts at 258 and becomes 0 only if a server connection already exists.
        int connectResult = 258;
        if (ConnectionManager.isServerConnected()) {
            connectResult = 0;
        }
        // Connects again when asked to or when not connected; connectServer's result replaces the
        // earlier value.
        if (reConnSocket || connectResult != 0) {// 本地连接不可用
            connectResult = ConnectionManager.connectServer(HostCache.getCurrentHost());
        }
        sendKeyRequest(connectResult);
    }

    /**
     * 发送获取安全密钥的请求
     */
    private void sendKeyRequest(int connectResult) {
        String language = LanguageUtil.getLanguage();
        Command command = RequestFactory.sendVersionInfo(context, deviceId, language, phoneModel, LanguageUtil.getServerLanguage(context), null);
        if (connectResult == 0) {
            // On a working connection the request goes as uid "server" with state 2 and target 1;
            // requestKey uses state 1 and target 0 instead.
            command.setUid("server");
            RequestConfig requestConfig = command.getRequestConfig();
            requestConfig.state = 2;
            requestConfig.target = 1;
            doRequestAsync(context, this, command);
        } else {
            // When connecting failed, the connect result itself is posted as the key result for
            // this serial.
            AppLogger.getCommDebugLogger().error("Fail to connect server,connectResult:" + connectResult);
            registerEvent(this);
            synchronized (mSerials) {
                mSerials.add(command.getSerial());
            }
            EventBus.getDefault().post(new RequestKeyEvent(0, command.getSerial(), connectResult, null, null));
        }
    }

    /**
     * 获取具体用户的KEY
     *
     * @param uid           用户名
     */
    public void requestKey(final String uid, RequestConfig requestConfig) {
        AppLogger.getCommDebugLogger().debug("uid:" + uid);
        cancelled = false;
        String language = LanguageUtil.getLanguage();
        // The command is built on the caller's thread, so its serial exists before the pooled task
        // runs.
        final Command command = RequestFactory.sendVersionInfo(context, deviceId, language, phoneModel, LanguageUtil.getUidLanguage(context), requestConfig);
        executor.submitOnTwoThreads(new Runnable() {

            @Override
            public void run() {
                UserPrefs.saveLoginStatus(context, uid, -1);
                int connectResult = ConnectionManager.connectUid(uid);
                long serial = command.getSerial();
                synchronized (mSerials) {
                    // The uid is recorded before the request is sent or the failure posted, so the
                    // reply is always routed to onUidKeyResult.
                    uidBySerial.put(serial, uid);
                }
                if (connectResult == 0) {
                    command.setUid(uid);
                    RequestConfig requestConfig = command.getRequestConfig();
                    requestConfig.state = 1;
                    requestConfig.target = 0;
                    doRequestAsync(context, ServerKeyModel.this, command);
                } else {
                    // With no network available, any connect failure is reported as 319.
                    if (!NetworkUtils.isNetworkAvailable(context)) {
                        connectResult = 319;
                    }
                    AppLogger.getCommDebugLogger().error("Fail to connect " + uid + ",connectResult:" + connectResult);
                    registerEvent(ServerKeyModel.this);
                    synchronized (mSerials) {
                        mSerials.add(command.getSerial());
                    }
                    EventBus.getDefault().post(new RequestKeyEvent(0, serial, connectResult, null, null));
                }
            }
        });
    }

    public void cancel() {
        // Setting the flag first stops a pending resolver callback, and clearing uidBySerial
        // forgets the uids of the requests just stopped.
        cancelled = true;
        unregisterEvent(this);
        stopRequest();
        uidBySerial.clear();
    }

    public final void onEventMainThread(RequestKeyEvent event) {
        AppLogger.getCommDebugLogger().debug("event:" + event);
        long serial = event.getSerial();
        // Only cmd 0 events with an accepted serial are handled; others are logged.
        if (needProcess(serial) && event.getCmd() == 0) {
            stopRequest(serial);
            synchronized (this) {
                if (uidBySerial.containsKey(serial)) {
                    // Removing the entry means a serial reaches onUidKeyResult at most once.
                    String uid = uidBySerial.remove(serial);
                    SessionPrefs.saveGatewaySessionId2(uid, event.getSessionId());
                    int result = event.getResult();
                    // Any non-zero per-user result sets socket mode 1 for that uid before the
                    // callback runs.
                    if (result != 0) {
                        SocketModePrefs.setSocketMode(context, uid, 1);
                    }
                    onUidKeyResult(uid, result, event.getKey());
                } else {
                    SessionPrefs.saveServerSessionId2(event.getSessionId());
                    onKeyResult(event.getResult(), event.getKey());
                    if (event.isSuccess()) {// 获取rKey成功，则认为网络是在线状态
                        NetworkStatusPrefs.markNetworkOnline();
                    }
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("Serial not equal.reSerial:" + serial + ",serials:" + mSerials);
        }
    }

    @Override
    protected final void onAsyncException(String uid, long serial, int errorCode) {
        AppLogger.getCommDebugLogger().error("uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
        RequestKeyEvent event = new RequestKeyEvent(0, serial, errorCode, null, null);
        // If this object is not registered on the bus, the handler is called directly so the
        // failure still reaches the callbacks, as long as needProcess accepts the serial.
        if (isRegisterEvent(this)) {
            AppLogger.getCommDebugLogger().info("EventBus has been register this event." + "uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
            EventBus.getDefault().post(event);
        } else {
            AppLogger.getCommDebugLogger().warn("No register this EventBus." + "uid:" + uid + ",serial:" + serial + ",errorCode:" + errorCode);
            onEventMainThread(event);
        }
    }

    /**
     * 返回获取服务器安全密钥信息的操作结果
     *
     * @param result 操作结果
     * @param key    服务器安全密钥
     */
    public abstract void onKeyResult(int result, String key);

    /**
     * 返回获取具体用户的密钥的操作结果
     *
     * @param uid    用户名
     * @param result 操作结果
     * @param key    用户的密钥
     */
    public abstract void onUidKeyResult(String uid, int result, String key);
}
