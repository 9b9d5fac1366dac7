/*
 * Static helpers that keep camera settings in the private "ViHome_SPF" preference file. Keys are
 * built by concatenation: the uid plus a suffix for the picture frame, the uid plus "wifi" or
 * "gprs" for video quality, "tab" plus the uid for the record tab, familyId plus "-" plus a name
 * for login data, and one fixed key for the audio state. Setters write through commit and do
 * nothing when the context is null. Getters return a fixed default when the context is null or the
 * key is absent.
 */
package com.zenlavex.homemate.camera.velravik;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.zenlavex.homemate.model.velravik.VelravikGetTokenBean;
import com.zenlavex.homemate.util.StringUtil2;

/**
 * 大拿保存share数据
 */
public class VelravikSharePreference {
    public static final String VELRAVIK_USERNAME = "danaUserName";

    public static final String ACCESSTOKEN = "accessToken";

    public static final String TOKENSECRET = "tokenSecret";

    public static final String VELRAVIK_UID = "danaUID";

    public static final String VELRAVIK_CAMERA_AUDIO_KEY = "VELRAVIK_CAMERA_AUDIO_KEY";

    /**
     * Appended to the camera uid so quality is kept separately for Wi-Fi and for mobile data.
     */
    private static String WIFI = "wifi";
    private static String GPRS = "gprs";
    /**
     * Prefix of the record-tab key; uid "abc" gives the key "tababc".
     */
    private static String VIDEO_RECORD_TAB_KEY = "tab";

    /**
     * 保存PictureFrame值
     */
    public static void setPictureFrame(Context context, String uid, int time) {
        // The suffix is always appended, so the key is never empty. A null uid yields
        // "null_PictureFrame".
        String key = uid + "_PictureFrame";
        // A time of 0 or less is ignored, leaving any earlier value or the default of 60 in place.
        if (context != null && !StringUtil2.isEmpty(key) && time > 0) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, time);
            // commit writes synchronously on the calling thread before returning.
            editor.commit();
        }
    }

    /**
     * 获取PictureFrame值，默认60
     */
    public static int getPictureFrame(Context context, String uid) {
        String key = uid + "_PictureFrame";
        if (context == null || StringUtil2.isEmpty(key)) {
            return 60;
        }
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return sp.getInt(key, 60);
    }

    /**
     * 设置视频清晰度
     */

    public static void setVideoQuality(Context context, String uid, int quality, boolean wifi) {
        // Trace: uid "abc" gives the key "abcwifi" on Wi-Fi and "abcgprs" otherwise.
        String key;
        if (wifi) {
            key = uid + WIFI;
        } else {
            key = uid + GPRS;
        }
        // A quality of 0 or less is not stored.
        if (context != null && !StringUtil2.isEmpty(key) && quality > 0) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(key, quality);
            editor.commit();
        }
    }

    /**
     * 获取视频清晰度
     */
    public static int getVideoQuality(Context context, String uid, boolean wifi) {
        String key;
        if (wifi) {
            key = uid + WIFI;
        } else {
            key = uid + GPRS;
        }
        // Without a stored value, Wi-Fi defaults to 90 and mobile data to 60.
        int defaultValue;
        if (wifi) {
            defaultValue = 90;
        } else {
            defaultValue = 60;
        }
        if (context == null || StringUtil2.isEmpty(key)) {
            return defaultValue;
        }
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    /**
     * Any tab value is stored, including 0 and negative values.
     */
    public static void setRecordFragmentTab(Context context, String uid, int tab) {
        if (context != null) {
            SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sp.edit();
            editor.putInt(VIDEO_RECORD_TAB_KEY + uid, tab);
            editor.commit();
        }
    }

    public static int getRecordFragmentTab(Context context, String uid) {
        // Tab 0 is returned without a context, and also when nothing is stored.
        int tab = 0;

        if (context == null) {
            return tab;
        }
        SharedPreferences sp = context.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
        return sp.getInt(VIDEO_RECORD_TAB_KEY + uid, 0);
    }

    /**
     * 保存大拿登陆信息
     */
    public static void setVelravikAccessTokenByFamilyId(Context ctx, VelravikGetTokenBean velravikGetTokenBean, String familyId) {
        // Writes only while no non-empty access token is stored for this family. A later bean is
        // ignored for as long as a token remains.
        boolean noAccessToken = TextUtils.isEmpty(getVelravikAccessTokenByFamilyId(ctx, familyId));
        if (noAccessToken && ctx != null && velravikGetTokenBean != null) {
            SharedPreferences share = ctx.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            // The four values share the family prefix; for family "f1" the token key is
            // "f1-accessToken".
            editor.putString(familyId + "-" + VELRAVIK_USERNAME, velravikGetTokenBean.getDanaUserName());
            editor.putString(familyId + "-" + VELRAVIK_UID, velravikGetTokenBean.getDanaUID());
            editor.putString(familyId + "-" + ACCESSTOKEN, velravikGetTokenBean.getAccessToken());
            editor.putString(familyId + "-" + TOKENSECRET, velravikGetTokenBean.getTokenSecret());
            editor.commit();
        }
    }

    /**
     * 获取大拿accessToken
     */
    public static String getVelravikAccessTokenByFamilyId(Context ctx, String familyId) {
        // An empty string is returned when there is no context or no stored token.
        // setVelravikAccessTokenByFamilyId treats that as "no token yet".
        String accessToken = "";
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return sp.getString(familyId + "-" + ACCESSTOKEN, accessToken);
        }
        return accessToken;
    }

    /**
     * 获取大拿uid
     */
    public static String getVelravikUid(Context ctx, String familyId) {
        // Returns an empty string when there is no context or nothing stored for the family.
        String danaUid = "";
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return sp.getString(familyId + "-" + VELRAVIK_UID, danaUid);
        }
        return danaUid;
    }

    /**
     * 保存大拿设备是否开启音频的状态
     */
    public static void saveVelravikCameraAudioState(Context ctx, boolean isAudio) {
        if (ctx != null) {
            SharedPreferences share = ctx.getSharedPreferences("ViHome_SPF",
                    Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = share.edit();
            // A single key is used, so the state is shared by all cameras and families.
            editor.putBoolean(VELRAVIK_CAMERA_AUDIO_KEY, isAudio);
            editor.commit();
        }
    }

    /**
     * 获取保存大拿设备是否开启音频的状态,默认false
     */
    public static boolean getVelravikCameraAudioState(Context ctx) {
        if (ctx != null) {
            SharedPreferences sp = ctx.getSharedPreferences("ViHome_SPF", Context.MODE_PRIVATE);
            return sp.getBoolean(VELRAVIK_CAMERA_AUDIO_KEY, false);
        }
        return false;
    }
}
