/*
 * Stores linked third-party accounts in the thirdAccount table; each constructor call makes a new
 * DAO. Lookups by user and by third id bind delFlag 0, while the lookup by third id and register
 * type does not test delFlag. Saves match on thirdAccountId, deletes go through deleteWhere by
 * thirdAccountId or thirdId, and buildValues and parseAccount map the account fields to and from
 * columns for the BaseDao overrides.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.bo.ThirdAccount;

import java.util.List;

public class ThirdAccountDao extends BaseDao {

    public ThirdAccountDao() {
        tableName = "thirdAccount";
    }

    public void updateAccount(ThirdAccount thirdAccount) {
        // thirdAccountId is the only match key, so saving an account with a stored id targets that
        // row.
        super.saveOrUpdate(thirdAccount, String.format("%s=? ",
                "thirdAccountId"),
                new String[]{thirdAccount.getThirdAccountId()});
    }

    public int countByUserId(String userId) {
        // Counts only rows for this userId whose delFlag is 0; the flag is bound as the text "0".
        return countRows(String.format("%s=? and %s=? ", "userId", "delFlag"),
                new String[]{userId, String.valueOf(0)}, new boolean[0]);
    }

    public List<ThirdAccount> getByUserId(String userId) {
        // Returns this userId's accounts whose delFlag is 0.
        return super.queryList(String.format("%s=? and %s=?", "userId",
                "delFlag"), new String[]{userId, 0 + ""}, new boolean[0]);
    }

    public ThirdAccount getByThirdId(String thirdId) {
        // Only a row with delFlag 0 can be returned.
        return (ThirdAccount) super.queryOne(String.format("%s=? and %s=?", "thirdId",
                "delFlag"), new String[]{thirdId, 0 + ""}, new boolean[0]);
    }

    public ThirdAccount getByThirdIdAndType(String thirdId, int registerType) {
        // No delFlag condition here, so a soft-deleted row can still match; registerType is bound
        // as text.
        return (ThirdAccount) super.queryOne(String.format("%s=? and %s=?", "thirdId",
                "registerType"), new String[]{thirdId, registerType + ""}, new boolean[0]);
    }


    public void deleteById(String thirdAccountId) {
        // Matches on thirdAccountId; deleteByThirdId below matches every row with the given
        // thirdId instead.
        deleteWhere(String.format("%s=?", "thirdAccountId"), new String[]{thirdAccountId});
    }

    public void deleteByThirdId(String thirdId) {
        deleteWhere(String.format("%s=?", "thirdId"), new String[]{thirdId});
    }

    public ContentValues buildValues(ThirdAccount thirdAccount) {
        // Account columns are added on top of the common values; the keys must equal the names
        // parseAccount reads.
        ContentValues values = toCommonValues(thirdAccount);

        values.put("thirdAccountId", thirdAccount.getThirdAccountId());
        values.put("userId", thirdAccount.getUserId());
        values.put("thirdId", thirdAccount.getThirdId());
        values.put("thirdUserName", thirdAccount.getThirdUserName());
        values.put("token", thirdAccount.getToken());
        values.put("file", thirdAccount.getFile());
        values.put("userType", thirdAccount.getUserType());
        values.put("registerType", thirdAccount.getRegisterType());
        return values;
    }

    public ThirdAccount parseAccount(Cursor cursor) {
        ThirdAccount thirdAccount = new ThirdAccount();
        // Common columns first, then the account fields by the same names buildValues writes.
        readCommonFields(cursor, thirdAccount);

        String thirdAccountId = cursor.getString(cursor.getColumnIndex("thirdAccountId"));
        String userId = cursor.getString(cursor.getColumnIndex("userId"));
        String thirdId = cursor.getString(cursor.getColumnIndex("thirdId"));
        String thirdUserName = cursor.getString(cursor.getColumnIndex("thirdUserName"));
        String token = cursor.getString(cursor.getColumnIndex("token"));
        String file = cursor.getString(cursor.getColumnIndex("file"));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        int regType = cursor.getInt(cursor.getColumnIndex("registerType"));

        thirdAccount.setThirdAccountId(thirdAccountId);
        thirdAccount.setUserId(userId);
        thirdAccount.setThirdId(thirdId);
        thirdAccount.setThirdUserName(thirdUserName);
        thirdAccount.setToken(token);
        thirdAccount.setFile(file);
        thirdAccount.setUserType(userType);
        thirdAccount.setRegisterType(regType);
        return thirdAccount;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return parseAccount(cursor);
    }

    @Override
    public void saveEntity(BaseBo bo) {
        // The cast throws ClassCastException for any BaseBo that is not a ThirdAccount;
        // toContentValues casts the same way.
        updateAccount((ThirdAccount) bo);
    }

    @Override
    public ContentValues toContentValues(BaseBo bo) {
        return buildValues((ThirdAccount) bo);
    }
}
