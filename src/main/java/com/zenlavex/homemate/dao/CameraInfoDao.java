/*
 * Maps CameraInfo objects to and from rows of the cameraInfo table on top of BaseDao.
 * toContentValues builds a row from the common fields plus the camera columns, and
 * cursorToCameraInfo reads the same columns back. The three overrides let BaseDao's generic
 * queryOne and saveOrUpdate work with CameraInfo. Rows are matched on cameraInfoId when saving but
 * looked up by uid.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.CameraInfo;

/**
 * @Description : 摄像头信息数据库表cameraInfo 管理类
 */
public class CameraInfoDao extends BaseDao {
    /**
     * Sets the inherited tableName that the BaseDao query and save helpers act on.
     */
    public CameraInfoDao() {
        tableName = "cameraInfo";
    }

    /**
     * Matches an existing row on cameraInfoId: the clause becomes "cameraInfoId=? " with the
     * object's id bound as its only argument.
     */
    public void saveCameraInfo(CameraInfo cameraInfo) {
        super.saveOrUpdate(cameraInfo, String.format("%s=? ", "cameraInfoId"),
                new String[]{cameraInfo.getCameraInfoId()});
    }

    /**
     * The queryOne result is cast to CameraInfo, which holds because fromCursor builds CameraInfo
     * objects; the filter is the uid column, not cameraUid.
     */
    public CameraInfo findByUid(String uid) {
        return (CameraInfo) super.queryOne(String.format("%s=?", "uid"), new String[]{uid}, new boolean[0]);
    }

    /**
     * Starts from toCommonValues so the shared columns are included; port and type go in as ints
     * and the rest as strings.
     */
    public ContentValues toContentValues(CameraInfo cameraInfo) {
        ContentValues values = toCommonValues(cameraInfo);
        final String cameraInfoId = cameraInfo.getCameraInfoId();
        final String deviceId = cameraInfo.getDeviceId();
        final String url = cameraInfo.getUrl();
        final int port = cameraInfo.getPort();
        final int type = cameraInfo.getType();
        final String cameraUid = cameraInfo.getCameraUid();
        final String user = cameraInfo.getUser();
        final String password = cameraInfo.getPassword();
        values.put("cameraInfoId", cameraInfoId);
        values.put("deviceId", deviceId);
        values.put("url", url);
        values.put("port", port);
        values.put("type", type);
        values.put("cameraUid", cameraUid);
        values.put("user", user);
        values.put("password", password);
        return values;
    }


    /**
     * Reads back the columns written by toContentValues from the row the caller has positioned the
     * cursor on; each name must be in the result set or the read fails.
     */
    public CameraInfo cursorToCameraInfo(Cursor cursor) {
        CameraInfo cameraInfo = new CameraInfo();
        readCommonFields(cursor, cameraInfo);
        final String cameraInfoId = cursor.getString(cursor.getColumnIndex("cameraInfoId"));
        final String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        final String url = cursor.getString(cursor.getColumnIndex("url"));
        final int port = cursor.getInt(cursor.getColumnIndex("port"));
        final int type = cursor.getInt(cursor.getColumnIndex("type"));
        final String cameraUid = cursor.getString(cursor.getColumnIndex("cameraUid"));
        final String user = cursor.getString(cursor.getColumnIndex("user"));
        final String password = cursor.getString(cursor.getColumnIndex("password"));

        cameraInfo.setCameraInfoId(cameraInfoId);
        cameraInfo.setDeviceId(deviceId);
        cameraInfo.setUrl(url);
        cameraInfo.setPort(port);
        cameraInfo.setType(type);
        cameraInfo.setCameraUid(cameraUid);
        cameraInfo.setUser(user);
        cameraInfo.setPassword(password);
        return cameraInfo;
    }

    /**
     * Overrides that BaseDao dispatches to; each casts the BaseBo, so a different subtype throws
     * ClassCastException.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToCameraInfo(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        saveCameraInfo((CameraInfo) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((CameraInfo) bo);
    }
}
