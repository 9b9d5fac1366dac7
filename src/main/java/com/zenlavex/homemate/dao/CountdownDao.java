/*
 * Reads and writes timer entries in the countdown table, one row per countdownId, scoped by uid
 * and deviceId. Lookups build where clauses with bound arguments and pass them to BaseDao's
 * queryList or queryOne, which turn rows into Countdown objects through fromCursor and
 * cursorToCountdown. Writes take two routes: saveCountdown calls replace2 with the whole object,
 * while updateCountdown and the generic saveEntity use saveOrUpdate matched on countdownId. The
 * object's order field is stored in the command column.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Countdown;

import java.util.List;

/**
 * 定时数据库操作类
 */
public class CountdownDao extends BaseDao {
    public CountdownDao() {
        tableName = "countdown";
    }

    public List<Countdown> findListByUidAndDeviceId(String uid, String deviceId) {
        // The ORDER BY text is part of the selection string itself, so rows come back with the
        // oldest createTime first. For uid "u1" and device "d1" the clause reads "uid=? and
        // deviceId=?  order by createTime asc" with those two values bound.
        String where = String.format("%s=? and %s=?  order by createTime asc", "uid", "deviceId");
        return super.queryList(where, new String[]{uid, deviceId}, new boolean[0]);
    }

    /**
     * Like findListByUidAndDeviceId, but it also filters on isPause; pause is turned into a string
     * for binding, so 1 binds as "1".
     */
    public List<Countdown> findListByUidDeviceIdAndPause(String uid, String deviceId, int pause) {
        String where = String.format("%s=? and %s=? and %s=? order by createTime asc", "uid", "deviceId", "isPause");
        return super.queryList(where, new String[]{uid, deviceId, pause + ""}, new boolean[0]);
    }
    /**
     * queryOne's result is cast with no fallback, so a null from it reaches the caller unchanged.
     */
    public Countdown findByUidAndCountdownId(String uid,String countdownId){
        return (Countdown)super.queryOne(String.format("%s=? and %s=? ","uid","countdownId"),new String[]{uid,countdownId},new boolean[0]);
    }

    /**
     * Matches on countdownId alone, without the uid scope of findByUidAndCountdownId.
     */
    public Countdown findByCountdownId(String countdownId) {
        return (Countdown) super.queryOne(String.format("%s=? ", "countdownId"), new String[]{countdownId}, new boolean[0]);
    }

    /**
     * replace2 receives the whole object with no where clause, unlike updateCountdown, which
     * matches on countdownId.
     */
    public void saveCountdown(Countdown countdown) {
        super.replace2(countdown);
    }

    public void deleteByUidAndCountdownId(String uid, String countdownId) {
        // Deletes only a row that has both this uid and this countdownId.
        String where = String.format("%s= ? and %s=? ", "uid", "countdownId");
        super.deleteWhere(where, new String[]{uid, countdownId});
    }

    /**
     * saveOrUpdate looks the row up by countdownId; saveEntity routes here as well.
     */
    public void updateCountdown(Countdown countdown) {
        super.saveOrUpdate(countdown, String.format("%s=?", "countdownId"), new String[]{countdown.getCountdownId()});
    }

    /**
     * 将Countdown对象中数据封装到ContentValues中
     *
     * @param countdown 定时对象
     */
    public ContentValues toContentValues(Countdown countdown) {
        // Builds the row from the common fields plus fifteen countdown columns; the numeric fields
        // go in as ints and the ids, name, command and pluseData as strings.
        ContentValues values = toCommonValues(countdown);
        final String countdownId = countdown.getCountdownId();
        final String uid = countdown.getUid();
        final String deviceId = countdown.getDeviceId();
        final String name = countdown.getName();
        final String order = countdown.getOrder();
        final int value1 = countdown.getValue1();
        final int value2 = countdown.getValue2();
        final int value3 = countdown.getValue3();
        final int value4 = countdown.getValue4();
        final int isPause = countdown.getIsPause();
        final int time = countdown.getTime();
        final int startTime = countdown.getStartTime();
        final int freq = countdown.getFreq();
        final int pluseNum = countdown.getPluseNum();
        final String pluseData = countdown.getPluseData();
        values.put("countdownId", countdownId);
        values.put("uid", uid);
        values.put("deviceId", deviceId);
        values.put("name", name);
        // The order field is stored under the column name command, and cursorToCountdown reads it
        // back from command, so the two names must stay in step.
        values.put("command", order);
        values.put("value1", value1);
        values.put("value2", value2);
        values.put("value3", value3);
        values.put("value4", value4);
        values.put("isPause", isPause);
        values.put("time", time);
        values.put("startTime", startTime);
        values.put("freq", freq);
        values.put("pluseNum", pluseNum);
        values.put("pluseData", pluseData);
        return values;
    }

    /**
     * 通过查询数据库得到的Cursor对象，获取其中数据封装到定时对象中
     *
     * @param cursor 定时数据
     */
    public Countdown cursorToCountdown(Cursor cursor) {
        Countdown countdown = new Countdown();
        // Common fields come first, then each column that toContentValues writes is read from the
        // current row.
        readCommonFields(cursor, countdown);
        final String uid = cursor.getString(cursor.getColumnIndex("uid"));
        final String countdownId = cursor.getString(cursor.getColumnIndex("countdownId"));
        final String name = cursor.getString(cursor.getColumnIndex("name"));
        final String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        final String order = cursor.getString(cursor.getColumnIndex("command"));
        final int value1 = cursor.getInt(cursor.getColumnIndex("value1"));
        final int value2 = cursor.getInt(cursor.getColumnIndex("value2"));
        final int value3 = cursor.getInt(cursor.getColumnIndex("value3"));
        final int value4 = cursor.getInt(cursor.getColumnIndex("value4"));
        final int isPause = cursor.getInt(cursor.getColumnIndex("isPause"));
        final int time = cursor.getInt(cursor.getColumnIndex("time"));
        final int startTime = cursor.getInt(cursor.getColumnIndex("startTime"));
        final int freq = cursor.getInt(cursor.getColumnIndex("freq"));
        final int pluseNum = cursor.getInt(cursor.getColumnIndex("pluseNum"));
        final String pluseData = cursor.getString(cursor.getColumnIndex("pluseData"));
        countdown.setCountdownId(countdownId);
        countdown.setUid(uid);
        countdown.setName(name);
        countdown.setDeviceId(deviceId);
        countdown.setOrder(order);
        countdown.setValue1(value1);
        countdown.setValue2(value2);
        countdown.setValue3(value3);
        countdown.setValue4(value4);
        countdown.setIsPause(isPause);
        countdown.setTime(time);
        countdown.setStartTime(startTime);
        countdown.setFreq(freq);
        countdown.setPluseNum(pluseNum);
        countdown.setPluseData(pluseData);
        return countdown;
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((Countdown) bo);
    }

    /**
     * Generic saves go through updateCountdown, not through the replace2 call in saveCountdown.
     */
    @Override
    public void saveEntity(BaseBo bo) {
        updateCountdown((Countdown) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToCountdown(cursor);
    }
}
