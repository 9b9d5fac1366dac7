/*
 * Searches for gateways and hands each result list to a listener. start creates the
 * GatewaySearcher on first use and begins a search. The searcher's onSearchResult forwards results
 * to whichever listener is set at that moment. stop halts a search only if a searcher was ever
 * created.
 */
package com.zenlavex.homemate.model.gateway;

import android.content.Context;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.List;

/**
 * 网关绑定检测器,搜索网关并回调搜索结果.
 */
public class HubBindChecker {

    private GatewaySearcher searcher;

    private Context context;
    private GatewaySearchListener listener;

    public HubBindChecker(Context context) {
        this.context = context;
    }

    /**
     * 开始搜索网关
     */
    public void start() {
        AppLogger.getCommLogger().debugBlank();
        // The searcher is created once and reused, so repeated start calls search with the same
        // instance.
        ensureSearcher();
        searcher.search();
    }

    /**
     * 取消搜索网关
     */
    public void stop() {
        AppLogger.getCommLogger().warn("Cancel check hub bind.");
        // Calling stop before start does nothing beyond the log line.
        if (searcher != null) {
            searcher.stopSearch();
        }
    }

    /**
     * 创建网关搜索实例
     */
    private void ensureSearcher() {
        if (searcher == null) {
            searcher = new GatewaySearcher(context) {
                @Override
                public void onSearchResult(List<GatewayInfo> list) {
                    // The listener field is read when results arrive, so setListener may be called
                    // before or after start; with no listener, results are dropped.
                    if (listener != null) {
                        listener.onGatewaysFound(list);
                    }
                }
            };
        }
    }

    /**
     * 搜索结果的监听
     */
    public void setListener(GatewaySearchListener listener) {
        this.listener = listener;
    }

    public interface GatewaySearchListener {
        /**
         * @param list 扫描到的网关
         */
        void onGatewaysFound(List<GatewayInfo> list);

    }
}
