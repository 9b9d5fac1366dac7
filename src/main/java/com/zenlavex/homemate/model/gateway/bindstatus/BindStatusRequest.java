/*
 * Finds hubs on the local network and asks the server for each one's bind record. startSearch
 * builds a GatewaySearcher on first use, and its result feeds the found uids into queryBindStatus,
 * which callers may also call directly with known uids. queryBindStatus fills bindStatusList with
 * one unsuccessful placeholder per uid and sends an async request. On success,
 * onBackgroundThreadSuccessResult fills in the placeholders and passes the list through message 1
 * to onHandleMessage, which calls the callback with result 0. On failure the callback gets the
 * event's result and the same list.
 */
package com.zenlavex.homemate.model.gateway.bindstatus;

import android.content.Context;
import android.os.Message;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.GatewaySearcher;
import com.zenlavex.searchgateway.bo.GatewayInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 绑定信息请求。
 */
public class BindStatusRequest extends BaseRequest {

    public interface BindStatusCallback {
        void onBindResult(int result, List<HubBindStatus> bindStatusList);
    }

    private GatewaySearcher gatewaySearcher;

    private BindStatusCallback callback;
    /**
     * Owned by this request and handed to the callback as this same object; each queryBindStatus
     * clears and refills it, so a reference the caller keeps changes on the next query.
     */
    private List<HubBindStatus> bindStatusList = new ArrayList<HubBindStatus>();

    public BindStatusRequest(Context context) {
        this.mContext = context;
        cmd = 233;
    }

    /**
     * 查询当前wifi下所有的主机的绑定信息。
     */
    public void startSearch() {
        initSearcher();
        gatewaySearcher.search();
    }

    private void initSearcher() {
        if (gatewaySearcher == null) {
            // Created once and then reused, so repeated startSearch calls share one searcher and
            // its result handler.
            gatewaySearcher = new GatewaySearcher(mContext) {
                @Override
                public void onSearchResult(List<GatewayInfo> gatewayInfoList) {
                    // When no hub is found, failure code 369 is reported instead of sending an
                    // empty query.
                    if (CollectionUtil.isEmpty(gatewayInfoList)) {
                        BindStatusRequest.this.callbackFail(-1, -1L, 369);
                    } else {
                        List<String> uidList = new ArrayList<>();
                        for (GatewayInfo gatewayInfo : gatewayInfoList) {
                            uidList.add(gatewayInfo.uid);
                        }
                        BindStatusRequest.this.queryBindStatus(uidList);
                    }
                }
            };
        }
    }

    public void queryBindStatus(List<String> uidList) {
        // Cleared first so entries from an earlier query never mix with this one.
        bindStatusList.clear();
        if (CollectionUtil.isEmpty(uidList)) {
            callbackFail(-1, -1L, 1);
        } else {
            // Entries start with success false, so until a reply fills them each one's
            // getBindStatus returns 5.
            for (String s : uidList) {
                HubBindStatus hubBindStatus = new HubBindStatus();
                hubBindStatus.setSuccess(false);
                hubBindStatus.setUid(s);
                bindStatusList.add(hubBindStatus);
            }
            Command command = RequestFactory.sendUidListSync(mContext, uidList);
            doRequestAsync(mContext, this, command);
        }
    }

    @Override
    protected final void onBackgroundThreadSuccessResult(BaseEvent event) {
        unregisterEvent(this);
        JSONArray jsonArray = event.getPayloadJson().optJSONArray("bindList");
        int size = 0;
        if (jsonArray != null && jsonArray.length() > 0) {
            size = jsonArray.length();
        }
        // Every entry is marked successful once a reply arrives, even if no bindList item carries
        // its uid. Such an entry keeps null userId, familyId and bindId, so getBindStatus reads it
        // as 0. For n hubs and m items this parses up to n×m objects, stopping for each hub at its
        // first uid match.
        for (HubBindStatus bindStatus : bindStatusList) {
            bindStatus.setSuccess(true);
            for (int i = 0; i < size; i++) {
                JSONObject jsonObject = jsonArray.optJSONObject(i);
                if (jsonObject != null) {
                    try {
                        final HubBindStatus hubBindStatus = JsonParser2.getInstance().fromJson3(jsonObject.toString(), HubBindStatus.class);
                        if (StringUtil2.isEqual(bindStatus.getUid(), hubBindStatus.getUid())) {
                            bindStatus.setUserId(hubBindStatus.getUserId());
                            bindStatus.setFamilyId(hubBindStatus.getFamilyId());
                            bindStatus.setBindId(hubBindStatus.getBindId());
                            break;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                    }
                }
            }
        }
        sendMessage(1, bindStatusList);
    }

    @Override
    protected void onHandleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                if (callback != null) {
                    callback.onBindResult(0, (List<HubBindStatus>) msg.obj);
                }
                break;
        }
    }

    @Override
    protected final void onMainThreadFailResult(BaseEvent event) {
        unregisterEvent(this);
        // Entries made by queryBindStatus still hold success false here, so each reports bind
        // status 5; after an empty-uid failure the list is empty.
        if (callback != null) {
            callback.onBindResult(event.getResult(), bindStatusList);
        }
    }

    public void stopSearch() {
        stopProcessResult();
        if (gatewaySearcher != null) {
            gatewaySearcher.stopSearch();
        }
    }

    public void setCallback(BindStatusCallback callback) {
        this.callback = callback;
    }
}
