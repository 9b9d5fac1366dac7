/*
 * Converts ChannelCollection objects to and from rows of the channelCollection table, building on
 * BaseDao. Saving goes through saveOrUpdate, matched on channelCollectionId. fromCursor,
 * saveEntity and toContentValues(BaseBo) route BaseDao's generic calls to the typed methods here.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.ChannelCollection;

/**
 * 数据库表channelCollection管理类
 */
public class ChannelCollectionDao extends BaseDao {
    public ChannelCollectionDao() {
        tableName = "channelCollection";
    }

    /**
     * Passes the object and the clause "channelCollectionId=? " to saveOrUpdate, binding the
     * object's id.
     */
    public void saveChannelCollection(ChannelCollection channelCollection) {
        super.saveOrUpdate(channelCollection, String.format("%s=? ", "channelCollectionId"),
                new String[]{channelCollection.getChannelCollectionId()});
    }

    /**
     * channelId and isHd go in as ints and the ids as strings; these column names must match the
     * ones cursorToChannelCollection reads.
     */
    public ContentValues toContentValues(ChannelCollection channelCollection) {
        ContentValues values = toCommonValues(channelCollection);
        values.put("channelCollectionId", channelCollection.getChannelCollectionId());
        values.put("deviceId", channelCollection.getDeviceId());
        values.put("channelId", channelCollection.getChannelId());
        values.put("isHd", channelCollection.getIsHd());
        values.put("countryId", channelCollection.getCountryId());
        return values;
    }

    /**
     * Fills the common fields first, then the five table columns from the cursor's current row.
     */
    public ChannelCollection cursorToChannelCollection(Cursor cursor) {
        final ChannelCollection channelCollection = new ChannelCollection();
        readCommonFields(cursor, channelCollection);
        final String channelCollectionId = cursor.getString(cursor.getColumnIndex("channelCollectionId"));
        final String deviceId = cursor.getString(cursor.getColumnIndex("deviceId"));
        final int channelId = cursor.getInt(cursor.getColumnIndex("channelId"));
        final int isHd = cursor.getInt(cursor.getColumnIndex("isHd"));
        final String countryId = cursor.getString(cursor.getColumnIndex("countryId"));
        channelCollection.setChannelCollectionId(channelCollectionId);
        channelCollection.setDeviceId(deviceId);
        channelCollection.setChannelId(channelId);
        channelCollection.setIsHd(isHd);
        channelCollection.setCountryId(countryId);
        return channelCollection;
    }

    /**
     * Casting overrides for BaseDao; a BaseBo of another type raises ClassCastException.
     */
    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return cursorToChannelCollection(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        saveChannelCollection((ChannelCollection) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return toContentValues((ChannelCollection) bo);
    }
}
