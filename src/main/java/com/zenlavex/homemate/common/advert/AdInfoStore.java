/*
 * Keeps the latest raw ad info JSON for each user in the ViHome_SPF shared preferences, under a
 * key built from the user id. saveAdInfo stores the text unchanged, and loadAdInfo parses it back
 * through AdManager.parseAdInfo. An absent or unparseable entry therefore loads as null, and a
 * null context or empty user id is logged and skipped.
 */
package com.zenlavex.homemate.common.advert;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.util.AppLogger;

public class AdInfoStore {

    public static void saveAdInfo(Context context, String userId, String adInfoJson) {
        if (context == null || TextUtils.isEmpty(userId)) {
            AppLogger.getCommLogger().error("context:" + context + ",userId:" + userId);
            return;
        }
        AppLogger.getCommLogger().debug("adInfoJson:" + adInfoJson + ",userId:" + userId);

        SharedPreferences.Editor preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE).edit();
        preferences.putString(getPrefKey(userId), adInfoJson);
        // commit writes before returning, so a loadAdInfo right after reads the new text.
        preferences.commit();
    }

    public static ADInfo loadAdInfo(Context context, String userId) {
        ADInfo adInfo = null;
        if (context == null || TextUtils.isEmpty(userId)) {
            AppLogger.getCommLogger().error("context:" + context + ",userId:" + userId);
            return adInfo;
        }

        SharedPreferences preferences = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        String adInfoJson = preferences.getString(getPrefKey(userId), null);
        AppLogger.getCommLogger().debug("adInfoJson:" + adInfoJson);

        adInfo = AdManager.parseAdInfo(adInfoJson);
        return adInfo;
    }

    private static String getPrefKey(String userId) {
        // One entry per user, e.g. user id u1 gives homemate_ad_info_u1, so different users never
        // read each other's entries.
        return "homemate_ad_info_" + userId;
    }

}
