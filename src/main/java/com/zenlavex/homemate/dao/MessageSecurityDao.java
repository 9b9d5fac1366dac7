/*
 * Stores security notifications in the messageSecurity table and serves them in sequence order.
 * Reads come in three shapes: a page of up to 20 sequence numbers below a given one, everything
 * from a sequence upward, and a window just below the family's highest sequence. Each result list
 * passes through groupByDate, which buckets rows by a short date key while keeping their order.
 * hasUnread and markAllRead track readType per family, and save goes through saveOrUpdate keyed on
 * messageSecurityId. The BaseDao overrides route generic loads and saves to toMessageSecurity,
 * save and toValues.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.MessageSecurity;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * @Description: 安防通知类
 */
public class MessageSecurityDao extends BaseDao {

    public MessageSecurityDao() {
        tableName = "messageSecurity";
    }

    /**
     * True as soon as any live row of the family has readType 0; the row itself serves only as a
     * found marker.
     */
    public boolean hasUnread(String familyId) {
        String whereClause = String.format("%s=? and %s=? and %s=? ",
                "familyId",
                "readType",
                "delFlag"
        );
        String[] whereArgs = new String[]{
                familyId,
                "0",
                "0"
        };
        MessageSecurity messageSecurity = (MessageSecurity) queryOne(whereClause, whereArgs);
        return messageSecurity != null;
    }

    /**
     * Sets readType to 1 on every row of the family, including soft-deleted ones. A blank familyId
     * does nothing.
     */
    public void markAllRead(String familyId) {
        if (StringUtil2.isEmpty(familyId)) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put("readType", 1);
        String whereClause = String.format(
                "%s=? ",
                "familyId"
        );
        String[] whereArgs = new String[]{
                familyId,
        };
        update2(values, whereClause, whereArgs);
    }

    /**
     * 分页查询消息
     *
     * @param familyId
     * @param beforeSequence
     * @return key 为日期
     */
    public LinkedHashMap<String, List<MessageSecurity>> listGroupedPage(String familyId, int beforeSequence) {
        final int PAGE_SIZE = 20;
        // The page spans sequence numbers, not rows: fromSequence = beforeSequence - 20, floored
        // at -1. For beforeSequence 50 the query takes sequences 30 through 49; for 10 it takes -1
        // through 9.
        int fromSequence = beforeSequence - PAGE_SIZE;
        if (fromSequence < -1) {//不小于-1
            fromSequence = -1;
        }

        // Both bounds are formatted straight into the SQL as numbers, and only familyId is bound.
        // There is no delFlag condition, so deleted notices appear in pages.
        String orderBy = String.format("%s=? and %s<%s and %s>=%s  order by %s desc,%s desc",
                "familyId",
                "sequence",
                beforeSequence,
                "sequence",
                fromSequence,
                "sequence",
                "updateTime"
        );
        String[] selectionArgs = new String[]{
                familyId,
        };
        List<MessageSecurity> list = queryList(orderBy, selectionArgs);
        // key 为日期
        LinkedHashMap<String, List<MessageSecurity>> groupedMessageSecurities = groupByDate(list);
        return groupedMessageSecurities;
    }

    /**
     * 查询最新消息
     *
     * @param familyId
     * @return null:表示数据库没数据
     */
    public MessageSecurity getLatest(String familyId) {
        // The highest sequence wins, with ties broken by the newest updateTime. Returns null when
        // the family has no live rows.
        String orderBy = String.format("%s=? and %s=? order by %s desc, %s desc",
                "familyId",
                "delFlag",
                "sequence",
                "updateTime"
        );
        String[] selectionArgs = new String[]{
                familyId,
                "0"
        };
        MessageSecurity messageSecurity = (MessageSecurity) queryOne(orderBy, selectionArgs);
        return messageSecurity;
    }

    public LinkedHashMap<String, List<MessageSecurity>> listAfterSequence(String familyId, int fromSequence) {
        // Includes fromSequence itself and everything above it, live rows only, highest sequence
        // first.
        String orderBy = String.format("%s=?  and %s>=%s and %s=? order by %s desc ,%s desc",
                "familyId",
                "sequence",
                fromSequence,
                "delFlag",
                "sequence",
                "updateTime"
        );
        String[] selectionArgs = new String[]{
                familyId,
                "0"
        };
        List<MessageSecurity> list = queryList(orderBy, selectionArgs);
        LinkedHashMap<String, List<MessageSecurity>> groupedMessageSecurities = groupByDate(list);
        return groupedMessageSecurities;
    }

