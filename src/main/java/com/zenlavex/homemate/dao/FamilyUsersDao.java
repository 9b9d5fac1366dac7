/*
 * Stores family members in the familyMember table as FamilyUsers objects, through one shared
 * instance. Rows are keyed for insert-or-update on familyUserId, grouped by familyId, and looked
 * up per user with a delFlag filter. toValues and toFamilyUsers must list the same columns for a
 * save followed by a load to give back the same member. Bulk insert, several delete scopes and a
 * nickname update work on rows directly, without loading them first.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.FamilyUsers;

import java.util.List;

/**
 * 分享成员
 */
public class FamilyUsersDao extends BaseDao {

	private static FamilyUsersDao instance = new FamilyUsersDao();

	public static FamilyUsersDao getInstance() {
		return instance;
	}

	private FamilyUsersDao() {
		tableName = "familyMember";
	}

	@Override
	public ContentValues toContentValues(BaseBo baseBo) {
		return toValues((FamilyUsers) baseBo);
	}


	@Override
	public BaseBo fromCursor(Cursor cursor) {
		return toFamilyUsers(cursor);
	}

	@Override
	public void saveEntity(BaseBo baseBo) {
		saveMember((FamilyUsers) baseBo);
	}

	/**
	 * The list goes to BaseDao.saveAll as given, and its long result is returned unchanged.
	 */
	public long insertList(List<FamilyUsers> list) {
		return super.saveAll(list);
	}

	public void deleteByFamilyId(String familyId) {
		deleteWhere(String.format("%s=?", "familyId"), new String[]{familyId});
	}

	public void deleteByFamilyUserId(String familyUserId) {
		deleteWhere(String.format("%s=?", "familyUserId"), new String[]{familyUserId});
	}


	/**
	 * Only rows whose delFlag is "0" match, so a member marked deleted is not found even while its
	 * row remains; the queryOne result is cast to FamilyUsers.
	 */
	public FamilyUsers getMember(String familyId, String userId) {
		return (FamilyUsers) queryOne(String.format("%s=? and %s=? and %s=?", "familyId", "userId", "delFlag")
				, new String[]{familyId, userId, "0"});
	}

	public void saveMember(FamilyUsers familyUsers) {
		super.saveOrUpdate(familyUsers, String.format("%s=? ", "familyUserId"), new String[]{familyUsers.getFamilyUserId()});
	}

	public ContentValues toValues(FamilyUsers familyUsers) {
		ContentValues values = toCommonValues(familyUsers);
		values.put("familyId", familyUsers.getFamilyId());
		values.put("userId", familyUsers.getUserId());
		values.put("familyUserId", familyUsers.getFamilyUserId());
		values.put("userType", familyUsers.getUserType());
		values.put("phone", familyUsers.getPhone());
		values.put("email", familyUsers.getEmail());
		values.put("nicknameInFamily", familyUsers.getNicknameInFamily());
		return values;
	}


	public FamilyUsers toFamilyUsers(Cursor cursor) {
		FamilyUsers familyUsers = new FamilyUsers();
		readCommonFields(cursor, familyUsers);
		familyUsers.setFamilyUserId(cursor.getString(cursor.getColumnIndex("familyUserId")));
		familyUsers.setFamilyId(cursor.getString(cursor.getColumnIndex("familyId")));
		familyUsers.setUserType(cursor.getInt(cursor.getColumnIndex("userType")));
		familyUsers.setUserId(cursor.getString(cursor.getColumnIndex("userId")));
		familyUsers.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
		familyUsers.setEmail(cursor.getString(cursor.getColumnIndex("email")));
		familyUsers.setNicknameInFamily(cursor.getString(cursor.getColumnIndex("nicknameInFamily")));
		return familyUsers;
	}

	/**
	 * Unlike getMember, no delFlag filter is applied here, so rows of the family with any delFlag
	 * value are returned.
	 */
	public List<FamilyUsers> listByFamilyId(String familyId) {
		return super.queryList(String.format("%s=?", "familyId"), new String[]{familyId});
	}


	/**
	 * Both the member id and the family id must match, so a member id belonging to another family
	 * deletes nothing.
	 */
	public void deleteMember(String memberId, String familyId) {
		deleteWhere(String.format("%s=? and %s=?", "familyUserId", "familyId")
				, new String[]{memberId, familyId});
	}

	/**
	 * The value passed as userId is matched against the familyUserId column, so callers must pass
	 * the member's familyUserId.
	 */
	public void updateNickname(String userId, String nickname) {
		ContentValues value = new ContentValues();
		value.put("nicknameInFamily", nickname);
		super.update2(value, "familyUserId=? ", new String[]{userId});
	}
}
