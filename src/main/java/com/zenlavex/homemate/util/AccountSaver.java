/*
 * Persists login data through UserPrefs: saveSetting writes login status for userId with -1, then
 * login info with the flag true; saveAccount stores a user name and an already-hashed password,
 * also with true.
 */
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
        UserPrefs.saveLoginStatus(context, userId, -1);
        UserPrefs.saveLoginInfo(context, userId, userName, true);
    }

    /**
     * 登录结果要求保留账号时，保存账号和md5密码并记为最后登录的账号
     */
    public static void saveAccount(Context context, String userName, String md5Password) {
        UserPrefs.saveLoginInfo(context, userName, md5Password, true);
    }
}
