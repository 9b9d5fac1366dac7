/*
 * Persists widget entries in the "widget" table, built either from devices or from scenes and told
 * apart by the "typle" column, which the add methods set to "device" or "scene". widgetToValues
 * and readWidget map WidgetItem fields to columns, some under other names: the index goes to
 * "position" and srcId to "iconId". Every save, including saveEntity, inserts a new row through
 * insert5. Changes to existing rows go through the narrow update methods, which rewrite a single
 * column matched by widgetId, deviceId or sceneNo.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.WidgetItem;

import java.util.List;

public class WidgetDao extends BaseDao {

    @Override
    public BaseBo fromCursor(Cursor c) {
        return readWidget(c);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        // Always inserts; no existing row is looked up or updated here.
        insert5((WidgetItem) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return widgetToValues((WidgetItem) baseBo);
    }

    public WidgetDao() {
        tableName = "widget";
    }

    public WidgetItem getWidget(String userName, String widgetId) {
        // The widgetId argument is compared against the tableId column, which addSceneWidgets
        // fills with the scene id; rows are matched per userName.
        String whereClause = String.format(" %s = ? and %s = ? ",
                "userName", "tableId");
        return (WidgetItem) queryOne(whereClause, new String[]{userName, widgetId});
    }

    public List<WidgetItem> listWidgets(String userName, String type) {
        String whereClause = String.format(" %s = ? and %s = ? ",
                "userName", "typle");
        return queryList(whereClause, new String[]{userName, type});
    }

    /**
     * 根据type类型删除对应的数据
     *
     * @param type
     */
    public void deleteByType(String type) {
        // Matches on type alone, so widgets of that type are deleted for every userName.
        String whereClause = String.format("%s=? ", "typle");
        super.deleteWhere(whereClause, new String[]{type});
    }

    public void deleteById(String widgetId) {
        String whereClause = String.format("%s=? ", "widgetId");
        super.deleteWhere(whereClause, new String[]{widgetId});
    }


    public void addDeviceWidgets(String userName, List<Device> devices) {
        if (devices != null) {
            WidgetItem widgetItem;
            // One row per device with typle "device"; no tableId or icon is set on these items.
            for (Device device : devices) {
                widgetItem = new WidgetItem();
                widgetItem.setUserName(userName);
                widgetItem.setTyple("device");
                widgetItem.setDeviceType(device.getDeviceType());
                widgetItem.setUid(device.getUid());
                widgetItem.setWidgetName(device.getDeviceName());
                widgetItem.setDeviceId(device.getDeviceId());
                widgetItem.setRoomId(device.getRoomId());
                insert5(widgetItem);
            }
        }
    }

    public void updateIcon(String srcId, String widgetId) {
        ContentValues values = new ContentValues();
        values.put("iconId", srcId);
        // The column is iconId even though the argument is named srcId; only rows with the given
        // widgetId are changed.
        super.update2(values, "widgetId=? ", new String[]{widgetId});
    }

    public void updateDeviceWidgetName(String deviceId, String widgetName) {
        ContentValues values = new ContentValues();
        values.put("widgetName", widgetName);
        // Renames every widget row for this device, across all users, in one update.
        super.update2(values, "deviceId=? ", new String[]{deviceId});
    }

    public void updateSceneWidgetName(String sceneNo, String widgetName) {
        ContentValues values = new ContentValues();
        values.put("widgetName", widgetName);
        // Same as updateDeviceWidgetName, but keyed on sceneNo.
        super.update2(values, "sceneNo=? ", new String[]{sceneNo});
    }

    public void addSceneWidgets(String userName, List<Scene> scenes) {
        if (scenes != null) {
            WidgetItem widgetItem;
            // One row per scene with typle "scene"; the scene id goes into tableId, which
            // getWidget later matches, and the scene's picture into srcId, stored in the iconId
            // column.
            for (Scene scene : scenes) {
                widgetItem = new WidgetItem();
                widgetItem.setUserName(userName);
                widgetItem.setWidgetName(scene.getSceneName());
                widgetItem.setTyple("scene");
                widgetItem.setUid(scene.getUid());
                widgetItem.setSceneNo(scene.getSceneNo());
                widgetItem.setTableId(scene.getSceneId());
                widgetItem.setSrcId(scene.getPic());
                insert5(widgetItem);
            }

        }
    }

    public void insert5(WidgetItem widgetItem) {
        // Writes straight through the database object from getDatabase(); the row id or -1 that
        // insert returns is ignored.
        getDatabase().insert(tableName, null, widgetToValues(widgetItem));
    }

    public ContentValues widgetToValues(WidgetItem widgetItem) {
        // widgetId is not among the keys written here, while readWidget reads it back from the
        // row.
        ContentValues values = toCommonValues(widgetItem);
        values.put("sceneNo", widgetItem.getSceneNo());
        values.put("widgetName", widgetItem.getWidgetName());
        values.put("tableName", widgetItem.getTableName());
        values.put("tableId", widgetItem.getTableId());
        values.put("deviceId", widgetItem.getDeviceId());
        values.put("typle", widgetItem.getTyple());
        values.put("deviceType", widgetItem.getDeviceType());
        values.put("uid", widgetItem.getUid());
        values.put("position", widgetItem.getIndex());
        values.put("iconId", widgetItem.getSrcId());
        values.put("status", widgetItem.getStatus());
        values.put("roomId", widgetItem.getRoomId());
        return values;
    }

    /**
     * tableId and iconId are read as ints and position as a string, matching the types the setters
     * take; the local tableName hides the inherited field only inside this method.
     */
    public WidgetItem readWidget(Cursor c) {
        WidgetItem widgetItem = new WidgetItem();
        String widgetId = c.getString(c.getColumnIndex("widgetId"));

        String sceneNo = c.getString(c.getColumnIndex("sceneNo"));
        String widgetName = c.getString(c.getColumnIndex("widgetName"));
        String tableName = c.getString(c.getColumnIndex("tableName"));
        int tableId = c.getInt(c.getColumnIndex("tableId"));
        String typle = c.getString(c.getColumnIndex("typle"));
        int deviceType = c.getInt(c.getColumnIndex("deviceType"));
        String index = c.getString(c.getColumnIndex("position"));
        String uid = c.getString(c.getColumnIndex("uid"));
        String deviceId = c.getString(c.getColumnIndex("deviceId"));
        int iconId = c.getInt(c.getColumnIndex("iconId"));
        String state = c.getString(c.getColumnIndex("status"));
        String roomId = c.getString(c.getColumnIndex("roomId"));
        widgetItem.setWidgetId(widgetId);
        widgetItem.setSceneNo(sceneNo);
        widgetItem.setWidgetName(widgetName);
        widgetItem.setTableName(tableName);
        widgetItem.setTableId(tableId);
        widgetItem.setTyple(typle);
        widgetItem.setDeviceType(deviceType);
        widgetItem.setIndex(index);
        widgetItem.setUid(uid);
        widgetItem.setDeviceId(deviceId);
        widgetItem.setSrcId(iconId);
        widgetItem.setStatus(state);
        widgetItem.setRoomId(roomId);
        return widgetItem;
    }

}
