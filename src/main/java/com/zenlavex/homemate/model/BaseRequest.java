/*
 * Sends one request command per call and routes its outcome back to subclass hooks. A subclass
 * sets `cmd`, builds a Command with `getCommand`, and passes it to `doRequestAsync`, which
 * registers the handler with EventBus, stores the command under its serial and starts a
 * RetryRequest. Each attempt writes the bytes through ConnectionManager, and exhausting the
 * attempts chooses a failure code or hands the command to ReconnectManager for one resend. The
 * serial set (`mSerials`, or SendSerialTracker when `newSerialManage` is true) decides whether a
 * reply, reconnect result or load broadcast still belongs to a live request; `stopRequest` removes
 * it. Replies reach `onEventBackgroundThread`, which runs the background hook and then posts the
 * event to a main-looper Handler for the main-thread hook, while locally produced failures go only
 * through that Handler.
 */
package com.zenlavex.homemate.model;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.AuthUnlockData;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.core.load.LoadSerialRegistry;
import com.zenlavex.homemate.core.reconnect.ReconnectAction;
import com.zenlavex.homemate.core.reconnect.ReconnectCounter;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.core.serial.SendSerialTracker;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.data.FeatureFlags;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.dns.MessageParser;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.LoadEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.base.RetryRequest;
import com.zenlavex.homemate.model.callback.IRequestCommandCallback;
import com.zenlavex.homemate.prefs.SocketModePrefs;
import com.zenlavex.homemate.simulator.GatewaySimulator;
import com.zenlavex.homemate.simulator.SimulatorCmdFilter;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.CmdUtil;
import com.zenlavex.homemate.util.LocalBroadcastUtil;
import com.zenlavex.homemate.util.MessageUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.cache.HostIpCache;

import de.greenrobot.event.EventBus;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Model的请求基类。<br/>
 * Model请求服务器的基类，负责统一包装请求状态。<br/>
 * 请求状态有：成功，失败，无网络，无效数据，对象为null等等。<br/>
 * 注意：本类只负责发送请求，返回结果由子类处理。
 *
 */
public abstract class BaseRequest {
    /**
     * 返回的json对象可能会包含一个属性名为"data"的数据对象
     */
    public static final String JSON_KEY_DATA = "data";

    /**
     * Message `what` that the main-looper Handler treats as a result; a message with this value is
     * dispatched only when its obj is a BaseEvent, and any other `what` goes to onHandleMessage.
     */
    private static final int WHAT_RESULT = 666666;
    /**
     * 主动连接回调
     */
    protected ResultCallback eventDataListener;
    /**
     * context上下文
     */
    public Context mContext = ViHomeApplication.getAppContext();
    /**
     * 万一发错（用不同的命令请求），到时候自动放弃这个任务。
     */
    protected int cmd = -1;
    /**
     * Chooses where serials are recorded: false (the default here) uses the local mSerials set
     * under its own lock, true delegates saveSerial, removeSerial and needProcess to the shared
     * SendSerialTracker.
     */
    boolean newSerialManage = false;
    /**
     * 已发送且等待结果的请求序列号
     */
    protected ConcurrentHashSet<Long> mSerials = new ConcurrentHashSet<Long>();
    /**
     * 每个请求的重试计时器
     */
    private ConcurrentHashMap<Long, RetryRequest> requestTimers = new ConcurrentHashMap<>();
    /**
     * 存放发送的命令，供重连及加载数据后重发使用
     */
    private ConcurrentHashMap<Long, Command> mSerialCommands = new ConcurrentHashMap<>();
    /**
     * Shared tracker, consulted only when newSerialManage is true; stopRequest() does not clear
     * it.
     */
    private final SendSerialTracker mSerialManage = SendSerialTracker.getInstance();
    /**
     * 设备状态数据库操作
     */
    private DeviceStatusDao mDeviceStatusDao = DeviceStatusDao.getInstance();
    /**
     * 重连统计的辅助类，用来统计每个命令的重连次数。
     */
    private ReconnectCounter reconnectHepler = new ReconnectCounter();

    /**
     * One receiver instance, created lazily by initLoadReceiver and registered for a single
     * "LOADED_DATA"+serial action at a time; isUpdateData unregisters it before registering it for
     * a new serial.
     */
    private BroadcastReceiver mLoadReceiver;
    /**
     * Created on first use by initHandler on the main looper; every path that posts a message
     * calls initHandler first, so it is non-null when used.
     */
    private Handler mHander;

    /**
     * Stored for subclasses; nothing in this class invokes it.
     */
    protected IRequestCommandCallback mIRequestCommandCallback;//请求命令的回调

    /**
     * 子类的类名，便于打出log帮助
     */
    private String mChildClassName = getClass().getName();

    //------------------------------------------公开方法-----------------------------------------------

    /**
     * 重新设置主动连接回调接口
     *
     * @param eventDataListener
     */
    public void setEventDataListener(ResultCallback eventDataListener) {
        // Only stores the listener; the base class never calls it.
        this.eventDataListener = eventDataListener;
    }

    /**
     * 停止请求，同时抛弃处理结果
     */
    public void stopProcessResult() {
        // Unregisters this instance from EventBus before stopping, so replies that arrive
        // afterwards are no longer delivered to onEventBackgroundThread.
        AppLogger.getCommLogger().warn(getClass().getSimpleName() + " stop request and stop process result");
        // This unregisters `this`; if doRequestAsync was given a different callback object, that
        // object stays registered.
        unregisterEvent(this);
        // The no-argument stopRequest cancels every retry timer and, in local-set mode, empties
        // mSerials, so any later reconnect or load callback fails its serial check and returns.
        stopRequest();
    }

    /**
     * 子类自己处理请求成功的回调方法。<br/>
     * 在后台线程中回调。<br/>
     * 成功时不需要判断是否需要过滤，只要接受到都需要处理
     *
     * @param baseEvent
     */
    protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {

    }

    /**
     * 子类自己处理请求失败的回调方法。<br/>
     * 在后台线程中回调。<br/>
     * 失败时不是所有情况都需要处理，需要根据serial判断。
     *
     * @param baseEvent
     */
    protected void onBackgroundThreadFailResult(BaseEvent baseEvent) {
    }

    /**
     * 子类自己处理请求成功的回调方法。<br/>
     * 在主线程中回调。<br/>
     * 成功时不需要判断是否需要过滤，只要接受到都需要处理
     *
     * @param baseEvent
     */
    protected void onMainThreadSuccessResult(BaseEvent baseEvent) {
    }

    /**
     * 子类自己处理请求失败的回调方法。<br/>
     * 在主线程中回调。<br/>
     * 失败时不是所有情况都需要处理，需要根据serial判断。
     *
     * @param baseEvent
     */
    protected void onMainThreadFailResult(BaseEvent baseEvent) {
    }

