/*
 * Manages push-notification settings in the messagePush table. Rows are looked up by combinations
 * of user, family, task or device id, type and authorization. Most lookups are limited to delFlag
 * 0, and some sort by updateTime desc to pick the most recent. Writes go through save, which calls
 * BaseDao's saveOrUpdate keyed on pushId and userId; for a type 11 setting that is live in the
 * current family, save also turns on the energy reminder alarm. toValues fills a blank familyId
 * from FamilyCache, so settings built without a family, such as the defaults from getOrCreate, are
 * stored under the current family.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.service.EnergyRemindAlarm;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.List;

/**
 * @Description:推送Dao类
 */
public class MessagePushDao extends BaseDao {

    public MessagePushDao() {
        tableName = "messagePush";
    }

    /**
     * 更新或添加(如果存在就更新)消息推送设置
     *
     * @param messagePush
     */
    public void save(MessagePush messagePush) {
        // The pair pushId and userId identifies the row to update; if no row matches, the setting
        // is added.
        String whereClause = String.format("%s=? and %s=?",
                "pushId",
                "userId"
        );
        String[] whereArgs = new String[]{
                messagePush.getPushId(),
                messagePush.getUserId()
        };
        saveOrUpdate(messagePush, whereClause, whereArgs);

        // Type 11 settings also drive EnergyRemindAlarm. The alarm is set only when the setting is
        // not deleted and its familyId equals the family FamilyManager reports as current, so
        // saving a setting for another family logs it but schedules nothing.
        if (messagePush.getType() == 11) {
            AppLogger.getDevLoggerK().info("MessagePush:" + messagePush);
            if (messagePush.getDelFlag() == 0
                    && !StringUtil2.isEmpty(messagePush.getFamilyId())
                    && messagePush.getFamilyId().equals(FamilyManager.getCurrentFamilyId())) {
                EnergyRemindAlarm.setEnergyRemindAlarm(ViHomeApplication.getContext(), true);
            }
        }
    }

    /**
     * 获取指定用户指定类型的消息推送
     *
     * @param userId
     * @param familyId
     * @param type
     * @return
     */
    public MessagePush getByUserFamilyType(String userId, String familyId, int type) {
        // Both ids are required; a blank one returns null without querying.
        if (StringUtil2.isEmpty(userId) || StringUtil2.isEmpty(familyId)) {
            return null;
        }
        // type is bound as its decimal string and delFlag as "0". There is no order by, so when
        // several rows match, no particular one is chosen by this clause.
        String orderBy = String.format("%s=? and %s=? and %s=? and %s=?",
                "userId",
                "familyId",
                "type",
                "delFlag"
        );
        String[] selectionArgs = new String[]{
                userId,
                familyId,
                "" + type,
                "0"
        };
        return (MessagePush) queryOne(orderBy, selectionArgs);
    }

    /**
     * Family-wide variant with no user filter: among live rows of that type, the one with the
     * largest updateTime comes first.
     */
    public MessagePush getLatestByFamilyType(String familyId, int type) {
        if (StringUtil2.isEmpty(familyId)) {
            return null;
        }
        String orderBy = String.format("%s=? and %s=? and %s=? order by %s desc",
                "familyId",
                "type",
                "delFlag",
                "updateTime"
        );
        String[] selectionArgs = new String[]{
                familyId,
                "" + type,
                "0"
        };
        return (MessagePush) queryOne(orderBy, selectionArgs);
    }

    /**
     * 获取指定用户指定定时任务推送设置
     *
     * @param userId
     * @param familyId
     * @param
     * @return
     */
    public MessagePush getByUserFamilyTask(String userId, String familyId, String taskId) {
        // Unlike getByUserFamilyType, blank ids are not screened out here before querying.
        String orderBy = String.format("%s=? and %s=? and %s=? and %s=? ",
                "userId",
                "familyId",
                "taskId",
                "delFlag"
        );
        String[] selectionArgs = new String[]{
                userId,
                familyId,
                taskId,
                "0"
        };
        return (MessagePush) queryOne(orderBy, selectionArgs);
    }

    public MessagePush getLatestByTask(String familyId, String taskId) {
        // Same pattern as getLatestByFamilyType, but keyed on taskId instead of type: the newest
        // live row for that task comes first.
        String orderBy = String.format("%s=? and %s=? and %s=? order by %s desc",
                "familyId",
                "taskId",
                "delFlag",
                "updateTime"
        );
        String[] selectionArgs = new String[]{
                familyId,
                taskId,
                "0"
        };
        return (MessagePush) queryOne(orderBy, selectionArgs);
    }

    public MessagePush getByUidUserFamilyTask(String uid, String userId, String familyId, String taskId) {
        // Matches all four ids exactly and has no delFlag condition, so a soft-deleted setting can
        // be returned.
        String whereClause = String.format("%s=? and %s=? and %s=? and %s=?",
                "uid",
                "userId",
                "familyId",
                "taskId"
        );
        String[] whereArgs = new String[]{
                uid,
                userId,
                familyId,
                taskId
        };
        return (MessagePush) queryOne(whereClause, whereArgs);
    }

    public MessagePush getByFamilyTaskAuthType(String familyId, String taskId, int authorizedId, int type) {
        // authorizedId and type are bound as decimal strings; the newest updateTime comes first
        // among live rows.
        String whereClause = String.format("%s=? and %s=? and %s=? and %s=? and %s=? order by %s desc",
                "familyId",
                "taskId",
                "authorizedId",
                "type",
                "delFlag",
                "updateTime"
        );
        String[] whereArgs = new String[]{
                familyId,
                taskId,
                "" + authorizedId,
                "" + type,
                "0"
        };
        return (MessagePush) queryOne(whereClause, whereArgs);
    }

