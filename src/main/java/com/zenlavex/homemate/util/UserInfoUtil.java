/*
 * Reads the current user's id and last login account name from UserPrefs with the application
 * context, and returns them with the id at index 0 and the account at index 1.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.prefs.UserPrefs;

public class UserInfoUtil {

    /**
     * 当前用户：{用户id, 账号}
     */
    public static String[] getUserInfo() {
        Context context = ViHomeApplication.getAppContext();
        return new String[]{UserPrefs.getCurrentUserId(context), UserPrefs.getLastLoginUserName(context)};
    }
}
