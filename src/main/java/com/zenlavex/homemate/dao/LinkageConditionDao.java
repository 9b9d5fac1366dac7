/*
 * Reads and writes the conditions of linkages in the linkageCondition table: lookups by linkage,
 * by linkage and device, and by a fixed set of linkage types, a check for an identical condition,
 * and deletes by id, linkage or device. One instance is created eagerly; the base class reaches
 * toCondition, conditionToValues and deleteCondition through fromCursor, toContentValues and
 * saveEntity. Each list lookup orders rows by createTime ascending. Guards differ: listByLinkageId
 * returns an empty list for an empty linkageId, while listByLinkageAndDevice and
 * listByLinkageIdAndTypes return null when an id is empty.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

public class LinkageConditionDao extends BaseDao {
    private LinkageConditionDao() {
        // Every query and delete below passes no table name, so this field points the base helpers
        // at linkageCondition.
        tableName = "linkageCondition";
    }

    private static LinkageConditionDao instance = new LinkageConditionDao();

    public static LinkageConditionDao getInstance() {
        return instance;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toCondition(cursor);
    }

    @Override
    public void saveEntity(BaseBo entity) {
        // The entity is cast to LinkageCondition and passed through deleteCondition to the base
        // replace2.
        deleteCondition((LinkageCondition) entity);
    }

    @Override
    public ContentValues toContentValues(BaseBo entity) {
        return conditionToValues((LinkageCondition) entity);
    }

    /**
     * An empty or null linkageId skips the query and returns a new empty list, so callers can
     * iterate without a null check; the three forwarding methods at the end behave the same way.
     */
    public List<LinkageCondition> listByLinkageId(String linkageId) {
        List<LinkageCondition> linkageConditions = new ArrayList<>();
        if (!StringUtil2.isEmpty(linkageId)) {
            String sql = String.format("%s = ? order by %s asc", "linkageId", "createTime");
            String args[] = {linkageId};
            linkageConditions = super.queryList(sql, args);
        }
        return linkageConditions;
    }

    /**
     * Returns null unless both ids are non-empty. The parameters come deviceId first, but the
     * bound arguments follow the SQL order, linkageId first.
     */
    public List<LinkageCondition> listByLinkageAndDevice(String deviceId, String linkageId){
        List<LinkageCondition> linkageConditions = null;
        if(!StringUtil2.isEmpty(linkageId)&&!StringUtil2.isEmpty(deviceId)){
            String sql = String.format("%s = ? AND %s = ? ORDER BY %s ASC","linkageId","deviceId","createTime");
            String args[] = {linkageId, deviceId};
            linkageConditions = queryList(sql, args);
        }
        return linkageConditions;
    }

    /**
     * 查询联动类型为0、3、4的条件
     * @param linkageId        场景id
     */
    public List<LinkageCondition> listByLinkageIdAndTypes(String linkageId){

        List<LinkageCondition> linkageConditions = null;
        if(StringUtil2.isEmpty(linkageId)){
            return linkageConditions;
        }

        // Only linkageId is bound; the types are inlined by joinIds, giving "linkageId = ? AND
        // linkageType IN (0,3,4) ORDER BY createTime ASC".
        String sql = String.format("%s = ? AND %s IN (%s) ORDER BY %s ASC",
                "linkageId",
                "linkageType",
                joinIds(0, 3, 4),
                "createTime");
        String args[] = {linkageId};
        linkageConditions = queryList(sql, args);
        return linkageConditions;
    }

    /**
     * Appends each number followed by a comma, then drops the last character: (0, 3, 4) builds
     * "0,3,4," and returns "0,3,4". When CollectionUtil reports the array empty, the result is "".
     */
    private String joinIds(Integer... linkageNumbers) {
        String result = "";
        if (!CollectionUtil.isEmpty(linkageNumbers)) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < linkageNumbers.length; i++) {
                builder.append(linkageNumbers[i]);
                builder.append(",");
            }

            result = builder.substring(0, builder.length() - 1);
        }

        return result;
    }
    //根据 场景ID deviceId condition keyAction value查找的条件
    public LinkageCondition findSame(LinkageCondition condition){
        if(condition==null){
            return null;
        }
        String sql = String.format("%s = ? AND %s = ? AND %s = ? AND %s = ? AND %s = ? ORDER BY %s ASC",
                "linkageId", "deviceId",
                "condition",
                "value",
                "keyAction",
                "createTime");
        // The arguments must follow the placeholder order, condition then value then keyAction;
        // the int fields are bound as decimal strings through + "".
        String args[] = {condition.getLinkageId(), condition.getDeviceId(), condition.getCondition()+"", condition.getValue() + "", condition.getKeyAction() + ""};
        return (LinkageCondition) queryOne(sql, args);
    }

    /**
     * 删除场景小条件
     * @param ids：场景小条件主建ID集合
     */
    public void deleteByIds(List<String> ids) {
        // A null or empty list returns before the lock is taken.
        if(ids == null || ids.isEmpty()){
            return;
        }
        String clause = String.format("%s = ?", "linkageConditionId");
        // The whole loop runs while holding transactionLock, with closeDb called before it and
        // closeDbForced in finally, so the forced close runs even when a delete throws.
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                closeDb();
                for (String id : ids) {
                    String[] arr = {id};
                    super.deleteWhere(clause, arr);
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                closeDbForced();
            }
        }
    }

    /**
     * 根据场景ID，删除场景小条件
     * @param linkageId:场景ID
     */
    public void deleteByLinkageId(String linkageId) {
        String clause;
        // An empty linkageId deletes nothing.
        if (!StringUtil2.isEmpty(linkageId)) {
            clause = String.format("%s = ?", "linkageId");
            String[] arr = {linkageId};
            super.deleteWhere(clause, arr);
        }
    }

    /**
     * 根据场景ID，及设备ID，删除场景小条件
     * @param linkageId：场景ID
     * @param deviceId：设备ID
     */
    public void deleteByLinkageAndDevice(String linkageId,String deviceId){
        String clause;
        // Both ids must be non-empty, otherwise nothing is deleted.
        if(!StringUtil2.isEmpty(linkageId)&&!StringUtil2.isEmpty(deviceId)){
            clause = String.format("%s = ? and %s = ?","linkageId","deviceId");
            String[] arr = {linkageId,deviceId};
            super.deleteWhere(clause, arr);
        }
    }

    public void deleteCondition(LinkageCondition condition) {
        super.replace2(condition);
    }

    public ContentValues conditionToValues(LinkageCondition condition) {
        // Common values first, then this table's columns; the keys must match the names
        // toCondition reads, including the column called condition.
        ContentValues values = toCommonValues(condition);
        values.put("linkageConditionId", condition.getLinkageConditionId());
        values.put("linkageId", condition.getLinkageId());
        values.put("linkageType", condition.getLinkageType());
        values.put("deviceId", condition.getDeviceId());
        values.put("statusType", condition.getStatusType());
        values.put("value", condition.getValue());
        values.put("condition", condition.getCondition());
        values.put("authorizedId", condition.getAuthorizedId());
        values.put("keyNo", condition.getKeyNo());
        values.put("keyAction", condition.getKeyAction());
        return values;
    }

    public LinkageCondition toCondition(Cursor cursor) {
        LinkageCondition condition = new LinkageCondition();
        readCommonFields(cursor, condition);
        String linkageConditionId = cursor.getString(cursor.getColumnIndex("linkageConditionId"));
        String linkageId = cursor.getString(cursor.getColumnIndex("linkageId"));
        int linkageType = cursor.getInt(cursor.getColumnIndex("linkageType"));
        // The condition column is held in con because condition already names the object being
        // filled.
        int con = cursor.getInt(cursor.getColumnIndex("condition"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String authorizedId = cursor.getString(cursor.getColumnIndex("authorizedId"));
        int statusType = cursor.getInt(cursor.getColumnIndex("statusType"));
        int value = cursor.getInt(cursor.getColumnIndex("value"));
        int keyNo = cursor.getInt(cursor.getColumnIndex("keyNo"));
        int keyAction = cursor.getInt(cursor.getColumnIndex("keyAction"));
        condition.setLinkageConditionId(linkageConditionId);
        condition.setLinkageId(linkageId);
        condition.setLinkageType(linkageType);
        condition.setCondition(con);
        condition.setDeviceId(deviceId);
        condition.setStatusType(statusType);
        condition.setValue(value);
        condition.setKeyNo(keyNo);
        condition.setKeyAction(keyAction);
        condition.setAuthorizedId(authorizedId);
        return condition;
    }

    /**
     * Forwards to listByLinkageId, so an empty id yields an empty list.
     */
    public List<LinkageCondition> getLinkageConditions(String linkageId) {
        return listByLinkageId(linkageId);
    }

    public List<LinkageCondition> queryConditions(String linkageId) {
        return listByLinkageId(linkageId);
    }

    public List<LinkageCondition> queryConditionsByLinkageId(String linkageId) {
        return listByLinkageId(linkageId);
    }
}
