/*
 * Stores device status records in the statusRecord table and answers the queries that show them.
 * Saves skip or match on messageId; reads filter by family and device, and by type when it is not
 * 0, then either return lists or group rows into a LinkedHashMap keyed by formatDateShort of each
 * record's time. Most reads drop records created before the device's own createTime.
 * getPreviousSequence looks for gaps in sequence numbers, markRead sets readType, and the delete
 * methods set delFlag to 1 while holding VicenterDatabaseHelper.transactionLock.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.StatusRecord;
import com.zenlavex.homemate.data.VicenterDatabaseHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;

public class StatusRecordDao extends BaseDao {

    /**
     * Single shared instance, built when the class loads; the private constructor blocks others.
     */
    private static StatusRecordDao INSTANCE = new StatusRecordDao();

    private StatusRecordDao() {
        tableName = "statusRecord";
    }


    public static StatusRecordDao getInstance() {
        return INSTANCE;
    }

    /**
     * Removes from the caller's list, in place, every record whose messageId is already stored,
     * then saves what is left and returns saveAll's result. The list must support Iterator.remove,
     * and records sharing a messageId inside the list are not checked against each other here.
     */
    public long saveRecords(List<StatusRecord> list) {
        // Skip records whose messageId already exists
        String where = String.format("%s= ? ", "messageId");
        // Removing through the iterator avoids ConcurrentModificationException while looping.
        for (Iterator<StatusRecord> iter = list.iterator(); iter.hasNext(); ) {
            StatusRecord statusInfo = iter.next();
            boolean exists = super.exists(where, new String[]{statusInfo.getMessageId()});
            if (exists) {
                iter.remove();
            }
        }
        return super.saveAll(list);
    }

    public LinkedHashMap<String, List<StatusRecord>> getRecordsGroupedByDay(String familyId, String deviceId) {
        // type 0 means no type filter.
        return getRecordsGroupedByDayAndType(familyId, deviceId, 0);
    }

    /**
     * 查找对应设备的数据, 按天分组, 并按创建时间降序
     * key:日期, value:当天的状态记录. 如果没有数据, 返回的Map的size()为0.
     *
     * @param familyId 家庭Id
     * @param deviceId 设备Id
     * @param type     0 for all types.
     */
    public LinkedHashMap<String, List<StatusRecord>> getRecordsGroupedByDayAndType(String familyId, String deviceId, int type) {
        // A LinkedHashMap keeps keys in first-insert order; rows arrive newest createTime first,
        // so each day key appears where its first row lands and each day's list keeps query order.
        LinkedHashMap<String, List<StatusRecord>> groupedData = new LinkedHashMap();

        // With an empty familyId or deviceId no query runs and the empty map is returned.
        if (!StringUtil2.isEmpty(familyId) && !StringUtil2.isEmpty(deviceId)) {
            String sql = null;
            String[] param = null;
            if (type == 0) {
                sql = String.format("%s=? and %s=? order by createTime desc",
                        "familyId", "deviceId");
                param = new String[]{familyId, deviceId};
            } else {
                sql = String.format("%s=? and %s=? and %s=? order by createTime desc",
                        "familyId", "deviceId", "type");
                // type is bound as text, e.g. 3 becomes "3".
                param = new String[]{familyId, deviceId, type + ""};
            }
            List<StatusRecord> list = super.queryList(sql, param, new boolean[0]);
            if (list != null) {
                // Records whose formatted day is equal share one list; e.g. three rows on one day
                // and one on the day before give two keys with lists of 3 and 1. Elements that are
                // not StatusRecord are skipped.
                for (Object obj : list) {
                    if (obj instanceof StatusRecord) {
                        StatusRecord statusRecord = (StatusRecord) obj;
                        String key = formatDateShort(statusRecord.getTime());

                        if (groupedData.containsKey(key)) {
                            groupedData.get(key).add(statusRecord);
                        } else {
                            List<StatusRecord> value = new ArrayList<>();
                            value.add(statusRecord);
                            groupedData.put(key, value);
                        }
                    }
                }
            }
        }
        return groupedData;
    }

    /**
     * 获取分页的状态记录，按天分组，按时间降序
     *
     * @param familyId      家庭Id，不能为空
     * @param device        设备，不能为空
     * @param queryLimit    分页size
     * @param statusLogType 查询记录类型
     */
    public LinkedHashMap<String, List<StatusRecord>> getRecordsPagedGrouped(String familyId, Device device, int queryLimit, int statusLogType) {
        LinkedHashMap<String, List<StatusRecord>> groupedData = new LinkedHashMap<>();
        // A null device or empty familyId returns an empty map without querying.
        if (!StringUtil2.isEmpty(familyId) && device != null) {
            String sql = null;
            String[] param = null;
            //statusLogType为0: 查询所有类型的记录
            if (statusLogType == 0) {
                // The device's createTime is written into the SQL text rather than bound, so
                // records created before the device are excluded; rows here are ordered by time,
                // not createTime.
                sql =
                        String.format("%s=? AND %s=? AND %s >= %s ORDER BY time DESC",
                                "familyId", "deviceId", "createTime", device.getCreateTime());
                // A queryLimit of 0 or less means no limit; e.g. 20 appends LIMIT 20 OFFSET 0, so
                // only the first page is read.
                if (queryLimit > 0) {
                    sql = String.format("%s=? AND %s=? AND %s >= %s ORDER BY time DESC LIMIT %d OFFSET 0",
                            "familyId", "deviceId", "createTime", device.getCreateTime(), queryLimit);
                }
                param = new String[]{familyId, device.getDeviceId()};
            } else {
                sql =
                        String.format("%s=? AND %s=? AND %s=? AND %s >= %s ORDER BY time DESC",
                                "familyId", "deviceId", "type", "createTime", device.getCreateTime());
                if (queryLimit > 0) {
                    sql = String.format("%s=? AND %s=? AND %s=? AND %s >= %s ORDER BY time DESC LIMIT %d OFFSET 0",
                            "familyId", "deviceId", "type", "createTime", device.getCreateTime(), queryLimit);
                }
                // Placeholders are familyId, deviceId and type in that order, so param must follow
                // them.
                param = new String[]{familyId, device.getDeviceId(), statusLogType + ""};
            }
            List<StatusRecord> records = super.queryList(sql, param, new boolean[0]);

            // Grouping by day works as in getRecordsGroupedByDayAndType, with keys in order of
            // first appearance.
            if (records != null) {
                int originalCount = 0;
                for (Object record : records) {
                    if (record instanceof StatusRecord) {
                        StatusRecord statusRecord = (StatusRecord) record;
                        originalCount++;
                        String key = formatDateShort(statusRecord.getTime());
                        if (groupedData.containsKey(key)) {
                            groupedData.get(key).add(statusRecord);
                        } else {
                            List<StatusRecord> recordsForDate = new ArrayList<>();
                            recordsForDate.add(statusRecord);
                            groupedData.put(key, recordsForDate);
                        }
                    }
                }
            }
        }
        return groupedData;
    }

    /**
     * 查询对应设备在某一时间点后的未读数据, 按创建时间降序.
     *
     * @param familyId 家庭Id
     * @param device   设备, not null.
     * @param time     查询的起始时间, 大于此值的数据.
     */
    public List<StatusRecord> getRecordsSince(String familyId, Device device, long time) {
        List<StatusRecord> list;
        if (!StringUtil2.isEmpty(familyId) && device != null) {
            // Raising time to the device's createTime drops records older than the device; e.g.
            // createTime 1000 and time 500 query createTime > 1000, strictly greater.
            time = Math.max(device.getCreateTime(), time);
            String sql = String.format("%s=? and %s=? and %s > ? and %s=? order by createTime desc",
                    "familyId", "deviceId",
                    "createTime", "readType");
            // The last argument binds readType to "0", so only records with readType 0 are
            // returned.
            String[] param = new String[]{familyId, device.getDeviceId(), time + "", "0"};
            list = super.queryList(sql, param, new boolean[0]);
        } else {
            // Empty familyId or null device gives an empty list rather than null.
            list = new ArrayList<>();
        }
        return list;
    }

    public void markRead(String messageId, int readType) {
        // Updates every row with this messageId to the given readType; getRecordsSince selects
        // only readType 0.
        String where = String.format("%s= ? ", "messageId");
        String[] args = new String[]{messageId};
        ContentValues values = new ContentValues();
        values.put("readType", readType);
        super.update2(values, where, args);
    }

    /**
     * 获取某个设备的最新状态记录, 按sequence降序取第一条
     */
    public StatusRecord getLatestRecord(String familyId, Device device) {
        return getLatestRecordOfType(familyId, device, 0);
    }

    /**
     * @param type 0 for all types.
     */
    public StatusRecord getLatestRecordOfType(String familyId, Device device, int type) {
        StatusRecord statusRecord = null;
        // A null device is logged and null is returned; familyId is not checked for emptiness.
        if (device == null) {
            AppLogger.getCommLogger().error("device is null");
        } else {
            String sql = null;
            String param[] = null;
            if (type == 0) {
                // Sequence descending puts the record with the largest sequence, created no
                // earlier than the device, first.
                sql = String.format("%s=? and %s=? and %s >= ? order by sequence desc",
                        "familyId", "deviceId",
                        "createTime");
                param = new String[]{familyId, device.getDeviceId(), device.getCreateTime() + ""};
            } else {
                sql = String.format("%s=? and %s=? and %s=? and %s >= ? order by sequence desc",
                        "familyId", "deviceId", "type",
                        "createTime");
                param = new String[]{familyId, device.getDeviceId(), type + "", device.getCreateTime() + ""};
            }
            // Any query failure is logged and leaves the result null.
            try {
                statusRecord = (StatusRecord) super.queryOne(sql, param, new boolean[]{true});
            } catch (Exception e) {
                AppLogger.getCommLogger().logException(e);
            }
        }
        return statusRecord;
    }

    /**
     * Finds the highest sequence whose predecessor is missing, 0 if there is none.
     *
     * @param type 0 for all types.
     */
    public int getPreviousSequence(String familyId, String deviceId, int type) {
        String sql, sequenceStr = null;
        if (type == 0) {
            // A row qualifies when sequence - 1 is not among the stored sequences for this family
            // and device, is below the maximum sequence and is above 0; the highest such sequence
            // is taken. Example: sequences 1, 2, 5, 6, 9 give candidates 5 and 9 (4 and 8 are
            // missing; 1 is dropped as 0 is not above 0), so 9 is returned. The subqueries name
            // statusRecord literally, so they must change with tableName.
            sql = String.format("sequence - 1 not in (%s) and sequence - 1 < (%s) and sequence - 1 > 0 and %s =? and %s =? order by %s desc LIMIT 1",
                    "select sequence from statusRecord where familyId = ? and deviceId = ?",
                    "select max(sequence) from statusRecord where familyId = ? and deviceId = ?",
                    "familyId", "deviceId", "sequence");
            // Placeholders fill in text order: the first subquery's two, the max subquery's two,
            // then the outer familyId and deviceId.
            String[] param = new String[]{familyId, deviceId, familyId, deviceId, familyId, deviceId};
            sequenceStr = super.queryString("sequence", sql, param);
        } else {
            // type is concatenated into both subqueries as a number and bound once more for the
            // outer type =?, making seven arguments in total.
            sql = String.format("sequence - 1 not in (%s) and sequence - 1 < (%s) and sequence - 1 > 0 and %s =? and %s =? and %s =? order by %s desc LIMIT 1",
                    "select sequence from statusRecord where familyId = ? and deviceId = ?"
                            + " and type = " + type + " ",
                    "select max(sequence) from statusRecord where familyId = ? and deviceId = ?"
                            + " and type = " + type + " ",
                    "familyId", "deviceId", "type", "sequence");
            String[] param = new String[]{familyId, deviceId, familyId, deviceId, familyId, deviceId, type + ""};
            sequenceStr = super.queryString("sequence", sql, param);
        }
        // No matching row gives null and so 0; a value that does not parse as an int also gives 0.
        if (sequenceStr != null) {
            try {
                return Integer.parseInt(sequenceStr);
            } catch (NumberFormatException e) {
                // non-numeric value: fall through and return 0
            }
        }
        return 0;
    }

    public int getLatestSequence(String familyId, String deviceId) {
        // Returns the same gap-based value as getPreviousSequence with type 0, not the maximum
        // stored sequence.
        return getPreviousSequence(familyId, deviceId, 0);
    }

    public void deleteByFamilyAndDevice(String familyId, String deviceId) {
        if (!StringUtil2.isEmpty(familyId) && !StringUtil2.isEmpty(deviceId)) {
            // Soft delete: rows stay in the table with delFlag 1. The update runs while holding
            // the shared transaction lock, and failures are printed and logged, not rethrown.
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("delFlag", 1);
                    getDatabase().update(tableName, values, "familyId= ? and deviceId =?", new String[]{familyId, deviceId});
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    public void deleteByDevice(String deviceId) {
        if (!StringUtil2.isEmpty(deviceId)) {
            // Same soft delete as deleteByFamilyAndDevice, but across every family that has this
            // deviceId; an empty deviceId does nothing.
            synchronized (VicenterDatabaseHelper.transactionLock) {
                try {
                    ContentValues values = new ContentValues();
                    values.put("delFlag", 1);

                    getDatabase().update(tableName, values, "deviceId =?", new String[]{deviceId});
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    @Override
    public void saveEntity(BaseBo bo) {
        // Objects that are not StatusRecord are ignored; records are matched on messageId.
        if (bo instanceof StatusRecord) {
            StatusRecord record = (StatusRecord) bo;
            super.saveOrUpdate(bo, String.format("%s=? ",
                    "messageId"), new String[]{record.getMessageId()});
        }
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        ContentValues values = toCommonValues(bo);
        // Status fields are added only for a StatusRecord; any other type gets just the common
        // values.
        if (bo instanceof StatusRecord) {
            StatusRecord record = (StatusRecord) bo;
            values.put("messageId", record.getMessageId());
            values.put("familyId", record.getFamilyId());
            values.put("userId", record.getUserId());
            values.put("text", record.getText());
            values.put("sequence", record.getSequence());
            values.put("readType", record.getReadType());
            values.put("time", record.getTime());
            values.put("deviceId", record.getDeviceId());
            values.put("value1", record.getValue1());
            values.put("value2", record.getValue2());
            values.put("value3", record.getValue3());
            values.put("value4", record.getValue4());
            values.put("deviceType", record.getDeviceType());
            values.put("isPush", record.getIsPush());
            values.put("type", record.getType());
            values.put("classifiedSequence", record.getClassifiedSequence());
        }
        return values;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        StatusRecord record = new StatusRecord();
        // Common columns are read first; the rest are looked up by name and must match the keys in
        // toContentValues.
        readCommonFields(cursor, record);
        String messageId = cursor.getString(cursor.getColumnIndex("messageId"));
        int sequence = cursor.getInt(cursor.getColumnIndex("sequence"));
        String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String familyId = cursor.getString(cursor.getColumnIndex("familyId"));
        String text = cursor.getString(cursor.getColumnIndex("text"));
        int readType = cursor.getInt(cursor.getColumnIndex("readType"));
        int time = cursor.getInt(cursor.getColumnIndex("time"));
        int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        int deviceType = cursor.getInt(cursor.getColumnIndex("deviceType"));
        int isPush = cursor.getInt(cursor.getColumnIndex("isPush"));
        int type = cursor.getInt(cursor.getColumnIndex("type"));
        int classifiedSequence = cursor.getInt(cursor.getColumnIndex("classifiedSequence"));
        record.setUserId(userId);
        record.setFamilyId(familyId);
        record.setMessageId(messageId);
        record.setDeviceId(deviceId);
        record.setSequence(sequence);
        record.setText(text);
        record.setReadType(readType);
        record.setTime(time);
        record.setValue1(value1);
        record.setValue2(value2);
        record.setValue3(value3);
        record.setValue4(value4);
        record.setDeviceType(deviceType);
        record.setIsPush(isPush);
        record.setType(type);
        record.setClassifiedSequence(classifiedSequence);
        return record;
    }

    public void deleteByDeviceId(String deviceId) {
        // Same soft delete as deleteByDevice.
        deleteByDevice(deviceId);
    }

    public List<StatusRecord> getUnsafeRecords(String familyId, Device device, long time) {
        // Same query as getRecordsSince: readType 0 records created after the later of time and
        // the device's createTime.
        return getRecordsSince(familyId, device, time);
    }
}
