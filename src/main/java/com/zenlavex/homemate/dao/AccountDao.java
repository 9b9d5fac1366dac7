/*
 * Stores and looks up user accounts in the account table through one shared instance, mapping
 * Account objects to and from rows. Writes go through saveAccount, which keys each row by userId.
 * Lookups, password updates and deletes take a single login string and match it against the phone,
 * email or userId column. The BaseDao overrides let generic base-class code convert and save
 * accounts without knowing the concrete type.
 */
package com.zenlavex.homemate.dao;

import android.content.ContentValues;
import android.database.Cursor;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

public class AccountDao extends BaseDao {
    /**
     * Created eagerly when the class loads. Because the constructor is private, this is the only
     * instance, and it carries the table name set there.
     */
    private static AccountDao instance = new AccountDao();


    public static AccountDao getInstance() {

        return instance;
    }

    @Override
    public BaseBo fromCursor(Cursor cursor) {
        return accountFromCursor(cursor);
    }

    @Override
    public void saveEntity(BaseBo baseBo) {
        Account account = (Account) baseBo;
        saveAccount(account);
    }

    @Override
    public ContentValues toContentValues(BaseBo baseBo) {
        Account account = (Account) baseBo;
        return accountToValues(account);
    }

    /**
     * Private so that callers go through getInstance. Setting tableName here points every
     * inherited query and write at the account table.
     */
    private AccountDao() {
        tableName = "account";
    }

    /**
     * A null account is logged and ignored. Otherwise the row whose userId equals the account's
     * userId is the one saved or updated, so userId acts as the row key.
     */
    public void saveAccount(Account account) {
        String whereClause = null;
        if (null == account) {
            AppLogger.getDevLoggerM().error("AccountDao account is null ~");
            return;
        } else {
            whereClause = String.format("%s=? ", "userId");
            super.saveOrUpdate(account, whereClause, new String[]{account.getUserId()});
        }

    }


    /**
     * The optional string fields are put only when non-empty, so a null or empty password, phone,
     * email, country, state or city leaves that key out of the values rather than writing a blank.
     * userId, familyId and the three numeric fields are always put.
     */
    public ContentValues accountToValues(Account account) {
        ContentValues values = toCommonValues(account);
        values.put("userId", account.getUserId());
        if (!StringUtil2.isEmpty(account.getPassword())) {
            values.put("password", account.getPassword());
        }
        if (!StringUtil2.isEmpty(account.getPhone())) {
            values.put("phone", account.getPhone());
        }
        if (!StringUtil2.isEmpty(account.getEmail())) {
            values.put("email", account.getEmail());
        }
        values.put("familyId", account.getFamilyId());
        values.put("userType", account.getUserType());
        values.put("registerType", account.getRegisterType());
        values.put("idc", account.getIdc());
        if (!StringUtil2.isEmpty(account.getCountry())) {
            values.put("country", account.getCountry());
        }
        if (!StringUtil2.isEmpty(account.getState())) {
            values.put("state", account.getState());
        }
        if (!StringUtil2.isEmpty(account.getCity())) {
            values.put("city", account.getCity());
        }
        return values;
    }

    /**
     * Common fields are filled first by readCommonFields. Every other column is looked up by name,
     * so any query that selects these columns works, whatever their order.
     */
    public Account accountFromCursor(Cursor cursor) {
        Account account = new Account();
        readCommonFields(cursor, account);
        String userId = cursor.getString(cursor.getColumnIndex(
                "userId"));

        String password = cursor.getString(cursor.getColumnIndex(
                "password"));
        String phone = cursor.getString(cursor.getColumnIndex(
                "phone"));
        String email = cursor.getString(cursor.getColumnIndex(
                "email"));
        String familyId = cursor.getString(cursor.getColumnIndex(
                "familyId"));
        int userType = cursor.getInt(cursor.getColumnIndex("userType"));
        int registerType = cursor.getInt(cursor.getColumnIndex(
                "registerType"));
        int idc = cursor.getInt(cursor.getColumnIndex("idc"));
        String country = cursor.getString(cursor.getColumnIndex("country"));
        String state = cursor.getString(cursor.getColumnIndex(
                "state"));
        String city = cursor.getString(cursor.getColumnIndex("city"));
        account.setUserId(userId);
        account.setPassword(password);
        account.setPhone(phone);
        account.setEmail(email);
        account.setFamilyId(familyId);
        account.setUserType(userType);
        account.setRegisterType(registerType);
        account.setIdc(idc);
        account.setCountry(country);
        account.setState(state);
        account.setCity(city);
        return account;
    }

    public Account findByAccount(String account) {
        Account accountInfo = null;
        String whereClause = null;
        if (!TextUtils.isEmpty(account)) {
            whereClause = String.format("(%s=? or %s=? or %s=?) ",
                    "phone", "email", "userId");
            String[] whereArgs = new String[]{account, account, account};
            accountInfo = (Account) queryOne(whereClause, whereArgs);
        }
        return accountInfo;
    }

    public Account findByUserId(String userId) {
        Account account = null;
        if (!StringUtil2.isEmpty(userId)) {
            String whereClause = String.format("%s=?", "userId");
            account = (Account) queryOne(whereClause, new String[]{userId});
        }
        return account;
    }


    public void updatePassword(String userName, String password) {
        if (StringUtil2.isEmpty(userName)) {
            AppLogger.getCommDebugLogger().warn("updPassword()-userName is empty.");
            return;
        }
        userName = userName.toLowerCase();
        String whereClause = String.format("%s=? or %s=? or %s=?",
                "phone", "email", "userId");
        String[] whereArgs = new String[]{userName, userName, userName};
        ContentValues values = new ContentValues();
        values.put("password", password);
        update2(values, whereClause, whereArgs);
    }

    /**
     * Does nothing unless both arguments are non-empty.
     */
    public void updateUserName(String userId, String userName) {
        if (!StringUtil2.isEmpty(userId) && !StringUtil2.isEmpty(userName)) {
            ContentValues values = new ContentValues();
            values.put("userName", userName);
            update2(values, "userId=? ", new String[]{userId});
        }
    }


    /**
     * Unlike updateUserName, this method does no empty check. The given phone, even null or empty,
     * is written to the row whose userId matches.
     */
    public void updatePhone(String userId, String phone) {
        ContentValues values = new ContentValues();
        values.put("phone", phone);
        update2(values, "userId=? ", new String[]{userId});
    }


    /**
     * Same pattern as updatePhone, writing the email column as given.
     */
    public void updateEmail(String userId, String email) {
        ContentValues values = new ContentValues();
        values.put("email", email);
        update2(values, "userId=? ", new String[]{userId});
    }


    public void deleteByUserId(String userId) {
        String whereClause = String.format("%s=?", "userId");
        deleteWhere(whereClause, new String[]{userId});
    }

    /**
     * Removes every row whose phone, email or userId equals the string. Empty input deletes
     * nothing.
     */
    public void deleteByAccount(String account) {
        if (!TextUtils.isEmpty(account)) {
            String whereClause = String.format("%s=? or %s=? or %s=?",
                    "phone", "email", "userId");
            deleteWhere(whereClause, new String[]{account, account, account});
        }
    }

    /**
     * Gives the same result as findByAccount.
     */
    public Account getAccount(String account) {
        return findByAccount(account);
    }
}
