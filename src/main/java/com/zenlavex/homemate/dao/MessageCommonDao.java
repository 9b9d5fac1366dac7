/*
 * Stores notification messages in messageCommon through one shared instance. Messages are paged
 * with two counters: sequence runs across all of a user's messages, and classifiedSequence runs
 * within one type. A positive infoType argument filters on the type column and switches the
 * queries to classifiedSequence. Each query method builds its where clause, including ORDER BY and
 * LIMIT, and hands it to the inherited queryList or queryOne. Deletions set delFlag to 1 instead
 * of removing rows, and read state lives in readType.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.MessageCommon;

import java.util.List;

public class MessageCommonDao extends BaseDao {

    /**
     * readType values; countUnread counts rows with the first and markAllRead writes the second.
     */
    private static int READ_TYPE_UNREAD = 0;//未读
    private static int READ_TYPE_READ = 1;//已读

    /**
     * Created when the class loads; the constructor is private, so callers go through getInstance.
     */
    private static MessageCommonDao INSTANCE = new MessageCommonDao();

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseCursor(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        save((MessageCommon) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((MessageCommon) bo);
    }

    public static MessageCommonDao getInstance() {
        return INSTANCE;
    }

    private MessageCommonDao() {
        tableName = "messageCommon";
    }

    /**
     * A message already stored for this id and user is left as it is. The exists check skips
     * saveOrUpdate entirely, so a second copy of the same message does not overwrite its readType
     * or other fields.
     */
    public void save(MessageCommon messageCommon) {
        String whereClause = String.format("%s=? and %s=?", "messageCommonId", "userId");
        String[] whereArgs = {messageCommon.getMessageCommonId(), messageCommon.getUserId()};
        boolean exists = exists(whereClause, whereArgs);
        if (!exists) {
            saveOrUpdate(messageCommon, whereClause, whereArgs);
        }
    }

    /**
     * Orders the user's non-deleted messages in the family by sequence, descending, so the first
     * row queryOne takes is the one with the highest sequence.
     */
    public MessageCommon getLastMessage(String uid, String familyId) {
        String orderClause = String.format("%s=? and %s=? and %s=? order by sequence desc", "userId", "familyId", "delFlag");
        return (MessageCommon) queryOne(orderClause, new String[]{uid, familyId, "0"});
    }

    /**
     * 通知列表
     */
    public List<MessageCommon> listByUserAndFamily(String uid, String familyId) {
        // Newest time first; updateTime breaks ties between messages with the same time.
        String orderClause = String.format("%s=? and %s=? and %s=? order by time desc, updateTime desc", "userId", "familyId", "delFlag");
        return queryList(orderClause, new String[]{uid, familyId, "0"});
    }

    /**
     * infoTypes is pasted into the IN list as is, so it must be a comma-separated list of values;
     * for example "1,3" gives infoType IN (1,3). Null or empty falls back to listByUserAndFamily.
     * The placeholders cover only userId, familyId and delFlag.
     */
    public List<MessageCommon> listByInfoTypes(String uid, String familyId, String infoTypes) {
        if (TextUtils.isEmpty(infoTypes) || infoTypes.length() <= 0) {
            return listByUserAndFamily(uid, familyId);
        }
        String orderClause = String.format("%s=? and %s=? and %s IN (%s) and %s=? order by time desc, updateTime desc", "userId", "familyId", "infoType", infoTypes, "delFlag");
        return queryList(orderClause, new String[]{uid, familyId, "0"});
    }

    /**
     * Soft delete: the rows stay but get delFlag 1, which the listing queries filter out.
     */
    public void deleteByUserAndFamily(String uid, String familyId) {
        ContentValues cv = new ContentValues();
        cv.put("delFlag", 1);
        String whereClause = String.format("%s=? and %s=?", "userId", "familyId");
        update2(cv, whereClause, new String[]{uid, familyId});
    }

    /**
     * Soft-deletes one device's messages in the family for every user, since userId is not part of
     * the match.
     */
    public void deleteByFamilyAndDevice(String familyId, String deviceId) {
        ContentValues cv = new ContentValues();
        cv.put("delFlag", 1);
        String whereClause = String.format("%s=? and %s=?", "familyId", "deviceId");
        update2(cv, whereClause, new String[]{familyId, deviceId});
    }

    /**
     * Marks all messages of the user in the family as read.
     */
    public void markAllRead(String uid, String familyId) {
        // Example: after this call countUnread for the same uid and familyId returns 0, because
        // both methods match on the same two columns.
        ContentValues cv = new ContentValues();
        cv.put("readType", READ_TYPE_READ);
        String whereClause = String.format("%s=? and %s=?", "userId", "familyId");
        update2(cv, whereClause, new String[]{uid, familyId});
    }


    /**
     * Counts the user's rows in the family whose readType is READ_TYPE_UNREAD (0), through
     * countRows.
     */
    public int countUnread(String uid, String familyId) {
        String whereClause = String.format("%s=? and %s=? and %s=?", "userId", "familyId", "readType");
        int count = countRows(whereClause, new String[]{uid, familyId, READ_TYPE_UNREAD + ""});
        return count;
    }

    /**
     * 获取大于等于sequence的数据
     */
    public List<MessageCommon> listAfterSequence(String uid, String familyId, int sequence, int infoType) {
        String whereClause = null;
        String[] whereArgs = null;
        // When infoType > 0, the type column must equal infoType and classifiedSequence is
        // compared; otherwise the global sequence is compared. The bound is inclusive and
        // concatenated as a number. Example: sequence 10, infoType 0 gives sequence>=10 order by
        // sequence desc.
        if (infoType > 0) {
            whereClause = String.format("%s=? and %s=?  and %s>=" + sequence + " and %s=?  and %s=? order by %s desc", "userId", "familyId", "classifiedSequence", "type", "delFlag", "classifiedSequence");
            whereArgs = new String[]{uid, familyId, infoType + "", "0"};
        } else {
            whereClause = String.format("%s=? and %s=?  and %s>=" + sequence + " and %s=? order by %s desc", "userId", "familyId", "sequence", "delFlag", "sequence");
            whereArgs = new String[]{uid, familyId, "0"};
        }
        return queryList(whereClause, whereArgs);
    }

    /**
     * 获取小于sequence的最多limit条数据
     */
    public List<MessageCommon> queryPageBySequence(String uid, String familyId, int infoType, int sequence, int limit) {
        // Lower bound of the page window. Example: sequence 50 and limit 20 give the window 30 to
        // 49. Sequence 5 and limit 20 give 5 - 20 = -15, which is clamped to -1, so the window is
        // -1 to 4. The window spans limit counter values, so gaps in the counter return fewer
        // rows.
        int minSequence = sequence - limit;
        if (minSequence < -1) {
            minSequence = -1;
        }
        String whereClause = null;
        String[] whereArgs = null;
        if (infoType > 0) {
            whereClause = String.format("%s=? and %s=? and %s=? and %s<" + sequence + " and %s>=" + minSequence + "  order by %s desc", "userId", "familyId", "type", "classifiedSequence", "classifiedSequence", "classifiedSequence");
            whereArgs = new String[]{uid, familyId, infoType + ""};
        } else {
            whereClause = String.format("%s=? and %s=? and %s<" + sequence + " and %s>=" + minSequence + "  order by %s desc", "userId", "familyId", "sequence", "sequence", "sequence");
            whereArgs = new String[]{uid, familyId};
        }
        return queryList(whereClause, whereArgs);
    }

    /**
     * 获取最新的limit条数据
     *
     * @param limit    需要的条数
     */
    public List<MessageCommon> queryFirstPage(String uid, String familyId, int limit, int infoType) {
        // The newest limit non-deleted messages, ordered by classifiedSequence within the type
        // when infoType > 0 and by sequence otherwise; limit is appended as a SQL LIMIT.
        String whereClause = null;
        String[] whereArgs = null;
        if (infoType > 0) {
            whereClause = String.format("%s=? and %s=? and %s=? and %s=? order by %s desc limit " + limit, "userId", "familyId", "delFlag", "type", "classifiedSequence");
            whereArgs = new String[]{uid, familyId, "0", infoType + ""};
        } else {
            whereClause = String.format("%s=? and %s=? and %s=? order by %s desc limit " + limit, "userId", "familyId", "delFlag", "sequence");
            whereArgs = new String[]{uid, familyId, "0"};
        }
        return queryList(whereClause, whereArgs);
    }

    /**
     * 获取小于sequence的limit条数据
     */
    public List<MessageCommon> queryOlderMessages(String uid, String familyId, int sequence, int infoType, int limit) {
        // Next older page: counter strictly below sequence, newest first, at most limit rows.
        // Passing the smallest counter of the current page continues backwards without repeating
        // that message.
        String whereClause = null;
        String[] whereArgs = null;
        if (infoType > 0) {
            whereClause = String.format("%s=? and %s=? and %s<" + sequence + " and %s=?  and %s=? order by %s desc limit " + limit, "userId", "familyId", "classifiedSequence", "type", "delFlag", "classifiedSequence");
            whereArgs = new String[]{uid, familyId, infoType + "", "0"};
        } else {
            whereClause = String.format("%s=? and %s=?  and %s<" + sequence + " and %s=? order by %s desc limit " + limit, "userId", "familyId", "sequence", "delFlag", "sequence");
            whereArgs = new String[]{uid, familyId, "0"};
        }
        return queryList(whereClause, whereArgs);
    }

    /**
     * 获取大于sequence的limit条数据
     */
    public List<MessageCommon> listPageAfter(String uid, String familyId, int sequence, int infoType, int limit) {
        // Strictly above sequence and in ascending order, so LIMIT keeps the limit messages
        // nearest to sequence and the list comes back oldest first.
        String whereClause = null;
        String[] whereArgs = null;
        if (infoType > 0) {
            whereClause = String.format("%s=? and %s=? and %s>" + sequence + " and %s=?  and %s=? order by %s asc limit " + limit, "userId", "familyId", "classifiedSequence", "type", "delFlag", "classifiedSequence");
            whereArgs = new String[]{uid, familyId, infoType + "", "0"};
        } else {
            whereClause = String.format("%s=? and %s=?  and %s>" + sequence + " and %s=? order by %s asc limit " + limit, "userId", "familyId", "sequence", "delFlag", "sequence");
            whereArgs = new String[]{uid, familyId, "0"};
        }
        return queryList(whereClause, whereArgs);
    }

    /**
     * 获取某个类型中最新的一条数据
     */
    public MessageCommon getLatestMessage(String uid, String familyId, int infoType) {
        // Type-aware form of getLastMessage: with infoType > 0 it returns the newest message of
        // that type by classifiedSequence, otherwise the newest by sequence.
        String whereClause = null;
        String[] whereArgs = null;
        if (infoType > 0) {
            whereClause = String.format("%s=? and %s=? and %s=? and %s=? order by %s desc", "userId", "familyId", "delFlag", "type", "classifiedSequence");
            whereArgs = new String[]{uid, familyId, "0", infoType + ""};
        } else {
            whereClause = String.format("%s=? and %s=? and %s=? order by %s desc", "userId", "familyId", "delFlag", "sequence");
            whereArgs = new String[]{uid, familyId, "0"};
        }
        return (MessageCommon) queryOne(whereClause, whereArgs);
    }

    /**
     * These keys must match the column names parseCursor reads.
     */
    public ContentValues toContentValues(MessageCommon messageCommon) {
        ContentValues cv = toCommonValues(messageCommon);
        cv.put("messageCommonId", messageCommon.getMessageCommonId());
        cv.put("userId", messageCommon.getUserId());
        cv.put("familyId", messageCommon.getFamilyId());
        cv.put("deviceId", messageCommon.getDeviceId());
        cv.put("text", messageCommon.getText());
        cv.put("params", messageCommon.getParams());
        cv.put("readType", messageCommon.getReadType());
        cv.put("time", messageCommon.getTime());
        cv.put("deviceType", messageCommon.getDeviceType());
        cv.put("value1", messageCommon.getValue1());
        cv.put("value2", messageCommon.getValue2());
        cv.put("value3", messageCommon.getValue3());
        cv.put("value4", messageCommon.getValue4());
        cv.put("sequence", messageCommon.getSequence());
        cv.put("isPush", messageCommon.getIsPush());
        cv.put("infoType", messageCommon.getInfoType());
        cv.put("type", messageCommon.getType());
        cv.put("classifiedSequence", messageCommon.getClassifiedSequence());
        cv.put("rule", messageCommon.getRule());
        return cv;
    }


    /**
     * time and both sequence counters are read as int, matching how the paging methods concatenate
     * them into SQL.
     */
    public MessageCommon parseCursor(Cursor cursor) {
        MessageCommon messageCommon = new MessageCommon();
        readCommonFields(cursor, messageCommon);
        messageCommon.setMessageCommonId(cursor.getString(cursor.getColumnIndex("messageCommonId")));
        messageCommon.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        messageCommon.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        messageCommon.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
        messageCommon.setText(cursor.getString(cursor.getColumnIndex("text")));
        messageCommon.setParams(cursor.getString(cursor.getColumnIndex("params")));
        messageCommon.setReadType(cursor.getInt(cursor.getColumnIndex("readType")));
        messageCommon.setTime(cursor.getInt(cursor.getColumnIndex("time")));
        messageCommon.setDeviceType(cursor.getInt(cursor.getColumnIndex("deviceType")));
        messageCommon.setValue1(cursor.getInt(cursor.getColumnIndex("value1")));
        messageCommon.setValue2(cursor.getInt(cursor.getColumnIndex("value2")));
        messageCommon.setValue3(cursor.getInt(cursor.getColumnIndex("value3")));
        messageCommon.setValue4(cursor.getInt(cursor.getColumnIndex("value4")));
        messageCommon.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        messageCommon.setIsPush(cursor.getInt(cursor.getColumnIndex("isPush")));
        messageCommon.setInfoType(cursor.getInt(cursor.getColumnIndex("infoType")));
        messageCommon.setType(cursor.getInt(cursor.getColumnIndex("type")));
        messageCommon.setClassifiedSequence(cursor.getInt(cursor.getColumnIndex("classifiedSequence")));
        messageCommon.setRule(cursor.getString(cursor.getColumnIndex("rule")));
        return messageCommon;
    }

    /**
     * Soft delete, identical to deleteByUserAndFamily.
     */
    public void deleteAll(String uid, String familyId) {
        deleteByUserAndFamily(uid, familyId);
    }

    /**
     * Alias of listAfterSequence with the same inclusive bound.
     */
    public List<MessageCommon> queryMessagesFromSequence(String uid, String familyId, int sequence, int infoType) {
        return listAfterSequence(uid, familyId, sequence, infoType);
    }
}
