/*
 * Keeps the local message table in step with incoming message lists. A batch insert adds only
 * messages whose id is not stored yet and that are not flagged deleted. A soft delete sets delFlag
 * to 1 for one user and device, and an id lookup reports whether a row exists. All three database
 * entry points run under VicenterDatabaseHelper.transactionLock, so they never interleave with
 * each other or with other code holding that lock. The private toValues builds the column map that
 * the batch insert writes.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;

import com.zenlavex.homemate.bo.Message;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * @Description: 消息表Dao类
 */
public class MessageDao extends DatabaseDao {
    /**
     * Column that exists selects; it is set once in the constructor.
     */
    private String messageIdColumn;
    private static int ZERO = 0;
    /**
     * Value written to and compared against delFlag to mean a deleted message.
     */
    private static int ONE = 1;

    public MessageDao() {
        tableName = "message";
        messageIdColumn = "messageId";
    }

    /**
     * Soft delete: rows stay in the table with delFlag set to 1 instead of being removed. An empty
     * userId returns without touching the database.
     */
    public void markDeleted(String userId, String deviceId) {
        if (StringUtil2.isEmpty(userId)) {
            return;
        }
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                ContentValues values = new ContentValues();
                values.put("delFlag", ONE);
                database.update(tableName, values, "userId=? and deviceId =?", new String[]{userId, deviceId});
            } catch (SQLException e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 批量添加消息
     *
     * @param messages
     */
    public long insertMessages(List<Message> messages) {
        // The return value is the largest updateTime seen in the batch. It is 0 for a null or
        // empty list, or when any step throws.
        long maxUpdateTime = 0;
        if (messages == null || messages.isEmpty()) {
            return maxUpdateTime;
        }
        String sql = "select * from " + tableName + " where messageId = ?";
        synchronized (VicenterDatabaseHelper.transactionLock) {
            try {
                database.beginTransaction();
                for (int i = 0, size = messages.size(); i < size; i++) {
                    Message message = messages.get(i);
                    // The maximum covers every message in the batch, including ones skipped as
                    // existing or deleted. For example, update times 5, 9 and 7 return 9 even if
                    // the row with time 9 was already stored.
                    maxUpdateTime = Math.max(maxUpdateTime, message.getUpdateTime());
                    int delFlag = message.getDelFlag();
                    String messageId = message.getMessageId();
                    // One lookup per message. An id that already exists is left as it is, so this
                    // loop never updates a stored row.
                    Cursor cursor = database.rawQuery(sql, new String[]{messageId});
                    if (!cursor.moveToFirst()) {//没有数据并且不是删除状态,则添加，否则忽略
                        if (delFlag != ONE) {
                            // Passing null to toValues builds a fresh ContentValues for each
                            // insert.
                            database.insert(tableName, null, MessageDao.this.toValues(null, message));
                        }
                    }
                    VicenterDatabaseHelper.closeCursor(cursor);
                }
                // Any exception skips this call, so endTransaction rolls back the whole batch
                // and the caller gets 0.
                database.setTransactionSuccessful();
            } catch (Exception e) {
                maxUpdateTime = 0;
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                database.endTransaction();
            }
        }
        return maxUpdateTime;
    }

    /**
     * 消息是否存在
     *
     * @param messageId 消息id
     * @return true该消息存在
     */
    public boolean exists(String messageId) {
        if (StringUtil2.isEmpty(messageId)) {
            return false;
        }
        synchronized (VicenterDatabaseHelper.transactionLock) {
            Cursor cursor = null;
            String sql = "select " + messageIdColumn + " from " + tableName + " where messageId = ?";
            try {
                cursor = database.rawQuery(sql, new String[]{messageId});
                // moveToFirst is true only when at least one row matched the id.
                boolean exist = cursor.moveToFirst();
                return exist;
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            } finally {
                VicenterDatabaseHelper.closeCursor(cursor);
            }
        }
        // Reached only when the query throws, so a database error reads as "does not exist".
        return false;
    }

    /**
     * Reuses the passed map after clearing it, or creates one when given null. delFlag and
     * updateTime are not put here.
     */
    private ContentValues toValues(ContentValues values, Message message) {
        if (values == null) {
            values = new ContentValues();
        } else {
            values.clear();
        }
        values.put("messageId", message.getMessageId());
        values.put("userId", message.getUserId());
        values.put("deviceId", message.getDeviceId());
        values.put("text", message.getText());
        values.put("readType", message.getReadType());
        values.put("time", message.getTime());
        values.put("deviceType", message.getDeviceType());
        values.put("value1", message.getValue1());
        values.put("value2", message.getValue2());
        values.put("value3", message.getValue3());
        values.put("value4", message.getValue4());
        return values;
    }

}
