/*
 * Starts third-party login through UMShareAPI and acts as that API's listener. It turns a
 * successful result into a ThirdAccount and hands it to an optional callback. A caller sets the
 * callback first, then calls authorize; the API later reports back through onComplete, onError or
 * onCancel.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;

import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.util.AppLogger;

import java.util.Map;

/**
 * 微信、QQ、微博授权，授权成功后把三方账号信息交给回调
 */
public class ShareHelper implements UMShareAPI.AuthListener {
    private final Activity activity;
    private final UMShareAPI shareApi;
    /**
     * May be null; every outcome is then dropped after logging.
     */
    private ShareCallback callback;

    public ShareHelper(Activity activity, UMShareAPI shareApi) {
        this.activity = activity;
        this.shareApi = shareApi;
    }

    public void setCallback(ShareCallback callback) {
        this.callback = callback;
    }

    public void authorize(SHARE_MEDIA platform) {
        AppLogger.getCommLogger().info("authorize " + platform);
        if (callback != null) {
            // Fires before the platform call, so the caller can show progress before control
            // leaves the app.
            callback.onAuthStart();
        }
        shareApi.authorize(activity, platform, this);
    }

    @Override
    public void onComplete(SHARE_MEDIA platform, Map<String, String> data) {
        ThirdAccount thirdAccount = new ThirdAccount();
        // Reads the uid, name, iconurl and accessToken keys; a missing key leaves that field null.
        thirdAccount.setThirdId(data.get("uid"));
        thirdAccount.setThirdUserName(data.get("name"));
        thirdAccount.setFile(data.get("iconurl"));
        thirdAccount.setToken(data.get("accessToken"));
        if (callback != null) {
            callback.onAuthComplete(thirdAccount);
        }
    }

    @Override
    public void onError(SHARE_MEDIA platform, Throwable throwable) {
        AppLogger.getCommLogger().error("authorize " + platform + " error:" + throwable);
        if (callback != null) {
            callback.onAuthError();
        }
    }

    @Override
    public void onCancel(SHARE_MEDIA platform) {
        if (callback != null) {
            callback.onAuthCancel();
        }
    }

    public interface ShareCallback {
        void onAuthComplete(ThirdAccount thirdAccount);

        void onAuthCancel();

        /**
         * Start and error have empty defaults, so an implementer must handle only completion and
         * cancel.
         */
        default void onAuthStart() {
        }

        default void onAuthError() {
        }
    }
}
