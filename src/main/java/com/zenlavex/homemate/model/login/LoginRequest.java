/*
 * Sends login commands (command code 2) and matches each reply to the LoginParam that produced it,
 * keyed by command serial in pendingParams. Hub logins get a local-only RequestConfig and server
 * logins a remote-only one, unless a config is passed in. On success, failure or async exception,
 * the matching param is removed and the outcome is saved to UserPrefs and SocketModePrefs.
 * onServerLoginResult or onHubLoginResult is then called; both, like onLoginSuccess, are empty
 * hooks for subclasses. A reply whose serial has no pending param is logged and dropped.
 */
package com.zenlavex.homemate.model.login;

import android.content.Context;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.OnlineStatusPrefs;
import com.zenlavex.homemate.prefs.SocketModePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AuthorityUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.concurrent.ConcurrentHashMap;

import org.json.JSONObject;

/**
 * 登录.
 *
 */
public class LoginRequest extends BaseRequest {

    /**
     * Maps each command serial to its param. It is concurrent because results are handled on
     * background threads while login may still be adding entries.
     */
    private ConcurrentHashMap<Long, LoginParam> pendingParams = new ConcurrentHashMap<>();

    public LoginRequest(Context context) {
        pendingParams.clear();
        this.mContext = context;
        this.cmd = 2;
    }


    /**
     * 登录
     *
     * @param param 登录的参数
     */
    public void login(LoginParam param) {
        RequestConfig config;
        if (param.isLoginHub()) {
            config = RequestConfig.getOnlyLocalConfig();
        } else {
            config = RequestConfig.getOnlyRemoteConfig();
        }
        Command cmd = RequestFactory.sendLogin(mContext, param, config);
        if (cmd != null) {
            // The param is stored before the async send, so even a fast reply can find it by
            // serial.
            pendingParams.put(cmd.getSerial(), param);
        }
        super.doRequestAsync(mContext, this, cmd);
    }

    /**
     * 登录
     *
     * @param param  登录的参数
     * @param config 传入config
     */
    public void login(LoginParam param, RequestConfig config) {
        Command cmd = RequestFactory.sendLogin(mContext, param, config);
        // A null command is still handed to doRequestAsync, but no parameters are stored.
        if (cmd != null) {
            pendingParams.put(cmd.getSerial(), param);
        }
        super.doRequestAsync(mContext, this, cmd);
    }

    public void cancelPending() {
        // Once the map is cleared, any reply that still arrives finds no param and is dropped.
        this.stopProcessResult();
        pendingParams.clear();
    }

    @Override
    protected void onBackgroundThreadSuccessResult(BaseEvent baseEvent) {
        AppLogger.getCommLogger().info(baseEvent);
        long serial = baseEvent.getSerial();
        LoginParam param = pendingParams.remove(serial);
        if (param == null) {
            AppLogger.getCommDebugLogger().e("Could not get loginParam from " + pendingParams);
            return;
        }

        JSONObject jsonObject = baseEvent.getPayloadJson();
        // A login whose user name equals this fixed constant is handled as a hub login. Only the
        // hub status and socket mode are saved before the hub hook runs, and user credentials are
        // not stored.
        if (StringUtil2.isEqual(param.userName, "MixPad")) {
            String hubUid = jsonObject.optString("uid");
            UserPrefs.saveLoginStatus(mContext, hubUid, 0);
            SocketModePrefs.setSocketMode(mContext, hubUid, 0);
            onHubLoginResult(hubUid, baseEvent.getResult());
            return;
        }

        // Credentials are saved on every other success, hub or server; the userId mappings are
        // saved only when the reply carries a userId.
        UserPrefs.saveLoginInfo(mContext, param.userName, param.md5Password, param.needSaveLastLoginUserName);
        String userId = jsonObject.optString("userId");
        if (!TextUtils.isEmpty(userId)) {
            UserPrefs.saveCurrentUserId(mContext, userId);
            UserPrefs.saveUserId2(mContext, param.userName, userId);
            UserPrefs.saveUserIdToUserName2(mContext, userId, param.userName);
        }
        UserPrefs.saveLoginStatus(mContext, param.userName, 0);

        boolean isServerLogin = isServerLogin(param);
        if (isServerLogin) {
            onServerLoginResult(userId, 0);
        } else {
            String hubUid = jsonObject.optString("uid");
            SocketModePrefs.setSocketMode(mContext, hubUid, 0);
            UserPrefs.saveLoginStatus(mContext, hubUid, 0);
            // versionID defaults to -1 when absent. onLoginSuccess runs only when AuthorityUtil
            // reports a changed version, and always before onHubLoginResult.
            int currentVersionID = jsonObject.optInt("versionID", -1);
            if (AuthorityUtil.isVersionUpdated(mContext, hubUid, currentVersionID)) {
                onLoginSuccess(hubUid, true);
            }
            onHubLoginResult(hubUid, baseEvent.getResult());
        }
    }

