/*
 * Stores a device's frequently used modes in the frequentlyMode table as FrequentlyMode objects,
 * each holding a command and four integer values. Unlike the other DAOs in this package it has a
 * public constructor, so each caller can build its own instance. Saving inserts or updates by
 * frequentlyModeId. Reads look up one live mode by device and mode number or by id, or list a
 * device's modes in modeId order, capped at four.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.FrequentlyMode;

import java.util.List;

/**
 * 常用模式
 */
public class FrequentlyModeDao extends BaseDao {

	public FrequentlyModeDao() {
		super();
		tableName = "frequentlyMode";
	}

	@Override
	public ContentValues toContentValues(BaseBo baseBo) {
		return toValues((FrequentlyMode) baseBo);
	}

	@Override
	public BaseBo fromCursor(Cursor cursor) {
		return toFrequentlyMode(cursor);
	}

	@Override
	public void saveEntity(BaseBo baseBo) {
		// The generic save hook goes to update7, which both inserts new rows and updates existing
		// ones.
		update7((FrequentlyMode) baseBo);
	}

	public void update7(FrequentlyMode frequentlyMode) {
		super.saveOrUpdate(frequentlyMode, String.format("%s=? ", "frequentlyModeId")
				, new String[]{frequentlyMode.getFrequentlyModeId()});
	}

	public FrequentlyMode getByDeviceAndMode(String deviceId, int modeId) {
		// modeId is bound as its decimal string, e.g. 3 becomes "3", and only rows with delFlag
		// "0" match.
		return (FrequentlyMode) super.queryOne(String.format("%s=? and %s=? and %s=?", "deviceId"
						, "modeId", "delFlag")
				, new String[]{deviceId, "" + modeId, "0"}
		);
	}

	public List<FrequentlyMode> listByDeviceId(String deviceId) {
		// No delFlag filter is applied here, unlike getByDeviceAndMode and getById.
		List<FrequentlyMode> list = super.queryList(String.format("%s=? ORDER BY %s", "deviceId", "modeId")
				, new String[]{deviceId});
		// Only the first four modes by modeId are kept; subList returns a view backed by the full
		// query list, not a copy.
		if (list != null && list.size() > 4) {
			return list.subList(0, 4);
		}
		return list;
	}


	public FrequentlyMode getById(String frequentlyModeId) {
		return (FrequentlyMode) super.queryOne(String.format("%s=? and %s=?", "frequentlyModeId"
						, "delFlag")
				, new String[]{frequentlyModeId, "0"});
	}


	public void deleteByUidAndDevice(String uid, String deviceId) {
		// Rows are removed only where both uid and deviceId match.
		deleteWhere(String.format("%s=? and %s=?", "uid", "deviceId"), new String[]{uid, deviceId});
	}


	public ContentValues toValues(FrequentlyMode frequentlyMode) {
		ContentValues values = toCommonValues(frequentlyMode);
		values.put("frequentlyModeId", frequentlyMode.getFrequentlyModeId());
		values.put("modeId", frequentlyMode.getModeId());
		values.put("name", frequentlyMode.getName());
		values.put("deviceId", frequentlyMode.getDeviceId());
		values.put("command", frequentlyMode.getCommand());
		values.put("value1", frequentlyMode.getValue1());
		values.put("value2", frequentlyMode.getValue2());
		values.put("value3", frequentlyMode.getValue3());
		values.put("value4", frequentlyMode.getValue4());
		return values;
	}

	public FrequentlyMode toFrequentlyMode(Cursor cursor) {
		FrequentlyMode frequentlyMode = new FrequentlyMode();
		readCommonFields(cursor, frequentlyMode);
		frequentlyMode.setFrequentlyModeId(cursor.getString(cursor.getColumnIndex("frequentlyModeId")));
		frequentlyMode.setModeId(cursor.getInt(cursor.getColumnIndex("modeId")));
		frequentlyMode.setName(cursor.getString(cursor.getColumnIndex("name")));
		frequentlyMode.setDeviceId(cursor.getString(cursor.getColumnIndex("deviceId")));
		frequentlyMode.setCommand(cursor.getString(cursor.getColumnIndex("command")));
		frequentlyMode.setValue1(cursor.getInt(cursor.getColumnIndex("value1")));
		frequentlyMode.setValue2(cursor.getInt(cursor.getColumnIndex("value2")));
		frequentlyMode.setValue3(cursor.getInt(cursor.getColumnIndex("value3")));
		frequentlyMode.setValue4(cursor.getInt(cursor.getColumnIndex("value4")));
		return frequentlyMode;
	}
}
