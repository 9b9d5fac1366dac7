/*
 * Serializable bundle that describes one load request: the target, whether to send a refresh
 * notification, the request config, the last update time read from storage, and a serial.
 * Instances come only from the static factories. Each factory sets notifyRefresh to true, uses the
 * remote-only RequestConfig and reads the stored time under the target's update-time key. Server
 * targets read that time from UpdateTimePrefs, while table targets read from LoadTableCache.
 * serial stays -1 unless the caller sets it, and LoadBroadcaster only tracks positive serials.
 */
package com.zenlavex.homemate.core.load;

import android.content.Context;

import com.zenlavex.homemate.core.load.table.LoadTableCache;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UpdateTimePrefs;

import java.io.Serializable;

/**
 * 加载参数.
 *
 */
public class LoadParam  implements Serializable {

    /**
     * 更新目标.
     */
    public LoadTarget loadTarget;
    /**
     * 是否发通知刷新.
     */
    public boolean notifyRefresh = true;
    /**
     * 请求参数.
     */
    public RequestConfig requestConfig;
    /**
     * 上次更新时间.
     */
    public long lastUpdateTime = -1;
    /**
     * 请求的序列号.
     */
    public long serial = -1;

    /**
     * The private constructor forces callers through the factories, which fill every field except
     * serial.
     */
    private LoadParam() {

    }

    /**
     * Uses the family that FamilyManager reports as current when this is called.
     */
    public static LoadParam getLoadServerParam(Context context) {
        LoadTarget serverTarget = LoadTarget.getServerTarget(FamilyManager.getCurrentFamilyId());
        return getLoadParam(context, serverTarget);
    }

    /**
     * The target depends only on familyId. The key for family "f1" is "f1", because the server
     * target's uid is empty.
     */
    public static LoadParam getLoadServerParam(Context context, String targetUid, String familyId) {
        LoadTarget serverTarget = LoadTarget.getServerTarget(familyId);
        return getLoadParam(context, serverTarget);
    }

    /**
     * 获取加载设备单个表的请求参数.
     * @param familyId
     * @param deviceId
     * @param tableName
     * @param uid
     * @return
     */
    public static LoadParam getLoadDeviceSingleTableParam(Context context, String familyId, String deviceId,
                                                          String tableName, String... uid) {
        LoadParam loadParam = new LoadParam();
        // The uid varargs are passed through unchanged. LoadTarget uses them only when exactly one
        // value is given, so for example ("f1", "d1", "t") gives the key "f1_d1_t".
        LoadTarget loadTarget = LoadTarget.getDeviceSingleTableTarget(familyId, deviceId, tableName, uid);
        loadParam.loadTarget = loadTarget;
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        // The key is built from the same target that is stored in loadTarget, so the time that is
        // read matches the content being requested.
        loadParam.lastUpdateTime = LoadTableCache.getUpdateTime(context, loadTarget.getUpdateTimeKey());
        return loadParam;
    }

    /**
     * 获取加载某个网关表的请求参数.
     * @param familyId
     * @param uid
     * @param tableName
     * @return
     */
    public static LoadParam getLoadHubSingleTableParam(Context context, String familyId, String uid, String tableName) {
        LoadParam loadParam = new LoadParam();
        // Example: familyId "f1", uid "u1", table "t" gives the key "f1_u1_t", which is read from
        // LoadTableCache.
        LoadTarget loadTarget = LoadTarget.getHubSingleTableTarget(familyId, uid, tableName);
        loadParam.loadTarget = loadTarget;
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        loadParam.lastUpdateTime = LoadTableCache.getUpdateTime(context, loadTarget.getUpdateTimeKey());
        return loadParam;
    }

    /**
     * 获取加载某个网关下特定extAddr的子设备某个表的请求参数.
     * @param familyId
     * @param uid
     * @param extAddr
     * @param tableName
     * @return
     */
    public static LoadParam getLoadSingleTableParam(Context context, String familyId, String uid, String extAddr, String tableName) {
        LoadParam loadParam = new LoadParam();
        // extAddr becomes part of the key. Example: "f1", "u1", "e1", "t" gives "f1_u1_e1_t", so
        // each sub-device's table keeps its own time.
        LoadTarget loadTarget = LoadTarget.getExtAddrDeviceSingleTableTarget(familyId, uid, extAddr, tableName);
        loadParam.loadTarget = loadTarget;
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        loadParam.lastUpdateTime = LoadTableCache.getUpdateTime(context, loadTarget.getUpdateTimeKey());
        return loadParam;
    }


    public static LoadParam getLoadFamilySingleTableParam(Context context, String familyId, String tableName) {
        LoadParam loadParam = new LoadParam();
        // The uid is empty here, so the key is only family and table, for example "f1_t".
        LoadTarget loadTarget = LoadTarget.getFamilySingleTableTarget(familyId, tableName);
        loadParam.loadTarget = loadTarget;
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        loadParam.lastUpdateTime = LoadTableCache.getUpdateTime(context, loadTarget.getUpdateTimeKey());
        return loadParam;
    }


    private static LoadParam getLoadParam(Context context, LoadTarget loadTarget) {
        LoadParam loadParam = new LoadParam();
        loadParam.loadTarget = loadTarget;
        loadParam.notifyRefresh = true;
        loadParam.requestConfig = RequestConfig.getOnlyRemoteConfig();
        // Unlike the table factories, this reads UpdateTimePrefs. A server key such as "f1" is
        // therefore looked up in a different store from table keys.
        loadParam.lastUpdateTime = UpdateTimePrefs.getUpdateTime(context, loadTarget.getUpdateTimeKey());
        return loadParam;
    }

    @Override
    public String toString() {
        return "LoadParam{" +
                "loadTarget='" + loadTarget + '\'' +
                ", lastUpdateTime=" + lastUpdateTime +
                ", notifyRefresh=" + notifyRefresh +
                ", requestConfig=" + requestConfig +
                ", serial=" + serial +
                '}';
    }
}
