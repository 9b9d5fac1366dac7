/*
 * Receives connectivity, Wi-Fi network-state and Wi-Fi on/off broadcasts, and passes the system's
 * active NetworkInfo to one listener. The first broadcast after construction is dropped. Each
 * later one reports the currently active network, not the contents of the intent. unregister logs
 * and swallows any exception raised by unregisterReceiver, such as the one thrown when the
 * receiver is not registered.
 */
package com.zenlavex.homemate.ap;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.util.Log;

import com.zenlavex.homemate.util.AppLogger;

public class NetChangeReceiver extends BroadcastReceiver{
    private static final String TAG=NetChangeReceiver.class.getSimpleName();
    private Context context;
    private NetworkChangeListener listener;
    /**
     * 注册网络监听广播后会立即接收到初始的NetworkInfo，所以在注册后通过这个判断消息是否为第一次接收到
     */
    private volatile boolean ignoreFirst = true;

    /**
     * @param context
     */
    public NetChangeReceiver(Context context) {
        this.context = context;
        ignoreFirst=true;
    }

    /**
     * 注册为监听者
     * @param listener
     */
    public void register(NetworkChangeListener listener) {
        this.listener = listener;
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        context.registerReceiver(this, filter);

    }

    /**
     * 取消注册广播监听
     */
    public void unregister() {
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Applies once per instance, which is why ApConnectTask builds a new receiver for each
        // registration.
        if (ignoreFirst) {
            ignoreFirst = false;
            return;
        }
        if (listener != null) {
            ConnectivityManager mConnectivityManager = (ConnectivityManager) context
                    .getSystemService(Context.CONNECTIVITY_SERVICE);
            // This can be null when no network is active. The listener receives that null.
            NetworkInfo networkInfo = mConnectivityManager.getActiveNetworkInfo();
            listener.onNetworkChanged(networkInfo);
            Log.d(TAG,"onReceive()-networkInfo:"+networkInfo);
        }
    }
    /**
     * Implemented by ApConnectTask. It is called on the thread that delivers the broadcast.
     */
    public interface NetworkChangeListener {
        public void onNetworkChanged(NetworkInfo networkInfo);
    }
}
