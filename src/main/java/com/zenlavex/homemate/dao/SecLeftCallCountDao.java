/*
 * Keeps the remaining alarm-call count per user in the secLeftCallCount table, one row per
 * secLeftCallCountId. Lookups by user see only rows with delFlag 0, and saveEntity sends every
 * save through saveOrUpdate keyed on secLeftCallCountId.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.SecLeftCallCount;

/**
 * 剩余的拨打报警电话的次数
 */
public class SecLeftCallCountDao extends BaseDao {

    public SecLeftCallCountDao() {
        tableName = "secLeftCallCount";
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return toCount(cursor);
    }

    @Override
    public void saveEntity(BaseBo boList) {
        updateCount((SecLeftCallCount) boList);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((SecLeftCallCount) bo);
    }

    public SecLeftCallCount getByUserId(String userId) {
        // Rows marked deleted (delFlag other than 0) are not returned.
        String selection = String.format("%s=? and %s=? ", "userId", "delFlag"); //condition
        String[] selectionArgs = new String[]{userId, "0"};
        SecLeftCallCount count = (SecLeftCallCount) super.queryOne(selection, selectionArgs);
        return count;
    }

    public void updateCount(SecLeftCallCount count) {
        String selection = String.format("%s=? ", "secLeftCallCountId"); //condition
        String[] selectionArgs = new String[]{count.getSecLeftCallCountId()};
        // The row is matched by secLeftCallCountId alone, not by userId.
        super.saveOrUpdate(count, selection, selectionArgs);
    }

    public ContentValues toContentValues(SecLeftCallCount count) {
        // The common columns come from toCommonValues, but toCount reads back only the id, userId
        // and leftCount, so the common fields of a loaded count keep their defaults.
        ContentValues values = toCommonValues(count);
        values.put("secLeftCallCountId", count.getSecLeftCallCountId());
        values.put("userId", count.getUserId());
        values.put("leftCount", count.getLeftCount());
        return values;
    }

    public SecLeftCallCount toCount(Cursor cursor) {
        SecLeftCallCount count = new SecLeftCallCount();
        String secLeftCallCountId = cursor.getString(cursor.getColumnIndex("secLeftCallCountId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        int leftCount = cursor.getInt(cursor.getColumnIndex("leftCount"));

        count.setSecLeftCallCountId(secLeftCallCountId);
        count.setUserId(userId);
        count.setLeftCount(leftCount);
        return count;
    }
}
