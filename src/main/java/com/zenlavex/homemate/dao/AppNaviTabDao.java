/*
 * Maps AppNaviTab objects to and from the appNaviTab table and lists the tabs for a factory and
 * app version. Each row carries a default and a selected icon URL and font color, stored as plain
 * strings. Saving matches on naviTabId and passes the object to the inherited saveOrUpdate.
 * Loading rebuilds objects in cursorToBo, whose column names must match toValues. The BaseBo
 * overrides cast and delegate to the typed methods.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.AppNaviTab;
import com.zenlavex.homemate.bo.BaseBo;

import java.util.List;

public class AppNaviTabDao extends BaseDao {
    public AppNaviTabDao() {
        super.tableName = "appNaviTab";
    }

    public void insertOrUpdate(AppNaviTab appNaviTab) {
        // Matching on naviTabId alone means a save with an existing naviTabId targets that row,
        // not a second one.
        String where = String.format("%s=? ", "naviTabId");
        String[] whereArgs = {appNaviTab.getNaviTabId()};
        super.saveOrUpdate(appNaviTab, where, whereArgs);
    }

    public List<AppNaviTab> queryByFactoryAndVerCode(String factoryId, int verCode) {
        // The int verCode is bound as text, for example 7 becomes "7", and rows with verCode up to
        // that value and delFlag 0 are kept. The order by sequence is carried inside the selection
        // string, so tabs come back in sequence order.
        String selection = String.format("%s=? and %s <= ? and %s=? order by %s", "factoryId", "verCode", "delFlag", "sequence");
        return super.queryList(selection, new String[]{factoryId, verCode + "", "0"});
    }


    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toValues((AppNaviTab) bo);
    }

    public ContentValues toValues(AppNaviTab appNaviTab) {
        ContentValues values = toCommonStringValues(appNaviTab);
        values.put("naviTabId", appNaviTab.getNaviTabId());
        values.put("factoryId", appNaviTab.getFactoryId());
        values.put("sequence", appNaviTab.getSequence());
        values.put("verCode", appNaviTab.getVerCode());
        values.put("defaultIconUrl", appNaviTab.getDefaultIconUrl());
        values.put("selectedIconUrl", appNaviTab.getSelectedIconUrl());
        values.put("defaultFontColor", appNaviTab.getDefaultFontColor());
        values.put("selectedFontColor", appNaviTab.getSelectedFontColor());
        values.put("viewId", appNaviTab.getViewId());
        return values;
    }


    @Override
    public void saveEntity(BaseBo bo) {
        insertOrUpdate((AppNaviTab) bo);
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToBo(cursor);
    }

    public AppNaviTab cursorToBo(Cursor cursor) {
        AppNaviTab appNaviTab = new AppNaviTab();
        // Timestamp fields are filled before the nine tab columns. Each column must exist in the
        // cursor, because getColumnIndex gives -1 for an absent name.
        readTimestampFields(cursor, appNaviTab);
        appNaviTab.setNaviTabId(cursor.getString(cursor.getColumnIndex("naviTabId")));
        appNaviTab.setFactoryId(cursor.getString(cursor.getColumnIndex("factoryId")));
        appNaviTab.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        appNaviTab.setVerCode(cursor.getInt(cursor.getColumnIndex("verCode")));
        appNaviTab.setDefaultIconUrl(cursor.getString(cursor.getColumnIndex("defaultIconUrl")));
        appNaviTab.setSelectedIconUrl(cursor.getString(cursor.getColumnIndex("selectedIconUrl")));
        appNaviTab.setDefaultFontColor(cursor.getString(cursor.getColumnIndex("defaultFontColor")));
        appNaviTab.setSelectedFontColor(cursor.getString(cursor.getColumnIndex("selectedFontColor")));
        appNaviTab.setViewId(cursor.getString(cursor.getColumnIndex("viewId")));
        return appNaviTab;
    }
}
