/*
 * Asks for online states for a uid and mirrors the answer into OnlineStatusPrefs.
 * queryOnlineStatus sends the request. On success, onMainThreadSuccessResult reads the
 * onlineStatus array and updates each uid's stored state. It posts a "device" view refresh when
 * any state is new or changed, and passes a uid-to-state map to onStatusResult. On failure,
 * onStatusResult gets the result and a null map, and subclasses override it to use either.
 */
package com.zenlavex.homemate.model.gateway;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.prefs.OnlineStatusPrefs;
import com.zenlavex.homemate.util.AppLogger;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 说明:网关在线离线状态查询。
 */
public class OnlineStatusQuery extends BaseRequest {

    public OnlineStatusQuery() {
        cmd = 230;
    }

    /**
     * 单独批量查询网关在线离线状态
     */
    public void queryOnlineStatus(String uid) {
        Command command = RequestFactory.sendFamilyDeviceQuery(mContext, uid);
        doRequestAsync(mContext, this, command);
    }

    /**
     * 网关设备在线离线状态
     * 正常返回.
     */
    @Override
    protected void onMainThreadSuccessResult(BaseEvent event) {
        super.onMainThreadSuccessResult(event);

        // Set when any entry's uid had no stored state or its state differs from what is stored.
        boolean refreshFlag = false;
        Map<String, Integer> onlineStatusMaps = new HashMap<String, Integer>();

        JSONObject json = event.getPayloadJson();
        JSONArray onlineStatus = null;
        JSONObject entry = null;
        String uid;
        int online;
        try {
            onlineStatus = json.optJSONArray("onlineStatus");
            if (onlineStatus != null && onlineStatus.length() > 0) {
                int length = onlineStatus.length();
                for (int index = 0; index < length; index++) {
                    entry = onlineStatus.getJSONObject(index);
                    uid = entry.getString("uid");
                    // Only 1 counts as online; every other value is treated as offline. A repeated
                    // uid keeps its last value in the map.
                    online = entry.getInt("online"); // 1:在线
                    onlineStatusMaps.put(uid, online);
                    if (!OnlineStatusPrefs.hasOnlineStatus(mContext, uid)) {
                        refreshFlag = true;
                    }
                    //根据在线状态更新本地记录
                    if (online == 1) {
                        if (!OnlineStatusPrefs.isOnline(mContext, uid)) {
                            refreshFlag = true;
                        }
                        OnlineStatusPrefs.setOnline2(mContext, uid);
                    } else {// 离线
                        // Example: stored online, reply online 0, so the refresh flag is set and
                        // the uid is stored offline.
                        if (OnlineStatusPrefs.isOnline(mContext, uid)) {
                            refreshFlag = true;
                        }
                        OnlineStatusPrefs.setOffline(mContext, uid);
                    }
                }
                // One refresh event is posted after the loop, however many uids changed.
                if (refreshFlag == true) { //在线状态发生改变的话，刷新设备列表
                    ViewEvent.postViewEvent("device");
                }
            }
        } catch (JSONException e) {
            // A malformed entry ends the loop: earlier entries stay updated and in the map, no
            // refresh event is posted, and onStatusResult still runs with the partial map.
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        onStatusResult(event.getResult(), onlineStatusMaps);
    }

    /**
     * 异常返回
     *
     * @param event 基本事件
     */
    @Override
    protected void onMainThreadFailResult(BaseEvent event) {
        super.onMainThreadFailResult(event);
        // A null event is reported as result 1 with no map.
        onStatusResult(event != null ? event.getResult() : 1, null);
    }


    /**
     * Empty hook; onlineStatus is null on failure and may be empty on success.
     */
    protected void onStatusResult(int result, Map<String, Integer> onlineStatus) {
    }

}
