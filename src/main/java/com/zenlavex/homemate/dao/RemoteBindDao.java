/*
 * Persists bindings between a remote's keys and actions on other devices in the remoteBind table.
 * A binding can be addressed by remoteBindId, by the remote's deviceId together with keyNo and
 * keyAction, or by the bound device's bindedDeviceId. Lookups and deletes build their where
 * clauses with SqlUtil.buildWhereClause from those column names. Saving goes through replace2 in
 * the base class, and the BaseDao overrides route generic base-class calls to the binding
 * converters here.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.SqlUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @category Dao类
 */
public class RemoteBindDao extends BaseDao {

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return bindFromCursor(cursor);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        saveBind((RemoteBind) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return bindToValues((RemoteBind) baseBo);
    }

    public RemoteBindDao() {
        tableName = "remoteBind";
    }

    /**
     * The whole write is done by the base class replace2. Nothing is checked here, so a null
     * binding is passed straight through.
     */
    public void saveBind(RemoteBind remoteBind) {
        super.replace2(remoteBind);
    }

    /**
     * Unlike the account mapping, every column is put unconditionally, so null string fields are
     * stored as nulls.
     */
    public ContentValues bindToValues(RemoteBind remoteBind) {
        final ContentValues values = toCommonValues(remoteBind);
        values.put("familyId", remoteBind.getFamilyId());
        values.put("remoteBindId", remoteBind.getRemoteBindId());
        values.put("deviceId", remoteBind.getDeviceId());
        values.put("keyNo", remoteBind.getKeyNo());
        values.put("keyAction", remoteBind.getKeyAction());
        values.put("bindedDeviceId", remoteBind.getBindedDeviceId());
        values.put("command", remoteBind.getCommand());
        values.put("value1", remoteBind.getValue1());
        values.put("value2", remoteBind.getValue2());
        values.put("value3", remoteBind.getValue3());
        values.put("value4", remoteBind.getValue4());
        values.put("actionName", remoteBind.getActionName());
        values.put("freq", remoteBind.getFreq());
        values.put("pluseNum", remoteBind.getPluseNum());
        values.put("pluseData", remoteBind.getPluseData());
        return values;
    }

    /**
     * Common fields are read first, then every column by name; keyNo, keyAction, freq, pluseNum
     * and value1 to value4 come back as ints.
     */
    public RemoteBind bindFromCursor(Cursor cursor) {
        RemoteBind remoteBind = new RemoteBind();
        readCommonFields(cursor, remoteBind);
        String bindId = cursor.getString(cursor.getColumnIndex("remoteBindId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        int keyNo = cursor.getInt(cursor.getColumnIndex("keyNo"));

        String actionName = cursor.getString(cursor.getColumnIndex("actionName"));
        int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));

        int keyAction = cursor.getInt(cursor.getColumnIndex("keyAction"));
        String bindedDeviceId = cursor.getString(cursor.getColumnIndex("bindedDeviceId"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        String command = cursor.getString(cursor.getColumnIndex("command"));

        remoteBind.setRemoteBindId(bindId);
        remoteBind.setFamilyId(familyId);
        remoteBind.setDeviceId(deviceId);
        remoteBind.setKeyNo(keyNo);
        remoteBind.setActionName(actionName);

        remoteBind.setFreq(freq);
        remoteBind.setPluseNum(pluseNum);
        remoteBind.setPluseData(pluseData);

        remoteBind.setValue1(value1);
        remoteBind.setValue2(value2);
        remoteBind.setValue3(value3);
        remoteBind.setValue4(value4);
        remoteBind.setCommand(command);
        remoteBind.setKeyAction(keyAction);
        remoteBind.setBindedDeviceId(bindedDeviceId);
        return remoteBind;
    }


    /**
     * Collects the keyNo of every binding on that remote, one entry per row, so a key bound to
     * several actions appears more than once. An empty remoteId or no matching rows gives an empty
     * list, never null.
     */
    public List<Integer> findKeyNos(final String remoteId) {
        List<Integer> keyNos = new ArrayList<>();
        if (!TextUtils.isEmpty(remoteId)) {
            final String sql = SqlUtil.buildWhereClause("deviceId");
            List<RemoteBind> binds = queryList(sql, new String[]{remoteId});
            if (!CollectionUtil.isEmpty(binds)) {
                for (RemoteBind bind : binds) {
                    keyNos.add(bind.getKeyNo());
                }
            }
        }
        return keyNos;
    }

    public RemoteBind findByKey(String remoteId, int keyNo, int keyAction) {
        // Arguments must follow the column order deviceId, keyNo, keyAction: keyNo 3 with
        // keyAction 1 binds {remoteId, "3", "1"}. Ordering by updateTime descending puts the most
        // recently updated match first when several rows fit.
        final String sql = SqlUtil.buildWhereClause("deviceId",
                "keyNo", "keyAction") + " order by updateTime desc";
        final RemoteBind bind = (RemoteBind) queryOne(sql, new String[]{remoteId, keyNo + "", keyAction + ""});
        return bind;
    }

    public RemoteBind findById(String bindId) {
        final String sql = SqlUtil.buildWhereClause("remoteBindId");
        return (RemoteBind) queryOne(sql, new String[]{bindId});
    }

    /**
     * Issues one delete per id, in list order. A null or empty list does nothing.
     */
    public void deleteAll(List<String> bindIds) {
        if (bindIds == null || bindIds.isEmpty()) {
            return;
        }
        for (String bindId : bindIds) {
            deleteById(bindId);
        }
    }

    public void deleteById(String remoteBindId) {
        final String sql = SqlUtil.buildWhereClause("remoteBindId");
        super.deleteRaw(sql, new String[]{remoteBindId});
    }

    /**
     * Matches on bindedDeviceId, the device a key is bound to, not on the remote's deviceId.
     * Removing a device therefore clears every key binding that targets it.
     */
    public void deleteByDevice(String bindDeviceId) {
        AppLogger.getDevLoggerJ().info("delete remoteBind where bindDeviceId = " + bindDeviceId);
        final String sql = SqlUtil.buildWhereClause("bindedDeviceId");
        super.deleteRaw(sql, new String[]{bindDeviceId});
    }

    /**
     * Passes the list and the optional uid values straight to the base class saveAll.
     */
    public void updateRemoteBinds(List<RemoteBind> remoteBinds, String... uid) {
        saveAll(remoteBinds, uid);
    }
}
