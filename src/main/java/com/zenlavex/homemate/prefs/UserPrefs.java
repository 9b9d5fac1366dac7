/*
 * Stores account data in the "ViHome_SPF" file. Per-account keys add a suffix to the user name or
 * id; fixed keys hold the current user id, a last-login tag, a second last-login name and the JSON
 * user list. saveLoginInfo writes the name, the MD5 password and the last-login tag in one commit,
 * and getLastLoginUserName and getUserName read that tag back. deleteUser removes an account's
 * entries together with that tag. Most methods fetch the preferences from their context on each
 * call, but saveLastLoginUserName, saveUserList and getUserList use the static cache in getPrefs.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserPrefs {

    /**
     * Set from the context of the first getPrefs call and then kept for the rest of the process;
     * contexts passed to later calls are ignored.
     */
    private static SharedPreferences prefs;

    public static void saveMd5Password(Context context, String userName, String md5Password) {
        // Context, name and MD5 value must all be present, otherwise nothing is written.
        if (context != null && !StringUtil2.isEmpty(userName) && !StringUtil2.isEmpty(md5Password)) {
            Editor e = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            e.putString(md5PasswordKey(userName), md5Password);
            e.commit();
        }
    }

    public static void clearMd5Password(Context context, String userName) {
        if (context != null && !StringUtil2.isEmpty(userName)) {
            Editor e = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            // Writes an empty string instead of removing the key, so getMd5Password then returns
            // "" rather than null.
            e.putString(md5PasswordKey(userName), "");
            e.commit();
        }
    }

    public static String getMd5Password(Context context, String userName) {
        String md5Password = null;
        if (context != null && !StringUtil2.isEmpty(userName)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // Returns null when the context is null, the name is empty, or nothing was saved.
            md5Password = sp.getString(md5PasswordKey(userName), null);
        }
        return md5Password;
    }

    public static void saveUserIdToUserName2(Context context, String userId, String userName) {
        if (context != null && !StringUtil2.isEmpty(userName) && !StringUtil2.isEmpty(userId)) {
            Editor e = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            // Keyed by id, the reverse of saveUserId2; for example, id "42" gives
            // "42_userIdToUserName".
            e.putString(userIdToUserNameKey(userId), userName);
            e.commit();
        } else {
            AppLogger.getCommDebugLogger().error("saveUserIdToUserName()-userName:" + userName + ",userId:" + userId);
        }
    }

    /**
     * 设置当前登录的用户
     */
    public static void saveCurrentUserId(Context context, String userId) {
        AppLogger.getCommDebugLogger().info("setCurrentUserId()-userId:" + userId);
        // Empty ids are ignored, so use removeCurrentUserId to clear the current user.
        if (context != null && !StringUtil2.isEmpty(userId)) {
            Editor e = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            e.putString(currentUserIdKey(), userId);
            e.commit();
        }
    }

    /**
     * 获取当前登录用户的id
     */
    public static String getCurrentUserId(Context context) {
        String userId = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            userId = sp.getString(currentUserIdKey(), null);
        }
        // This only logs a warning. Callers still receive the null or empty value, and
        // UpdateTimePrefs builds its key from it.
        if (TextUtils.isEmpty(userId)) {
            AppLogger.getCommLogger().warn("currentUserId is empty.");
        }
        return userId;
    }

    /**
     * 清除当前用户的id
     */
    public static void removeCurrentUserId(Context context) {
        if (context != null) {
            Editor e = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            e.remove(currentUserIdKey());
            e.commit();
        }
    }

    public static void saveUserId2(Context context, String userName, String userId) {
        if (context != null && !StringUtil2.isEmpty(userName) && !StringUtil2.isEmpty(userId)) {
            Editor e = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            // The key is the name plus "_userId", and deleteUser removes it.
            e.putString(userIdKey(userName), userId);
            e.commit();
        } else {
            AppLogger.getCommDebugLogger().error("saveUserId()-userName:" + userName + ",userId:" + userId);
        }
    }

    public static void deleteUser(Context context, String userName) {
        AppLogger.getCommLogger().error("Delete " + userName);
        // The removals are batched and written with apply: they take effect in memory at once and
        // reach disk asynchronously.
        Editor e = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        e.remove(mainUidKey(userName));
        e.remove(userNameKey(userName));
        e.remove(md5PasswordKey(userName));
        // Clears the last-login tag no matter which account it names, so deleting any user also
        // forgets the last login. The "lastLoginUserNameKey" entry is left in place.
        e.remove(lastLoginUserNameTag());
        e.remove(userIdKey(userName));
        e.remove(userNameKey(userName));
        e.remove(passwordKey(userName));
        e.remove(loginKey(userName));
        e.apply();
    }

    public static void saveLastLoginUserName(Context context, String userName) {
        if (context != null) {
            Editor editor = getPrefs(context).edit();
            // Writes the separate "lastLoginUserNameKey" entry, not the tag that
            // getLastLoginUserName reads.
            editor.putString(lastLoginUserNameKey(), userName);
            editor.apply();
        }
    }

    public static void saveLoginInfo(Context context, String userName, String md5Password, boolean flag) {
        AppLogger.getCommLogger().debug("userName:" + userName + ",needSaveLastLoginUserName:" + flag);
        // Needs a context, a name and an MD5 value; if any is missing, nothing is saved.
        if (context != null && !StringUtil2.isEmpty(userName) && !StringUtil2.isEmpty(md5Password)) {
            Editor e = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            e.putString(userNameKey(userName), userName);
            e.putString(md5PasswordKey(userName), md5Password);
            e.putString(lastLoginUserNameTag(), userName);
            // The second last-login entry is updated only when StringUtil2 accepts the name as an
            // email address or a phone number.
            if (StringUtil2.isEmail(userName) || StringUtil2.isPhone(userName)) {
                e.putString(lastLoginUserNameKey(), userName);
            }
            // Everything goes in one commit, so all entries appear together.
            e.commit();
        }
    }

    public static String getLastLoginUserNameKey(Context context) {
        String key = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            // Reads the entry written by saveLastLoginUserName or saveLoginInfo, not the tag.
            key = sp.getString(lastLoginUserNameKey(), null);
        }
        return key;
    }

    public static void saveUserPassword(Context context, String userName, String password) {
        // Only the name is checked; the password goes straight to md5Hex.
        if (context != null && !StringUtil2.isEmpty(userName)) {
            Editor e = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            e.putString(userNameKey(userName), userName);
            // Kept as its MD5, as the sign-in keeps it, never as the typed password.
            e.putString(passwordKey(userName), Md5Util.md5Hex(password));
            e.commit();
        }
    }

    public static void removeLastLoginUserName(Context context) {
        AppLogger.getCommLogger().error("Remove current user");
        Editor e = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        // Removes only the tag; the stored password and status entries remain.
        e.remove(lastLoginUserNameTag());
        e.commit();
    }

    public static String getLastLoginUserName(Context context) {
        String currentUserName = null;
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            currentUserName = sp.getString(lastLoginUserNameTag(), null);
        }
        return currentUserName;
    }

    /**
     * 保存登录状态
     */
    public static void saveLoginStatus(Context context, String userNameOrUid, int status) {
        AppLogger.getCommDebugLogger().debug("userNameOrUid:" + userNameOrUid + ",status:" + status);
        if (context != null && !StringUtil2.isEmpty(userNameOrUid)) {
            Editor e = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
            // Status 0 for a new user also sets the previous last-login user's status to 0. For
            // example, if the last login is "userA" and the call is for "userB", 0 is written to
            // both "userA_login" and "userB_login".
            if (status == 0) {
                String lastUserName = getLastLoginUserName(context);
                if (!StringUtil2.isEmpty(userNameOrUid) && !StringUtil2.isEmpty(lastUserName)) {
                    if (!lastUserName.equals(userNameOrUid)) {
                        e.putInt(loginKey(lastUserName), status);
                    }
                }
            }
            // Written with apply, so it reaches disk asynchronously.
            e.putInt(loginKey(userNameOrUid), status);
            e.apply();
        }
    }

    public static int getLoginStatus(Context context, String userNameOrId) {
        // Returns 3 for an unknown user, a null context or an empty argument.
        int status = 3;
        if (context != null && !StringUtil2.isEmpty(userNameOrId)) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            status = sp.getInt(loginKey(userNameOrId), status);
        }
        return status;
    }

    /**
     * 保存着所有用户的名单
     */
    public static void saveUserList(Context context, List<String> userList) {
        if (context != null) {
            // Stored as a JSON string array that replaces the whole list; for example, the list a,
            // b becomes ["a","b"].
            String userListJston = new JSONArray(userList).toString();
            Editor editor = getPrefs(context).edit();
            editor.putString(userListKey(), userListJston);
            editor.apply();
        }
    }

    public static SharedPreferences getPrefs(Context context) {
        if (prefs == null) {
            prefs = context.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
        }
        return prefs;
    }

    public static List<String> getUserList(Context context) {
        // Always returns a list, possibly empty, and never null.
        List<String> userList = new ArrayList<>();
        if (context != null) {
            SharedPreferences preferences = getPrefs(context);
            String json = preferences.getString(userListKey(), null);
            if (!TextUtils.isEmpty(json)) {
                try {
                    JSONArray array = new JSONArray(json);
                    int length = array.length();
                    Object entry;
                    for (int i = 0; i < length; i++) {
                        entry = array.get(i);
                        // Entries that are not strings, such as numbers, are skipped.
                        if (entry instanceof String) {
                            String userName = (String) entry;
                            userList.add(userName);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
        return userList;
    }

    /**
     * Per-account keys are the name plus a suffix; for example, "userA" gives "userA_userName".
     */
    private static String userNameKey(String userName) {
        return userName + "_userName";
    }

    private static String lastLoginUserNameTag() {
        return "lastLoginUserName";
    }

    private static String lastLoginUserNameKey() {
        return "lastLoginUserNameKey";
    }

    private static String currentUserIdKey() {
        return "HomeMate_currentUserId";
    }

    private static String mainUidKey(String userName) {
        return userName + "_mainUid";
    }

    private static String passwordKey(String userName) {
        return userName + "_password";
    }

    private static String md5PasswordKey(String userName) {
        return userName + "_md5Password";
    }

    private static String userIdKey(String userName) {
        return userName + "_userId";
    }

    private static String userIdToUserNameKey(String userId) {
        return userId + "_userIdToUserName";
    }

    /**
     * Accepts either a name or an id, so both share one "_login" key space.
     */
    private static String loginKey(String userNameOrId) {
        return userNameOrId + "_login";
    }

    private static String userListKey() {
        return "userList";
    }

    public static String getUserName(Context context) {
        // Returns the last-login tag, which both deleteUser and removeLastLoginUserName clear.
        return getLastLoginUserName(context);
    }
}