    @Override
    protected void onBackgroundThreadFailResult(BaseEvent baseEvent) {
        long serial = baseEvent.getSerial();
        LoginParam param = pendingParams.remove(serial);
        if (param == null) {
            AppLogger.getCommLogger().e("Could not get loginParam from " + pendingParams + " by serial:" + serial);
            return;
        }

        if (isServerLogin(param)) {
            // A failed server login drops the server connection. Result 12 is stored as status 12,
            // and every other code as -1.
            ConnectionManager.disconnect("server");
            // 保存登录状态
            if (baseEvent.getResult() == 12) {
                UserPrefs.saveLoginStatus(mContext, param.userName, 12);
            } else {
                UserPrefs.saveLoginStatus(mContext, param.userName, -1);
            }
            onServerLoginResult(null, baseEvent.getResult());
        } else {
            AppLogger.getCommLogger().verbose("hub loginParam:" + param);
            handleHubLoginFailure(param, baseEvent);
        }
    }

    /**
     * 处理hub登录失败
     */
    private void handleHubLoginFailure(LoginParam param, BaseEvent baseEvent) {
        if (param.disconnSocketIfLoginFail) {
            ConnectionManager.disconnect(param.hubUid);
        }
        LoginManager loginManager = LoginManager.getInstance(mContext);
        // When a session is valid and the server is connected, no status is saved, but
        // onHubLoginResult below still runs.
        if (loginManager.hasValidSession() && ConnectionManager.isServerConnected()) {
            //当前已经登录成功，并且服务器已连接，忽略此次登录结果
        } else {
            if (baseEvent.getResult() == 12) {
                UserPrefs.saveLoginStatus(mContext, param.hubUid, 12);
            } else {
                // Results 109, 6 and 9 store status 1, and 6 and 9 also mark the hub online. Any
                // other code except 12 sets socket mode 1 and status -1.
                if (baseEvent.getResult() == 109
                        || baseEvent.getResult() == 6
                        || baseEvent.getResult() == 9) {
                    UserPrefs.saveLoginStatus(mContext, param.hubUid, 1);
                    if (baseEvent.getResult() != 109) {
                        OnlineStatusPrefs.setOnline2(mContext, param.hubUid);
                    }
                } else {
                    SocketModePrefs.setSocketMode(mContext, param.hubUid, 1);
                    UserPrefs.saveLoginStatus(mContext, param.hubUid, -1);
                }
            }
        }
        onHubLoginResult(param.hubUid, baseEvent.getResult());
    }

    private boolean isServerLogin(LoginParam param) {
        // A null param does not count as a server login.
        return param != null && !param.isLoginHub();
    }

    @Override
    protected final void onAsyncException(String event, long serial, int result) {
        // Same serial lookup as the success and failure paths; the result is passed unchanged to
        // the hub or server hook.
        LoginParam loginParam = pendingParams.remove(serial);
        if (loginParam != null) {
            if (loginParam.isLoginHub()) {
                onHubLoginResult(loginParam.hubUid, result);
            } else {
                onServerLoginResult(null, result);
            }
        } else {
            AppLogger.getCommDebugLogger().e("Could not get loginParam from " + pendingParams + " by serial:" + serial);
        }
    }

    protected void onLoginSuccess(String hubUid, boolean isSystemSwitchChanged) {
    }

    public void onServerLoginResult(String userId, int result) {
    }

    public void onHubLoginResult(String hubId, int result) {
    }
}
