/*
 * Reads and writes the messageLast table, whose rows are keyed by messageLastId and filtered by
 * family and device. The two lookups build a selection whose where part also carries an order by
 * time desc, so the newest non-deleted row comes first, and hand it to BaseDao's queryOne. Saves
 * go through saveOrUpdate keyed on messageLastId. The fromCursor, saveEntity and toContentValues
 * overrides connect BaseDao's generic entity paths to the typed toMessageLast, save and toValues
 * here.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.MessageLast;

/**
 * @Description: 最后一条消息Dao类
 */
public class MessageLastDao extends BaseDao {

    public MessageLastDao() {
        tableName = "messageLast";
    }

    /**
     * 获取最后一条信息的时间戳
     *
     * @param familyId
     * @return
     */
    public long getLastTime(String familyId) {
        // Despite its name, this string is the whole selection: the order by clause follows the
        // where conditions. delFlag is bound to "0", so soft-deleted rows are skipped.
        String orderBy = String.format("%s=? and %s=? order by %s desc",
                "familyId",
                "delFlag",
                "time"
        );
        String[] selectionArgs = new String[]{
                familyId,
                "0"
        };
        MessageLast messageLast = (MessageLast) queryOne(orderBy, selectionArgs);
        // No matching row yields 0, which callers cannot tell apart from a stored time of 0.
        long time = 0;
        if (messageLast != null) {
            time = messageLast.getTime();
        }
        return time;
    }

    /**
     * Same query shape as getLastTime, narrowed to one device. Returns null when nothing matches.
     */
    public MessageLast getLatest(String familyId, String deviceId) {
        String orderBy = String.format("%s=? and %s=? and %s=? order by %s desc",
                "familyId",
                "deviceId",
                "delFlag",
                "time"
        );
        String[] selectionArgs = new String[]{
                familyId,
                deviceId,
                "0"
        };
        return (MessageLast) queryOne(orderBy, selectionArgs);
    }

    public void save(MessageLast messageLast) {
        // saveOrUpdate receives messageLastId as its only key, so family, device and the other
        // fields play no part in matching an existing row.
        String whereClause = String.format("%s=? ",
                "messageLastId"
        );
        String[] whereArgs = new String[]{
                messageLast.getMessageLastId(),
        };
        saveOrUpdate(messageLast, whereClause, whereArgs);
    }

    public ContentValues toValues(MessageLast messageLast) {
        // Starts from toCommonValues so the columns shared by every BaseBo are included, then adds
        // the columns specific to this table.
        ContentValues values = toCommonValues(messageLast);
        values.put("messageLastId", messageLast.getMessageLastId());
        values.put("familyId", messageLast.getFamilyId());
        values.put("userId", messageLast.getUserId());
        values.put("deviceId", messageLast.getDeviceId());
        values.put("text", messageLast.getText());
        values.put("readType", messageLast.getReadType());
        values.put("time", messageLast.getTime());
        values.put("deviceType", messageLast.getDeviceType());
        values.put("value1", messageLast.getValue1());
        values.put("value2", messageLast.getValue2());
        values.put("value3", messageLast.getValue3());
        values.put("value4", messageLast.getValue4());
        return values;
    }

    /**
     * Each column is looked up by name, so the mapping does not depend on the column order of the
     * query that produced the cursor.
     */
    public MessageLast toMessageLast(Cursor cursor) {
        MessageLast messageLast = new MessageLast();
        // Common BaseBo fields are filled first; the setters below then add the message-specific
        // ones.
        readCommonFields(cursor, messageLast);
        String messageLastId = cursor.getString(cursor.getColumnIndex("messageLastId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        messageLast.setMessageLastId(messageLastId);
        messageLast.setUserId(userId);
        messageLast.setFamilyId(familyId);
        messageLast.setDeviceId(deviceId);
        messageLast.setText(text);
        messageLast.setReadType(readType);
        messageLast.setTime(time);
        messageLast.setDeviceType(deviceType);
        messageLast.setValue1(value1);
        messageLast.setValue2(value2);
        messageLast.setValue3(value3);
        messageLast.setValue4(value4);
        return messageLast;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toMessageLast(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        MessageLast messageLast = (MessageLast) bo;
        save(messageLast);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        MessageLast messageLast = (MessageLast) bo;
        return toValues(messageLast);
    }

    /**
     * Alias of getLatest, with identical arguments and result.
     */
    public MessageLast getMessageLast(String familyId, String deviceId) {
        return getLatest(familyId, deviceId);
    }
}
