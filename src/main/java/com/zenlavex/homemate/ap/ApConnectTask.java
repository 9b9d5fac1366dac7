/*
 * Gets the phone onto the access point that WifiHelper matches against a given ssid, and reports
 * progress through five abstract callbacks. start2 first checks whether the phone is already on
 * that AP. If it is not, start2 registers a NetChangeReceiver, arms a 30-second timeout and starts
 * a thread that scans every 3 seconds and joins the first match as an open network. The poll
 * thread and the receiver only post numbered messages. handleMessage runs those messages on the
 * Handler's thread, so every callback fires there. Each Wi-Fi connect event rechecks the AP and
 * restarts polling if the thread has ended.
 */
package com.zenlavex.homemate.ap;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.zenlavex.homemate.util.AppLogger;

public abstract class ApConnectTask implements Handler.Callback, NetChangeReceiver.NetworkChangeListener {
    private static final String TAG = ApConnectTask.class.getSimpleName();
    private NetChangeReceiver netReceiver;
    /**
     * Set by cancel() and cleared by start2. It is volatile because the poll thread reads it on
     * each loop pass.
     */
    private volatile boolean cancelled = false;
    /**
     * Set when the timeout message arrives. It ends polling and makes onNetworkChanged ignore
     * further events until start2 resets it.
     */
    private volatile boolean stopped = false;
    private String ssid = null;
    private Context context;
    private Handler handler;
    private WifiHelper wifiHelper;
    /**
     * Kept so that message 3 can tell whether a poll thread is still running before starting
     * another.
     */
    private Thread pollThread;

    public ApConnectTask(Context context, String ssid) {
        this.context = context;
        this.ssid = ssid;
        wifiHelper = new WifiHelper(this.context);
        // Handler(Callback) binds to the Looper of the constructing thread, so the task must be
        // built on a Looper thread, and all callbacks run on that thread.
        handler = new Handler(this);
    }

    /**
     * 开始执行连接AP任务
     */
    public void start2() {
        //如果当前网络不处于AP网络才开始连接
        if (!connectSavedWifi()) {
            //注册网络监听广播
            registerNetReceiver();
            // Reset both flags so that a task can be started again after a cancel or a timeout.
            cancelled = false;
            stopped = false;
            // Remove any earlier timeout before arming a new one, so only one 30000 ms timeout is
            // ever pending.
            handler.removeMessages(4);
            handler.sendEmptyMessageDelayed(4, 30000);
            // Queued with no delay, so onStart runs on the handler thread after the timeout is
            // already armed.
            sendMessage(0, null, 0);
            //不断扫描Wi-Fi列表
            pollWifiList();
        }
    }

