/*
 * Static checks on the current user: one reads a stored login status by user name, the other looks
 * up the account by user id and reports whether it holds a phone number or an email.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.prefs.UserPrefs;

/**
 * 账户绑定帮助类
 */
public class AccountBindHelper {
    /**
     * 检测授权是否登录
     */
    public static final boolean isAccountAuthorized(Context context, String userName) {
        int logStatus = UserPrefs.getLoginStatus(context, userName);
        // Only statuses 0 and -1 count as authorized; any other value returns false.
        return (logStatus == 0
                || logStatus == -1);
    }

    /**
     * 是否绑定了邮箱或者手机号
     */
    public static final boolean hasBoundPhoneOrEmail(String userId) {
        Account account = AccountDao.getInstance().findByUserId(userId);
        // A missing account is treated as having neither phone nor email, so the method returns
        // false.
        String phone = account == null ? "" : account.getPhone();
        String email = account == null ? "" : account.getEmail();
        return !TextUtils.isEmpty(phone) || !TextUtils.isEmpty(email);
    }
}
