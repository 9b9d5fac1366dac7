package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.prefs.UserPrefs;

/**
 * @Description: 账号保存器
 */
public class AccountSaver {
    /**
     * 保存或更新账号,登录方式和用户信息
     *
     * @param context
     * @param userId
     * @param userName
     */
    public static void saveSetting(Context context, String userId, String userName) {
        // The login status is written before the login info, using -1 as the third argument.
        UserPrefs.saveLoginStatus(context, userId, -1);
        UserPrefs.saveLoginInfo(context, userId, userName, true);
    }
}