    public LinkedHashMap<String, List<MessageSecurity>> listRecent(String familyId, int offset) {
        // This subquery finds the family's highest sequence across all rows, deleted or not.
        String maxSequenceSql = "select max(sequence) from " + tableName +
                " where familyId = ?";
        // Keeps live rows with sequence from max - offset up to max, capped at offset rows by the
        // limit. With max 100 and offset 20, the range 80 to 100 holds 21 values, so if all exist
        // the descending order and limit drop sequence 80.
        String orderBy = String.format("%s=? and %s=? and sequence <= (%s) and " +
                        "sequence >= ( (%s) - %s ) order by %s desc,%s desc limit " + offset,
                "familyId",
                "delFlag",
                maxSequenceSql,
                maxSequenceSql,
                offset + "",
                "sequence",
                "updateTime"
        );
        // 子查询中的familyId同样以参数绑定
        String[] selectionArgs = new String[]{
                familyId,
                "0",
                familyId,
                familyId
        };
        List<MessageSecurity> list = queryList(orderBy, selectionArgs);
        LinkedHashMap<String, List<MessageSecurity>> groupedMessageSecurities = groupByDate(list);
        return groupedMessageSecurities;
    }

    /**
     * 把根据时间排序好的列表转换成LinkedHashMap
     * key为日期 value为某天包含的安防消息
     *
     * @param list 按时间排序好的列表
     * @return 根据日期归类好的消息通知
     */
    public static LinkedHashMap<String, List<MessageSecurity>> groupByDate(List<MessageSecurity> list) {
        // LinkedHashMap keeps dates in the order each first appears in the list, so a list sorted
        // newest first yields the newest day first. Rows with the same date key join one group
        // even when not adjacent, and a null list gives an empty map.
        LinkedHashMap<String, List<MessageSecurity>> groupByDate = new LinkedHashMap<String, List<MessageSecurity>>();
        if (list != null) {
            for (MessageSecurity messageSecurity : list) {
                // The key is whatever formatDateShort makes of the message time; messages that map
                // to the same string share a group.
                String date = formatDateShort(messageSecurity.getTime());
                if (groupByDate.containsKey(date)) {
                    groupByDate.get(date).add(messageSecurity);
                } else {
                    List<MessageSecurity> groupMessages = new ArrayList<MessageSecurity>();
                    groupMessages.add(messageSecurity);
                    groupByDate.put(date, groupMessages);
                }
            }
        }
        return groupByDate;
    }

    public void save(MessageSecurity notification) {
        // messageSecurityId alone identifies the row for saveOrUpdate.
        String whereClause = String.format("%s=? ",
                "messageSecurityId"
        );
        String[] whereArgs = new String[]{
                notification.getMessageSecurityId(),
        };
        saveOrUpdate(notification, whereClause, whereArgs);
    }

    public ContentValues toValues(MessageSecurity messageSecurity) {
        ContentValues values = toCommonValues(messageSecurity);
        values.put("messageSecurityId", messageSecurity.getMessageSecurityId());
        values.put("familyId", messageSecurity.getFamilyId());
        values.put("userId", messageSecurity.getUserId());
        values.put("deviceId", messageSecurity.getDeviceId());
        values.put("params", messageSecurity.getParams());
        values.put("text", messageSecurity.getText());
        values.put("readType", messageSecurity.getReadType());
        values.put("time", messageSecurity.getTime());
        values.put("deviceType", messageSecurity.getDeviceType());
        values.put("value1", messageSecurity.getValue1());
        values.put("value2", messageSecurity.getValue2());
        values.put("value3", messageSecurity.getValue3());
        values.put("value4", messageSecurity.getValue4());
        values.put("sequence", messageSecurity.getSequence());
        // The column is spelled ispush here and in toMessageSecurity, so both places must change
        // together.
        values.put("ispush", messageSecurity.getIsPush());
        return values;
    }

    public MessageSecurity toMessageSecurity(Cursor cursor) {
        MessageSecurity notification = new MessageSecurity();
        String messageNotificationId = cursor.getString(cursor.getColumnIndex("messageSecurityId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String params = cursor.getString(cursor.getColumnIndex("params"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        int isPush = cursor.getInt(cursor.getColumnIndex("ispush"));
        notification.setMessageSecurityId(messageNotificationId);
        notification.setFamilyId(familyId);
        notification.setUserId(userId);
        notification.setDeviceId(deviceId);
        notification.setText(text);
        notification.setParams(params);
        notification.setReadType(readType);
        notification.setTime(time);
        notification.setDeviceType(deviceType);
        notification.setValue1(value1);
        notification.setValue2(value2);
        notification.setValue3(value3);
        notification.setValue4(value4);
        notification.setSequence(sequence);
        notification.setIsPush(isPush);

        // Common BaseBo fields are read after the specific ones here.
        readCommonFields(cursor, notification);

        return notification;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toMessageSecurity(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        MessageSecurity notification = (MessageSecurity) bo;
        save(notification);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        MessageSecurity notification = (MessageSecurity) bo;
        return toValues(notification);
    }
}
