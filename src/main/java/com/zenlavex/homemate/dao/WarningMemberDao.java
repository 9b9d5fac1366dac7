/*
 * Stores the members attached to a security warning in the "warningMember" table, one row per
 * member keyed by warningMemberId. memberToValues and readMember are the column mappings behind
 * toContentValues and fromCursor, saves go through updateMember, and deletes remove rows one
 * member at a time.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.WarningMember;

import java.util.List;

public class WarningMemberDao extends BaseDao {

    @Override
    public BaseBo fromCursor(Cursor c) {
        return readMember(c);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        updateMember((WarningMember) baseBo);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        return memberToValues((WarningMember) baseBo);
    }

    public WarningMemberDao() {
        tableName = "warningMember";
    }

    public List<WarningMember> listMembers(String secWarningId) {
        // Only rows with delFlag 0 are returned, matched on secWarningId; there is no ordering, so
        // memberSortNum is not applied here.
        String whereClause = String.format(
                "%s=? and %s=? ",
                "secWarningId", "delFlag");
        return super.queryList(whereClause, new String[]{secWarningId, "0"});
    }

    public void deleteMembers(List<WarningMember> members) {
        // A null or empty list does nothing; otherwise each member is deleted with its own
        // statement in list order, and each element must be non-null because deleteMember reads
        // its id.
        if (members != null && !members.isEmpty()) {
            int size = members.size();
            for (int i = 0; i < size; i++) {
                deleteMember(members.get(i));
            }
        }
    }

    public void deleteMember(WarningMember member) {
        String whereClause = String.format("%s= ?",
                "warningMemberId");
        // Deletes by member id only, without checking secWarningId or delFlag.
        super.deleteWhere(whereClause,
                new String[]{member.getWarningMemberId()});
    }


    public void updateMember(WarningMember WarningMemberObject) {
        // The row is matched on warningMemberId alone, so the id must be set before saving.
        String whereString = String.format("%s=? ",
                "warningMemberId");
        String[] whereField = new String[]{WarningMemberObject
                .getWarningMemberId()};
        super.saveOrUpdate(WarningMemberObject, whereString, whereField);
    }

    public ContentValues memberToValues(WarningMember WarningMemberObject) {
        // Adds the seven member columns over the common values; each key is read back under the
        // same name by readMember.
        ContentValues WarningMemberValues = toCommonValues(WarningMemberObject);
        WarningMemberValues.put("warningMemberId",
                WarningMemberObject.getWarningMemberId());
        WarningMemberValues.put("secWarningId",
                WarningMemberObject.getSecWarningId());
        WarningMemberValues.put("memberSortNum",
                WarningMemberObject.getMemberSortNum());
        WarningMemberValues.put("memberName",
                WarningMemberObject.getMemberName());
        WarningMemberValues.put("memberPhone",
                WarningMemberObject.getMemberPhone());
        WarningMemberValues.put("deviceId",
                WarningMemberObject.getDeviceId());
        WarningMemberValues.put("authorizedId",
                WarningMemberObject.getAuthorizedId());
        return WarningMemberValues;
    }

    /**
     * Only the member-specific columns are read; authorizedId and memberSortNum are read as int
     * and the rest as strings.
     */
    public WarningMember readMember(Cursor c) {
        WarningMember warningMember = new WarningMember();
        String warningMemberId = c.getString(c
                .getColumnIndex("warningMemberId"));
        String secWarningId = c.getString(c
                .getColumnIndex("secWarningId"));
        int memberSortNum = c.getInt(c
                .getColumnIndex("memberSortNum"));
        String memberName = c.getString(c
                .getColumnIndex("memberName"));
        String memberPhone = c.getString(c
                .getColumnIndex("memberPhone"));
        String deviceId = c.getString(c
                .getColumnIndex("deviceId"));
        int authorizedId = c.getInt(c
                .getColumnIndex("authorizedId"));

        warningMember.setWarningMemberId(warningMemberId);
        warningMember.setSecWarningId(secWarningId);
        warningMember.setMemberSortNum(memberSortNum);
        warningMember.setMemberName(memberName);
        warningMember.setMemberPhone(memberPhone);
        warningMember.setAuthorizedId(authorizedId);
        warningMember.setDeviceId(deviceId);
        return warningMember;
    }

}
