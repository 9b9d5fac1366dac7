/*
 * Keeps the floors of a family in the floor table, each with a sequence number that orders it in
 * listings. saveFloor first looks up a live row with the same floorId and, when one exists, keeps
 * its stored sequence over the incoming one before replacing the row. append instead gives a new
 * floor the next sequence after the family's current live maximum. List queries sort by sequence
 * and then createTime, while listUsableByFamilyId narrows the list to floors reached through live
 * rooms that contain live devices.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.Floor;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 楼层
 */
public class FloorDao extends BaseDao {
	private static FloorDao instance = new FloorDao();
	
	public static FloorDao getInstance() {
		return instance;
	}
	
	
	private FloorDao() {
		tableName = "floor";
	}


	@Override
	public ContentValues toContentValues(BaseBo baseBo) {
		return toValues((Floor) baseBo);
	}
	
	
	@Override
	public BaseBo fromCursor(Cursor cursor) {
		return toFloor(cursor);
	}

	@Override
	public void saveEntity(BaseBo baseBo) {
		saveFloor((Floor) baseBo);
	}

	/**
	 * 新增楼层
	 * @param floor 楼层
	 */
	public void saveFloor(Floor floor) {
		// A null floor is logged and dropped here, because both the sequence lookup and replace2
		// read from it.
		if (floor == null) {
			AppLogger.getDevLoggerM().error("FloorDao floor is null ~");
            return;
		}
        // A result of -1 is taken to mean there is no live row with this floorId; any other value
        // replaces the incoming sequence, so re-saving an existing floor never moves its position.
        int sequence = queryInt("sequence", String.format("%s=? and %s=? ", "floorId", "delFlag"),
               new String[]{floor.getFloorId(),String.valueOf(0)});
        if (sequence != -1) {
            // 保留本地已有的sequence
            floor.setSequence(sequence);
        }
        super.replace2(floor);
    }

    /**
     * 添加楼层：在已有的楼层列表最后增加楼层(不需要给楼层排序)，给楼层分配sequence
     */
    public void append(String familyId, Floor floor) {
        // The new floor goes one past the highest live sequence in the family, e.g. sequences 0,
        // 1, 2 give 3; a maximum of Integer.MAX_VALUE is kept as is, since adding one would wrap
        // to a negative number.
        int sequence = queryMaxInt("sequence", String.format("%s=? and %s=? ", "familyId", "delFlag"),
                new String[]{familyId, String.valueOf(0)});
        sequence = sequence != Integer.MAX_VALUE ? sequence + 1 : sequence;
        floor.setSequence(sequence);
        saveFloor(floor);
    }
	
	public ContentValues toValues(Floor floor) {
		ContentValues values = toCommonValues(floor);
        // userId and familyId are only put when non-empty, so an empty value is left out of the
        // ContentValues rather than written as empty text.
        if(!TextUtils.isEmpty(floor.getUserId())){
            values.put("userId" , floor.getUserId());
        }
        if(!TextUtils.isEmpty(floor.getFamilyId())) {
            values.put("familyId", floor.getFamilyId());
        }


        values.put("floorId", floor.getFloorId());
		values.put("floorName", floor.getFloorName());
		values.put("is_default_floor", floor.getIsDefaultFloor());
		values.put("sequence", floor.getSequence());
		return values;
	}

	public Floor toFloor(Cursor cursor) {
		Floor floor = new Floor();
		readCommonFields(cursor, floor);
		floor.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
        floor.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
        floor.setSequence(cursor.getInt(cursor.getColumnIndex("sequence")));
        floor.setFloorId(cursor.getString(cursor.getColumnIndex("floorId")));
		floor.setFloorName(cursor.getString(cursor.getColumnIndex("floorName")));
		floor.setIsDefaultFloor(cursor.getInt(cursor.getColumnIndex("is_default_floor")));
		return floor;
	}
	
	public long insertList(List<Floor> floorList) {
		// A null or empty list returns 0 without calling saveAll.
		return (floorList != null && !floorList.isEmpty()) ? saveAll(floorList) : 0;
	}