    /**
     * 当前处于AP网络就回调到onSavedWifi
     *
     * @return
     */
    private boolean connectSavedWifi() {
        boolean result = false;
        if (wifiHelper != null && wifiHelper.isInApNetwork(ssid)) {
            // Clears every pending message, including the 30-second timeout, so onTimeout cannot
            // fire after success.
            if (handler != null) {
                //先去除所有消息
                handler.removeCallbacksAndMessages(null);
            }
            // An exception from onSavedWifi is only logged, so the receiver is still unregistered
            // and true is still returned.
            try {
                // onSavedWifi()回调,表示配置Ap成功
                onSavedWifi(wifiHelper.getCurrentSsid(), wifiHelper.getGatewayIp());
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
            //因为已经配置Ap成功,所以注销网络监听器
            unregisterNetReceiver();
            result = true;
        }
        return result;
    }

    /**
     * 轮询Wi-Fi列表，找到目标Ap网络后连接
     */
    private void pollWifiList() {
        pollThread = new Thread() {
            @Override
            public void run() {
                while (!cancelled && !stopped && wifiHelper != null) {
                    String apWifiSsid = null;
                    try {
                        apWifiSsid = wifiHelper.findSsidContaining(ssid);
                        // A lookup result equal to "empty" posts message 1, which cancels and
                        // calls onFail, and then the thread ends without scanning again.
                        if (apWifiSsid.equals("empty")){
                            sendMessage(1, null, 0);
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                        // Ends polling without posting a failure; the pending timeout still
                        // reports later.
                        break;
                    }

                    // A non-empty match gets one connect attempt and then the loop ends. Success
                    // is detected later, when the connect broadcast leads to message 3 and
                    // connectSavedWifi.
                    if (!TextUtils.isEmpty(apWifiSsid)) {
                        //返回目标的ssid
                        sendMessage(2, apWifiSsid, 0);
                        try {
                            //连接Open的ssid
                            wifiHelper.connectOpenNetwork(apWifiSsid);
                        } catch (Exception e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().logException(e);
                        }
                        break;
                    }

                    // There are 3 seconds between scans, so a cancel or timeout can take up to 3 s
                    // to stop the thread. An interrupt ends polling.
                    try {
                        //睡眠3秒
                        sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                        break;
                    }
                }
            }
        };
        pollThread.start();
    }

    /**
     * 注册网络监听广播
     */
    private void registerNetReceiver() {
        // Unregisters first so that repeated start2 calls never leave two receivers registered.
        unregisterNetReceiver();//先注销网络广播监听器
        netReceiver = new NetChangeReceiver(context);
        netReceiver.register(this);//注册刚才创建的监听器
    }

    /**
     * 注销网络广播监听器
     */
    private void unregisterNetReceiver() {
        if (netReceiver != null) {
            netReceiver.unregister();
            netReceiver = null;
        }
    }

    /* 取消任务及wifi网络的监听 */
    public void cancel() {
        // The poll thread only sees this flag at its next loop check. The handler messages and the
        // receiver are dropped at once.
        cancelled = true;
        handler.removeCallbacksAndMessages(null);
        unregisterNetReceiver();//注销网络广播监听器
    }

    @Override
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 0:
                onStart();
                break;
            case 1:
                // Failure path: cancel() clears the queue and the receiver before onFail runs. The
                // removal after it drops anything that onFail queued.
                cancel();//注销网络广播监听器
                onFail();
                handler.removeCallbacksAndMessages(null);
                break;
            case 2:
                onWifiListReceived((String) msg.obj);
                break;
            case 3:
                // When the connected Wi-Fi is not the AP yet, polling restarts unless it is still
                // running; the timeout that is already pending is kept.
                if (!connectSavedWifi() && (pollThread == null || !pollThread.isAlive())) {
                    pollWifiList();
                }
                break;
            case 4:
                // stopped ends polling. onTimeout then runs on the handler thread.
                stopped = true;
                onTimeout();
                break;
            default:
                break;
        }
        return true;
    }

    /**
     * Wi-Fi连接上后重新检查是否已处于Ap网络
     *
     * @param networkInfo
     */
    @Override
    public void onNetworkChanged(NetworkInfo networkInfo) {
        // Only a connected Wi-Fi network triggers a recheck. Null info, mobile networks and
        // non-connected states are ignored.
        if (!stopped && networkInfo != null && networkInfo.getType() == ConnectivityManager.TYPE_WIFI
                && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            // Posted instead of called directly, so that connectSavedWifi runs on the handler
            // thread.
            sendMessage(3, null, 0);
        }
    }

    /**
     * 通过Handler发送消息
     *
     * @param what        消息ID
     * @param obj         消息对象
     * @param delayMillis 延时执行的毫秒数
     */
    private void sendMessage(int what, Object obj, int delayMillis) {
        // Called from the poll thread, the receiver and the handler thread. With delayMillis 0 the
        // message is handled on the next pass of the handler's loop.
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.obj = obj;
        handler.sendMessageDelayed(msg, delayMillis);
    }

    /**
     * 当前手机连接到了目标Ap
     *
     * @param ssid
     * @param ip
     */
    public abstract void onSavedWifi(String ssid, String ip);

    /**
     * 开始连接
     */
    public abstract void onStart();

    /**
     * 找不到目标ap
     */
    public abstract void onFail();

    /**
     * 获取到匹配的ssid
     *
     * @param ssid
     */
    public abstract void onWifiListReceived(String ssid);

    /**
     * 等待Ap超时
     */
    public abstract void onTimeout();
}
