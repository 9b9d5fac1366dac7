/*
 * Serializable set of inputs for one login attempt, aimed either at the server or at a hub. All
 * static factories go through buildParam, which derives loginType from hubUid: a null or empty
 * hubUid gives 4 (server) and any other value gives 3 (hub). The getCurrent… factories and
 * switchOtherFamilyLoginServerParam read the last login user name and that user's stored MD5
 * password from UserPrefs. These variants differ only in the family id and the hub they use.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;

import java.io.Serializable;

/**
 * 登录参数
 */
public class LoginParam implements Serializable {
    /**
     * No factory here sets this field, so it stays false unless a caller assigns it.
     */
    public boolean reloadAllUserData;
    /**
     * 是否需要保存用户名到本地, 默认为YES
     */
    public boolean needSaveLastLoginUserName = true;
    /**
     * 启动应用时是否需要登录
     */
    public boolean startApp = false;
    /**
     * 是否从登录界面登录
     */
    public boolean isFromLoginView = false;
    /**
     * 是否需要断开连接，该参数仅当登录失败时有效
     */
    public boolean disconnSocketIfLoginFail = true;
    /**
     * server登录失败时是否登录hub
     */
    public boolean isLoginHubIfServerFail = true;
    /**
     * 请求的familyId
     */
    public String familyId;
    /**
     * 用户帐号
     */
    public String userName;
    /**
     * 密码
     */
    public String md5Password;
    /**
     * 网关uid, 如果为空表示登录服务器
     */
    public String hubUid;
    /**
     * 登录类型,分为服务器登录与网关登录,4表示服务器登录,3表示网关登录
     */
    public int loginType = 3;

    /**
     * 登录hub参数
     */
    public static LoginParam getLoginHubParam(String hubUid, String userName, String md5Password, String familyId) {
        // An empty hubUid passed here still yields a server param with loginType 4, because
        // buildParam tests for emptiness.
        return buildParam(hubUid, userName, md5Password, familyId, true);
    }

    /**
     * 登录服务器参数,此方法默认isLoginHubIfServerFail为true
     */
    public static LoginParam getLoginServerParam(String userName, String md5Password, String familyId) {
        return buildParam(null, userName, md5Password, familyId, true);
    }

    /**
     * 登录服务器参数
     */
    public static LoginParam getLoginServerParam(String userName, String md5Password, String familyId, boolean isLoginHubIfServerFail) {
        return buildParam(null, userName, md5Password, familyId, isLoginHubIfServerFail);
    }

    /**
     * 获取登录服务器的参数
     */
    public static LoginParam getCurrentLoginServerParam(Context context) {
        String userName = UserPrefs.getLastLoginUserName(context);
        String pwd = UserPrefs.getMd5Password(context, userName);
        String familyId = FamilyManager.getCurrentFamilyId();
        // Captures the family that is current at call time; to target another family, use
        // switchOtherFamilyLoginServerParam.
        return getLoginServerParam(userName, pwd, familyId);
    }

    public static LoginParam switchOtherFamilyLoginServerParam(Context context, String familyId) {
        String userName = UserPrefs.getLastLoginUserName(context);
        String pwd = UserPrefs.getMd5Password(context, userName);
        return getLoginServerParam(userName, pwd, familyId);
    }

    /**
     * 获取当前家庭的登录参数
     */
    public static LoginParam getCurrentLoginHubParam(Context context, String hubUid) {
        String userName = UserPrefs.getLastLoginUserName(context);
        String pwd = UserPrefs.getMd5Password(context, userName);
        return getLoginHubParam(hubUid, userName, pwd, FamilyManager.getCurrentFamilyId());
    }

    /**
     * 构造一个LoginParam
     */
    private static LoginParam buildParam(String hubUid, String userName, String md5Pwd, String familyId, boolean isLoginHubIfServerFail) {
        LoginParam loginParam = new LoginParam();
        loginParam.hubUid = hubUid;
        loginParam.userName = userName;
        loginParam.md5Password = md5Pwd;
        loginParam.familyId = familyId;
        // TextUtils.isEmpty treats null and "" alike, so both give loginType 4. For example,
        // hubUid "abc" gives 3.
        if (TextUtils.isEmpty(hubUid)) {
            loginParam.loginType = 4;
        } else {
            loginParam.loginType = 3;
        }
        loginParam.isLoginHubIfServerFail = isLoginHubIfServerFail;
        return loginParam;
    }

    public boolean isLoginHub() {
        // Uses the same emptiness test as buildParam, so it agrees with loginType for
        // factory-built params. If a caller later changes hubUid, this result changes but
        // loginType does not.
        return !TextUtils.isEmpty(hubUid);
    }

    @Override
    public String toString() {
        // The password is masked as *** because LoginManager logs this string on every login.
        // reloadAllUserData and isLoginHubIfServerFail are left out.
        return "LoginParam{" +
                "needSaveLastLoginUserName=" + needSaveLastLoginUserName +
                ", startApp=" + startApp +
                ", isFromLoginView=" + isFromLoginView +
                ", familyId='" + familyId + '\'' +
                ", userName='" + userName + '\'' +
                ", md5Password='" + "***" + '\'' +
                ", hubUid='" + hubUid + '\'' +
                ", loginType=" + loginType +
                ", disconnSocketIfLoginFail=" + disconnSocketIfLoginFail +
                '}';
    }

}