	public List<Floor> listByFamilyId(String familyId) {
		if(TextUtils.isEmpty(familyId)){
			return new ArrayList<>();
		}
		// The sort clause is appended to the selection text, so floors with equal sequence fall
		// back to creation order.
		return queryList(String.format("%s=? order by sequence,createTime asc", "familyId"), new String[]{familyId});
	}

    public List<Floor> listByFamilyOrFloorId(String familyIdOrfloorId) {
        if(TextUtils.isEmpty(familyIdOrfloorId)){
            return new ArrayList<>();
        }
        // The same id is bound to both placeholders, so a familyId returns that family's floors
        // and a floorId returns that single floor.
        return queryList(String.format("%s=? or %s=? order by sequence,createTime asc", "familyId", "floorId"),
                new String[]{familyIdOrfloorId, familyIdOrfloorId});
    }

	public void updateSequence(String sequence, String floorId) {
		String whereClause = String.format("%s= ?", "floorId");
		String[] whereArgs = {floorId};
		ContentValues contentValues = new ContentValues();
		contentValues.put("sequence", sequence);
		super.update2(contentValues, whereClause, whereArgs);
	}

	public void updateFloorName(String floorName, String floorId) {
		String whereClause = String.format("%s= ?", "floorId");
		String[] whereArgs = {floorId};
		ContentValues contentValues = new ContentValues();
		contentValues.put("floorName", floorName);
		super.update2(contentValues, whereClause, whereArgs);
	}

	/**
	 * 统计全部楼层（本地库）
	 */
    public int countByFamilyId(String familyId) {
        // Counts every row of the family, whatever its delFlag.
        return countRows(String.format("%s=? ", "familyId"), new String[]{familyId});
    }


	/**
	 * 查询在房间中和设备中可用的楼层
	 */
	public List<Floor> listUsableByFamilyId(String familyId) {
		// Three nested filters apply: devices with delFlag 0, then rooms of this family with
		// delFlag 0 that hold such a device, then live floors of those rooms; a floor whose rooms
		// have no live device is left out.
		String sql = "select * from floor where familyId = ?  and floorId in (select floorId from room where familyId = ? and delFlag = 0 and roomId in(select roomId from device where delFlag = 0)) and delFlag = 0 order by sequence asc "; //最后的空格，不能少。


		return queryListBySql(sql, new String[]{familyId, familyId});
	}

	public Floor getByFloorId(String floorId) {
		String where = String.format("%s=?", "floorId");
		String[] selectionArgs = {floorId};
		return (Floor) queryOne(where, selectionArgs);
	}

	public Floor getDefaultFloor(String familyId) {
		if (TextUtils.isEmpty(familyId)) {
			return null;
		}
		// is_default_floor is matched against "1" for the given family; an empty familyId returns
		// null before any query.
		String where = String.format("%s=? and %s=? ", "familyId", "is_default_floor");
		String[] selectionArgs = {familyId, String.valueOf(1)};
		return (Floor) queryOne(where, selectionArgs);
	}

	/**
	 * 根据floorId查询单个楼层
	 */
	public Floor getFloorById(String floorId) {
		String where = String.format("%s=? ", "floorId");
		String[] selectionArgs = {floorId};
		return (Floor) queryOne(where, selectionArgs);
	}

	/**
	 * 根据floorId删除楼层
	 */
	public void deleteByFloorId(String floorId) {
		// An empty id returns before deleteWhere is reached, so no delete runs with an empty key.
		if(StringUtil.isEmpty(floorId)){
			return;
		}
		String where = String.format("%s=? ", "floorId");
		String[] selectionArgs = {floorId};
		 deleteWhere(where, selectionArgs);
	}

    public List<Floor> getFloorsByFamilyId(String familyId) {
        return listByFamilyId(familyId);
    }

    public Floor getFloor(String floorId) {
        return getFloorById(floorId);
    }
}
