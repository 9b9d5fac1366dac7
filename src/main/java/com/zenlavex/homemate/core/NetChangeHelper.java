/*
 * Watches connectivity broadcasts and tells registered listeners when the network really changes.
 * A single instance registers a receiver at construction. The receiver sorts each broadcast into
 * Wi-Fi, GPRS or disconnected and compares it with the static netState and lastWifiSsid. A switch
 * between kinds, or between different Wi-Fi networks, updates both fields and posts a debounced
 * message. The main looper handles that message 200 ms later: it calls every listener's
 * onNetChanged, and starts ViCenterService through ServiceStarter if it is not running, except on
 * builds excluded by AppUtils. Listeners live in a concurrent set, so other threads may add or
 * remove them during notification.
 */
package com.zenlavex.homemate.core;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.WifiUtil;

import java.util.Set;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 网络切换的监听类
 *
 */
public class NetChangeHelper {

    /**
     * 网络切换的监听器
     */
    public interface NetChangeListener {
        /**
         * 网络切换时回调此方法
         */
        void onNetChanged();
    }

    enum NetState {
        WIFI, GPRS, DISCONNECT
    }

    private static volatile String lastWifiSsid;

    private boolean enabled = true;
    private Context context;
    private BroadcastReceiver receiver;
    /**
     * Because this is a set, adding the same listener twice registers it only once.
     */
    private final Set<NetChangeListener> listeners;
    private static volatile NetState netState;
    private static NetChangeHelper instance;
    private Handler handler;

    /**
     * initHandler must run before initReceiver2, because the receiver may post to the handler as
     * soon as it is registered.
     */
    private NetChangeHelper(Context context) {
        this.context = context;
        initHandler();
        initReceiver2();
        listeners = new ConcurrentHashSet<>();
    }

    public static NetChangeHelper getInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private static synchronized void createInstance(Context context) {
        if (instance == null) {
            instance = new NetChangeHelper(context);
        }
    }

    public void addListener(NetChangeListener netChangeListener) {
        if (netChangeListener != null) {
            listeners.add(netChangeListener);
        }
    }

    public void removeListener(NetChangeListener netChangeListener) {
        if (netChangeListener != null) {
            listeners.remove(netChangeListener);
        }
    }

    private void initReceiver2() {
        receiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                String action = intent.getAction();
                if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action)) {
                    int networkType = NetworkUtils.getNetworkType(context);
                    NetState curNetState = toNetState(networkType);
                    String ssid = null;
                    if(networkType == ConnectivityManager.TYPE_WIFI){
                        ssid = WifiUtil.getWifiSsid( NetChangeHelper.this.context);
                    }
                    // A change of kind, for example WIFI to DISCONNECT, always notifies and stores
                    // the new SSID, which is null when not on Wi-Fi. Repeated GPRS or DISCONNECT
                    // broadcasts match neither branch and do nothing.
                    if (netState != curNetState) {
                        netState = curNetState;
                        lastWifiSsid = ssid;
                        AppLogger.getCommDebugLogger().debug("2g/3g/4g跟wifi(或者没有网络)间切换.ssid:" + ssid + ",curNetState:" + curNetState);
                        postNetChangedDelayed();
                    } else if (curNetState == NetState.WIFI) {
                        //同一网络间切换，如果两次wifi不一样，还是需要发网络变化广播；
                        if (lastWifiSsid != null && (StringUtil2.isEmpty(ssid)||ssid.equals(lastWifiSsid))){
                            // Reached when a previous SSID exists and the new one is empty or
                            // equal. With last "A", a current "A" or "" is ignored and "A" stays
                            // stored. A current "B", or any value when the last SSID is null,
                            // takes the else branch.
                            AppLogger.getCommDebugLogger().warn("同一wifi间切换，不回调网络变化通知。sLastWifiSsid:" + lastWifiSsid + ",curSsid:" + ssid);
                        }else {
                            AppLogger.getCommDebugLogger().debug("不同wifi间切换，通知网络变化.sLastWifiSsid:" + lastWifiSsid + ",curSsid:" + ssid);
                            netState = curNetState;
                            lastWifiSsid = ssid;
                            postNetChangedDelayed();
                        }

                    }
                }
            }
        };
        // Seeds the state from the current network before registering, so a first broadcast that
        // reports the same network is not treated as a change.
        netState = toNetState(NetworkUtils.getNetworkType(context));
        lastWifiSsid = WifiUtil.getWifiSsid(this.context);
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(receiver, filter);
        AppLogger.getCommDebugLogger().debug("initReceiver()-Register Network change broadcast receiver.");
    }

    private NetState toNetState(int networkType){
        // TYPE_WIFI maps to WIFI and the value 2 maps to GPRS; every other value, including no
        // network, maps to DISCONNECT.
        NetState curNetState = NetState.DISCONNECT;
        if (networkType == ConnectivityManager.TYPE_WIFI) {
            curNetState = NetState.WIFI;
        } else if (networkType == 2) {
            curNetState = NetState.GPRS;
        }
        return curNetState;
    }

    private void postNetChangedDelayed() {
        // Dropping any pending message first restarts the 200 ms window. A burst of broadcasts
        // less than 200 ms apart therefore yields one notification, 200 ms after the last one.
        handler.removeMessages(0);
        handler.sendEmptyMessageDelayed(0, 200);
    }

    @SuppressLint("HandlerLeak")
    private void initHandler() {
        handler = new Handler(Looper.getMainLooper()) {
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    dispatchNetChanged();
                    // Runs after listeners are notified; the intent extra names this class as the
                    // start source.
                    if (!AppUtils.isServiceRunning2(context, ViCenterService.class.getName()) &&
                            !AppUtils.isMixPadBuild()) {
                        AppLogger.getCommLogger().debug("VicenterService is not work,restart it.");
                        Intent intent = new Intent(context, ViCenterService.class);
                        intent.putExtra("intentSourcce", NetChangeHelper.class.getSimpleName());
                        ServiceStarter.startService(context, intent);
                    }
                }
            }
        };
    }

    private void dispatchNetChanged() {
        notifyListeners();
    }

    private void notifyListeners() {
        AppLogger.getCommDebugLogger().debug("mListeners:" + listeners);
        for (NetChangeListener listener : listeners) {
            if (listener != null) {
                listener.onNetChanged();
            }
        }
    }
}
