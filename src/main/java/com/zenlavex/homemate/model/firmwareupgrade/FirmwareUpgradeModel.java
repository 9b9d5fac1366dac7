/*
 * Checks with the server whether firmware or software updates exist and reports the outcome
 * through FirmwareUpgradeCallback. requestUpgradeCheck stores the upgradeForced flag, records the
 * command code in cmd and sends the query; queryUpgradeInfo is a shortcut that asks for software
 * and system versions. The reply, or a synthetic failure from onAsyncException, arrives in
 * onEventMainThread. The handler parses the update list and passes it, with the stored flag, to
 * notifyCallback. It does not filter by serial or command, so every QueryFrimwareVersionEvent it
 * receives is reported.
 */
package com.zenlavex.homemate.model.firmwareupgrade;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.QueryFrimwareVersionEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 软硬件升级
 */
public class FirmwareUpgradeModel extends BaseRequest {

    /**
     * Public, and also settable through setCallback; when null, results are only logged.
     */
    public FirmwareUpgradeCallback callback;
    /**
     * Kept from the last requestUpgradeCheck and returned to the callback as isReturnState; a
     * second check before the first reply overwrites it.
     */
    private boolean upgradeForced;

    /**
     * 软硬件升级信息搜索主动请求升级信息
     */
    public void requestUpgradeCheck(boolean upgradeForced, String code, String uid, String macAddress, List<String> typeList) {
        this.upgradeForced = upgradeForced;
        Command command = RequestFactory.sendTypeQuery(mContext, code, uid, macAddress, typeList);
        cmd = command.getCmd();
        doRequestAsync(mContext, this, command);
    }

    /**
     * 升级时查询升级信息
     *
     * @param uid 用户编号
     * @param networkAddress 网络地址
     */
    public void queryUpgradeInfo(String uid, String networkAddress) {
        List<String> typeList = new ArrayList<>();
        typeList.add("softwareVersion");
        typeList.add("systemVersion");
        // Passes an empty code and upgradeForced false, so the callback receives false for this
        // query.
        requestUpgradeCheck(false, "", uid, networkAddress, typeList);
    }

    /**
     * 软硬件升级信息搜索主动请求升级信息
     */
    public void onEventMainThread(QueryFrimwareVersionEvent event) {
        AppLogger.getDevLoggerL().info("onEventMainThread 1111111");
        // Defaults of status 0 and a null list are what the callback gets when the payload is null
        // or needUpgrade is not 1.
        int status = 0;
        List<FirmwareUpGrateInfo> list = null;
        JSONObject jsonObject = event.getPayloadJson();
        if (jsonObject != null) {
            // optInt gives 0 when needUpgrade is absent or not a number, so only a value of 1
            // leads to parsing.
            status = jsonObject.optInt("needUpgrade");
            if (status == 1) {
                try {
                    // getJSONArray throws JSONException if firmwareArray is missing or not an
                    // array; the catch below logs it, leaving the list null while status stays 1.
                    JSONArray jsonArray = jsonObject.getJSONArray("firmwareArray");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        Gson gson = new Gson();
                        // The TypeToken keeps the element type, so Gson maps each array element to
                        // FirmwareUpGrateInfo.
                        list = gson.fromJson(jsonArray.toString(), new TypeToken<List<FirmwareUpGrateInfo>>() {
                        }.getType());
                        if (CollectionUtil.isNotEmpty(list)) {
                            // uid and deviceId come from the top-level payload and are copied into
                            // every entry; missing keys give empty strings.
                            String uid = jsonObject.optString("uid");
                            String deviceId = jsonObject.optString("deviceId");
                            for (FirmwareUpGrateInfo firmwareUpGrateInfo : list) {
                                firmwareUpGrateInfo.setUid(uid);
                                firmwareUpGrateInfo.setDeviceId(deviceId);
                            }
                        }
                    }
                } catch (JSONException e) {
                    AppLogger.getCommLogger().logException(e);
                }
            }
        }
        // Runs for every received event, success or failure, with whatever status and list were
        // reached.
        notifyCallback(event, status, list);
    }

    @Override
    protected void onAsyncException(String exception, long serial, int result) {
        // Failures post the event with code 255, this serial and result, and a null last argument;
        // if that event has no payload JSON, the handler reports status 0 and a null list.
        EventBus.getDefault().post(new QueryFrimwareVersionEvent(255, serial, result, null));
    }

    /**
     * 软硬件升级结果回调
     *
     * @param event         event
     * @param status        0：不需要升级，1：需要升级
     * @param list          更新列表信息
     */
    private void notifyCallback(BaseEvent event, int status, List<FirmwareUpGrateInfo> list) {
        AppLogger.getDevLoggerL().info("callback");
        if (callback != null) {
            AppLogger.getDevLoggerL().info("callback1111111");
            callback.onUpgradeResult(event, upgradeForced, status, list);
        } else {
            AppLogger.getDevLoggerL().info("callback22222222222");
        }
    }

    /**
     * 软硬件升级结果回调
     */
    public interface FirmwareUpgradeCallback {
        /**
         * 软硬件升级结果回调
         *
         * @param event         请求结果
         * @param isReturnState 请求（App->Server）时是否带了回调状态 不带为false
         * @param isNeedUpgrade 0：不需要升级，1：需要升级
         * @param list          更新列表信息
         */
        void onUpgradeResult(BaseEvent event, boolean isReturnState, int isNeedUpgrade, List<FirmwareUpGrateInfo> list);
    }

    /**
     * 设置回调接口，如果调用[requestUpgradeCheck()]方法，则必须实现，否则不会回调
     *
     * @param callback 回调接口
     */
    public void setCallback(FirmwareUpgradeCallback callback) {
        this.callback = callback;
    }
}
