/*
 * Keeps the latest clothes-horse state per device in the clotheShorseStatus table, with deviceId
 * as the match key. saveStatus hands a ClotheShorseAllStatus to BaseDao.saveOrUpdate, which gets
 * the row through toContentValues. updateOnline changes just the online column through update2.
 * findByDeviceId and selectStatus read back through queryOne, whose objects come from
 * cursorToStatus. Each state column travels with a matching time column, and motorPosition is the
 * only state held as an int.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseStatus;

/**
 * @包名: com.zenlavex.homemate.dao
 * @描述: 数据库表clotheShorseStatus管理类
 *
 */
public class ClotheShorseStatusDao extends BaseDao {

    public ClotheShorseStatusDao() {
        tableName = "clotheShorseStatus";
    }

    /**
     * The ContentValues holds only online, so update2 leaves every other column of the matching
     * rows as it was.
     */
    public void updateOnline(String deviceId, int online) {
        // The clause comes out as "deviceId=? ", with deviceId bound as the sole argument instead
        // of being written into the SQL text.
        StringBuffer whereStatement = new StringBuffer();
        whereStatement.append(String.format("%s=? ", "deviceId"));

        ContentValues status = new ContentValues();
        status.put("online", online);

        super.update2(status, whereStatement.toString(), new String[]{deviceId});
    }

    /**
     * queryOne's result is cast to ClotheShorseStatus; when it finds nothing, a fresh empty object
     * is returned, so the result is never null.
     */
    public ClotheShorseStatus findByDeviceId(String deviceId) {
        ClotheShorseStatus status = (ClotheShorseStatus) super.queryOne(String
                .format("%s=? ", "deviceId"), new String[]{deviceId}, new boolean[0]);
        if (status == null) {
            status = new ClotheShorseStatus();
        }
        return status;
    }

    /**
     * Matches on deviceId; a null status throws NullPointerException when its deviceId is read.
     */
    public void saveStatus(ClotheShorseAllStatus status) {
        super.saveOrUpdate(status, String.format("%s=? ", "deviceId"), new String[]{status.getDeviceId()});
    }

    /**
     * Adds the common fields, then uid, deviceId and eight state/time pairs: motor state, motor
     * position, lighting, sterilizing, heat drying, wind drying, main switch and exception info.
     * online is not among the columns put here.
     */
    public ContentValues toContentValues(ClotheShorseAllStatus status) {
        ContentValues values = toCommonValues(status);
        final String uid = status.getUid();
        final String deviceId = status.getDeviceId();
        final String motorState = status.getMotorState();
        final String motorStateTime = status.getMotorStateTime();
        final int motorPosition = status.getMotorPosition();
        final String motorPositionTime = status.getMotorPositionTime();
        final String lightingState = status.getLightingState();
        final String lightingStateTime = status.getLightingStateTime();
        final String sterilizingState = status.getSterilizingState();
        final String sterilizingStateTime = status.getSterilizingStateTime();
        final String heatDryingState = status.getHeatDryingState();
        final String heatDryingStateTime = status.getHeatDryingStateTime();
        final String windDryingState = status.getWindDryingState();
        final String windDryingStateTime = status.getWindDryingStateTime();
        final String mainSwitchState = status.getMainSwitchState();
        final String mainSwitchStateTime = status.getMainSwitchStateTime();
        final String exceptionInfo = status.getExceptionInfo();
        final String exceptionInfoTime = status.getExceptionInfoTime();

        values.put("uid", uid);
        values.put("deviceId", deviceId);
        values.put("motorState", motorState);
        values.put("motorStateTime", motorStateTime);
        values.put("motorPosition", motorPosition);
        values.put("motorPositionTime", motorPositionTime);
        values.put("lightingState", lightingState);
        values.put("lightingStateTime", lightingStateTime);
        values.put("sterilizingState", sterilizingState);
        values.put("sterilizingStateTime", sterilizingStateTime);
        values.put("heatDryingState", heatDryingState);
        values.put("heatDryingStateTime", heatDryingStateTime);
        values.put("windDryingState", windDryingState);
        values.put("windDryingStateTime", windDryingStateTime);
        values.put("mainSwitchState", mainSwitchState);
        values.put("mainSwitchStateTime", mainSwitchStateTime);
        values.put("exceptionInfo", exceptionInfo);
        values.put("exceptionInfoTime", exceptionInfoTime);
        return values;
    }

