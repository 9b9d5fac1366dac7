/*
 * Chains a local network gateway search into a server query. startSearch first creates the
 * FamilyListRequest2. On Wi-Fi it then runs the GatewaySearcher, whose result callback collects
 * every gateway uid and passes the list to queryFamilies. Loaded families go to the callback's
 * onFamilyListReturn, and failures go to onCountReturn with the result code. Without Wi-Fi no
 * search runs, and onCountReturn gets 316 or 319 depending on whether any network is available.
 * Call setListener before startSearch, because results that arrive with no callback are dropped.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;

import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * 先搜索局域网内的网关，再向服务器查询当前用户加入这些网关所在家庭的权限。
 */
public class FamilyGatewaySearcher {
    private Context context;
    private FamilyResultCallback callback;
    private GatewaySearcher gatewaySearcher;
    private FamilyListRequest2 familyListRequest;


    public FamilyGatewaySearcher(Context context) {
        this.context = context;
    }

    /**
     * 开始搜索
     */
    public void startSearch() {
        // The request must exist before the searcher runs, because the searcher's result callback
        // calls queryFamilies on it.
        initFamilyListRequest();
        if (NetworkUtils.isWifiConnected(context)) {
            initGatewaySearcher();
            gatewaySearcher.search();
        } else if (callback != null) {
            // Gives 316 when a non-Wi-Fi network is available and 319 when none is.
            int result = NetworkUtils.isNetworkAvailable(context) ? 316 : 319;
            callback.onCountReturn(result);
        }
    }

    /**
     * 停止搜索
     */
    public void stopSearch() {
        // Each part is stopped only if it was created; stopping before any search does nothing.
        if (gatewaySearcher != null) {
            gatewaySearcher.stopSearch();
        }
        if (familyListRequest != null) {
            familyListRequest.stopProcessResult();
        }
    }

    private void initGatewaySearcher() {
        if (gatewaySearcher == null) {
            // Created once and reused by later searches, all using the context given to the
            // constructor.
            gatewaySearcher = new GatewaySearcher(context) {
                @Override
                public void onSearchResult(List<GatewayInfo> gatewayInfoList) {
                    // A null or empty search result still sends a query, with an empty uid list.
                    List<String> uidList = new ArrayList<String>();
                    if (CollectionUtil.isNotEmpty(gatewayInfoList)) {
                        for (GatewayInfo gatewayInfo : gatewayInfoList) {
                            uidList.add(gatewayInfo.uid);
                        }
                    }
                    familyListRequest.queryFamilies(uidList);
                }
            };
        }
    }

    private void initFamilyListRequest() {
        if (familyListRequest == null) {
            familyListRequest = new FamilyListRequest2() {
                @Override
                protected void onFamiliesLoaded(List<Family> familyList) {
                    // Results are dropped when no callback is set.
                    if (callback != null)
                        callback.onFamilyListReturn(familyList);
                }

                @Override
                protected void onMainThreadFailResult(BaseEvent event) {
                    AppLogger.getCommLogger().warn("Fail:" + event);
                    // Passes the failing event's result code through as the count result.
                    if (callback != null)
                        callback.onCountReturn(event.getResult());
                }
            };
        }
    }

    public void setListener(FamilyResultCallback callback) {
        this.callback = callback;
    }
}
