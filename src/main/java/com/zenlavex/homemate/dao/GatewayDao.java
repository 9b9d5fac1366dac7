/*
 * Persists gateway settings in the gateway table as Gateway objects, through one shared instance.
 * Every save goes through saveWithUser, which stamps the gateway with the last logged-in user name
 * from UserPrefs before replacing the row, so each stored row carries the account that saved it.
 * The single-column getters look up a value by uid and answer an empty uid with a logged error and
 * -1 or null, without querying. getByUid loads the whole row ordered newest first, and clearByUid
 * removes both the stored update time for a uid and its rows.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.prefs.UpdateTimePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil;

/**
 * 网关
 */
public class GatewayDao extends BaseDao {
    private static GatewayDao instance = new GatewayDao();

    public static GatewayDao getInstance() {
        return instance;
    }

    private GatewayDao() {
        tableName = "gateway";
    }


    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return toValues((Gateway) baseBo);
    }


    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toGateway(cursor);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        saveWithUser((Gateway) baseBo);
    }

    /**
     * 更新网关本地的静态IP
     * @param uid 网关ID
     * @param localStaticIP 本地静态IP
     */
    public void updateLocalStaticIp(String uid, String localStaticIP) {
        // Either check returns before any write, so an empty uid or an empty address leaves the
        // stored row as it was.
        if (StringUtil.isEmpty(uid)) {
            return;
        }
        if (StringUtil.isEmpty(localStaticIP)) {
            return;
        }

        // Only the localStaticIP column is written; every other column of matching rows stays
        // unchanged.
        String whereClause = String.format("%s= ? ", "uid");
        String[] whereArgs = {uid};
        ContentValues contentValues = new ContentValues();
        contentValues.put("localStaticIP", localStaticIP);
        update2(contentValues, whereClause, whereArgs);
    }

    public Gateway getByUid(String uid) {
        return query(uid, true);
    }

    /**
     * An empty uid is logged and answered with -1 without a query; otherwise the result comes from
     * queryInt on the versionID column.
     */
    public int getVersionId(String uid) {
        if (StringUtil.isEmpty(uid)) {
            AppLogger.getCommDebugLogger().error("selVersionId()-uid is null.");
            return -1;
        }
        String where = String.format("%s= ? ", "uid");
        String[] selectionArgs = {uid};
        return queryInt("versionID", where, selectionArgs);
    }

    /**
     * getModel, getHomeName and getSoftwareVersion follow the same pattern: null for an empty uid,
     * otherwise queryString on their column for that uid.
     */
    public String getModel(String uid) {
        if (StringUtil.isEmpty(uid)) {
            AppLogger.getCommDebugLogger().error("uid is null.");
            return null;
        }
        String where = String.format("%s= ? ", "uid");
        String[] selectionArgs = {uid};
        return queryString("model", where, selectionArgs);
    }

    /**
     * 获取网关Home
     */
    public String getHomeName(String uid) {
        if (StringUtil.isEmpty(uid)) {
            AppLogger.getCommDebugLogger().error("uid is null.");
            return null;
        }
        String where = String.format("%s= ? ", "uid");
        String[] selectionArgs = {uid};
        return queryString("homeName", where, selectionArgs);
    }

    public String getSoftwareVersion(String uid) {
        if (StringUtil.isEmpty(uid)) {
            AppLogger.getCommDebugLogger().error("uid is null.");
            return null;
        }
        String where = String.format("%s= ? ", "uid");
        String[] selectionArgs = {uid};
        return queryString("softwareVersion", where, selectionArgs);
    }


    /**
     * byUid picks the uid column, otherwise userName; the appended order clause sorts any matching
     * rows newest createTime first before queryOne picks its result.
     */
    private Gateway query(String selection, boolean byUid) {
        if (StringUtil.isEmpty(selection)) {
            return null;
        }
        String where = String.format("%s= ? ", byUid ? "uid" : "userName");
        String[] selectionArgs = {selection};
        String orderBy = String.format(" order by %s desc ", "createTime");
        return (Gateway) queryOne(where + orderBy, selectionArgs);
    }

    public void save(Gateway gateway) {
        saveWithUser(gateway);
    }


    /**
     * 清空网关数据
     *
     * @param context
     * @param uid     网关ID
     */
    public void clearByUid(Context context, String uid) {
        // An empty uid skips both the prefs clear and the delete, so nothing is removed.
        if (!TextUtils.isEmpty(uid)) {
            // Clears the update time stored for this uid in UpdateTimePrefs, then deletes its rows
            // through a DELETE statement built from the where clause, with the uid bound as an
            // argument.
            UpdateTimePrefs.clearUpdateTime(context, uid);
            String whereClause = String.format("%s = ? ", "uid");
            String[] whereArgs = new String[]{uid};
            execSqlWithArgs(deleteWhereSql(whereClause), whereArgs);
        }
    }

    public void saveWithUser(Gateway gateway) {
        // Overwrites any userName the gateway already carried with the last login name read
        // through mContext; query with byUid false filters on this column.
        String userName = UserPrefs.getLastLoginUserName(mContext);
        gateway.setUserName(userName);
        AppLogger.getCommLogger().debug(gateway);
        super.replace2(gateway);
    }

    public ContentValues toValues(Gateway gateway) {
        ContentValues values = toCommonValues(gateway);
        values.put("gatewayId", gateway.getGatewayId());
        values.put("versionID", gateway.getVersionID());
        values.put("hardwareVersion", gateway.getHardwareVersion());
        values.put("softwareVersion", gateway.getSoftwareVersion());
        values.put("systemVersion", gateway.getSystemVersion());
        values.put("staticServerPort", gateway.getStaticServerPort());
        values.put("staticServerIP", gateway.getStaticServerIP());
        values.put("domainServerPort", gateway.getDomainServerPort());
        values.put("domainName", gateway.getDomainName());
        values.put("localStaticIP", gateway.getLocalStaticIP());
        values.put("localGateway", gateway.getLocalGateway());
        values.put("localNetMask", gateway.getLocalNetMask());
        values.put("dhcpMode", gateway.getDhcpMode());
        values.put("model", gateway.getModel());
        values.put("homeName", gateway.getHomeName());
        values.put("password", gateway.getPassword());
        values.put("timeZone", gateway.getTimeZone());
        values.put("dst", gateway.getDst());
        values.put("channel", gateway.getChannel());
        values.put("panID", gateway.getPanID());
        values.put("externalPanID", gateway.getExternalPanID());
        // The security key is written to the externalPasecurityKeyID column, and toGateway reads
        // it back from that same column name.
        values.put("externalPasecurityKeyID", gateway.getSecurityKey());
        values.put("coordinatorVersion",gateway.getCoordinatorVersion());
        values.put("masterSlaveFlag", gateway.getMasterSlaveFlag());
        return values;
    }

    public Gateway toGateway(Cursor cursor) {
        Gateway gateway = new Gateway();
        readCommonFields(cursor, gateway);
        gateway.setGatewayId(cursor.getString(cursor.getColumnIndex("gatewayId")));
        gateway.setVersionID(cursor.getInt(cursor.getColumnIndex("versionID")));
        gateway.setHardwareVersion(cursor.getString(cursor.getColumnIndex("hardwareVersion")));
        gateway.setSoftwareVersion(cursor.getString(cursor.getColumnIndex("softwareVersion")));
        gateway.setCoordinatorVersion(cursor.getString(cursor.getColumnIndex("coordinatorVersion")));
        gateway.setSystemVersion(cursor.getString(cursor.getColumnIndex("systemVersion")));
        gateway.setStaticServerPort(cursor.getInt(cursor.getColumnIndex("staticServerPort")));
        gateway.setStaticServerIP(cursor.getString(cursor.getColumnIndex("staticServerIP")));
        gateway.setDomainServerPort(cursor.getInt(cursor.getColumnIndex("domainServerPort")));
        gateway.setDomainName(cursor.getString(cursor.getColumnIndex("domainName")));
        gateway.setLocalStaticIP(cursor.getString(cursor.getColumnIndex("localStaticIP")));
        gateway.setLocalGateway(cursor.getString(cursor.getColumnIndex("localGateway")));
        gateway.setLocalNetMask(cursor.getString(cursor.getColumnIndex("localNetMask")));
        gateway.setDhcpMode(cursor.getInt(cursor.getColumnIndex("dhcpMode")));
        gateway.setModel(cursor.getString(cursor.getColumnIndex("model")));
        gateway.setHomeName(cursor.getString(cursor.getColumnIndex("homeName")));
        gateway.setPassword(cursor.getString(cursor.getColumnIndex("password")));
        gateway.setTimeZone(cursor.getString(cursor.getColumnIndex("timeZone")));
        gateway.setDst(cursor.getInt(cursor.getColumnIndex("dst")));
        gateway.setChannel(cursor.getInt(cursor.getColumnIndex("channel")));
        gateway.setPanID(cursor.getInt(cursor.getColumnIndex("panID")));
        gateway.setExternalPanID(cursor.getInt(cursor.getColumnIndex("externalPanID")));
        gateway.setSecurityKey(cursor.getString(cursor.getColumnIndex("externalPasecurityKeyID")));
        gateway.setMasterSlaveFlag(cursor.getInt(cursor.getColumnIndex("masterSlaveFlag")));
        return gateway;
    }

    /**
     * Returns only the model string from getModel, so an empty uid gives null here too.
     */
    public String getGatewayInfo(String uid) {
        return getModel(uid);
    }
}