    /**
     * Reads back the non-common columns that toContentValues writes from the cursor's current row;
     * readCommonFields is not called and online is not read.
     */
    public ClotheShorseAllStatus cursorToStatus(Cursor cursor) {
        ClotheShorseAllStatus status = new ClotheShorseAllStatus();
        final String uid = cursor.getString(cursor.getColumnIndex("uid"));
        final String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        final String motorState = cursor.getString(cursor.getColumnIndex("motorState"));
        final String motorStateTime = cursor.getString(cursor.getColumnIndex("motorStateTime"));
        final int motorPosition = cursor.getInt(cursor.getColumnIndex("motorPosition"));
        final String motorPositionTime = cursor.getString(cursor.getColumnIndex("motorPositionTime"));
        final String lightingState = cursor.getString(cursor.getColumnIndex("lightingState"));
        final String lightingStateTime = cursor.getString(cursor.getColumnIndex("lightingStateTime"));
        final String sterilizingState = cursor.getString(cursor.getColumnIndex("sterilizingState"));
        final String sterilizingStateTime = cursor.getString(cursor.getColumnIndex("sterilizingStateTime"));
        final String heatDryingState = cursor.getString(cursor.getColumnIndex("heatDryingState"));
        final String heatDryingStateTime = cursor.getString(cursor.getColumnIndex("heatDryingStateTime"));
        final String windDryingState = cursor.getString(cursor.getColumnIndex("windDryingState"));
        final String windDryingStateTime = cursor.getString(cursor.getColumnIndex("windDryingStateTime"));
        final String mainSwitchState = cursor.getString(cursor.getColumnIndex("mainSwitchState"));
        final String mainSwitchStateTime = cursor.getString(cursor.getColumnIndex("mainSwitchStateTime"));
        final String exceptionInfo = cursor.getString(cursor.getColumnIndex("exceptionInfo"));
        final String exceptionInfoTime = cursor.getString(cursor.getColumnIndex("exceptionInfoTime"));

        status.setUid(uid);
        status.setDeviceId(deviceId);
        status.setMotorState(motorState);
        status.setMotorStateTime(motorStateTime);
        status.setMotorPosition(motorPosition);
        status.setMotorPositionTime(motorPositionTime);
        status.setLightingState(lightingState);
        status.setLightingStateTime(lightingStateTime);
        status.setSterilizingState(sterilizingState);
        status.setSterilizingStateTime(sterilizingStateTime);
        status.setHeatDryingState(heatDryingState);
        status.setHeatDryingStateTime(heatDryingStateTime);
        status.setWindDryingState(windDryingState);
        status.setWindDryingStateTime(windDryingStateTime);
        status.setMainSwitchState(mainSwitchState);
        status.setMainSwitchStateTime(mainSwitchStateTime);
        status.setExceptionInfo(exceptionInfo);
        status.setExceptionInfoTime(exceptionInfoTime);
        return status;
    }

    /**
     * Route BaseDao's generic calls here; saveEntity and toContentValues expect a
     * ClotheShorseAllStatus and throw ClassCastException otherwise.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToStatus(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        saveStatus((ClotheShorseAllStatus) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((ClotheShorseAllStatus) bo);
    }

    /**
     * Delegates to findByDeviceId, so it too returns an empty object for an unknown device.
     */
    public ClotheShorseStatus selectStatus(String deviceId) {
        return findByDeviceId(deviceId);
    }
}
