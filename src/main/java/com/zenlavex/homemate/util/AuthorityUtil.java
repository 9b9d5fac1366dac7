/*
 * Records in private shared preferences which host uids have local authority. Each uid is kept
 * both in a per-family set, stored under "authority_" plus the family id, and in one combined set
 * used for lookups. Saves and removals update both sets in one edit, and hasAuthority consults
 * only the combined set. The same file stores each host's last seen data version, which
 * isVersionUpdated compares and replaces and clearAuthority erases. All methods that read and
 * rewrite the sets are synchronized on the class, so their read-copy-write steps do not
 * interleave.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashSet;
import java.util.Set;

/**
 * 主机的本地权限：绑定主机（或加入家庭）后，记下该家庭下有本地权限的主机uid；
 * 没有本地权限的主机不能在局域网直连。
 */
public class AuthorityUtil {
    private static final String PREFS_NAME = "HomeMate_Authority";
    private static final String KEY_ALL = "authority_all";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    private static String familyKey(String familyId) {
        // A null familyId gives the key "authority_null".
        return "authority_" + familyId;
    }

    public static synchronized void saveFamilyAuthority(Context context, String familyId, String uid) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        // The returned set is copied before it is changed, because a set returned by getStringSet
        // must not be modified in place.
        Set<String> familyUids = new HashSet<String>(prefs.getStringSet(familyKey(familyId), new HashSet<String>()));
        familyUids.add(uid);
        Set<String> allUids = new HashSet<String>(prefs.getStringSet(KEY_ALL, new HashSet<String>()));
        allUids.add(uid);
        // Both sets go into one edit; apply writes to disk asynchronously, but later reads see the
        // new values at once.
        prefs.edit().putStringSet(familyKey(familyId), familyUids).putStringSet(KEY_ALL, allUids).apply();
    }

    public static synchronized boolean hasAuthority(Context context, String uid) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return false;
        }
        // A uid saved under any family counts, because only the combined set is checked.
        return prefs(context).getStringSet(KEY_ALL, new HashSet<String>()).contains(uid);
    }

    public static synchronized void removeAuthority(Context context, String familyId, String uid) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return;
        }
        SharedPreferences prefs = prefs(context);
        Set<String> familyUids = new HashSet<String>(prefs.getStringSet(familyKey(familyId), new HashSet<String>()));
        familyUids.remove(uid);
        Set<String> allUids = new HashSet<String>(prefs.getStringSet(KEY_ALL, new HashSet<String>()));
        // The uid leaves the combined set even if another family's set still lists it, so
        // hasAuthority then returns false for it.
        allUids.remove(uid);
        prefs.edit().putStringSet(familyKey(familyId), familyUids).putStringSet(KEY_ALL, allUids).apply();
    }

    /**
     * 删除权限，同时忘记主机的数据版本
     */
    public static synchronized void clearAuthority(Context context, String familyId, String uid) {
        removeAuthority(context, familyId, uid);
        if (context != null && !StringUtil2.isEmpty(uid)) {
            prefs(context).edit().remove(versionKey(uid)).apply();
        }
    }

    public static void removeDeviceAuthority(Context context, String familyId, String extAddr) {
        removeAuthority(context, familyId, extAddr);
    }

    public static void removeFamilyMember(Context context, String familyId, String uid) {
        removeAuthority(context, familyId, uid);
    }

    private static String versionKey(String uid) {
        return "versionID_" + uid;
    }

    /**
     * 主机登录返回的数据版本和上次不同时返回true，并记下新的版本
     */
    public static synchronized boolean isVersionUpdated(Context context, String uid, int versionID) {
        if (context == null || StringUtil2.isEmpty(uid)) {
            return false;
        }
        SharedPreferences prefs = prefs(context);
        // -1 means no stored version, so the first call for a uid returns true for any other
        // versionID. With 3 stored, versionID 5 stores 5 and returns true; a second call with 5
        // returns false.
        int lastVersionID = prefs.getInt(versionKey(uid), -1);
        if (lastVersionID != versionID) {
            prefs.edit().putInt(versionKey(uid), versionID).apply();
            return true;
        }
        return false;
    }
}
