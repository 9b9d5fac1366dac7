/*
 * Reads and writes rows of the "timing" table as Timing objects on top of BaseDao's query, save
 * and delete helpers. readTiming and timingToValues are the two column mappings, plugged into the
 * base class through fromCursor and toContentValues, while saveEntity, saveTiming and updateTiming
 * all end in one saveOrUpdate keyed on timingId. The list queries filter by uid plus a device,
 * group, command or pause flag, and most of them sort by time of day. listTimings is the one query
 * that spans several devices: for an E1b7-model device it gathers the timings of each device
 * sharing its extAddr and merges them by hour and minute.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.util.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TimingDao extends BaseDao {

    public TimingDao() {
        tableName = "timing";
    }

    @Override
    public BaseBo fromCursor(Cursor c) {
        return readTiming(c);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        updateTiming((Timing) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return timingToValues((Timing) baseBo);
    }

    /**
     * 查询定时
     *
     * @param uid
     * @param deviceId
     * @return
     */
    public List<Timing> listTimings(String uid, String deviceId) {
        // For an E1b7 model, the timings of each device returned for the same uid and extAddr are
        // concatenated and then sorted again; any other device gets only its own type-0 timings
        // from listDeviceTimings.
        List<Timing> timingList;
        Device device = DeviceDao.getInstance().getDeviceById(deviceId);
        if (DeviceTypeChecker.isModelE1b7(device)) {
            List<Device> deviceList = DeviceDao.getInstance().queryByUidAndExtAddr(uid, device.getExtAddr(), true);
            timingList = new ArrayList<>();
            // A null device list leaves timingList empty, so the sort below runs on an empty list
            // and the method returns an empty list rather than null.
            if (deviceList != null) {
                for (Device device1 : deviceList) {
                    timingList.addAll(listDeviceTimings(uid, device1.getDeviceId()));
                }
            }
            // Each per-device list arrives sorted by hour, minute and second, but concatenation
            // interleaves devices, so the merged list has to be sorted again; Collections.sort is
            // stable, so equal keys keep their concatenated order.
            Collections.sort(timingList, new Comparator() {
                @Override
                public int compare(Object o1, Object o2) {
                    return compareTimings((Timing) o1, (Timing) o2);
                }

                public int compareTimings(Timing timing1, Timing timing2) {
                    // The key is minutes since midnight and ignores seconds: 7:30 gives 450 and
                    // 8:05 gives 485, so 7:30 sorts first, while 7:30:10 and 7:30:50 compare equal
                    // and keep their incoming order.
                    long timing1Time = timing1.getHour() * 60 + timing1.getMinute();
                    long timing2Time = timing2.getHour() * 60 + timing2.getMinute();
                    if (timing1Time > timing2Time) {
                        return 1;
                    } else if (timing1Time == timing2Time) {
                        return 0;
                    } else return -1;
                }
            });
        } else {
            // The non-E1b7 path returns the list from listDeviceTimings unchanged, already ordered
            // by the query.
            timingList = listDeviceTimings(uid, deviceId);
        }
        return timingList;
    }

    /**
     * 查询当前设备的定时
     *
     * @param uid
     * @param deviceId
     * @return
     */
    public List<Timing> listDeviceTimings(String uid, String deviceId) {
        // Only timingType 0 rows are returned, with "0" bound as a string; the ordering by hour,
        // minute and second travels inside the selection string rather than as a separate
        // argument.
        String whereClause = String.format("%s=? and %s=? and %s=? order by hour,minute,second",
                "uid", "deviceId", "timingType");
        return queryList(whereClause, new String[]{uid, deviceId, "0"});
    }

    public List<Timing> listByGroup(String uid, String groupId) {
        // Matches on timingGroupId rather than deviceId and orders by showIndex, with no
        // timingType filter.
        String whereClause = String.format("%s=? and %s=? order by showIndex asc", "uid", "timingGroupId");
        return super.queryList(whereClause, new String[]{uid, groupId});
    }

    /**
     * 获取当前定时
     *
     * @param uid
     * @param timingId
     * @return
     */
    public Timing getTiming(String uid, String timingId) {
        // Unlike getTimingById, this lookup is scoped to a uid and does not restrict timingType.
        String whereClause = String.format("%s=? and %s=? order by hour,minute,second",
                "uid", "timingId");
        return (Timing) queryOne(whereClause, new String[]{uid, timingId});
    }

    /**
     * 查询安防的定时
     *
     * @param uid
     * @return
     */
    public List<Timing> listSecurityTimings(String uid) {
        // Security timings are recognised only by the command text; a row counts only if its
        // command equals one of the three literal values exactly, spaces included.
        String whereClause = String.format("%s=? and %s in ('inside security','outside security','cancel security') order by hour,minute,second",
                "uid", "command");
        return queryList(whereClause, new String[]{uid});
    }

    /**
     * 查询暂停的安防定时
     *
     * @param uid
     * @return
     */
    public List<Timing> listActiveSecurityTimings(String uid) {
        // Same command set as listSecurityTimings, further limited to rows whose isPause column
        // equals 1, bound as the string "1".
        String whereClause = String.format("%s=? and %s in ('inside security','outside security','cancel security') and %s=? order by hour,minute,second",
                "uid", "command", "isPause");
        return queryList(whereClause, new String[]{uid, "1"});
    }

    /**
     * 通过定时id查询定时
     *
     * @param timingId
     * @return
     */
    public Timing getTimingById(String timingId) {
        // Looks the timing up by id alone across all uids, but only among timingType 0 rows, so a
        // timing of another type is not found here.
        String whereClause = String.format("%s=? and %s=? order by hour,minute,second",
                "timingId", "timingType");
        return (Timing) queryOne(whereClause, new String[]{timingId, "0"});
    }

    public void insert3(Timing timing) {
        super.replace2(timing);
    }

    public void deleteByTimingId(String timingId) {
        // "" + timingId turns a null id into the text "null", so a null argument matches only a
        // row whose timingId is literally that text instead of throwing.
        super.deleteWhere(String.format("%s= ?", "timingId"), new String[]{"" + timingId});
    }

    public void deleteByTimingGroupId(String groupId) {
        // Removes every timing of the group in one statement; the group row itself lives in the
        // timingGroup table and is removed by TimingGroupDao.deleteTimingGroup.
        super.deleteWhere(String.format("%s= ?", "timingGroupId"), new String[]{"" + groupId});
    }

    /**
     * 查询情景控制的定时
     *
     * @param uid
     * @param deviceId
     * @return
     */
    public List<Timing> listSceneTimings(String uid, String deviceId) {
        // Scene timings are picked by the command "scene control" for one device, regardless of
        // timingType.
        String whereClause = String.format("%s=? and %s=? and %s=?  order by hour,minute,second",
                "uid", "deviceId", "command");
        return queryList(whereClause, new String[]{uid, deviceId, "scene control"});
    }

    public void updateTiming(Timing timingObject) {
        // Keyed on timingId alone, so two Timing objects with the same id address the same row;
        // getTimingId() must be set before saving.
        super.saveOrUpdate(timingObject, String.format("%s=?", "timingId"), new String[]{timingObject.getTimingId()});
    }

    public ContentValues timingToValues(Timing timingObject) {
        // Starts from the base class's common values and adds one entry per Timing column; the
        // keys must match the column names readTiming reads back, or a field will not round-trip.
        ContentValues timingValues = toCommonValues(timingObject);
        timingValues.put("timingId", timingObject.getTimingId());
        timingValues.put("uid", timingObject.getUid());
        timingValues.put("name", timingObject.getName());
        timingValues.put("deviceId", timingObject.getDeviceId());
        timingValues.put("timingGroupId", timingObject.getTimingGroupId());
        timingValues.put("showIndex", timingObject.getShowIndex());
        timingValues.put("command", timingObject.getCommand());
        timingValues.put("value1", timingObject.getValue1());
        timingValues.put("value2", timingObject.getValue2());
        timingValues.put("value3", timingObject.getValue3());
        timingValues.put("value4", timingObject.getValue4());
        timingValues.put("isPause", timingObject.getIsPause());
        timingValues.put("hour", timingObject.getHour());
        timingValues.put("minute", timingObject.getMinute());
        timingValues.put("second", timingObject.getSecond());
        timingValues.put("week", timingObject.getWeek());
        timingValues.put("freq", timingObject.getFreq());
        timingValues.put("pluseNum", timingObject.getPluseNum());
        timingValues.put("pluseData", timingObject.getPluseData());
        timingValues.put("timingType", timingObject.getTimingType());
        timingValues.put("resourceId", timingObject.getResourceId());
        timingValues.put("typeId", timingObject.getTypeId());
        timingValues.put("isHD", timingObject.getIsHD());
        return timingValues;
    }

    /**
     * Each column named below must be present in the cursor's projection, since getColumnIndex
     * yields -1 for a missing name.
     */
    public Timing readTiming(Cursor c) {
        Timing timing = new Timing();
        String timingId = c.getString(c
                .getColumnIndex("timingId"));
        String uid = c.getString(c
                .getColumnIndex("uid"));
        String name = c.getString(c
                .getColumnIndex("name"));
        String deviceId = c.getString(c
                .getColumnIndex("deviceId"));
        String timingGroupId = c.getString(c
                .getColumnIndex("timingGroupId"));
        int showIndex = c.getInt(c
                .getColumnIndex("showIndex"));
        String command = c.getString(c
                .getColumnIndex("command"));
        int value1 = c.getInt(c
                .getColumnIndex("value1"));
        int value2 = c.getInt(c
                .getColumnIndex("value2"));
        int value3 = c.getInt(c
                .getColumnIndex("value3"));
        int value4 = c.getInt(c
                .getColumnIndex("value4"));
        int isPause = c.getInt(c
                .getColumnIndex("isPause"));
        int hour = c.getInt(c
                .getColumnIndex("hour"));
        int minute = c.getInt(c
                .getColumnIndex("minute"));
        int second = c.getInt(c
                .getColumnIndex("second"));
        int week = c.getInt(c
                .getColumnIndex("week"));
        int freq = c.getInt(c
                .getColumnIndex("freq"));
        int pluseNum = c.getInt(c
                .getColumnIndex("pluseNum"));
        String pluseData = c.getString(c
                .getColumnIndex("pluseData"));
        int timingType = c.getInt(c
                .getColumnIndex("timingType"));
        String resourceId = c.getString(c
                .getColumnIndex("resourceId"));
        int typeId = c.getInt(c
                .getColumnIndex("typeId"));
        int isHD = c.getInt(c
                .getColumnIndex("isHD"));

        //公共字段
        String userName = c.getString(c
                .getColumnIndex("userName"));
        int delFlag = c.getInt(c
                .getColumnIndex("delFlag"));
        // updateTime and createTime are stored as long values and are turned into formatted text
        // by TimeUtil.formatDateTime before being set on the entity.
        long updateTime = c.getLong(c
                .getColumnIndex("updateTime"));
        long createTime = c.getLong(c
                .getColumnIndex("createTime"));

        timing.setTimingId(timingId);
        timing.setName(name);
        timing.setUid(uid);
        timing.setDeviceId(deviceId);
        timing.setTimingGroupId(timingGroupId);
        timing.setShowIndex(showIndex);
        timing.setCommand(command);
        timing.setValue1(value1);
        timing.setValue2(value2);
        timing.setValue3(value3);
        timing.setValue4(value4);
        timing.setIsPause(isPause);
        timing.setHour(hour);
        timing.setMinute(minute);
        timing.setSecond(second);
        timing.setWeek(week);
        timing.setFreq(freq);
        timing.setPluseNum(pluseNum);
        timing.setPluseData(pluseData);
        timing.setTimingType(timingType);
        timing.setResourceId(resourceId);
        timing.setTypeId(typeId);
        timing.setIsHD(isHD);

        timing.setCreateTime(TimeUtil.formatDateTime(createTime));
        timing.setDelFlag(delFlag);
        timing.setUpdateTime(TimeUtil.formatDateTime(updateTime));
        timing.setUserName(userName);
        return timing;
    }

    public void saveTiming(Timing timing) {
        // Same path as saveEntity: both end in updateTiming.
        updateTiming(timing);
    }
}
