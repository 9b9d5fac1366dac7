package com.zenlavex.homemate.prefs;

public class TipsPrefs extends PrefsHelper {
    public static void saveTipsVersion(String uid, int version) {
        // The uid is appended with no separator, so for example uid "ab" gives the key
        // "HomeMateTipsVersionab".
        setInt("HomeMateTipsVersion" + uid, version);
    }

    public static int getTipsVersion(String uid) {
        // A uid with no stored version reads as 0.
        return getInt3("HomeMateTipsVersion" + uid, 0);
    }

    public static void saveTips(String uid, String key) {
        // This uses the "HomeMateTips" prefix, which differs from the version key.
        setString("HomeMateTips" + uid, key);
    }
}
