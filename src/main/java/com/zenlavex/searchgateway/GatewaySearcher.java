/*
 * Looks for gateways by running a UDP search and an mDNS search side by side, merging both result
 * streams into one map keyed by uid. Each gateway reported singly goes to onNewGatewayFound the
 * first time its uid appears in a search. The full lists each search returns at its end are merged
 * into the map without that call. Two finished flags, cleared by search() and set by the end
 * callbacks, track completion; the last search to end delivers the merged list to onSearchResult
 * and then stops both searches, clearing the map and seen uids.
 */
package com.zenlavex.searchgateway;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.mdns.MdnsSearch;
import com.zenlavex.searchgateway.mdns.MdnsSearch.MdnsListener;
import com.zenlavex.searchgateway.search.GatewaySearch;
import com.zenlavex.searchgateway.search.GatewaySearch.OnUdpSearchGatewayListener;
import com.zenlavex.searchgateway.util.LogUtil;
import com.zenlavex.searchgateway.util.ByteUtil;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public abstract class GatewaySearcher implements OnUdpSearchGatewayListener, MdnsListener {

    private static final String TAG = GatewaySearcher.class.getSimpleName();

    private MdnsSearch mdnsSearcher;
    private GatewaySearch udpSearcher;
    private Context context;
    /**
     * Both flags start true, so before any search both searches report finished.
     */
    private volatile boolean udpSearchFinished = true;
    private volatile boolean mdnsSearchFinished = true;
    /**
     * key:uid, value:GatewayInfo
     */
    private ConcurrentHashMap<String, GatewayInfo> gateways = new ConcurrentHashMap<String, GatewayInfo>();
    /**
     * Uids already passed to onNewGatewayFound in the current search; checked and updated under
     * this object's lock in processGateway.
     */
    private HashSet<String> processedUids = new HashSet<>();

    public GatewaySearcher(Context context) {
        this.context = context;
        this.mdnsSearcher = new MdnsSearch();
        this.udpSearcher = new GatewaySearch(context);
    }

    /**
     * 开始搜索
     */
    public void search() {
        LogUtil.debug(TAG, "search()-Start to search gateways.");
        // The flags are cleared on the calling thread before the worker starts, so the end
        // callbacks of this run find them false.
        setUdpSearchFinished(false);
        setMdnsSearchFinished(false);
        new Thread() {
            @Override
            public void run() {
                // Stops any running search and clears earlier results first, so a repeated
                // search() begins empty.
                stopSearch();
                try {
                    udpSearcher.startSearch(GatewaySearcher.this);
                    // UDP starts first and mDNS 50 ms later; an interrupt during this pause skips
                    // the mDNS start.
                    sleep(50);
                    mdnsSearcher.start(context, GatewaySearcher.this);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        }.start();
    }


    public void stopSearch() {
        LogUtil.debug(TAG, "stopSearch()-Stop search gateways.");
        mdnsSearcher.stop();
        udpSearcher.stopSearch();
        gateways.clear();
        processedUids.clear();
    }

    @Override
    public final void onUdpGatewayFound(GatewayInfo gatewayInfo) {
        LogUtil.debug(TAG, "onUdpSearch()-gatewayInfo:" + gatewayInfo);
        processGateway(gatewayInfo);
    }

    @Override
    public final void onGatewayFound(GatewayInfo gatewayInfo) {
        LogUtil.debug(TAG, "onMDNSFound()-gatewayInfo:" + gatewayInfo);
        processGateway(gatewayInfo);
    }

    private void notifyResults(int type) {
        onSearchResult(new ArrayList<GatewayInfo>(gateways.values()));
        // Stopping clears the map, but the list already handed on is a separate ArrayList copy, so
        // it is unaffected.
        stopSearch();
    }

    private void processGateway(GatewayInfo gatewayInfo) {
        synchronized (this) {
            // Null gateways, and those whose uid ByteUtil.isEmpty reports as empty, are dropped.
            if (gatewayInfo != null && !ByteUtil.isEmpty(gatewayInfo.uid)) {
                String uid = gatewayInfo.uid;
                // The lock makes the check and the add one step, so a uid found by both searches
                // at the same moment is reported only once.
                if (!processedUids.contains(uid)) {
                    processedUids.add(uid);
                    cacheGateway(gatewayInfo);
                    notifyGatewayFound(gatewayInfo);
                }
            }
        }
    }

    private void notifyGatewayFound(GatewayInfo gatewayInfo) {
        onNewGatewayFound(gatewayInfo);
    }

    // Called once for every gateway uid not seen before in the current search
    protected void onNewGatewayFound(GatewayInfo gatewayInfo) {
    }

    @Override
    public final void onSearchFinished(List<GatewayInfo> gatewayInfos) {
        LogUtil.info(TAG, "onMDNSFinish()-gatewayInfos:" + gatewayInfos);
        processGateways(gatewayInfos);
        boolean otherFinished;
        // Setting its own flag and reading the other's under one lock means that, of two searches
        // ending together, only the later one sees both finished and delivers the results.
        synchronized (this) {
            setMdnsSearchFinished(true);
            otherFinished = isUdpSearchFinished();
        }
        if (otherFinished) {
            notifyResults(0);
        }
    }

    @Override
    public final void onGatewayListFound(List<GatewayInfo> gatewayInfos) {
        LogUtil.info(TAG, "onUdpSearchGatewayResult()-gatewayInfos:" + gatewayInfos);
        processGateways(gatewayInfos);
        boolean otherFinished;
        synchronized (this) {
            setUdpSearchFinished(true);
            otherFinished = isMdnsSearchFinished();
        }
        if (otherFinished) {
            notifyResults(0);
        } else {
            LogUtil.warn(TAG, "onUdpSearchGatewayResult()-Waitting for mdns finish.");
        }
    }

    public abstract void onSearchResult(List<GatewayInfo> gateways);

    private void processGateways(List<GatewayInfo> gatewayInfos) {
        // Calls cacheGateway directly, so these gateways update the map but are not added to
        // processedUids and do not trigger onNewGatewayFound.
        if (gatewayInfos != null && !gatewayInfos.isEmpty()) {
            for (GatewayInfo gatewayInfo : gatewayInfos) {
                cacheGateway(gatewayInfo);
            }
        }
    }

    private void cacheGateway(GatewayInfo gatewayInfo) {
        if (gatewayInfo != null && !ByteUtil.isEmpty(gatewayInfo.uid)) {
            String uid = gatewayInfo.uid;
            // A record with a model always replaces the stored one, while a record without a model
            // is stored only for a new uid. For uid A: a no-model record is stored first, a later
            // record with model X replaces it, and a still later no-model record leaves X in
            // place.
            if (!ByteUtil.isEmpty(gatewayInfo.model)) {
                gateways.put(uid, gatewayInfo);
            } else {
                if (!gateways.containsKey(uid)) {
                    gateways.put(uid, gatewayInfo);
                }
            }
        }
    }

    public synchronized void setUdpSearchFinished(boolean udpSearchFinished) {
        this.udpSearchFinished = udpSearchFinished;
    }

    private synchronized void setMdnsSearchFinished(boolean mdnsSearchFinished) {
        this.mdnsSearchFinished = mdnsSearchFinished;
    }

    public synchronized boolean isUdpSearchFinished() {
        return udpSearchFinished;
    }

    public synchronized boolean isMdnsSearchFinished() {
        return mdnsSearchFinished;
    }
}