    /**
     * 停止请求。
     *
     * @param serial 请求命令的序列号。
     */
    protected void stopRequest(long serial) {
        // Tears down one request: the timer stops, needProcess becomes false for the serial, and
        // the stored command and its reconnect record are dropped, so a pending reconnect listener
        // finds no entry in mSerialCommands and returns without a callback.
        AppLogger.getCommLogger().debug("mChildClassName:" + mChildClassName + ",Stop request which serial is " + serial + " on " + this);
        stopSendTask(serial);
        removeSerial(serial);
        //清除要重连的命令
        Command command = mSerialCommands.remove(serial);
        // The command may already be gone, because the reconnect listeners and the load receiver
        // remove it before resending.
        if (command != null) {
            reconnectHepler.removeReconnect(command);
        }
    }

    /**
     * 停止请求。
     */
    public void stopRequest() {
        // Cancels the timers in requestTimers but leaves the map entries and mSerialCommands as
        // they are; with the serial set emptied, needProcess then returns false for all of them.
        AppLogger.getCommLogger().debug("mChildClassName:" + mChildClassName + ",Stop all requests by " + getClass().getName());
        //停止所有发送命令的任务
        for (Map.Entry<Long, RetryRequest> entry : requestTimers.entrySet()) {
            RetryRequest requestTimer = entry.getValue();
            if (requestTimer != null) {
                requestTimer.cancel();
            }
        }
        //清除所有的命令
        if (!newSerialManage) {
            synchronized (mSerials) {
                mSerials.clear();
            }
        }
        //清除要重连的命令
        reconnectHepler.clear();
    }

    //------------------------------------------重要方法-----------------------------------------------

