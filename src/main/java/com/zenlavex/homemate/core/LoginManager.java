/*
 * Tracks whether a user is signed in and performs logout, using a per-user-name login status that
 * UserPrefs stores under the last login user name. A status of 0 counts as a live session. A
 * status of 0 or -1 with a stored MD5 password counts as logged in. Logout writes 2. The instance
 * is a lazily created singleton that keeps the application context. deleteFamilies is a static
 * helper that removes every family of an account through FamilyManager.
 */
package com.zenlavex.homemate.core;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.core.keeplive.KeepLiveHelper;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.heartbeat.HeartbeatPrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.List;

public class LoginManager {

    private static LoginManager instance;
    private Context context;

    private LoginManager(Context context) {
        this.context = context;
    }

    public static boolean checkLoginStatus(Context context, String userName) {
        int loginStatus = UserPrefs.getLoginStatus(context, userName);
        return loginStatus == 0;
    }

    /**
     * The first check is unsynchronized, and createInstance repeats it under the class lock, so
     * two racing first callers still build only one instance.
     */
    public static LoginManager getInstance(Context context) {
        if (instance == null) {
            createInstance(context);
        }
        return instance;
    }

    private synchronized static void createInstance(Context context) {
        if (context == null) {
            // A null context fails only while no instance exists yet; once the instance exists,
            // later calls ignore the argument.
            throw new NullPointerException("context is null.");
        }
        if (instance == null) {
            instance = new LoginManager(context.getApplicationContext());
        }
    }

    /**
     * 删除账号下的所有家庭。
     */
    public static void deleteFamilies(Context context, Account account) {
        // A null account, or an account with no families, leaves everything unchanged.
        if (account != null) {
            FamilyDao familyDao = FamilyDao.getInstance();
            List<Family> families = familyDao.getByUserId(account.getUserId());
            if (CollectionUtil.isNotEmpty(families)) {
                for (Family family : families) {
                    AppLogger.getCommLogger().warn("Start to delete family " + family);
                    FamilyManager.deleteFamily(context, family.getFamilyId());
                }
            }
        }
    }

    /**
     * 判断是否已经登录过：用户名不为空，登录状态为0或-1，并且有密码。
     */
    public boolean isLogined() {
        boolean logined = false;
        String userName = UserPrefs.getLastLoginUserName(context);
        if (!TextUtils.isEmpty(userName)) {
            int loginStatus = UserPrefs.getLoginStatus(context, userName);
            logined = loginStatus == 0 || loginStatus == -1;
            if (logined) {
                //登录过但密码为空，视为未登录。
                String md5Password = UserPrefs.getMd5Password(context, userName);
                if (TextUtils.isEmpty(md5Password)) {
                    logined = false;
                }
            }
            AppLogger.getCommLogger().debug(userName + " is logined?" + logined);
        }
        return logined;
    }

    /**
     * Stricter than isLogined: only status 0 counts and the stored password is not checked, so
     * status -1 returns false here but true there.
     */
    public boolean hasValidSession() {
        String userName = UserPrefs.getLastLoginUserName(context);
        int loginStatus = UserPrefs.getLoginStatus(context, userName);
        return loginStatus == 0;
    }

    public void logout(String userId) {
        String userName = UserPrefs.getLastLoginUserName(context);
        String familyId = FamilyManager.getCurrentFamilyId();
        AppLogger.getCommDebugLogger().error("userId:" + userId + ",userName:" + userName + ",familyId:" + familyId);
        int status = 2;
        // The status must be written before the last user name is removed below, because that name
        // is the key it is stored under.
        UserPrefs.saveLoginStatus(context, userName, status);
        // Each online uid of the current family is also marked with status 2, under its own key.
        List<String> uids = FamilyManager.getOnlineUids(familyId);
        if (CollectionUtil.isNotEmpty(uids)) {
            for (String uid : uids) {
                UserPrefs.saveLoginStatus(context, uid, 2);
            }
        }
        KeepLiveHelper.cancelJobs(context);
        UserPrefs.removeLastLoginUserName(context);
        UserPrefs.removeCurrentUserId(context);
        HeartbeatPrefs.initPrefs();
        // Connection shutdown runs on a new thread, so logout returns without waiting for it.
        new Thread() {
            @Override
            public void run() {
                if (context != null) {
                }
                ConnectionManager.shutdown();
            }
        }.start();
    }


}
