/*
 * Serializable description of what to load: family, gateway uid, optional extAddr, device id,
 * table name and a numeric loadType. Objects are made only by the static factories, and each
 * factory fills a different subset of fields and sets its own loadType. getUpdateTimeKey joins the
 * non-empty identity fields with "_" into the key that LoadParam uses for last update times.
 * loadType is not part of the key, so two targets with the same fields share one stored time.
 */
package com.zenlavex.homemate.core.load;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 加载内容.
 * @see #appendPart(StringBuffer, String)
 */
public class LoadTarget  implements Serializable{
    public String familyId;
    public String uid;
    /**
     * if has ext addr, then set it to get sub device's table
     */
    public String extAddr;
    public String deviceId;
    public String tableName;
    /**
     * The factories set this to 0 for a server target, 2 for a device table, 3 for a family table,
     * 4 for a hub table and 6 for an extAddr table.
     */
    public int loadType;

    private LoadTarget() {
    }

    /**
     * 获取拉取服务器数据的目标对象(调用server接口).
     *
     * @return 参数
     */
    public static LoadTarget getServerTarget(String familyId) {
        LoadTarget loadTarget = new LoadTarget();
        loadTarget.familyId = familyId;
        // An empty uid and null deviceId and tableName leave only familyId in the key, so family
        // "f1" maps to "f1".
        loadTarget.uid = "";
        loadTarget.deviceId = null;
        loadTarget.tableName = null;
        loadTarget.loadType = 0;
        return loadTarget;
    }

    /**
     * 获取表的目标对象(familyId).
     *
     * @param familyId  familyId
     * @param tableName 表名
     * @return 参数
     */
    public static LoadTarget getFamilySingleTableTarget(String familyId, String tableName) {
        LoadTarget familyTableTarget = new LoadTarget();
        familyTableTarget.familyId = familyId;
        // An empty uid here gives a key of family plus table, for example "f1_t".
        familyTableTarget.uid = "";
        familyTableTarget.deviceId = null;
        familyTableTarget.tableName = tableName;
        familyTableTarget.loadType = 3;
        return familyTableTarget;
    }

    /**
     * 获取表的目标对象(指定uid).
     *
     * @param familyId  familyId
     * @param deviceId  设备id
     * @param tableName 表名
     * @param uid       网关uid
     * @return 参数
     */
    public static LoadTarget getDeviceSingleTableTarget(String familyId, String deviceId, String tableName, String... uid) {
        LoadTarget loadTarget = new LoadTarget();
        // uid defaults to "" and is replaced only when exactly one value is passed. Zero values,
        // or two or more, leave it empty, which drops uid from the key.
        loadTarget.uid = "";
        loadTarget.familyId = familyId;
        loadTarget.deviceId = deviceId;
        if (uid.length == 1) {
            loadTarget.uid = uid[0];
        }
        loadTarget.tableName = tableName;
        loadTarget.loadType = 2;
        return loadTarget;
    }

    /**
     * 获取表的目标对象(指定uid).
     *
     * @param familyId  familyId
     * @param uid       网关uid
     * @param tableName 表名
     * @return 参数
     */
    public static LoadTarget getHubSingleTableTarget(String familyId, String uid, String tableName) {
        // deviceId and extAddr stay null, so the key is family, uid and table.
        LoadTarget hubTableTarget = new LoadTarget();
        hubTableTarget.familyId = familyId;
        hubTableTarget.uid = uid;
        hubTableTarget.tableName = tableName;
        hubTableTarget.loadType = 4;
        return hubTableTarget;
    }

    /**
     * 获取指定extAddr设备的表的目标对象(指定uid).
     *
     * @param familyId  familyId
     * @param uid       网关uid
     * @param extAddr   长地址
     * @param tableName 表名
     * @return 参数
     */
    public static LoadTarget getExtAddrDeviceSingleTableTarget(String familyId, String uid,String extAddr, String tableName) {
        LoadTarget hubTableTarget = new LoadTarget();
        hubTableTarget.familyId = familyId;
        hubTableTarget.uid = uid;
        hubTableTarget.extAddr = extAddr;
        hubTableTarget.tableName = tableName;
        hubTableTarget.loadType = 6;
        return hubTableTarget;
    }

    /**
     * 获取服务器拉表的更新时间key.
     *
     * @param familyId familyId
     * @return key
     */
    public static String getServerUpdateTimeKey(String familyId) {
        // Yields the same key that LoadParam.getLoadServerParam reads, so callers can look up the
        // server time without building a LoadParam.
        LoadTarget serverTarget = getServerTarget(familyId);
        return serverTarget.getUpdateTimeKey();
    }

    /**
     * @return 可用作更新时间key的字符串
     */
    public String getUpdateTimeKey() {
        // Parts are always appended in the order familyId, uid, extAddr, deviceId, tableName. Null
        // or empty parts are skipped. Example: "f1", "u1", null, null, "t" gives "f1_u1_t".
        StringBuffer sb = new StringBuffer();
        appendPart(sb, familyId);
        appendPart(sb, uid);
        appendPart(sb, extAddr);
        appendPart(sb, deviceId);
        appendPart(sb, tableName);
        return sb.toString();
    }

    private StringBuffer appendPart(StringBuffer sb, String part) {
        if (!TextUtils.isEmpty(part)) {
            appendSeparator(sb);
            sb.append(part);
        }
        return sb;
    }

    private StringBuffer appendSeparator(StringBuffer sb) {
        // A separator is added only after some text is already present, so the key never starts
        // with "_", even when familyId is empty.
        if (!TextUtils.isEmpty(sb.toString())) {
            sb.append("_");
        }
        return sb;
    }

    @Override
    public String toString() {
        return "LoadTarget{" +
                ", familyId='" + familyId + '\'' +
                ", uid='" + uid + '\'' +
                ", deviceId='" + deviceId + '\'' +
                ", tableName='" + tableName + '\'' +
                '}';
    }
}