    /**
     * 异步请求。
     *
     * @param context
     * @param callback 事件通知Provider。
     * @param command  请求命令。
     */
    protected void doRequestAsync(Context context, BaseRequest callback, Command command) {
        // Keeps the application context, because timers, receivers and the Handler created later
        // can outlive the caller's component.
        mContext = context.getApplicationContext();
        if (command != null) {
            AppLogger.getCommDebugLogger().info("mChildClassName:" + mChildClassName + ",registerEvent: " + callback);
            // Registers the handler object (normally the subclass itself) so EventBus delivers
            // replies to onEventBackgroundThread; setHandler stores the same object so reconnect
            // and load paths can re-register it and resend through it.
            registerEvent(callback);
            command.setHandler(callback);
            String uid = command.getUid();
            RequestConfig requestConfig = command.getRequestConfig();
            // A server-bound command (target 1) with no uid is addressed as "server", the same key
            // that isCanReconnectSocket and the onFinish listener use for the server.
            if (requestConfig.target == 1 && uid == null) {
                command.setUid("server");
            }
            // The RequestConf built from this command drives the RetryRequest, and its totalCount
            // is read on every attempt; a value of 0 fails at once with result 1.
            requestConfig.requestConf = new RequestConf(command);
            // Keyed by serial so the reconnect listeners and the load receiver can fetch and
            // remove the command to resend; if the entry is missing, they ignore their callback.
            mSerialCommands.put(command.getSerial(), command);
            doRequestAsync(command);
        } else {
            AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",Can't obtain command.");
            // A null command (for example when getCommand caught a JSONException) is reported as
            // result 259 with cmd -1 and serial -1, so isProcessResult-based filtering cannot
            // match it to a request.
            callbackFail(null, null, 259);// 回调，只能使用命令支持不支持，不能判断是否过滤，由调用者判断
            onAsyncException(null, -1, 259);
        }
    }

    /**
     * 开启重试
     *
     * @param command 请求命令。
     */
    private void doRequestAsync(Command command) {
        // Captures the command's bytes, serial, config and uid as finals for the anonymous
        // RetryRequest, whose prepareAttempt sends on each attempt and whose onRetriesExhausted
        // picks a failure code or a reconnect once no reply has stopped it.
        final byte[] data = command.getData();
        final long serial = command.getSerial();
        final RequestConfig config = command.getRequestConfig();
        final String uid = command.getUid();
        final int type = config.type;
        // Target 0 means a local send; every other target is treated as the server path for the
        // reconnect-in-progress check and in the logs.
        final boolean isLocal = config.target == 0;
        final RequestConf requestConf = config.requestConf;
        final RetryRequest requestTimer = new RetryRequest(requestConf) {

            // Runs once per attempt: it fails fast on a zero count or missing network, holds off
            // while the server reconnects, then sends and classifies the send result.
            @Override
            public void prepareAttempt() {
                AppLogger.getCommLogger().debug("onAsyncTick start requestTimer:" + this);
                RequestConf conf = requestConf;
                int totalCount = conf.totalCount;
                // With totalCount 0 no attempt is allowed, so the request fails at once with
                // result 1 and never sends.
                if (totalCount == 0) {
                    AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",Fail to do request because the totalCount is " + totalCount);
                    stopSendTask(serial);
                    callback(uid, serial, 1, command);
                } else {
                    Context context = mContext;
                    // 判断是否有网
                    if (!NetworkUtils.isNetworkAvailable(context) && !config.isNoNeedNetwork) {
                        // 该RequestConfig不需要关注结果，执行完就可以了，不需要回调
                        if (type == 1) {
                            // Type 1 requests do not wait for a result, so without network they
                            // are dropped silently through stopRequest, while others stop the
                            // timer and fail with 319 but keep their serial.
                            AppLogger.getCommDebugLogger().warn("mChildClassName:" + mChildClassName + ",sendResult:1,Only do request." + "command:" + command);
                            // 停止请求。
                            stopRequest(serial);
                        } else {
                            // 停止发送任务。
                            stopSendTask(serial);
                            callback(uid, serial, 319, command);
                        }
                    } else {
                        // A server-bound command whose cmd CmdUtil allows to reconnect is not sent
                        // while ReconnectManager is already reconnecting the server (cmd 32 is
                        // exempt). Type 1 is dropped, and anything else is queued as a type 0
                        // reconnect, so onFinishLocal resends it when the reconnect finishes.
                        if (!isLocal && CmdUtil.canReconnect(command.getCmd()) && ReconnectManager.getInstance().isReconnectingServer() && command.getCmd() != 32) {
                            AppLogger.getCommLogger().warn("Server is reconnecting..." + ",don't send socket." + "command:" + command.getJsonObject());
                            if (type == 1) {
                                AppLogger.getCommDebugLogger().verbose("mChildClassName:" + mChildClassName + ",sendResult:1,Only do request." + "command:" + command);
                                stopRequest(serial);// 不需要回调的，停止请求
                            } else {
                                stopSendTask(serial);// 停止发送任务。
                                // reconnect records the command in reconnectHepler, so isReconnect
                                // returns false for it afterwards and it gets one reconnect cycle
                                // until that record is removed.
                                reconnect(command, 0);
                            }
                            return;
                        }
                        // Starts at 1 so a command without bytes takes the failed-send path below;
                        // only an actual send can produce 0.
                        int sendResult = 1;
                        if (data != null) {
                            // A result of 0 is treated below as sent; in that case the request
                            // waits for a reply or for the next timer attempt.
                            sendResult = ConnectionManager.send(uid, data, config, serial);
                        }
                        // The request may have been stopped while sending, for example by a reply
                        // handled in onEventBackgroundThread or by stopRequest(); its result is
                        // then discarded.
                        if (!needProcess(serial)) {
                            AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",Reqeuset has been cannceled." + command);
                            stopRequest(serial);
                            return;
                        }
                        // 该RequestConfig不需要关注结果，执行完就可以了，不需要回调
                        if (type == 1) {
                            AppLogger.getCommDebugLogger().verbose("mChildClassName:" + mChildClassName + ",sendResult:" + sendResult + ",Only do request." + "command:" + command);
                            // 停止请求。
                            stopRequest(serial);
                            return;
                        }

                        // Network loss detected after sending overrides the send result with 319,
                        // unless the config says no network is needed.
                        if (NetworkUtils.getNetworkType(context) == 0 && !config.isNoNeedNetwork) {
                            sendResult = 319;
                        } else if (sendResult == 0) {
                            AppLogger.getCommDebugLogger().verbose("mChildClassName:" + mChildClassName + ",Send command:" + command);
                            // Returns with the timer still running, so the next attempt or
                            // onRetriesExhausted covers a missing reply, and a reply stops the
                            // timer through stopRequest(serial).
                            return;
                        } else if (isReconnect(command)) {
                            if (isCanRequestAfterReconnectSocket(command)) {
                                stopSendTask(serial);
                                reconnect(command, 1);
                                return;
                            } else if (isCanReconnect(command)) {
                                stopSendTask(serial);
                                reconnect(command, 0);
                                return;
                            }
                        }
                        String local = isLocal ? "local" : "server";
                        AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + "," + local + " sendResult(" + sendResult + ").command:" + command);
                        // The timer is stopped before reporting, so neither another attempt nor
                        // onRetriesExhausted reports the same serial again.
                        stopSendTask(serial);// 停止执行任务
                        callback(uid, serial, sendResult, command);
                    }
                    AppLogger.getCommLogger().debug("onAsyncTick end requestTimer:" + this);
                }
            }

            // Runs when the attempts run out without a reply. It chooses 319 with no network,
            // otherwise 322 for a cmd 15 whose device status is not online or when MessageParser
            // refuses a socket request, otherwise a reconnect when allowed, else a code derived
            // from state and network type.
            @Override
            public void onRetriesExhausted() {
                int sendResult;
                AppLogger.getCommDebugLogger().warn("mChildClassName:" + mChildClassName + ",requestTimer:" + this + ",Request timeout.\n" + command);
                int networkType = NetworkUtils.getNetworkType(mContext);
                if (networkType == 0 && !config.isNoNeedNetwork) {
                    sendResult = 319;
                } else {
                    int cmd = command.getCmd();
                    // isCtrlOffline asks DeviceStatusDao about the command's deviceId, so a cmd 15
                    // aimed at a device that is not online fails with 322 instead of reconnecting.
                    if (cmd == 15 && isCtrlOffline(command)) {
                        // 设备离线
                        sendResult = 322;
                    } else {
                        // A reconnect is attempted only if MessageParser.isRequestAllowed accepts
                        // the gateway's cached host IP, or the server IP for server requests; if
                        // not, the result is 322.
                        if (!isCanReconnectSocket(uid, config)) {
                            AppLogger.getCommDebugLogger().warn("mChildClassName:" + mChildClassName + ",Could not reconnect " + uid + " because socket time less 10000 ms." + "cmd:" + cmd);
                            sendResult = 322;
                        } else if (isCanRequestAfterReconnectSocket(command)) {
                            reconnect(command, 1);
                            return;
                        } else if (isCanReconnect(command)) {
                            reconnect(command, 0);
                            return;
                        } else {
                            AppLogger.getCommDebugLogger().warn("mChildClassName:" + mChildClassName + ",Could not reconnect,callback now.");
                            // Only state 1 can yield 349. Example: with state 1 and network type
                            // 2, a message for which validateMessage returns 1 gives 349 and any
                            // other gives 322. With network type 1 or 3 the same rule applies
                            // unless isLocalLan2 reports the uid on the local LAN, which gives
                            // 322.
                            int state = config.state;
                            if (state == 1) {
                                if (networkType == 2) {
                                    sendResult = MessageUtil.validateMessage(command.getCmd(), command.getJsonObject()) == 1 ?
                                            349 : 322;
                                } else if (networkType == 1 || networkType == 3) {
                                    // WIFI情况下直连时，设备离线
                                    if (!NetworkUtils.isLocalLan2(mContext, uid)) {
                                        sendResult = MessageUtil.validateMessage(command.getCmd(), command.getJsonObject()) == 1 ?
                                                349 : 322;
                                    } else {
                                        sendResult = 322;
                                    }
                                } else {
                                    sendResult = 322;
                                }
                            } else {
                                sendResult = 322;
                            }
                        }
                    }
                }
                // Type 1 requests only log the computed code; no failure event is posted for them.
                if (type == 1) {
                    AppLogger.getCommLogger().debug("本次请求不关心结果，不需要处理请求的结果.sendResult:" + sendResult);
                } else {
                    /**
                     * 执行超时请求
                     */
                    String local = isLocal ? "local" : "server";
                    AppLogger.getCommDebugLogger().warn("mChildClassName:" + mChildClassName + "," + local + " sendResult(" + sendResult + "),this:" + this);
                    // Reports the failure through the Handler and onAsyncException; the serial
                    // itself is not removed here.
                    callback(uid, serial, sendResult, command);
                }
            }
        };
        //保存请求的serial,用于成功，或者失败之后，清除之前的请求
        saveSerial(serial);
        // Cancels any timer already stored under this serial, which happens when a reconnect
        // resends a command with its original serial. The serial is saved before start so
        // needProcess is true during the first attempt.
        stopTimer(serial);
        AppLogger.getCommLogger().debug("Start requestTimer " + requestTimer);
        requestTimers.put(serial, requestTimer);
        // From here the RetryRequest calls prepareAttempt per attempt and onRetriesExhausted at
        // the end, using the timing in requestConf.
        requestTimer.start();

        // 模拟器：拦截并模拟网关请求
        if (FeatureFlags.enableSimulation && SimulatorCmdFilter.isSupported(cmd)) {// 过滤掉其他不支持的命令
            //下面交给模拟器处理
            GatewaySimulator.getInstance(mContext)
                    .handleRequest(command);
        }
    }

    /**
     * 回调请求失败并通知异常
     */
    private void callback(String uid, long serial, int result, Command command) {
        // Posts the failure event to the main-thread Handler and then calls onAsyncException on
        // the current thread (timer, reconnect or receiver thread), so the hook usually runs
        // before the main-thread fail callback.
        callbackFail(uid, command, result);
        onAsyncException(uid, serial, result);
    }

    /**
     * 判断设备是否离线
     *
     * @param command
     * @return
     */
    private boolean isCtrlOffline(Command command) {
        // Only a cmd 15 whose JSON holds a non-null "deviceId" can be offline here; a JSON error
        // or a missing id leaves the result false.
        boolean result = false;
        if (command != null && command.getCmd() == 15) {
            JSONObject jsonObject = command.getJsonObject();
            if (jsonObject != null && !jsonObject.isNull("deviceId")) {
                try {
                    String deviceId = jsonObject.getString("deviceId");
                    result = !mDeviceStatusDao.isOnline(deviceId);
                } catch (JSONException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
        return result;
    }

    /**
     * 判断两次重连是否有足够的时间差
     *
     * @param uid    如果是null则按照server来处理
     * @param config
     * @return 如果时间差大于10s则返回true，否则为false
     */
    private boolean isCanReconnectSocket(String uid, RequestConfig config) {
        // Normalises the target first. Example: uid "abc" with target 0 checks the host IP cached
        // for "abc", while an empty uid or target 1 checks ConnectionManager.serverIp.
        boolean result;
        int target = config.target;
        if (StringUtil2.isEmpty(uid) || target == 1) {
            uid = "server";
        }
        if (!StringUtil2.isEmpty(uid) && !uid.equals("server")) {
            //发给网关。
            result = MessageParser.isRequestAllowed(HostIpCache.getHostIp(ViHomeApplication.getAppContext(), uid));
        } else {
            result = MessageParser.isRequestAllowed(ConnectionManager.serverIp);
        }
        return result;
    }

    /**
     * 判断某个命令是否可以在重连socket后重新请求
     *
     * @param command
     * @return
     */
    private boolean isCanRequestAfterReconnectSocket(Command command) {
        // Requires isReconnect (network, type, state and the one-reconnect limit), then allows
        // only commands that MessageUtil marks as retryable.
        if (isReconnect(command)) {
            int cmd = command.getCmd();
            return MessageUtil.isRetryable(cmd);
        }
        return false;
    }

    /**
     * 判断某个命令是否可以重连
     *
     * @param command
     * @return
     */
    private boolean isCanReconnect(Command command) {
        // Same gate as isCanRequestAfterReconnectSocket, but the cmd must pass
        // CmdUtil.canReconnect; callers try the retryable check first.
        if (isReconnect(command)) {
            int cmd = command.getCmd();
            return CmdUtil.canReconnect(cmd);
        }
        return false;
    }

    /**
     * Decides whether the command may enter a reconnect cycle at all: not without network (unless
     * isNoNeedNetwork), not for types 1 or 2, not for state 1 on a network type other than 1, and
     * not twice for the same command.
     */
    private boolean isReconnect(Command command) {
        if (command == null) {
            return false;
        }
        int networkType = NetworkUtils.getNetworkType(mContext);
        if (networkType == 0) {// 判断是否有网
            if (command.getRequestConfig() == null || !command.getRequestConfig().isNoNeedNetwork) {
                return false;
            }
        }
        RequestConfig config = command.getRequestConfig();
        int type = config.type;
        if (type == 1 || type == 2) {// 不需要关注结果的，不需要请求
            return false;
        } else {
            int state = config.state;
            // state为1且当前不是Wifi时，不重连
            if (state == 1 && (networkType != 1) && !config.isNoNeedNetwork) {
                return false;
            }
            // Set by recordReconnect in reconnect() and cleared by removeReconnect or clear, so a
            // command that already went through a reconnect fails instead of looping.
            boolean reconnected = reconnectHepler.hasReconnected(command);
            if (reconnected) {
                AppLogger.getCommDebugLogger().warn("mChildClassName:" + mChildClassName + ",isMaxRedoCount:" + true + ",command:" + command);
                return false;
            }
            return true;
        }
    }


    /**
     * 删除请求命令。
     *
     * @param serial
     */
    private void removeSerial(long serial) {
        // Drops the serial from whichever store newSerialManage selects, after which
        // needProcess(serial) is false.
        if (newSerialManage) {
            mSerialManage.recordReply(serial);
        } else {
            synchronized (mSerials) {
                mSerials.remove(serial);
            }
        }
    }

    /**
     * 停止执行任务。
     *
     * @param serial
     */
    protected void stopSendTask(long serial) {
        // Cancels only the timer; the serial stays recorded, so a late reply is still accepted by
        // isProcessResult.
        AppLogger.getCommLogger().debug("mChildClassName:" + mChildClassName + ",serial:" + serial);
        stopTimer(serial);
    }

    /**
     * 停止请求任务
     *
     * @param serial
     */
    private void stopTimer(long serial) {
        // Removing before cancelling means the map holds no cancelled timer for the serial; a
        // failure while cancelling is only logged.
        try {
            RetryRequest requestTimer = requestTimers.remove(serial);
            if (requestTimer != null) {
                requestTimer.cancel();
            }
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
    }


    /**
     * 判断是否正在处理该请求。
     *
     * @param serial 数据的序列号。
     * @return 返回true：正在处理该请求。返回false：不在处理该请求。
     */
    protected boolean needProcess(long serial) {
        // Reads the same store that saveSerial writes, so a serial counts as live from
        // doRequestAsync until removeSerial or stopRequest().
        boolean needProcess;
        if (newSerialManage) {
            needProcess = mSerialManage.isAwaitingReply(serial);
        } else {
            synchronized (mSerials) {
                needProcess = mSerials.contains(serial);
            }
        }
        return needProcess;
    }

    /**
     * 是否需要处理回调结果。不需要处理同步回调，需要处理异步回调。
     *
     * @param event
     * @return
     */
    protected boolean isProcessResult(BaseEvent event) {
        // A null event passes; otherwise both the serial and the command must match. Example: cmd
        // field 15, event cmd 15, serial 100 recorded → true; event cmd 41 with serial 100 →
        // false.
        return event == null || (needProcess(event.getSerial()) && cmd == event.getCmd());
    }

    /**
     * 请求回调的总入口, 需要根据不同的result，进行不同的处理。默认所有请求成功后都会在后台线程中回调。
     *
     * @param event 返回结果包装类。
     */
    public final void onEventBackgroundThread(BaseEvent event) {
        // EventBus calls this on a background thread for every posted BaseEvent; stopRequest runs
        // first, so a duplicate reply for the same serial then fails isProcessResult and is
        // ignored.
        if (event != null && isProcessResult(event)) {// 是自己处理的事件
            stopRequest(event.getSerial());
            AppLogger.getCommLogger().debug("mChildClassName:" + mChildClassName + ",event:" + event);
            if (event.getResult() == 0) {
                onBackgroundThreadSuccessResult(event);
            } else {//数据未发送成功则直接回调接口
                onBackgroundThreadFailResult(event);
            }
            // After the background hook the same event is posted with WHAT_RESULT, and the Handler
            // picks the main-thread hook from isSuccess rather than from result 0.
            initHandler();
            Message msg = mHander.obtainMessage(WHAT_RESULT);
            msg.obj = event;
            mHander.sendMessage(msg);
        }
    }

    /**
     * 发送命令出现异常时回调。
     *
     * @param uid
     * @param serial
     * @param result
     */
    protected void onAsyncException(String uid, long serial, int result) {

    }


    /**
     * 重连
     *
     * @param command       请求命令对象。
     * @param reconnectType 重连类型
     * @return
     */
    private ReconnectAction getReconnectAction(Command command, int reconnectType) {
        // Describes the reconnect for ReconnectManager, carrying the command and its config so the
        // listener can resend; forceReconnect false and loginType 0 are fixed here.
        ReconnectAction reconnectAction = new ReconnectAction();
        reconnectAction.setCmd(command.getCmd());
        reconnectAction.setForceReconnect(false);
        reconnectAction.setLoginType(0);
        reconnectAction.setReconnectType(reconnectType);
        reconnectAction.setUid(command.getUid());
        reconnectAction.setRequestConfig(command.getRequestConfig());
        reconnectAction.setCommand(command);
        return reconnectAction;
    }

    /**
     * 重连
     *
     * @param command       请求命令对象。
     * @param reconnectType 重连类型
     */
    protected void reconnect(final Command command, final int reconnectType) {
        // Records the reconnect before queuing, so a further failure of this command makes
        // isReconnect return false and the command fails instead of reconnecting again.
        reconnectHepler.recordReconnect(command);
        ReconnectManager reconnectManager = ReconnectManager.getInstance();
        ReconnectAction reconnectAction = getReconnectAction(command, reconnectType);
        reconnectAction.setReconnectListener(new ReconnectManager.ReconnectListener() {

            // Called when a reconnect finishes with a result and whether the local or the server
            // side was reconnected; it resends the stored command or reports a failure, at most
            // once per stored entry.
            @Override
            public void onFinishLocal(ReconnectAction reconnectAction, int result, boolean isLocal) {
                AppLogger.getCommLogger().debug("mChildClassName:" + mChildClassName + ",Reconnect result is " + result + ",isLocal:" + isLocal + "\n" + "reconnectAction:" + reconnectAction);
                if (reconnectAction == null) {
                    AppLogger.getCommLogger().error("mChildClassName:" + mChildClassName + ",ReconnectAction is null.action: is null");
                    return;
                }
                String uid = reconnectAction.getUid();
                Command command = reconnectAction.getCommand();
                // The key is the command's serial; with no stored entry the request was stopped or
                // already handled, so nothing is reported.
                Long commandMapKey = getCommandMapKey(command);
                if (mSerialCommands == null || !mSerialCommands.containsKey(commandMapKey)) {
                    AppLogger.getCommDebugLogger().warn("mChildClassName:" + mChildClassName + ",mSerialCommands" + mSerialCommands + " not contain " + commandMapKey);
                    return;
                }
                // Removing the entry means a second finish call for the same action finds nothing
                // and returns.
                Command oldCommand = mSerialCommands.remove(commandMapKey);
                // Resending needs the original handler and JSON; without them a successful
                // reconnect still ends in a failure with result 1.
                boolean isMapKeyExist = oldCommand != null && oldCommand.getHandler() != null
                        && oldCommand.getJsonObject() != null;
                // A request whose serial left mSerials was stopped while reconnecting and is
                // dropped without a callback.
                if (isMapKeyExist && !mSerials.contains(oldCommand.getSerial())) {
                    AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",mSerials:" + mSerials + " not contain " + oldCommand);
                    return;
                }
                if (result == 0) {
                    AppLogger.getCommDebugLogger().info("mChildClassName:" + mChildClassName + "," + uid + " reconnect success.");
                    if (isMapKeyExist) {
                        RequestConfig requestConfig = oldCommand.getRequestConfig();
                        RequestConfig sendConfig = null;
                        // Matches the reconnected side to the request's state. State 2 resends
                        // only after a server reconnect (a local one gives 1), state 1 resends
                        // only after a local one (a server one gives 349 or 322 by
                        // validateMessage), and any other state sets target to 0 or 1 for the side
                        // that reconnected and resends.
                        int state = requestConfig.state;
                        if (state == 2) {
                            if (!isLocal) {
                                sendConfig = requestConfig;
                            } else {
                                result = 1;
                                AppLogger.getCommDebugLogger().warn("mChildClassName:" + mChildClassName + ",Not process reconnect result when callback on local but ask only server");
                            }
                        } else if (state == 1) {
                            if (isLocal) {
                                sendConfig = requestConfig;
                            } else {
                                result = MessageUtil.validateMessage(command.getCmd(), command.getJsonObject()) == 1 ?
                                        349 : 322;
                                AppLogger.getCommDebugLogger().warn("mChildClassName:" + mChildClassName + ",Not process reconnect result when callback on server but ask only local");
                            }
                        } else {
                            if (isLocal) {
                                // Changes the stored command's own config, so the resent command
                                // is sent to the side that was reconnected.
                                requestConfig.target = 0;
                            } else {
                                requestConfig.target = 1;
                            }
                            sendConfig = requestConfig;
                        }
                        if (result == 0) {//如果重连成功，则重新请求
                            // The command is rebuilt from the stored JSON and cmd; setSerial keeps
                            // the original serial, so the recorded serial, the timer key and the
                            // mSerialCommands key still match, and doRequestAsync re-registers the
                            // handler and restarts the retry timer.
                            Command sendCommand = RequestFactory.sendCommand(mContext, oldCommand.getJsonObject(),
                                    oldCommand.getCmd(), oldCommand.getSerial(), sendConfig);
                            //修正oldCommand的serial
                            sendCommand.setSerial(oldCommand.getSerial());
                            AppLogger.getCommDebugLogger().debug("mChildClassName:" + mChildClassName + "," + uid + " reconnect success,ready to request again." + "\ncommand:" + sendCommand);
                            doRequestAsync(mContext, oldCommand.getHandler(), sendCommand);
                            return;
                        }
                    } else {
                        // The reconnect succeeded, but with no handler or JSON there is nothing to
                        // resend, so the request fails with 1.
                        result = 1;
                        AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",uid:" + uid + ",oldCommand:" + oldCommand);
                    }
                } else if (result == 8
                        && DeviceTypeChecker.getInstance().isUidTypeChecked(uid)
                        && isMapKeyExist) { // mSerialCommands 中是否有响应命令可以开始重试
                    // For result 8 on a uid that DeviceTypeChecker has checked, commands other
                    // than cmd 15 are resent with a null config, while cmd 15 fails immediately
                    // with result 8.
                    if (oldCommand.getCmd() != 15) {
                        Command sendCommand = RequestFactory.sendCommand(mContext, oldCommand.getJsonObject(),
                                oldCommand.getCmd(), oldCommand.getSerial(), null);
                        //修正oldCommand的serial
                        sendCommand.setSerial(oldCommand.getSerial());
                        AppLogger.getCommDebugLogger().info("mChildClassName:" + mChildClassName + "," + uid + " offline but the operate out of coco,system think reconnect success," +
                                "ready to request again." + "command:" + sendCommand);
                        doRequestAsync(mContext, oldCommand.getHandler(), sendCommand);
                        return;
                    } else {
                        callbackFail(uid, oldCommand, result);
                        onAsyncException(uid, oldCommand.getSerial(), result);
                        return;
                    }
                } else {
                    // Result 12 posts a login event when the uid is empty or "server", when
                    // LoginManager has no valid session, or when socket mode for the uid is not
                    // off; the request still fails with 12.
                    if (result == 12) {
                        if (StringUtil2.isEmpty(uid) || uid.equals("server")
                                || !LoginManager.getInstance(mContext).hasValidSession()
                                || !SocketModePrefs.isSocketModeOff(mContext, uid)) {
                            AppUtils.postLoginEvent();
                        }
                    } else if (result == 349 && isMapKeyExist) {
                        RequestConfig requestConfig = oldCommand.getRequestConfig();
                        if (requestConfig != null && requestConfig.state != 1) {
                            result = 1;
                        }
                    }
                    AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + "," + uid + " reconnect fail.");
                }
                // oldCommand can be null here, in which case the event carries cmd -1 and serial
                // -1 and onAsyncException receives serial 0.
                callbackFail(uid, oldCommand, result);
                onAsyncException(uid, oldCommand != null ? oldCommand.getSerial() : 0, result);
            }

            // Variant without a local/server flag. An empty uid is rewritten to "server", and
            // success resends the stored command with a null config; failure passes the result
            // through unchanged.
            @Override
            public void onFinish(ReconnectAction reconnectAction, int result) {
                if (reconnectAction == null) {
                    AppLogger.getCommLogger().error("mChildClassName:" + mChildClassName + ",ReconnectAction is null.action: is null");
                    return;
                }
                String uid = reconnectAction.getUid();
                if (TextUtils.isEmpty(uid)) {
                    AppLogger.getCommLogger().warn("mChildClassName:" + mChildClassName + ",Could not found uid from " + reconnectAction);
                    uid = "server";
                    reconnectAction.setUid(uid);
                }
                AppLogger.getCommDebugLogger().debug("mChildClassName:" + mChildClassName + ",Rerequest key," + "result is " + result + ",action:" + reconnectAction);
                boolean isMapKeyExist;
                Command oldCommand;
                Command command = reconnectAction.getCommand();
                if (mSerialCommands == null || !mSerialCommands.containsKey(getCommandMapKey(command))) {
                    AppLogger.getCommDebugLogger().warn("mChildClassName:" + mChildClassName + ",mSerialCommands" + mSerialCommands + " not contain server");
                    return;
                }
                oldCommand = mSerialCommands.remove(getCommandMapKey(command));
                isMapKeyExist = oldCommand != null && oldCommand.getHandler() != null
                        && oldCommand.getJsonObject() != null;
                // Unlike onFinishLocal this checks through needProcess, so it follows the
                // newSerialManage setting.
                if (isMapKeyExist && !needProcess(oldCommand.getSerial())) {
                    AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",mSerials:" + mSerials + " not contain " + oldCommand);
                    return;
                }
                if (result == 0) {//如果重连成功，则重新请求
                    AppLogger.getCommDebugLogger().info("mChildClassName:" + mChildClassName + ",Request server key success.");
                    if (isMapKeyExist) {
                        Command sendCommand = RequestFactory.sendCommand(mContext, oldCommand.getJsonObject(),
                                oldCommand.getCmd(), oldCommand.getSerial(), null);
                        //修正oldCommand的serial
                        sendCommand.setSerial(oldCommand.getSerial());
                        AppLogger.getCommDebugLogger().info("mChildClassName:" + mChildClassName + ",ready to request again." + "command:" + sendCommand);
                        doRequestAsync(mContext, oldCommand.getHandler(), sendCommand);
                        return;
                    } else {
                        result = 1;
                        AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",oldCommand:" + oldCommand);
                    }
                } else {
                    AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",Fail to request server key");
                }
                callbackFail(uid, oldCommand, result);
                onAsyncException(uid, oldCommand != null ? oldCommand.getSerial() : 0, result);
            }
        });
        // Only queues the action; one of the listener methods above runs later, on whatever thread
        // ReconnectManager uses.
        reconnectManager.addAction(reconnectAction);
    }


    /**
     * 判断是否注册EventBus事件。
     *
     * @param callback
     * @return
     */
    protected boolean isRegisterEvent(BaseRequest callback) {
        // A null callback counts as not registered, so registerEvent and unregisterEvent do
        // nothing for it.
        if (callback == null) {
            AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",Request is null");
            return false;
        }
        // Uses the same monitor as registerEvent and unregisterEvent; Java monitors are reentrant,
        // so their nested call here does not block.
        synchronized (this) {
            return EventBus.getDefault().isRegistered(callback);
        }
    }

    /**
     * 注册EventBus事件。<br/>
     * 添加回调接口。<br/>
     * 如果不想添加多个BaseEvent类型的回调，请在退出时，调用{@link #unregisterEvent}
     *
     * @param callback 事件通知Provider。
     */
    protected void registerEvent(BaseRequest callback) {
        synchronized (this) {
            // The isRegistered check skips a second register, which greenrobot EventBus rejects
            // with an exception for an already registered subscriber; any exception is logged and
            // not rethrown.
            if (!isRegisterEvent(callback)) {
                try {
                    EventBus.getDefault().register(callback);
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    /**
     * 退出时，注销EventBus事件，不再处理任何回调。
     *
     * @param callback 事件通知Provider。
     */
    protected void unregisterEvent(BaseRequest callback) {
        synchronized (this) {
            if (isRegisterEvent(callback)) {
                EventBus.getDefault().unregister(callback);
            }
        }
    }

    //----------------------------------------load_data-------------------------------------------

    /**
     * 是否执行过加载数据的请求
     *
     * @param serial
     * @param cmd
     * @return 如果输入命令是加载数据,则返回true
     */
    protected final boolean isUpdateData(long serial, int cmd) {
        // Only cmd 41 triggers the load path. If LoadSerialRegistry reports too many loads for the
        // serial, its count is cleared and false is returned, so the caller handles the reply
        // normally.
        if (cmd == 41) {
            // 加载次数太多，则先不加载，避免重复回调太多次
            if (LoadSerialRegistry.getInstance().isOverLoaded(serial)) {
                AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",Can not load data" + " because " + serial + " has been loaded more than 3 count");
                LoadSerialRegistry.getInstance().removeLoadedCount(serial);
            } else {
                // The stored command must have a uid; the receiver needs it to resend, so without
                // one the method returns false.
                Command command = mSerialCommands.get(serial);
                if (command != null && !TextUtils.isEmpty(command.getUid())) {
                    AppLogger.getCommDebugLogger().warn("mChildClassName:" + mChildClassName + ",command:" + command);
                    stopSendTask(serial);
                    initLoadReceiver();
                    // The single receiver may still be registered for an earlier serial, so it is
                    // unregistered before being bound to "LOADED_DATA"+serial. Returning true
                    // leaves the serial recorded and the command stored for the receiver.
                    unregisterReciever();
                    registerReciever(serial);
                    return true;
                }
            }
        }
        return false;
    }

    private void initLoadReceiver() {
        if (mLoadReceiver == null) {
            mLoadReceiver = new BroadcastReceiver() {

                @Override
                public void onReceive(Context context, Intent intent) {
                    // Unregisters on the first broadcast, so one load result is handled per
                    // registration; the LoadEvent comes from the "LOAD_EVENT" extra.
                    LoadEvent loadEvent = (LoadEvent) intent.getSerializableExtra("LOAD_EVENT");
                    unregisterReciever();
                    AppLogger.getCommDebugLogger().info("mChildClassName:" + mChildClassName + ",Load data finish," + "continue to do request.\nevent:" + loadEvent);
                    long serial = loadEvent.getSerial();
                    // Serials of 0 or below are only logged.
                    if (serial > 0) {
                        Command oldCommand;
                        // Removing the stored command means a repeated broadcast for this serial
                        // finds nothing and returns.
                        if (mSerialCommands.containsKey(serial)) {
                            oldCommand = mSerialCommands.remove(serial);
                        } else {
                            oldCommand = null;
                            AppLogger.getCommLogger().error(mSerialCommands + " not contain " + serial);
                            return;
                        }
                        AppLogger.getCommDebugLogger().debug("mChildClassName:" + mChildClassName + ",oldCommand:" + oldCommand);
                        if (oldCommand == null) {
                            AppLogger.getCommLogger().error("mChildClassName:" + mChildClassName + ",oldCommand: is null.");
                            return;
                        }
                        String uid = oldCommand.getUid();
                        if (TextUtils.isEmpty(uid)) {
                            AppLogger.getCommLogger().error("mChildClassName:" + mChildClassName + ",Invalid uid from " + oldCommand);
                            return;
                        }
                        int result = loadEvent.getResult();
                        // The serial leaves mSerials when the request is stopped during the load,
                        // and then the result is discarded.
                        if (!mSerials.contains(serial)) {
                            //此处由于加载数据需要时间，可能加载时界面已经被关掉
                            AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",mSerials:" + mSerials + " not " + "contain " + serial + "." + "The interface maybe has been canceled.");
                            return;
                        }
                        if (result == 0) {
                            // A subclass returning true takes over the request, and nothing
                            // further is sent or reported here.
                            boolean consumed = onLoadDataSuccess(oldCommand);
                            if (consumed) {
                                return;
                            }
                            // For cmd 105 with a deviceId, if AuthUnlockDataDao reports its latest
                            // record as authorized, the request is restored (handler registered,
                            // serial saved, reconnect record cleared) and fails with 367 instead
                            // of being resent.
                            if (oldCommand.getCmd() == 105) {
                                JSONObject jsonObject = oldCommand.getJsonObject();
                                if (jsonObject != null && jsonObject.has("deviceId")) {
                                    try {
                                        String deviceId = oldCommand.getJsonObject().getString("deviceId");
                                        AuthUnlockData authUnlockData = AuthUnlockDataDao.getInstance().findLatestByDevice(deviceId);
                                        boolean authorized = AuthUnlockDataDao.getInstance().isAuthorized(authUnlockData);
                                        if (authorized) {
                                            //恢复之前删除的数据
                                            registerEvent(oldCommand.getHandler());
                                            saveSerial(serial);
                                            reconnectHepler.removeReconnect(oldCommand);
                                            callbackFail(uid, oldCommand, 367);
                                            onAsyncException(uid, serial, 367);
                                            return;
                                        }
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        AppLogger.getCommDebugLogger().logException(e);
                                    }
                                }
                            }
                            //重新创建命令
                            Command loadedCommand = RequestFactory.sendCommandByCmd(mContext, oldCommand.getJsonObject(), -1L);
                            loadedCommand.setUid(uid);
                            loadedCommand.setHandler(oldCommand.getHandler());
                            // 去掉加载数据时保存的序列号
                            mSerialCommands.remove(serial);
                            // 去掉serial
                            removeSerial(serial);
                            // 记录本次要重发的请求已被加载
                            int loadedCount = LoadSerialRegistry.getInstance().getLoadedCount(serial) + 1;
                            // The count moves to the new serial. Example: old serial with count 1
                            // → new serial stored with 2, so isOverLoaded can eventually stop
                            // further load rounds for this request.
                            LoadSerialRegistry.getInstance().setLoadedCount(loadedCommand.getSerial(), loadedCount);
                            // 移除serial
                            LoadSerialRegistry.getInstance().removePendingSerial(serial);

                            String target = TextUtils.isEmpty(uid) ? "server" : uid;
                            AppLogger.getCommLogger().debug("mChildClassName:" + mChildClassName + ",Has been loaded " + target + " " + loadedCount + " count");
                            // doRequestAsync registers the handler, stores the command and records
                            // the new serial before sending again.
                            doRequestAsync(mContext, loadedCommand.getHandler(), loadedCommand);
                        } else {
                            // On a failed load, the serial and registration removed earlier are
                            // put back so the failure event goes out as for a normal request, and
                            // the reconnect record is cleared.
                            reconnectHepler.removeReconnect(oldCommand);
                            AppLogger.getCommDebugLogger().error("mChildClassName:" + mChildClassName + ",Fail to load " + uid + " data.result:" + result + ",callback now.");
                            //恢复之前删除的数据
                            registerEvent(oldCommand.getHandler());
                            saveSerial(serial);
                            callbackFail(uid, oldCommand, result);
                            onAsyncException(uid, serial, result);
                        }
                    } else {
                        // Only a serial of 0 or below reaches this branch, and it is only logged.
                        AppLogger.getCommLogger().error("mChildClassName:" + mChildClassName + ",Invalid serial:" + serial);
                    }
                }
            };
        }
    }

    /**
     * 重写该方法表示消费此次加载
     *
     * @param oldCommand
     * @return
     */
    protected boolean onLoadDataSuccess(Command oldCommand) {
        // Returning true in a subclass stops the default resend after a successful load.
        return false;
    }


    /**
     * 记录请求serial.
     */
    private void saveSerial(long serial) {
        // Writes to the store chosen by newSerialManage; needProcess and removeSerial read the
        // same store.
        AppLogger.getCommLogger().debug("mChildClassName:" + mChildClassName + ",Record serial " + serial + " on " + this);
        if (newSerialManage) {
            mSerialManage.recordSend(serial);
        } else {
            synchronized (mSerials) {
                mSerials.add(serial);
            }
        }
    }

    private void registerReciever(long serial) {
        // The action includes the serial, so only the load broadcast for that request reaches this
        // receiver.
        LocalBroadcastUtil.registerReceiver2(mContext, mLoadReceiver, "LOADED_DATA" + serial);
    }

    private void unregisterReciever() {
        LocalBroadcastUtil.unregisterReceiver2(mLoadReceiver, mContext);
    }

    private Long getCommandMapKey(Command command) {
        // Same key that doRequestAsync uses in mSerialCommands, which is why resent commands
        // reassert their original serial.
        return command.getSerial();
    }


    /**
     * 回调请求失败的接口
     *
     * @param cmd    请求命令。
     * @param serial 请求命令的序列号。
     * @param result 结果码
     */
    protected void callbackFail(int cmd, long serial, int result) {
        // Lets subclasses report a failure without a Command; the event goes straight to the
        // main-thread Handler, bypassing isProcessResult, and isSuccess then selects the hook.
        AppLogger.getCommLogger().warn("cmd:" + cmd + ",serial:" + serial + ",result:" + result);
        BaseEvent baseEvent = new BaseEvent(cmd, serial, result);
        initHandler();
        Message msg = mHander.obtainMessage(WHAT_RESULT);
        msg.obj = baseEvent;
        mHander.sendMessage(msg);
    }

    /**
     * 回调请求失败的接口
     *
     * @param uid
     * @param command
     * @param result  结果码
     */
    private void callbackFail(String uid, Command command, int result) {
        // With no command the event carries cmd -1 and serial -1, so a subclass filtering by
        // serial will not match it to a request.
        AppLogger.getCommLogger().warn("uid:" + uid + ",errorCode:" + result + ",command:" + command);
        BaseEvent baseEvent;
        if (command == null) {
            baseEvent = new BaseEvent(-1, -1, result);
        } else {
            baseEvent = new BaseEvent(command.getCmd(), command.getSerial(), result);
        }
        baseEvent.setUid(uid);
        initHandler();
        Message msg = mHander.obtainMessage(WHAT_RESULT);
        msg.obj = baseEvent;
        mHander.sendMessage(msg);
    }

    //----------------------------------Handler------------------------------------------------

    protected Message obtainMessage(int what) {
        // initHandler runs here so subclasses can obtain messages before any result has been
        // posted.
        initHandler();
        return mHander.obtainMessage(what);
    }

    protected void sendMessage(Message what) {
        // Posts to the main-looper Handler; a message with what WHAT_RESULT is routed as a result
        // and any other what goes to onHandleMessage.
        AppLogger.getCommLogger().warn("msg:" + what);
        initHandler();
        mHander.sendMessage(what);
    }

    /**
     * Both initHandler and obtainMessage ensure the Handler exists before it is used.
     */
    protected void sendMessage(int what, Object object) {
        AppLogger.getCommLogger().warn("what:" + what + ",object:" + object);
        initHandler();
        Message msgResult = obtainMessage(what);
        msgResult.obj = object;
        mHander.sendMessage(msgResult);
    }

    /**
     * 发送出错消息。
     *
     * @param what
     * @param errorCode
     */
    protected void sendFailMessage(int what, int errorCode) {
        // The error code travels in arg1, and obj stays unset.
        AppLogger.getCommLogger().warn("what:" + what + ",errorCode:" + errorCode);
        initHandler();
        Message msgResult = obtainMessage(what);
        msgResult.arg1 = errorCode;
        mHander.sendMessage(msgResult);
    }

    /**
     * Carries both an integer and an object payload in one message.
     */
    protected void sendMessage(int what, int arg1, Object object) {
        AppLogger.getCommLogger().warn("what:" + what + ",arg1:" + arg1 + ",object:" + object);
        initHandler();
        Message msgResult = obtainMessage(what);
        msgResult.obj = object;
        msgResult.arg1 = arg1;
        mHander.sendMessage(msgResult);
    }

    /**
     * Receives every message whose what is not WHAT_RESULT, on the main thread; the default does
     * nothing.
     */
    protected void onHandleMessage(Message msg) {

    }

    /**
     * Only stores the callback for subclasses.
     */
    public void setIRequestCommandCallback(IRequestCommandCallback callback) {
        mIRequestCommandCallback = callback;
    }

    /**
     * The Handler is bound to the main looper, so the main-thread hooks and onHandleMessage run on
     * the UI thread whatever thread posted the message.
     */
    private void initHandler() {
        if (mHander == null) {
            mHander = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    // A WHAT_RESULT message whose obj is not a BaseEvent reaches no hook.
                    if (msg.what == WHAT_RESULT) {
                        if (msg.obj instanceof BaseEvent) {
                            BaseEvent baseEvent = (BaseEvent) msg.obj;
                            if (baseEvent.isSuccess()) {
                                onMainThreadSuccessResult(baseEvent);
                            } else {
                                onMainThreadFailResult(baseEvent);
                            }
                        }
                    } else {
                        onHandleMessage(msg);
                    }
                }
            };
        }
    }


    /**
     * 获取Command对象
     *
     * @param jsonObject 请求参数
     * @return Command
     */
    protected Command getCommand(JSONObject jsonObject) {
        // Uses the remote-only config from RequestConfig.getOnlyRemoteConfig when the caller gives
        // none.
        return getCommand(jsonObject, RequestConfig.getOnlyRemoteConfig());
    }


    /**
     * 获取Command对象
     *
     * @param jsonObject     请求参数
     * @param requestConfig
     * @return Command
     */
    protected Command getCommand(JSONObject jsonObject, RequestConfig requestConfig) {
        // Builds the command from the subclass's cmd field. A cmd still at -1 is only logged, and
        // a JSONException returns null, which doRequestAsync reports as result 259.
        Command command = null;
        try {
            if (cmd == -1) {
                AppLogger.getCommLogger().error("cmd is error." + this);
            }
            command = RequestFactory.buildRequest(mContext, jsonObject, cmd,
                    RequestFactory.UNSET_SERIAL, requestConfig);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return command;
    }
}