    public MessagePush getLatestByTaskType(String familyId, String taskId, int type) {
        // No delFlag condition here, so deleted settings are considered too and the newest by
        // updateTime wins. getOrCreate uses this lookup, passing the device id as taskId.
        String whereClause = String.format("%s=? and %s=? and %s=? order by %s desc",
                "familyId",
                "taskId",
                "type",
                "updateTime"
        );
        String[] whereArgs = new String[]{
                familyId,
                taskId,
                "" + type,
        };
        return (MessagePush) queryOne(whereClause, whereArgs);
    }

    public MessagePush getByUserFamilyTaskType(String userId, String familyId, String taskId, int type) {
        // Exact match on user, family, task and type among live rows, with no ordering.
        String whereClause = String.format("%s=? and %s=? and %s=? and %s=? and %s=?",
                "userId",
                "familyId",
                "taskId",
                "type",
                "delFlag"
        );
        String[] whereArgs = new String[]{
                userId,
                familyId,
                taskId,
                "" + type,
                "0"
        };
        return (MessagePush) queryOne(whereClause, whereArgs);
    }

    /**
     * 特定用户特定模式的推送记录
     * 如{@code list.size>=0}
     *
     * @param userId
     * @param familyId
     * @param type
     * @return
     */
    public List<MessagePush> listByUserFamilyType(String userId, String familyId, int type) {
        // Returns every live row for the user, family and type. As the doc comment notes, the list
        // may be empty.
        String orderBy = String.format("%s=? and %s=? and %s=? and %s=?",
                "userId",
                "familyId",
                "type",
                "delFlag"
        );
        String[] selectionArgs = new String[]{
                userId,
                familyId,
                "" + type,
                "0"
        };
        return queryList(orderBy, selectionArgs);
    }

    /**
     * Deletes through deleteWhere every row for the family and uid, whatever its delFlag or type.
     */
    public void deleteByFamilyUid(String familyId, String uid) {
        String whereClause = String.format("%s=? and %s=?",
                "familyId",
                "uid"
        );
        String[] selectionArgs = new String[]{
                familyId,
                uid
        };
        deleteWhere(whereClause, selectionArgs);
    }

    /**
     * 获取Device相应类型的推送开关,没有就创建一个默认的
     *
     * @param familyId
     * @param device
     * @param type
     * @return device为null时返回null
     */
    public MessagePush getOrCreate(String familyId, Device device, int type) {
        // A null device is logged and returns null instead of a default setting.
        if (device == null) {
            AppLogger.getCommLogger().error("device is null");
            return null;
        }
        MessagePushDao messagePushDao = new MessagePushDao();
        MessagePush messagePush = messagePushDao.getLatestByTaskType(familyId, device.getDeviceId(), type);
        // With no stored setting, a default with push off (isPush 0) is built in memory only and
        // not saved here. pushId, userId and familyId stay unset, so toValues later falls back to
        // the current family for familyId.
        if (messagePush == null) {
            messagePush = new MessagePush();
            messagePush.setUid(device.getUid());
            messagePush.setTaskId(device.getDeviceId());
            messagePush.setIsPush(0);
            messagePush.setType(type);
        }
        return messagePush;
    }

    public ContentValues toValues(MessagePush messagePush) {
        ContentValues values = toCommonValues(messagePush);
        values.put("pushId", messagePush.getPushId());
        values.put("userId", messagePush.getUserId());
        values.put("type", messagePush.getType());
        // TextUtils.isEmpty treats null and "" alike; in either case the row gets the current
        // family id from FamilyCache.
        if (!TextUtils.isEmpty(messagePush.getFamilyId())) {
            values.put("familyId", messagePush.getFamilyId());
        } else {
            values.put("familyId", FamilyCache.getCurrentFamilyId());
        }
        values.put("uid", messagePush.getUid());
        values.put("taskId", messagePush.getTaskId());
        values.put("authorizedId", messagePush.getAuthorizedId());
        values.put("isPush", messagePush.getIsPush());
        values.put("startTime", messagePush.getStartTime());
        values.put("endTime", messagePush.getEndTime());
        values.put("week", messagePush.getWeek());
        return values;
    }

    /**
     * Column-by-column inverse of toValues, run after readCommonFields. startTime and endTime are
     * kept as strings and week as an int.
     */
    public MessagePush toMessagePush(Cursor cursor) {
        MessagePush messagePush = new MessagePush();
        readCommonFields(cursor, messagePush);
        messagePush.setPushId(cursor.getString(cursor.getColumnIndex("pushId")));
        messagePush.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        messagePush.setType(cursor.getInt(cursor.getColumnIndex("type")));
        messagePush.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        messagePush.setUid(cursor.getString(cursor.getColumnIndex("uid")));
        messagePush.setTaskId(cursor.getString(cursor.getColumnIndex("taskId")));
        messagePush.setAuthorizedId(cursor.getInt(cursor.getColumnIndex("authorizedId")));
        messagePush.setIsPush(cursor.getInt(cursor.getColumnIndex("isPush")));
        messagePush.setStartTime(cursor.getString(cursor.getColumnIndex("startTime")));
        messagePush.setEndTime(cursor.getString(cursor.getColumnIndex("endTime")));
        messagePush.setWeek(cursor.getInt(cursor.getColumnIndex("week")));
        return messagePush;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toMessagePush(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        MessagePush messagePush = (MessagePush) bo;
        save(messagePush);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        MessagePush messagePush = (MessagePush) bo;
        return toValues(messagePush);
    }

    /**
     * update10 and saveMessagePush both just forward to save, including its type 11 alarm check.
     */
    public void update10(MessagePush messagePush) {
        save(messagePush);
    }

    public void saveMessagePush(MessagePush messagePush) {
        save(messagePush);
    }
}
