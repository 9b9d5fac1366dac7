/*
 * Turns lock slot indexes and family-user records into the display strings for lock users,
 * passwords and fingerprints, reading fixed titles from the app context's string resources. User
 * names fall back through phone, email, account name and family nickname, in an order that depends
 * on whether the record is the signed-in account.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.FamilyUsers;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.SourceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

/**
 * 锁的用户，密码，指纹名称统一使用
 */

public class BleLockNames {

    /**
     * Index 3 gets the emergency-finger title with no number. Any other index gets the
     * common-finger title plus a one-based number, so index 0 ends in "1" and index 2 ends in "3".
     */
    public static String getFingerName(int index) {
        if (index == 3) {
            return ViHomeProApp.getAppCtx().getString(R.string.title_emergency_finger);
        } else {
            return ViHomeProApp.getAppCtx().getString(R.string.title_common_finger) + (index + 1);
        }
    }

    /**
     * Only index 1 maps to the emergency title. Every other index shares the common password
     * title, with no number added.
     */
    public static String getPasswordName(int index) {
        if (index == 1) {
            return ViHomeProApp.getAppCtx().getString(R.string.title_emergency_password);
        } else {
            return ViHomeProApp.getAppCtx().getString(R.string.title_common_password);
        }
    }

    /**
     * Returns an empty string for a null user or when all four fields checked below are empty.
     */
    public static String getUserDisplayName(FamilyUsers user) {
        if (user == null) return "";
        final String currentUserId = UserPrefs.getCurrentUserId(ViHomeApplication.getContext());
        // For the signed-in account the account name is tried first and the family nickname last.
        // For other members the nickname is tried first and the account name last.
        if (SourceUtil.isCurrentUser(currentUserId, user.getUserId())) {
            if (!StringUtil2.isEmpty(user.getUserName())) return user.getUserName();
            if (!StringUtil2.isEmpty(user.getPhone())) return user.getPhone();
            if (!StringUtil2.isEmpty(user.getEmail())) return user.getEmail();
            if (!StringUtil2.isEmpty(user.getNicknameInFamily())) return user.getNicknameInFamily();
        } else {
            if (!StringUtil2.isEmpty(user.getNicknameInFamily()))
                return user.getNicknameInFamily();
            if (!StringUtil2.isEmpty(user.getPhone())) return user.getPhone();
            if (!StringUtil2.isEmpty(user.getEmail())) return user.getEmail();
            if (!StringUtil2.isEmpty(user.getUserName())) return user.getUserName();
        }

        return "";
    }

    /**
     * Falls back from phone to email to user name, and gives an empty string for a null record or
     * when all three are empty.
     */
    public static String getUserContact(FamilyUsers familyUsers) {
        if (familyUsers == null) {
            return "";
        } else {

            if (!StringUtil2.isEmpty(familyUsers.getPhone())) return familyUsers.getPhone();
            if (!StringUtil2.isEmpty(familyUsers.getEmail())) return familyUsers.getEmail();
            if (!StringUtil2.isEmpty(familyUsers.getUserName()))
                return familyUsers.getUserName();

        }
        return "";
    }
}
