/*
 * Shows one third-party account link and lets the user bind or unbind it. The "register_type"
 * extra picks the platform: 1 WeChat, 2 QQ, 3 Weibo, 9 Colour Life. onCreate reads that type and
 * any already-bound ThirdAccount, builds the share helper and the bind/unbind request objects,
 * then draws the screen. The single button starts authorization when thirdAccount is null and
 * unbinds otherwise. Authorization results arrive through the listener methods below, and for
 * Colour Life first through a TokenResult event that feeds OAuthClient; each path ends in
 * bindListener.bind. The result handlers update thirdAccount and redraw, so that one field drives
 * both the view and the click behaviour.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.colourlife.oauthlogin.utils.CzyOauthManager;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.model.ThirdBindRequest;
import com.zenlavex.homemate.model.ThirdUnbindRequest;
import com.zenlavex.homemate.user.thirdlogin.oauth.OAuthClient;
import com.zenlavex.homemate.user.thirdlogin.oauth.TokenResult;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;
import com.zenlavex.yidongtwo.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.Serializable;

/**
 * 已经绑定的第三方第三方的信息页
 */
public class UserThirdInfoActivity extends BaseActivity implements OAuthClient.OAuthListener, ShareHelper.ShareCallback {

    /**
     * 1 WeChat, 2 QQ, 3 Weibo, 9 Colour Life; any other value leaves the title and text unset and
     * makes the button do nothing.
     */
    private int registerType;
    private NavigationBar navigationBar;
    private ImageView iconImageView;
    private TextView infoTextView;
    private Button changeButton;
    private ShareHelper thirdLoginManager;
    private UMShareAPI umShareApi;
    private ThirdBindRequest bindListener;
    private ThirdUnbindRequest unbindListener;
    private ThirdAccountDao accountDao;
    /**
     * Null means no account is bound for this platform; refreshBindView and onClick both branch on
     * it.
     */
    private ThirdAccount thirdAccount;
    /**
     * Created only when a Colour Life token arrives, then reused for later tokens.
     */
    private OAuthClient thirdBindPresenter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        // When the extra is missing, the screen defaults to WeChat.
        registerType = intent.getIntExtra("register_type", 1);
        Serializable serializable = intent.getSerializableExtra("third_account");
        if (serializable != null) {
            // The cast throws ClassCastException if the extra is some other Serializable type.
            thirdAccount = (ThirdAccount) serializable;
        }
        accountDao = new ThirdAccountDao();
        // The layout must be set before initViews, because findViewById searches the inflated
        // layout.
        setContentView(R.layout.activity_user_bind_info);
        initViews();
        // umShareApi must exist before any result reaches onActivityResult, which forwards to it.
        umShareApi = UMShareAPI.get(mAppContext);
        thirdLoginManager = new ShareHelper(this, umShareApi);
        thirdLoginManager.setCallback(this);
        initBindListener();
        initUnbindListener();
        // Runs last because it needs both the views and registerType.
        refreshBindView();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The UMeng SDK finishes authorization flows that return through an activity result only
        // if the result is forwarded to it.
        umShareApi.onActivityResult(requestCode, resultCode, data);
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        iconImageView = (ImageView) findViewById(R.id.bindIconImageView);
        infoTextView = (TextView) findViewById(R.id.bindInfoTextView);
        changeButton = (Button) findViewById(R.id.bindChangeButton);
        // The activity is the button's listener, so clicks go to onClick below.
        changeButton.setOnClickListener(this);
    }


    private void refreshBindView() {
        if (registerType == 1) {// 微信
            navigationBar.setCenterTitleText(getString(R.string.auth_login_wechat_account));
            if (thirdAccount != null) {
                iconImageView.setImageResource(R.drawable.bg_wechat_binging);
                // With platform name P and third-party user name U, the text is the auth_bind_info
                // format filled with P, followed by U.
                String info = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_login_wechat2)) + thirdAccount.getThirdUserName();
                infoTextView.setText(info);
                changeButton.setText(R.string.auth_unbind);
            } else {
                iconImageView.setImageResource(R.drawable.bg_wechat_unbinging);
                // The unbound tip is formatted with the platform name and the app name, and the
                // button reads as "bind P".
                String info = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_login_wechat2), getString(com.velravik.cloud.R.string.app_name));
                infoTextView.setText(info);
                changeButton.setText(String.format(getString(R.string.auth_bind_target), getString(R.string.auth_login_wechat2)));
            }
        } else if (registerType == 2) {// qq
            navigationBar.setCenterTitleText(getString(R.string.auth_login_qq_account));
            if (thirdAccount != null) {
                iconImageView.setImageResource(R.drawable.bg_qq_binging);
                String info = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_login_qq2)) + thirdAccount.getThirdUserName();
                infoTextView.setText(info);
                changeButton.setText(R.string.auth_unbind);
            } else {
                iconImageView.setImageResource(R.drawable.bg_qq_unbinging);
                String info = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_login_qq2), getString(com.velravik.cloud.R.string.app_name));
                infoTextView.setText(info);
                changeButton.setText(String.format(getString(R.string.auth_bind_target), getString(R.string.auth_login_qq2)));
            }
        } else if (registerType == 3) {// sina
            navigationBar.setCenterTitleText(getString(R.string.auth_login_sina_account));
            if (thirdAccount != null) {
                iconImageView.setImageResource(R.drawable.btn_bg_microblog_binging);
                String info = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_login_sina2)) + thirdAccount.getThirdUserName();
                infoTextView.setText(info);
                changeButton.setText(R.string.auth_unbind);
            } else {
                iconImageView.setImageResource(R.drawable.btn_bg_microblog_unbinging);
                String info = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_login_sina2), getString(com.velravik.cloud.R.string.app_name));
                infoTextView.setText(info);
                changeButton.setText(String.format(getString(R.string.auth_bind_target), getString(R.string.auth_login_sina2)));
            }

        } else if (registerType == 9) {// 彩生活
            navigationBar.setCenterTitleText(getString(R.string.auth_colourlife_bind_tiel));
            if (thirdAccount != null) {
                iconImageView.setImageResource(R.drawable.btn_bg_caizhiyun_binging);
                String info = String.format(getString(R.string.auth_bind_info), getString(R.string.auth_colourlife)) + thirdAccount.getThirdUserName();
                infoTextView.setText(info);
                changeButton.setText(R.string.auth_unbind);
            } else {
                iconImageView.setImageResource(R.drawable.btn_bg_caizhiyun_unbinging);
                String info = String.format(getString(R.string.auth_bind_tips), getString(R.string.auth_colourlife), getString(com.velravik.cloud.R.string.app_name));
                infoTextView.setText(info);
                changeButton.setText(String.format(getString(R.string.auth_bind_target), getString(R.string.auth_colourlife)));
            }
        }
        // For apps other than "ZhiJia365", a non-empty font color setting replaces the platform
        // icon set above with about_logo, whatever the type or bind state.
        if (!StringUtil2.isEqual(AppConfig.appName, "ZhiJia365")) {
            // 自定义图标
            if (!TextUtils.isEmpty(AppSettingUtil.getFontColor())) {
                iconImageView.setImageResource(R.drawable.about_logo);
            }
        }
    }

    private void initBindListener() {
        bindListener = new ThirdBindRequest(mAppContext) {
            @Override
            public void onBindResult(int result) {
                // Closes the progress dialog that onAuthComplete or onUserInfo opened before
                // calling bind.
                dismissDialog();
                if (result == 0) {
                    // Reloads the stored record by third id, so the unbind path later has the
                    // saved fields, such as getThirdAccountId.
                    thirdAccount = accountDao.getByThirdId(thirdAccount.getThirdId());
                    refreshBindView();
                } else {
                    // On failure the account set before bind is dropped, so the screen stays
                    // unbound and the next click starts authorization again.
                    thirdAccount = null;
                    ToastUtil2.showError(result);
                }
            }
        };
    }

    private void initUnbindListener() {
        unbindListener = new ThirdUnbindRequest() {
            @Override
            public void onUnbindResult(int result) {
                dismissDialog();
                if (result == 0) {
                    // Clearing the account redraws the unbound state before the success dialog
                    // appears.
                    thirdAccount = null;
                    refreshBindView();
                    CustomizeDialog dialog = new CustomizeDialog(UserThirdInfoActivity.this);
                    dialog.setDialogTitleText(getString(R.string.auth_unbind_success));
                    dialog.showSingleKnowBtnDialog(getString(R.string.auth_unbind_success_content));

                } else {
                    ToastUtil2.showError(result);
                }

            }
        };

    }

    @Override
    public void onClick(View v) {
        super.onClick(v);

        // Each platform checks that its app is installed before authorizing and shows a toast if
        // it is not; a bound account goes to checkAndUnbind instead.
        if (registerType == 1) {// 微信
            if (thirdAccount == null) {
                if (AppUtils.isWeChatInstalled(mAppContext)) {
                    thirdLoginManager.authorize(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtil2.showToast(R.string.auth_login_not_install_wechat);
                }
            } else {
                checkAndUnbind();
            }
        } else if (registerType == 2) {// qq
            if (thirdAccount == null) {
                if (AppUtils.isQQInstalled(mAppContext)) {
                    thirdLoginManager.authorize(SHARE_MEDIA.QQ);
                } else {
                    ToastUtil2.showToast(R.string.auth_login_not_install_qq);
                }
            } else {
                checkAndUnbind();
            }
        } else if (registerType == 3) { // sina
            if (thirdAccount == null) {
                if (AppUtils.isWeiboInstalled(mAppContext)) {
                    thirdLoginManager.authorize(SHARE_MEDIA.SINA);
                } else {
                    ToastUtil2.showToast(R.string.auth_login_not_install_sina);
                }
            } else {
                checkAndUnbind();
            }
        } else if (registerType == 9) { // 彩生活
            if (thirdAccount == null) {
                if (AppUtils.isCyberwayInstalled(mAppContext)) {
                    // Starts Colour Life authorization; the resulting token is handled in
                    // onEventMainThread.
                    CzyOauthManager.registerCzy(mAppContext, "YOUR_COLOURLIFE_APP_KEY");
                } else {
                    ToastUtil2.showToast(R.string.auth_login_not_install_colourlife);
                }
            } else {
                checkAndUnbind();
            }
        }
    }

    /**
     * Refuses to unbind when this is the user's only third account and there is no phone or email.
     * Example: with one WeChat link and no phone or email, the dialog appears; after adding an
     * email, the unbind request is sent.
     */
    private void checkAndUnbind() {
        // userId comes from BaseActivity, and the account record is used without a null check.
        Account account = AccountDao.getInstance().findByUserId(userId);
        int thirdAccountSize = accountDao.countByUserId(userId);
        if (thirdAccountSize <= 1 && TextUtils.isEmpty(account.getPhone()) && TextUtils.isEmpty(account.getEmail())) {
            showCannotUnbindDialog();
        } else {
            unbindListener.unbind(thirdAccount.getThirdAccountId());
        }
    }

    private void showCannotUnbindDialog() {
        CustomizeDialog dialog = new CustomizeDialog(this);
        dialog.setDialogTitleText(getString(R.string.auth_cannot_unbind));
        dialog.showSingleKnowBtnDialog(getString(R.string.auth_cannot_unbind_content));
    }

    @Override
    public void onAuthComplete(ThirdAccount thirdAccount) {
        // When the activity is finishing, the authorization result is dropped and only a warning
        // is logged.
        if (!isFinishingOrDestroyed()) {
            showDialog(null, getString(R.string.binding_progress));
            // The account is stored before bind so that the bind result handler can reload it by
            // third id.
            UserThirdInfoActivity.this.thirdAccount = thirdAccount;
            bindListener.bind(userId, thirdAccount.getThirdUserName(), thirdAccount.getThirdId(), thirdAccount.getToken(), registerType, thirdAccount.getFile());
        } else {
            AppLogger.getCommLogger().warn("isFinishingOrDestroyed");
        }


    }

    /**
     * Cancelling authorization changes nothing on screen.
     */
    @Override
    public void onAuthCancel() {

    }

    /**
     * Authorization errors are ignored here; the screen keeps its state.
     */
    @Override
    public void onAuthError() {

    }

    @Override
    public void onUserInfo(ThirdAccount third) {

        // Follows the same steps as onAuthComplete, but drops the result without logging when the
        // activity is finishing.
        if (!isFinishingOrDestroyed()) {
            showDialog(null, getString(R.string.binding_progress));
            UserThirdInfoActivity.this.thirdAccount = third;
            bindListener.bind(userId, third.getThirdUserName(), third.getThirdId(), third.getToken(), registerType, third.getFile());
        }
    }

    @Override
    public void onError(int errorCode) {
        // Shows error 1 whatever errorCode was passed.
        ToastUtil2.showError(1);
    }

    /**
     * 定义一个Task的ProgressCloseCallBack，用来监听用户主动取消进度条
     */
    public CustomizecProgress.ProgressCloseCallBack progressCloseCallBack = new CustomizecProgress.ProgressCloseCallBack() {
        @Override
        public void callBack() {
            AppLogger.getCommLogger().error("User has been canceled login.");
            // thirdBindPresenter stays null until a Colour Life token has arrived in
            // onEventMainThread.
            thirdBindPresenter.cancelRequests();
        }
    };

    /**
     * 获取到彩生活的授权access_Token
     */
    public void onEventMainThread(TokenResult accessToken){
        // Unregistering first means this activity handles only one TokenResult per event
        // registration.
        unregisterEvent(this);
        int code = accessToken.getCode();
        String token = accessToken.getAccessToken();
        if (code == 0){
            // Code 0 means success; forcing type 9 makes the later bind report Colour Life as the
            // platform.
            registerType = 9;
            if (thirdBindPresenter == null){
                thirdBindPresenter = new OAuthClient(mContext);
                thirdBindPresenter.setListener(UserThirdInfoActivity.this);
            }
            // Exchanges the Colour Life token. The outcome returns through the
            // OAuthClient.OAuthListener methods this activity implements, and a bound account
            // reaches bindListener.bind.
            thirdBindPresenter.requestToken(token);
        }else {
            ToastUtil2.showError(code);
        }
    }

}
