/*
 * Maps rows of the "timingGroup" table to TimingGroup objects and back for the base class's
 * generic query and save helpers. fromCursor uses readGroup, toContentValues uses groupToValues,
 * and saves go through updateGroup, keyed on timingGroupId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.util.TimeUtil;

import java.util.List;

public class TimingGroupDao extends BaseDao {

    @Override
    public BaseBo fromCursor(Cursor c) {
        return readGroup(c);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        updateGroup((TimingGroup) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return groupToValues((TimingGroup) baseBo);
    }

    public TimingGroupDao() {
        tableName = "timingGroup";
    }

    public List<TimingGroup> listByDevice(String uid, String deviceId) {
        // Unlike the timing lists, no ORDER BY is given, so row order is whatever the database
        // returns.
        String whereClause = String.format("%s=? and %s=? ", "uid", "deviceId");
        return super.queryList(whereClause, new String[]{uid, deviceId});
    }

    public TimingGroup getByGroupId(String groupId) {
        String whereClause = String.format("%s=? ", "timingGroupId");
        return (TimingGroup) super.queryOne(whereClause, new String[]{groupId});
    }

    public void insert4(TimingGroup timingGroup) {
        super.replace2(timingGroup);
    }

    public void deleteTimingGroup(String groupId) {
        // Deletes only the group row; the timings that reference it are removed separately through
        // TimingDao.deleteByTimingGroupId. A null id is bound as the text "null".
        super.deleteWhere(String.format("%s= ?", "timingGroupId"), new String[]{"" + groupId});
    }

    public void updateGroup(TimingGroup timingGroupObject) {
        // The match is on timingGroupId alone, not on uid or deviceId, so the id must be set
        // before saving.
        super.saveOrUpdate(timingGroupObject, String.format("%s=? ", "timingGroupId"),
                new String[]{timingGroupObject.getTimingGroupId()});
    }

    public ContentValues groupToValues(TimingGroup timingGroupObject) {
        // Writes five group columns over the common values; each key written here is read back by
        // readGroup under the same name.
        ContentValues timingGroupValues = toCommonValues(timingGroupObject);
        timingGroupValues.put("timingGroupId", timingGroupObject.getTimingGroupId());
        timingGroupValues.put("name", timingGroupObject.getName());
        timingGroupValues.put("uid", timingGroupObject.getUid());
        timingGroupValues.put("deviceId", timingGroupObject.getDeviceId());
        timingGroupValues.put("isPause", timingGroupObject.getIsPause());
        return timingGroupValues;
    }

    /**
     * Reads the common columns directly by name; createTime and updateTime arrive as long values
     * and are turned into formatted strings by TimeUtil.formatDateTime.
     */
    public TimingGroup readGroup(Cursor c) {
        TimingGroup timingGroup = new TimingGroup();
        String uid = c.getString(c
                .getColumnIndex("uid"));
        String userName = c.getString(c
                .getColumnIndex("userName"));
        int delFlag = c.getInt(c
                .getColumnIndex("delFlag"));
        long updateTime = c.getLong(c
                .getColumnIndex("updateTime"));
        long createTime = c.getLong(c
                .getColumnIndex("createTime"));

        String timingGroupId = c.getString(c
                .getColumnIndex("timingGroupId"));
        String name = c.getString(c
                .getColumnIndex("name"));
        String deviceId = c.getString(c
                .getColumnIndex("deviceId"));
        int isPause = c.getInt(c
                .getColumnIndex("isPause"));

        timingGroup.setTimingGroupId(timingGroupId);
        timingGroup.setName(name);
        timingGroup.setUid(uid);
        timingGroup.setDeviceId(deviceId);
        timingGroup.setIsPause(isPause);

        timingGroup.setCreateTime(TimeUtil.formatDateTime(createTime));
        timingGroup.setDelFlag(delFlag);
        timingGroup.setUpdateTime(TimeUtil.formatDateTime(updateTime));
        timingGroup.setUserName(userName);
        return timingGroup;
    }
}
