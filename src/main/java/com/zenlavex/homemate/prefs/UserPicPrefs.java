/*
 * Keeps a picture URL per user name in its own user_pic preferences file, using the user name
 * itself as the key.
 */
package com.zenlavex.homemate.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.zenlavex.homemate.util.AppLogger;

public class UserPicPrefs {

    /**
     * 保存用户头像地址
     */
    public static void setUserPicUrl(Context context, String userName, String picUrl) {
        AppLogger.getCommLogger().debug("userName:" + userName + ",picUrl:" + picUrl);
        if (context != null) {
            SharedPreferences.Editor editor = context.getSharedPreferences("user_pic", Context.MODE_PRIVATE).edit();
            // A null context skips the write. The user name is not checked.
            editor.putString(userName, picUrl);
            editor.commit();
        }
    }

    /**
     * 获取用户头像地址
     */
    public static String getUserPicUrl(Context context, String userName) {
        // Returns an empty string when the context is null or nothing was saved for this name.
        return context != null ? context.getSharedPreferences("user_pic", Context.MODE_PRIVATE).getString(userName, "") : "";
    }

}
