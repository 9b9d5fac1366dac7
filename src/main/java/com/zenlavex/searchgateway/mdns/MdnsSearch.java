/*
 * Runs one phone mDNS search at a time and shares its results with every listener that asked
 * during it. start registers the listener; if a search is already running it returns, so the new
 * listener gets that search's results. Otherwise it marks the search as running and builds a fresh
 * PhoneMdns wired to this class's callbacks. Each gateway found is passed to all current
 * listeners. On finish, the listeners are notified once and cleared, and searching is reset so the
 * next start launches a new search, while stop ends the search and drops listeners early.
 */
package com.zenlavex.searchgateway.mdns;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.phone.PhoneMdns;
import com.zenlavex.searchgateway.util.LogUtil;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Description:开始mDns搜索,若搜索过程中再次调用本类，则正在搜索的结果将作为本次的结果。
 */
public class MdnsSearch {
    private static final String TAG = MdnsSearch.class.getSimpleName();

    private Context context;
    /**
     * Each listener is both key and value, so registering the same listener twice keeps one entry
     * and it is called once per event.
     */
    private volatile ConcurrentHashMap<MdnsListener, MdnsListener> listeners = new ConcurrentHashMap<>();
    private PhoneMdns phoneMdns;
    private volatile boolean searching = false;
    private volatile int startCount = 0;

    /**
     * Called from the PhoneMdns callback for each gateway as it is found, before the search ends.
     */
    private void dispatchGateway(GatewayInfo gatewayInfo) {
        synchronized ("") {
            for (Map.Entry<MdnsListener, MdnsListener> entry : listeners.entrySet()) {
                MdnsListener listener = entry.getValue();
                if (listener != null) {
                    listener.onGatewayFound(gatewayInfo);
                }
            }
        }
    }

    private void addListener(MdnsListener onMDNSListener) {
        synchronized ("") {
            listeners.put(onMDNSListener, onMDNSListener);
        }
    }

    /**
     * 分发 回调给监听者
     *
     * @param gatewayInfos
     */
    private void notifyFinished(List<GatewayInfo> gatewayInfos) {
        // Resetting searching and clearing listeners in the same block means each listener gets
        // onSearchFinished at most once per search.
        synchronized ("") {
            LogUtil.info(TAG, "callBacks()-MDNS finish.onMDNSListeners:" + listeners);
            searching = false;
            for (Map.Entry<MdnsListener, MdnsListener> entry : listeners.entrySet()) {
                MdnsListener listener = entry.getValue();
                if (listener != null) {
                    listener.onSearchFinished(gatewayInfos);
                }
            }
            listeners.clear();
        }
    }

    private void startSearch() {
        // A new PhoneMdns is built for every search, and its callback is set before start() so no
        // result is missed.
        startCount++;
        startPhoneMdns();
        phoneMdns.start();
    }

    private void startPhoneMdns() {
        // Each search gets a fresh PhoneMdns, so the handler and callback of an earlier instance
        // are not reused.
        phoneMdns = new PhoneMdns(context);
        phoneMdns.setCallback(new PhoneMdns.PhoneMdnsCallback() {
            @Override
            public void onGatewayFound(GatewayInfo gatewayInfo) {
                dispatchGateway(gatewayInfo);
            }

            @Override
            public void onSearchFinished(List<GatewayInfo> gatewayInfos) {
                LogUtil.info(TAG, "onMDNSFinish(phone)-gatewayInfos:" + gatewayInfos + ",isMDNSSearching:" + searching);
                // After stop() has cleared searching, a late finish is only logged and never
                // reaches the listeners that were already dropped.
                if (MdnsSearch.this.searching) {
                    notifyFinished(gatewayInfos);
                } else {
                    LogUtil.warn(TAG, "onMDNSFinish(phone)-MDNS has been finish.");
                }
            }
        });
    }

    /**
     * stop before searching.停止上一次mDns搜索
     */
    public void stop() {
        if (phoneMdns != null) {
            // The underlying search is reset before listeners are dropped, so the receiver and
            // timer thread stop first.
            phoneMdns.reset();
        }
        synchronized ("") {
            searching = false;
            if (listeners != null) {
                listeners.clear();
            }
        }
    }

    /**
     * 开始mDns搜索,若搜索过程中再次调用本类，则正在搜索的结果将作为本次的结果。
     */
    public void start(Context context, MdnsListener onMDNSListener) {
        LogUtil.debug(TAG, "start()-Start MDNS.onMDNSListener:" + onMDNSListener);
        if (onMDNSListener != null) {
            // The listener is added before the searching check, so a caller joining a running
            // search is included in its results.
            addListener(onMDNSListener);
        } else {
            throw new NullPointerException("onMDNSListener is null");
        }

        // a search already running takes the new listener along
        synchronized ("") {
            if (searching) {
                LogUtil.warn(TAG, "start()-已经有mDNS在运行");
                return;
            } else {
                searching = true;
            }
        }
        // The context must be stored before startSearch, because startPhoneMdns passes it to the
        // new PhoneMdns.
        startCount = 0;
        this.context = context;
        startSearch();
    }

    public interface MdnsListener {
        void onGatewayFound(GatewayInfo gatewayInfo);

        void onSearchFinished(List<GatewayInfo> gatewayInfos);
    }
}
