package com.zenlavex.homemate.prefs;

public class MixpadPrefs {

    /**
     * 获取当前用户保存的mixpad uid.
     *
     * @return mixpad uid
     */
    public static String getMixpadUid() {
        return PrefsHelper.getString2(PrefsHelper.prefixedKey("MIXPAD_UID"));
    }
}
