/*
 * Persists family ids as strings through the inherited PrefsHelper accessors: one current family
 * id, plus one family id per user. Every key is wrapped by cacheKey before it is used. Reads go
 * through getString2 and writes through setString, so both sides of each pair must build the key
 * the same way. logFamilyCaches reads the raw preferences map and logs the entries stored for one
 * user.
 */
package com.zenlavex.homemate.model.family;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.prefs.PrefsHelper;
import com.zenlavex.homemate.util.AppLogger;

import java.util.Map;

/**
 * Description:该类用于记录当前familyId的缓存信息。
 */
public class FamilyCache extends PrefsHelper {


    /**
     * The key goes through cacheKey, so the stored name is not the literal; reads and writes must
     * wrap it the same way.
     */
    public static String getCurrentFamilyId() {
        return getString2(cacheKey("currentFamilyId"));
    }


    /**
     * Writes under the same wrapped key that getCurrentFamilyId reads, and forwards a null id to
     * setString as is.
     */
    public static void setCurrentFamilyId(String id) {
        setString(cacheKey("currentFamilyId"), id);
    }

    /**
     * The per-user key is "familyId_" plus the user id before wrapping, so user "u1" maps to
     * cacheKey("familyId_u1"), and a null userId gives "familyId_null".
     */
    public static String getFamilyIdForUser(String userId) {
        return getString2(cacheKey("familyId_" + userId));
    }

    public static void setFamilyIdForUser(String userId, String familyId) {
        setString(cacheKey("familyId_" + userId), familyId);
    }


    public static void logFamilyCaches(String userId) {

        // Does nothing when the inherited context is null.
        if (context != null) {

            SharedPreferences sharedPreferences = context.getSharedPreferences("Constant.SPF_NAME", Context.MODE_PRIVATE);
            Map<String, ?> map = sharedPreferences.getAll();
            StringBuffer stringBuffer = new StringBuffer();
            for (Map.Entry entry : map.entrySet()) {
                // Keeps only entries whose raw key contains this user's wrapped key. The casts
                // assume string keys and values, so any other value type would throw here.
                if (((String) entry.getKey()).contains(cacheKey("familyId_" + userId))) {
                    stringBuffer.append("key:" + (String) entry.getKey() + ",value:" + (String) entry.getValue() + "\n");
                }
            }

            AppLogger.getCommDebugLogger().error("allFamilyCaches:" + stringBuffer.toString());

        }


    }

}
