/*
 * Stores and looks up device description rows in the deviceDesc table, reached through the static
 * database handle in SyncBaseDao. saveDeviceDescs upserts each item by deviceDescId.
 * findDeviceDesc normalises a device's model and then hands off to findDeviceDescByModel, and the
 * other finders read one row or one column by model. Rows are mapped with the private
 * toContentValues and fromCursor. Each database access runs inside synchronized on the literal
 * lock, which is the same interned String object that SyncBaseDao locks on, so these blocks
 * exclude one another.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceDesc;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.DeviceUtil2;

import java.util.List;

public class DeviceDescDao extends SyncBaseDao {

	public DeviceDescDao() {
		// The table name is used by every SQL string built below and by the update and insert
		// calls.
		tableName = "deviceDesc";
	}

	/**
	 * 保存多个deviceDesc数据。
	 *
	 * @param deviceDescs 数据
	 */
	public void saveDeviceDescs(List<DeviceDesc> deviceDescs) {
		// A null or empty list does nothing; it takes no lock and makes no database call.
		if (deviceDescs!=null && !deviceDescs.isEmpty()) {
			synchronized ("lock") {
				try {
					closeDb();
					int len = deviceDescs.size();
					// Upsert per item: look the row up by deviceDescId, update it if a row exists,
					// otherwise insert it. The loop sits inside the try, so the first exception
					// ends it, later items are not written, and the error is logged rather than
					// rethrown.
					for (int i = 0; i < len; i++) {
						DeviceDesc deviceDesc=deviceDescs.get(i); 
						Cursor cursor = getDatabase().rawQuery("select * from "+tableName+" where deviceDescId = ?", new String[]{deviceDesc.getDeviceDescId()});
						if (cursor.moveToFirst()) {
							getDatabase().update(tableName, toContentValues(null, deviceDesc),
									"deviceDescId = ?", new String[]{deviceDesc.getDeviceDescId()});
						} else {
							getDatabase().insert(tableName, null,
									toContentValues(null, deviceDescs.get(i)));
						} 
						closeCursor(cursor);
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.getCommDebugLogger().logException(e);
				}finally{
					// Runs whether the loop wrote every item or stopped on the first failure.
					closeDbForced();
				}

			}
		}
	}

	/**
	 * 根据model查找DeviceDesc
	 *
	 * @param device 设备信息
	 * @param model  设备model信息
	 * @return
	 */
	public DeviceDesc findDeviceDesc(Device device, String model) {
		// Key-type devices whose model contains V are matched on the model cut just after its last
		// V: AB12V3 gives lastIndexOf 4 and substring(0, 5), which is AB12V. Both branches read
		// the device, so device must not be null whatever the model is.
		if (!TextUtils.isEmpty(model) && DeviceUtil2.isKeyType(device.getDeviceType()) &&  model.contains("V")) {
			model = model.substring(0, model.lastIndexOf("V") + 1);
		} else  if (TextUtils.isEmpty(model) && device.getDeviceType()==14 &&  device.getExtAddr().startsWith("VIEW")) {
			//类型14且extAddr以VIEW开头的设备使用固定的model
			model="bcec7653260b4e98b0e653e0a79d83db";
		}
		// An empty model that none of the cases above replaced makes the lookup return null.
		return findDeviceDescByModel(model);
	}

	public DeviceDesc findDeviceDescByModel(String model) {
		DeviceDesc deviceDesc = null;
		if (!TextUtils.isEmpty(model)) {
			// Any model containing E10 anywhere, such as XE10B, is replaced before the query runs.
			if(model.contains("E10")){
				//E10型号统一使用同一个model
				model = "7f831d28984a456698dce9372964caf3";
			}
			synchronized ("lock") {
				closeDb();
				Cursor cursor = null;
				try {
					// Prefers the row whose source equals AppConfig.appName. Only the first match
					// is read, and rows whose delFlag is not 0 are skipped.
					cursor = getDatabase().rawQuery("select * from "+tableName+" where model = ? and source = ? and delFlag = 0", new String[]{model, AppConfig.appName});
					if (cursor.moveToFirst()) {
						deviceDesc = fromCursor(cursor);
					} else {//找不到时再查找source为空的记录
						// The first cursor is closed here because the variable is reused, and the
						// finally block only closes the cursor it holds at the end.
						closeCursor(cursor);
						cursor = getDatabase().rawQuery("select * from "+tableName+" where model = ? and source = ? and delFlag = 0", new String[]{model, ""});
						if (cursor.moveToFirst()) {
							deviceDesc = fromCursor(cursor);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.getCommDebugLogger().logException(e);
				} finally {
					closeCursor(cursor);
					closeDbForced();
				}
			}
		}
		// Returns null when the model is empty, when neither query finds a row, or when a query
		// throws.
		return deviceDesc;
	}

	public int findWifiFlag(String model) {
		// Returns -1 for an empty model, for no live row, or on an error. Unlike
		// findDeviceDescByModel, this does not filter by source and does not call closeDb first.
		int wifiFlag = -1;
		if (!TextUtils.isEmpty(model)) {
			synchronized ("lock") {
				Cursor cursor = null;
				try {
					cursor = getDatabase().rawQuery("select wifiFlag from "+tableName+" where model = ? and delFlag = 0", new String[]{model});
					if (cursor.moveToFirst()) {
						wifiFlag=cursor.getInt(cursor.getColumnIndex("wifiFlag"));
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLogger.getCommDebugLogger().logException(e);
				} finally {
					closeCursor(cursor);
				}
			}
		}
		return wifiFlag;
	}



	/**
	 * 根据model查找DeviceDesc
	 *
	 * @param modelId 设备model信息
	 * @return
	 */
	public DeviceDesc findDeviceDescByModelId(int modelId) {
		DeviceDesc deviceDesc = null;
		synchronized ("lock") {
			Cursor cursor = null;
			try {
				// The int is turned into its decimal text, so 42 becomes 42, and compared with the
				// model column. No source filter applies.
				cursor = getDatabase().rawQuery("select * from "+tableName+" where model = ? and delFlag = 0", new String[]{modelId + ""});
				if (cursor.moveToFirst()) {
					deviceDesc = fromCursor(cursor);
				}
			} catch (Exception e) {
				e.printStackTrace();
				AppLogger.getCommDebugLogger().logException(e);
			} finally {
				closeCursor(cursor);
			}
		}
		return deviceDesc;
	}

	/**
	 * deviceDesc转ContentValues
	 * @param values
	 * @param deviceDesc
	 * @return
	 */
	private ContentValues toContentValues(ContentValues values, DeviceDesc deviceDesc) {
		// A passed-in ContentValues is cleared and reused. The calls in this class pass null, so
		// each call makes a new one.
		if (values == null) {
			values = new ContentValues();
		} else {
			values.clear();
		}
		// The base class helper writes the common delFlag, createTime and updateTime columns.
		putCommonValues(values, deviceDesc.getDelFlag(),  deviceDesc.getCreateTime(), deviceDesc.getUpdateTime());
		values.put("deviceDescId", deviceDesc.getDeviceDescId());
		values.put("source", deviceDesc.getSource());
		values.put("model", deviceDesc.getModel());
		values.put("productModel", deviceDesc.getProductModel());
		values.put("endpointSet", deviceDesc.getEndpointSet());
		values.put("picUrl", deviceDesc.getPicUrl());
		values.put("wifiFlag", deviceDesc.getWifiFlag());
		return values;
	}

	/**
	 * 从cursor读取数据
	 * @param cursor
	 */
	private DeviceDesc fromCursor(Cursor cursor) {
		DeviceDesc deviceDesc = new DeviceDesc();
		// Reads only the cursor's current row; the callers position it with moveToFirst first.
		String deviceDescId = cursor.getString(cursor.getColumnIndex("deviceDescId"));
		String source = cursor.getString(cursor.getColumnIndex("source"));
		String model = cursor.getString(cursor.getColumnIndex("model"));
		String productModel = cursor.getString(cursor.getColumnIndex("productModel"));
		String endpointSet = cursor.getString(cursor.getColumnIndex("endpointSet"));
		String picUrl = cursor.getString(cursor.getColumnIndex("picUrl"));
		int wifiFlag=cursor.getInt(cursor.getColumnIndex("wifiFlag"));
		deviceDesc.setDeviceDescId(deviceDescId);
		deviceDesc.setSource(source);
		deviceDesc.setModel(model);
		deviceDesc.setProductModel(productModel);
		deviceDesc.setEndpointSet(endpointSet);
		deviceDesc.setPicUrl(picUrl);
		deviceDesc.setWifiFlag(wifiFlag);
		// This also copies delFlag and the two times into this DAO's own fields, so the last row
		// read leaves them set.
		readCommonFields(cursor,deviceDesc);
		return deviceDesc;
	}

}
