/*
 * Stores the app's lock password, its error count and last-entry time, per-user SMS codes,
 * low-battery notice times, and a per-user phone-to-code map kept as JSON, all through
 * PrefsHelper. Saving or clearing the password also resets the error counter. Expiry compares the
 * saved entry time against the system clock with a one-minute window. The gesture methods simply
 * delegate to the password checks.
 */
package com.zenlavex.homemate.prefs;

import android.text.TextUtils;

import com.zenlavex.homemate.util.AppLogger;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 共享文件的读取
 */

public class LockPrefs extends PrefsHelper {

    private LockPrefs() {

    }

    private static LockPrefs instance = new LockPrefs();

    public static LockPrefs getInstance() {
        return instance;
    }

    public static String getLockPassword() {
        return getString2(prefixedKey("lock_password"));
    }

    /**
     * Resetting the error count here means a new password always starts with zero failed attempts.
     */
    public static void saveLockPassword(String password) {
        setString(prefixedKey("lock_password"), password);
        saveLockPassErrorCount(0);
    }

    public static void clearLockPassword() {
        setString(prefixedKey("lock_password"), null);
        saveLockPassErrorCount(0);
    }

    public static boolean hasLockPassword() {
        // A stored password shorter than 4 characters counts as no password.
        return getLockPassword() != null && getLockPassword().length() >= 4;
    }

    //保存锁密码的输入时间
    public static void saveLockPasswordTime(long time) {
        setLong(prefixedKey("lock_password_time"), time);
    }
    //判断密码输入间隔是否超过1分钟
    public static boolean isLockPasswordExpired() {
        // 保存的时间晚于当前系统时间时重置
        if (getLong2(prefixedKey("lock_password_time")) > System.currentTimeMillis()) {
            saveLockPasswordTime(0L);
        }
        // Expired once more than 60,000 ms have passed. For example, a save at time T is still
        // valid at T+59,999 and expired at T+60,001.
        return System.currentTimeMillis() - getLong2(prefixedKey("lock_password_time")) > 60 * 1000;
    }

    /**
     * Looks up the code under the uid-plus-code key first. If nothing is found, it falls back to a
     * key built from the code alone and re-saves any hit under the uid-plus-code key, so the next
     * lookup succeeds on the first try.
     */
    public static String getLockSmsCode(String uid, String code) {
        String smsCode = getString3(buildKey(uid + code, "lock_sms_code"), null);
        if (TextUtils.isEmpty(smsCode)) {
            smsCode = getString3(buildKey(code, "lock_sms_code"), null);
            if (!TextUtils.isEmpty(smsCode)) {
                removeKey("Constant.SPF_NAME", code);
                saveLockSmsCode(uid + code, smsCode);
            }
        }
        return smsCode;
    }

    public static void saveLockSmsCode(String uid, String code) {
        setString(buildKey(uid, "lock_sms_code"), code);
    }

    public static int getLockPassErrorCount() {
        return getInt3(prefixedKey("lock_pass_error_count"), 0);
    }

    public static void saveLockPassErrorCount(int count) {
        setInt(prefixedKey("lock_pass_error_count"), count);
    }

    public static void saveLastProblemTime(String uid, long time) {
        setLong(buildKey(uid, "lock_unsafe_latest_time"), time);
    }
    //保存低电量的当前时间
    public static void saveLowBatteryNotice(String uid) {
        // Stores the current time in whole seconds as an int, so getLowBatteryNotice returns
        // seconds, not milliseconds.
        setInt(buildKey(uid, "lowBatteryNotice"), (int) (System.currentTimeMillis() / 1000L));
    }
    //清除低电量保存的时间
    public static void clearLowBatteryNotice(String uid) {
        removeKey("Constant.SPF_NAME", buildKey(uid, "lowBatteryNotice"));
    }

    public static int getLowBatteryNotice(String uid) {
        // The value is in seconds, as written by saveLowBatteryNotice.
        return getInt2(buildKey(uid, "lowBatteryNotice"));
    }

    public static long getLockUnsafeTime(String uid) {
        return getLong2(buildKey(uid, "lock_unsafe_latest_time"));
    }

    /**
     * Serializes the map as a flat JSON object of string values, replacing any previously stored
     * map for this uid.
     */
    public void saveSmartLockPhone(String uid, Map<String, String> smsCodeWithPhoneMap) {
        try {
            JSONObject jsonObject = new JSONObject();
            for (Map.Entry<String, String> entry : smsCodeWithPhoneMap.entrySet()) {
                jsonObject.put(entry.getKey(), entry.getValue());
            }
            setString(buildKey(uid, "_smart_lock_phone"), jsonObject.toString());
        } catch (JSONException e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Always returns a map, possibly empty: when nothing is stored, and also with whatever was
     * read before a JSON error. The LinkedHashMap keeps the keys in the order the JSON object
     * iterates them.
     */
    public Map<String, String> getSmartLockPhone(String uid) {
        Map<String, String> smsCodeWithPhoneMap = new LinkedHashMap<>();
        String json = getString2(buildKey(uid, "_smart_lock_phone"));
        if (json != null) {
            try {
                JSONObject jsonObject = new JSONObject(json);
                Iterator<?> iterator = jsonObject.keys();
                while (iterator.hasNext()) {
                    String key = iterator.next().toString();
                    String value = jsonObject.getString(key);
                    smsCodeWithPhoneMap.put(key, value);
                }
            } catch (JSONException e) {
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        return smsCodeWithPhoneMap;
    }

    /**
     * Removes the first key that matches phoneToRemove ignoring case. If exactly three entries
     * remain afterwards, it also drops the first entry in iteration order. For example, 4 entries
     * with one match leave 2. The input map is modified and returned.
     */
    public Map<String, String> removeSmartLockPhoneEntry(Map<String, String> smsCodeWithPhoneMap, String phoneToRemove) {
        for (Map.Entry<String, String> entry : smsCodeWithPhoneMap.entrySet()) {
            if (entry.getKey().equalsIgnoreCase(phoneToRemove)) {
                // The loop breaks right after removing, so iteration never continues over a map
                // that was changed underneath it.
                smsCodeWithPhoneMap.remove(entry.getKey());
                break;
            }
        }
        if (smsCodeWithPhoneMap.size() == 3) {
            for (Map.Entry<String, String> entry : smsCodeWithPhoneMap.entrySet()) {
                smsCodeWithPhoneMap.remove(entry.getKey());
                break;
            }
        }
        return smsCodeWithPhoneMap;
    }

    public static boolean isGestureVerified() {
        return hasLockPassword();
    }

    public static boolean isGestureExpired() {
        return isLockPasswordExpired();
    }
}
