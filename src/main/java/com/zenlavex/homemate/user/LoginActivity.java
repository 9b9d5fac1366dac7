/*
 * Drives the login screen: password login, login from a saved-account dropdown, third-party
 * sign-in, and silent login when another entry activity hands over an account. Every path builds a
 * LoginParam and goes through loginWithParam, which registers this activity as a listener so that
 * the login manager reports back through onResult and then handleLoginResult. A set of boolean
 * flags decides where the name and password come from when the login button is pressed:
 * userNameFromInput, passwordFromStore, respondTextWatch and fromAccountList. The password field
 * always holds an MD5 hex digest. A 60-second CountDownTimer is started before each login and must
 * be cancelled on every result, or it will later fire its failure toast.
 */
package com.zenlavex.homemate.user;

import android.Manifest;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.PasswordTransformationMethod;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.colourlife.oauthlogin.utils.CzyOauthManager;

import com.google.gson.Gson;
import com.karumi.dexter.Dexter;
import com.zenlavex.homemate.ap.ApConstants;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.appwidget.WidgetUpdateEvent;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.main.MainStateHolder;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.keeplive.KeepLiveHelper;
import com.zenlavex.homemate.core.reconnect.ReconnectManager;
import com.zenlavex.homemate.data.AppConfig;
import com.zenlavex.homemate.data.HostCache;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.AppSettingDao;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.sync.DeviceSyncManager;
import com.zenlavex.homemate.hmapi.HomeMateEntryActivity;
import com.zenlavex.homemate.hmapi.ThirdAuthParameter;
import com.zenlavex.homemate.model.AppInfoLoader;
import com.zenlavex.homemate.model.ThirdRegisterRequest;
import com.zenlavex.homemate.model.ThirdVerifyRequest;
import com.zenlavex.homemate.model.base.RequestKeyManager;
import com.zenlavex.homemate.model.family.FamilyCache;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.heartbeat.HeartbeatUtils;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.permission.BaseActivityMultiplePermissionsListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.prefs.TimePrefs;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.service.InfoPushService;
import com.zenlavex.homemate.service.ServiceStarter;
import com.zenlavex.homemate.service.ViCenterService;
import com.zenlavex.homemate.user.adapter.AccountAdapter;
import com.zenlavex.homemate.user.thirdlogin.oauth.OAuthClient;
import com.zenlavex.homemate.user.thirdlogin.oauth.TokenResult;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.user.password.PasswordForgotActivity;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.AccountSaver;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.LocalBroadcastUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.SourceUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.WifiUtil;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.MyListView;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;
import com.zenlavex.homemate.view.gesturelock.AppUtil;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.videogo.openapi.EZOpenSDK;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 登录界面
 */
public class LoginActivity extends BaseActivity implements AdapterView.OnItemClickListener, ResultCallback,
        OAuthClient.OAuthListener, ShareHelper.ShareCallback,
        ProgressDialogFragment.OnCancelClickListener {


    /**
     * Indicate whether this activity is at foreground-state.
     */
    public static volatile boolean isActive = false;
    /**
     * Created lazily by initShareApi on the first third-party button tap and null until then.
     * onActivityResult forwards results to it so that authorization screens can return.
     */
    private UMShareAPI shareApi;
    private ImageView wechatLogin;
    private ImageView qqLogin;
    private ImageView sinaLogin;
    private ImageView colourlifeLogin;
    private EditTextWithCompound userNameEdit;
    private EditTextWithCompound passwordEdit;
    /**
     * The account name sent to the server. It can come from the edit box, the last-login
     * preference, a dropdown pick or an intent extra, so it can differ from what the field shows.
     */
    private String userName;
    /**
     * Always the MD5 hex digest, never the raw text. The empty string means there is no usable
     * password; it is set empty whenever the field is cleared or retyped.
     */
    private String password;
    private ImageView eyeImage;

    private Button loginButton;
    private TextView forgetPasswordView;
    private TextView registerView;

    private ImageView logoImage;
    private LinearLayout activityView;
    private RelativeLayout thirdAuthTipsLayout;
    private LinearLayout thirdAuthButtons;

    private ImageView runImage;
    private ImageView ipadImage;
    /**
     * The two translations restart each other from their end listeners, so the background slides
     * back and forth for as long as the screen is up.
     */
    TranslateAnimation slideOutAnim;//向左移出的动画
    TranslateAnimation slideInAnim;//从左边移入的动画
    /**
     * The login history from UserPrefs that the dropdown shows. AccountDeleteListener and
     * restoreSavedPassword change it in place and write it back to prefs.
     */
    private List<String> accounts;
    /**
     * Rebuilt on every keystroke that the TextWatcher handles; it holds the history entries that
     * start with the typed text.
     */
    private List<String> matchedAccounts;
    private ImageView dropdownImage;
    /**
     * Whether the account dropdown is meant to be open. A tap on the dropdown icon flips it; any
     * other click and either field gaining focus clear it.
     */
    private boolean dropdownShown;
    /**
     * While true, the username TextWatcher does not filter suggestions, so text set by code (for
     * example in onNewIntent) does not pop the list. It becomes false again once the user edits
     * the name.
     */
    private boolean respondTextWatch;

    private String toMainSource;
    private ThirdVerifyRequest thirdVerifier;
    private ShareHelper thirdPartyAuth;
    private com.zenlavex.homemate.model.login.LoginManager loginController;

    private ThirdAccount thirdAccount;
    private OAuthClient oauthLoginTask;
    private TextView cancelView;
    private BaseActivityMultiplePermissionsListener permissionListener;

    /**
     * Read only once, when the timer field below is initialized. Changing it later does not change
     * the timer, which stays at 60 × 1000 = 60000 ms.
     */
    public int timeoutSeconds = 60;
    /**
     * When true, the login click reads userName from the edit box. It is false after a name is
     * filled from prefs or from the dropdown, so the stored value is used as is.
     */
    private boolean userNameFromInput = true;
    /**
     * Despite the name, true means the password was typed and must be hashed from the field at
     * login. False means `password` already holds a stored hash and the field only shows the mask
     * string.
     */
    private boolean passwordFromStore = true;
    /**
     * Also passed to the third-party verify and register requests. It is set to 9 for the token
     * flow in onEventMainThread.
     */
    private int loginType = 0;//登录类型：1-微信 2-QQ 3-微博(0-账号密码登录)
    /**
     * Counts 60000 ms with 1000 ms ticks and does nothing on a tick. It is started by password,
     * auto and third-party logins and cancelled in onResult, in progressCloseCallback and on
     * permission denial. If it is not cancelled, onFinish closes the dialog, shows LOGIN_FAIL and
     * cancels the login in progress.
     */
    public CountDownTimer loginTimeoutTimer = new CountDownTimer(timeoutSeconds * 1000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            AppLogger.getCommLogger().error("login timeout cancelLogin.");
            cancelProgressDialog();
            ToastUtil2.showToast(R.string.LOGIN_FAIL);
            if (loginController != null) {
                loginController.cancelLogin();
            }
        }
    };

    private MyListView accountListView;
    private AccountAdapter accountAdapter;

    /**
     * Reset to false at the start of every login. onCancelClick reads it to decide whether a
     * cancel should still log the current user out.
     */
    private volatile boolean loginDone = false;


    /**
     * Set by a dropdown pick and consumed once by handleLoginResult. A wrong-password result then
     * clears the stored hash only for logins started from the list.
     */
    private boolean fromAccountList = false;


    /**
     * Called when the user closes the progress dialog. It cancels the login in progress and the
     * timeout timer so that no late failure toast appears.
     */
    public CustomizecProgress.ProgressCloseCallBack progressCloseCallback = new CustomizecProgress.ProgressCloseCallBack() {
        @Override
        public void callBack() {
            AppLogger.getCommLogger().error("User has been canceled login.");
            if (loginController != null) {
                loginController.cancelLogin();
            }
            fromAccountList = false;
            if (loginTimeoutTimer != null) {
                loginTimeoutTimer.cancel();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Set before super.onCreate so that code checking isActive during creation already sees
        // this screen as active. onStop and onDestroy clear it.
        LoginActivity.isActive = true;

        // Start time for the "Cost …ms" logs below, which time the later stages of onCreate.
        long startTimestamp = System.currentTimeMillis();
        //清除上次登录的相关host
        ConnectionManager.clearServerIp();
        // Cleared before super.onCreate so that nothing started during creation can reach the
        // previous session's host or family.
        HostCache.clearCurrentHost();
        FamilyManager.clearCurrentFamilyId();

        super.onCreate(savedInstanceState);
        // Pans the window rather than resizing it when the keyboard opens, which keeps the
        // animated background from being squeezed.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
        setContentView(R.layout.activity_login);
        StatusBarHelper.applyStatusBarColor(LoginActivity.this, getResources().getColor(R.color.tran), true);
        // Must run before the padding step and restoreSavedPassword, which use the views it finds.
        initUi();

        // True only when the launch activity started this screen. In that case the current user
        // data is kept so that a login already under way can finish.
        boolean isAutoLogin = false;
        if (StatusBarHelper.isStatusBarDarkModeSupported()) {
            int statusBarHeight = LanguageUtil.getStatusBarHeight(this);
            // Pushes the content below a transparent status bar by exactly the status bar's
            // height.
            activityView.setPadding(0, statusBarHeight, 0, 0);
        }

        Intent intent = getIntent();
        if (null != intent && !TextUtils.isEmpty(intent.getStringExtra("toMainSource"))) {
            toMainSource = intent.getStringExtra("toMainSource");
            AppLogger.getDevLoggerL().debug("activitySource" + toMainSource);
            isAutoLogin = LaunchActivity.class.getSimpleName().equals(toMainSource);
        }

        // Called with the same intent that getIntent() returns, so its copying of extras is a
        // no-op here. It still shows the cancel button for entry-activity launches.
        handleThirdAuthIntent(getIntent());

        // On a normal visit (not a launch-activity hand-off), the center service is started,
        // pending reconnects are cancelled, and the current user id, last-login name and saved
        // times are cleared.
        if (!isAutoLogin) {
            startCenterService();
            ReconnectManager.getInstance().cancel();
            //如果之前有用户关联数据存在，清空之前的值
            UserPrefs.removeCurrentUserId(mAppContext);
            UserPrefs.removeLastLoginUserName(mAppContext);
            TimePrefs.clearTimes(mAppContext);
        }

        EZOpenSDK instance = EZOpenSDK.getInstance();
        if (instance != null) {
            // Clears any camera-SDK access token left over from the last session.
            instance.setAccessToken(null);
        }
        String lastLoginUserName = UserPrefs.getLastLoginUserNameKey(mContext);
        // Prefills the last account and its stored hash, if there is one, so the user can log in
        // with a single tap.
        if (lastLoginUserName != null) {
            userName = lastLoginUserName;
            restoreSavedPassword();
        }

        AppLogger.getCommLogger().info("Cost " + (System.currentTimeMillis() - startTimestamp) + "ms-4");
        setupListeners();
        // Resets a shared main-screen flag so that the next main screen runs its unbind check
        // again.
        MainStateHolder.isUnbindChecked = false;
        AppLogger.getCommLogger().info("Cost " + (System.currentTimeMillis() - startTimestamp) + "ms-5");
        // Runs after initUi because code 12 clears passwordEdit.
        handleErrorCode(intent);
        AppLogger.getCommLogger().info("Cost " + (System.currentTimeMillis() - startTimestamp) + "ms-6");

        // Leaves this activity as the only one open; any screen from the previous session is
        // closed.
        AppManager.getInstance().finishOtherActivities(this);
    }

    /**
     * Copies the bind-related extras onto getIntent(). checkAutoLogin and tryThirdAuthBind read
     * only getIntent(), so without the copy, values that arrive through onNewIntent would never be
     * seen. It also shows the cancel button, padded under the status bar when needed.
     */
    private void handleThirdAuthIntent(Intent intent) {
        // Overwritten even when the extra is missing. A new intent without a source therefore
        // switches off the entry-activity auto login in checkAutoLogin.
        toMainSource = intent.getStringExtra("toMainSource");
        if (SourceUtil.isSource(HomeMateEntryActivity.class.getSimpleName(), toMainSource)) {
            getIntent().putExtra("parameter", intent.getStringExtra("parameter"));
            getIntent().putExtra("accountObject", intent.getSerializableExtra("accountObject"));
            getIntent().putExtra("access_token", intent.getStringExtra("access_token"));
            getIntent().putExtra("family_id", intent.getStringExtra("family_id"));

            cancelView = (TextView) findViewById(R.id.tv_cancel);
            cancelView.setVisibility(View.VISIBLE);
            cancelView.setOnClickListener(this);
            if (StatusBarHelper.isStatusBarDarkModeSupported()) {
                int statusBarHeight = LanguageUtil.getStatusBarHeight(this);
                cancelView.setPadding((int) getResources().getDimension(R.dimen.margin_x3), statusBarHeight, 0, 0);
            }
        }
    }

    /**
     * EventBus delivers this on the main thread. Code 0 exchanges the access token through one
     * OAuthClient that is created once and reused, and loginType becomes 9. Any other code is
     * shown as an error toast.
     */
    public void onEventMainThread(TokenResult tokenInfo) {
        int result = tokenInfo.getCode();
        String token = tokenInfo.getAccessToken();
        if (result == 0) {
            showProgressDialog(getString(R.string.login_progress), false, progressCloseCallback, false);
            loginType = 9;
            if (oauthLoginTask == null) {
                oauthLoginTask = new OAuthClient(mContext);
                oauthLoginTask.setListener(this);
            }
            oauthLoginTask.requestToken(token);
        } else {
            ToastUtil2.showErrorToast(result);
        }

    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    private void startCenterService() {
        AppLogger.getCommLogger().debugBlank();
        final Intent intent = new Intent(this, ViCenterService.class);
        // The receiving service must read this exact key, spelling included.
        intent.putExtra("intentSourcce", getClass().getSimpleName());
        ServiceStarter.startService(this, intent);
    }

    /**
     * Fills the name field and loads that name's stored hash. With a hash present it shows the
     * fixed mask string, hides the eye icon and marks the password as stored. For account logins
     * it also seeds an empty history with the lowercased name.
     */
    private void restoreSavedPassword() {
        userNameFromInput = false;
        userNameEdit.setText(userName);

        password = UserPrefs.getMd5Password(mContext, userName);
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setIntactText("\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7");
            eyeImage.setVisibility(View.GONE);
            passwordFromStore = false;

            if (loginType == 0 && CollectionUtil.isEmpty(accounts)) {
                try {
                    // The name is put at index 0 so that it becomes the first dropdown entry. Any
                    // exception is only logged, and the screen stays usable.
                    accounts.add(0, userName.toLowerCase());
                    UserPrefs.saveUserList(this, accounts);
                    dropdownImage.setVisibility(View.VISIBLE);
                } catch (Exception e) {
                    AppLogger.getCommDebugLogger().logException(e);
                }
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // The center service may have been stopped since onCreate, so it is started again before
        // any login can run.
        if (!AppUtils.isServiceRunning2(mAppContext, ViCenterService.class.getName())) {
            startCenterService();
        }
        handleErrorCode(intent);
        handleThirdAuthIntent(intent);
        // An explicit account extra wins. Otherwise the last-login name is used, and a missing
        // value leaves userName as it was.
        String accountName = intent.getStringExtra("account");
        AppLogger.getCommDebugLogger().debug("onNewIntent()-account:" + accountName);
        if (!TextUtils.isEmpty(accountName)) {
            userName = accountName;
        } else {
            String lastLoginUserName = UserPrefs.getLastLoginUserNameKey(mContext);
            if (lastLoginUserName != null) {//有上次登录的记录
                userName = lastLoginUserName;
            }
        }
        // Only an explicit account refreshes the UI. respondTextWatch is set first so that the
        // setText inside restoreSavedPassword does not open the suggestion list.
        if (!TextUtils.isEmpty(accountName)) {
            setPasswordVisible(false);
            accounts = UserPrefs.getUserList(this);
            accountAdapter.notifyDataSetChanged();
            respondTextWatch = true;
            restoreSavedPassword();

        }
    }

    /**
     * -1 is the default and means no error was passed. Code 12 also removes the stored hash for
     * the current userName, so the next attempt needs the password typed again.
     */
    private void handleErrorCode(Intent intent) {
        if (intent != null) {
            int errorCode = intent.getIntExtra("errorCode", -1);
            if (errorCode != -1) {
                AppLogger.getCommLogger().warn("errorCode:" + errorCode);
                ToastUtil2.showErrorToast(errorCode);
                cancelProgressDialog();
                if (errorCode == 12) {
                    UserPrefs.clearMd5Password(mAppContext, userName);
                    passwordEdit.setText("");
                    password = "";
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        AppLogger.getCommLogger().debug("requestCode:" + requestCode + ",resultCode:" + resultCode);
        // Needed because third-party authorization returns through activity results. Before any
        // third-party button is tapped there is no API to forward to, and the result is only
        // logged.
        if (shareApi != null) {
            shareApi.onActivityResult(requestCode, resultCode, data);
        } else {
            AppLogger.getCommLogger().error("shareAPI is null.");
        }
    }

    private void initUi() {
        initViews();
        setClickListeners();
    }

    /**
     * Finds and configures the views. Third-party buttons and the registration link are shown or
     * hidden from the cached app settings, and the account history is loaded. The order matters:
     * hideOverseasViews needs the third-party views found first.
     */
    private void initViews() {
        wechatLogin = (ImageView) findViewById(R.id.wechat_login);
        qqLogin = (ImageView) findViewById(R.id.qq_login);
        sinaLogin = (ImageView) findViewById(R.id.sina_login);
        colourlifeLogin = (ImageView) findViewById(R.id.colourlife_login);
        colourlifeLogin.setOnClickListener(this);
        userNameEdit = (EditTextWithCompound) findViewById(R.id.userName_et);
        userNameEdit.setLoginBackgroundDrawable(getResources().getDrawable(R.drawable.login_input));
        userNameEdit.setOnClickListener(this);
        userNameEdit.setType(EditTextWithCompound.TYPE_ACCOUNT);

        passwordEdit = (EditTextWithCompound) findViewById(R.id.password_et);
        passwordEdit.setLoginBackgroundDrawable(getResources().getDrawable(R.drawable.login_input));
        passwordEdit.setOnClickListener(this);
        passwordEdit.isNeedFilter(false);
        userNameEdit.setNeedRestrict(false);
        passwordEdit.setNeedRestrict(false);
        eyeImage = (ImageView) findViewById(R.id.eyeNewPwdImageView);
        eyeImage.setOnClickListener(this);

        thirdAuthTipsLayout = (RelativeLayout) findViewById(R.id.thirdAuthTips);
        thirdAuthButtons = (LinearLayout) findViewById(R.id.thirdAuthButtons);

        hideOverseasViews();

        dropdownImage = (ImageView) findViewById(R.id.dropdownImageView);
        dropdownImage.setOnClickListener(this);

        logoImage = (ImageView) findViewById(R.id.login_logo_iv);

        if (AppConfig.appName.equals("OEM_ChuangMing")) {
            // 50 dp converted to pixels; at density 3.0 this gives 150 px. The 260 × 260 size, by
            // contrast, is in raw pixels.
            final int MarginTop = (int) (50 * (getResources().getDisplayMetrics().density));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(260, 260);
            params.gravity = Gravity.CENTER;
            params.setMargins(0, MarginTop, 0, 0);
            logoImage.setLayoutParams(params);
        }
        if (AppConfig.appName.equals("ZhiJia365")) {
            colourlifeLogin.setVisibility(View.VISIBLE);
        } else {
            colourlifeLogin.setVisibility(View.GONE);
        }
        loginButton = (Button) findViewById(R.id.login_btn);

        forgetPasswordView = (TextView) findViewById(R.id.forget_password_tv);
        registerView = (TextView) findViewById(R.id.register_tv);
        //从本地获取第三方登录是否打开的开关状态.
        if (ViHomeProApp.sAppSetting != null) {
            // Each third-party provider is shown only when its setting string is non-empty. When
            // all three are empty, the "or sign in with" tips row is hidden.
            String wechat = AppSettingUtil.getWechatAuth();
            String weibo = AppSettingUtil.getWeiboAuth();
            String qq = AppSettingUtil.getQqAuth();
            if (TextUtils.isEmpty(wechat) && TextUtils.isEmpty(weibo) && TextUtils.isEmpty(qq)) {
                thirdAuthTipsLayout.setVisibility(View.INVISIBLE);
            }
            if (!TextUtils.isEmpty(wechat)) {
                wechatLogin.setVisibility(View.VISIBLE);
            } else {
                wechatLogin.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(qq)) {
                qqLogin.setVisibility(View.VISIBLE);
            } else {
                qqLogin.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(weibo)) {
                sinaLogin.setVisibility(View.VISIBLE);
            } else {
                sinaLogin.setVisibility(View.GONE);
            }
            if (!AppConfig.appName.equals("ZhiJia365")) {
                colourlifeLogin.setVisibility(View.GONE);
            }
            //0-关闭注册，1-开启注册
            if (AppSettingUtil.getEmailRegisterEnable() == 1 || AppSettingUtil.getSmsRegisterEnable() == 1) {
                // Registration needs email or SMS registration switched on, where 1 means on.
                registerView.setVisibility(View.VISIBLE);
            } else {
                registerView.setVisibility(View.GONE);
            }

            // Email-only settings or a non-Chinese locale give an email hint; SMS-only gives a
            // phone hint. With both enabled under a Chinese locale, the layout's default hint
            // stays.
            if ((AppSettingUtil.getEmailRegisterEnable() == 1 && AppSettingUtil.getSmsRegisterEnable() == 0) || (!LanguageUtil.isChineseLocale())) {
                String userEmail = String.format(getString(R.string.common_enter),
                        mContext.getResources().getString(R.string.user_email));

                if (AppConfig.appName.equals("OEM_Mumbi") || AppConfig.appName.equals("YDHome2")) {
                    userEmail = mContext.getResources().getString(R.string.user_email);
                }

                userNameEdit.setHint(userEmail);//有邮箱且无手机号
            } else if (AppSettingUtil.getEmailRegisterEnable() == 0 && AppSettingUtil.getSmsRegisterEnable() == 1) {//手机号有，邮箱没有，
                String userPhone = String.format(getString(R.string.common_enter),
                        mContext.getResources().getString(R.string.user_phone));
                userNameEdit.setHint(userPhone);
            }
        }

        // Starts masked, which also sets the eye icon to its "show" image.
        setPasswordVisible(false);

        accounts = UserPrefs.getUserList(this);
        // With no history, the dropdown icon is hidden and the name field gets equal padding on
        // both sides.
        if (accounts != null && !accounts.isEmpty()) {
            AppLogger.getCommDebugLogger().debug(" initView:***********************************" + accounts.toString());
        } else {
            resetUserNameInput();
            AppLogger.getCommDebugLogger().debug(" initView:***********************************accounts is null");
        }

        runImage = (ImageView) findViewById(R.id.run_image);
        ipadImage = (ImageView) findViewById(R.id.ipad_image);

        // Tablets get a static background; phones get the sliding animation.
        if (AppUtil.isPad(this)) {
            ipadImage.setVisibility(View.VISIBLE);
            ipadImage.setBackgroundResource(R.drawable.login_bg_pad);
        } else {
            runImage.setVisibility(View.VISIBLE);
            runImage.setBackgroundResource(R.drawable.login_bg);
            startRunAnimation();//首页背景动画
        }

        accountListView = (MyListView) findViewById(R.id.accountListView);
        accountAdapter = new AccountAdapter(this);
        // Row delete buttons go to AccountDeleteListener, which changes `accounts` and the saved
        // list.
        accountAdapter.setDeleteListener(new AccountDeleteListener());
        accountListView.setAdapter(accountAdapter);
        accountListView.setOnItemClickListener(this);
        activityView = (LinearLayout) findViewById(R.id.activity_view);
        // Taps on empty background reach onClick, which closes an open dropdown.
        activityView.setOnClickListener(this);
    }

    /**
     * 登录背景移动动画
     */
    public void startRunAnimation() {
        // Slides the background one full parent width to the left, then back from -1 to 0.
        // fillAfter keeps each end position, so the next animation starts where the last one
        // stopped without a jump.
        slideOutAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                0f, Animation.RELATIVE_TO_PARENT, -1f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);// 向左移出的动画

        slideInAnim = new TranslateAnimation(Animation.RELATIVE_TO_PARENT,
                -1f, Animation.RELATIVE_TO_PARENT, 0f,
                Animation.RELATIVE_TO_PARENT, 0.0f, Animation.RELATIVE_TO_PARENT,
                0.0f);// 从左边移入的动画

        // Each half takes 35 s, so a full back-and-forth cycle lasts 70 s.
        slideOutAnim.setDuration(35000);
        slideInAnim.setDuration(35000);

        slideOutAnim.setFillAfter(true);
        slideInAnim.setFillAfter(true);

        slideOutAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Starting the opposite animation here makes the loop endless; it stops only when
                // the view goes away.
                runImage.startAnimation(slideInAnim);
            }
        });

        slideInAnim.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                runImage.startAnimation(slideOutAnim);
            }
        });

        runImage.startAnimation(slideOutAnim);// 开始动画

    }

    private void hideOverseasViews() {
        // The flag comes from BaseActivity. INVISIBLE rather than GONE keeps the layout spacing
        // the same.
        if (isOverseasVersion) {
            thirdAuthButtons.setVisibility(View.INVISIBLE);
            thirdAuthTipsLayout.setVisibility(View.INVISIBLE);
        }
    }

    private void setupListeners() {
        // Any edit to the name, valid or not, marks it as typed and turns suggestion filtering
        // back on. If the password field held a stored hash, that hash is also cleared so it
        // cannot be sent with a different account.
        userNameEdit.setOnInputListener(new EditTextWithCompound.OnInputListener() {
            @Override
            public void onRightful() {
                AppLogger.getCommDebugLogger().debug("onRightful()");
                userNameFromInput = true;
                respondTextWatch = false;
                if (!passwordFromStore) {
                    passwordEdit.setText("");
                    password = "";
                }
            }

            @Override
            public void onUnlawful() {
                AppLogger.getCommDebugLogger().debug("onUnlawful()");
                userNameFromInput = true;
                respondTextWatch = false;
                if (!passwordFromStore) {
                    passwordEdit.setText("");
                    password = "";
                }

            }

            @Override
            public void onClearText() {
            }
        });


        userNameEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Skipped while respondTextWatch is set, so text written by code does not trigger
                // suggestions.
                if (!respondTextWatch) {
                    dropdownShown = false;
                    String input = userNameEdit.getText().toString().trim();
                    // Whitespace-only input stops here. afterTextChanged then hides the list.
                    if (input.isEmpty()) {
                        return;
                    }
                    // Prefix matching without duplicates. With input "ab" and history
                    // ["abc","xab","abd"], the result is ["abc","abd"].
                    matchedAccounts = new ArrayList<>();
                    List<String> userList = UserPrefs.getUserList(LoginActivity.this);
                    if (userList != null && !userList.isEmpty()) {
                        dropdownImage.setVisibility(View.VISIBLE);
                        for (String account : userList) {
                            if (account.contains(input) &&
                                    !matchedAccounts.contains(account) && account.startsWith(input)) {
                                matchedAccounts.add(account);
                            }
                        }
                    } else {
                        dropdownImage.setVisibility(View.GONE);
                    }

                    if (matchedAccounts != null && matchedAccounts.size() > 0) {
                        // The list is shown and the arrow rotated only on the change from hidden
                        // to visible; otherwise every keystroke would replay the rotation.
                        if (accountListView.getVisibility() == View.GONE) {
                            dropdownShown = true;
                            accountListView.setVisibility(View.VISIBLE);
                            dropdownImage.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this,
                                    R.anim.rotate180_anim));
                        }
                        if (accountAdapter != null) {
                            accountAdapter.setAccounts(matchedAccounts);
                        }

                    } else {
                        if (accountAdapter != null) {
                            accountAdapter.setAccounts(matchedAccounts);
                        }
                        // With no match, the list is emptied and closed, and the arrow is rotated
                        // back only if the list was open.
                        if (accountListView.getVisibility() == View.VISIBLE) {
                            dropdownShown = false;
                            accountListView.setVisibility(View.GONE);
                            dropdownImage.startAnimation(AnimationUtils.loadAnimation(LoginActivity.this,
                                    R.anim.rotate_back_180_anim));
                        }
                        // History is reloaded here because it may have been emptied through
                        // deletions; an empty list removes the dropdown icon.
                        accounts = UserPrefs.getUserList(LoginActivity.this);
                        if (accounts == null || accounts.isEmpty()) {
                            resetUserNameInput();
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs even when respondTextWatch is set, so clearing the name always closes the
                // list.
                String input = userNameEdit.getText().toString().trim();
                if (input.isEmpty()) {
                    dropdownShown = false;
                    hideAccountList();
                }
            }
        });

        userNameEdit.setOnEditFocusChangeListener(new EditTextWithCompound.OnEditFocusChangeListener() {

            @Override
            public void onEditFocusChange(View view, boolean hasFocus) {
                // Focusing the name field closes the dropdown.
                if (hasFocus) {
                    dropdownShown = false;
                    if (accountListView.getVisibility() == View.VISIBLE) {
                        hideAccountList();
                    }
                }
            }
        });

        // Any change to the password, including a clear, switches to typed mode. The login click
        // will then hash whatever is in the field.
        passwordEdit.setOnInputListener(new EditTextWithCompound.OnInputListener() {
            @Override
            public void onRightful() {
                AppLogger.getCommDebugLogger().debug("onRightful()");
                onPasswordInputChanged();
            }

            @Override
            public void onUnlawful() {
                AppLogger.getCommDebugLogger().debug("onUnlawful()");
                onPasswordInputChanged();
            }

            @Override
            public void onClearText() {
                AppLogger.getCommDebugLogger().debug("onClearText()");
                onPasswordInputChanged();
            }
        });

        passwordEdit.setOnEditFocusChangeListener(new EditTextWithCompound.OnEditFocusChangeListener() {

            @Override
            public void onEditFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    dropdownShown = false;
                    if (accountListView.getVisibility() == View.VISIBLE) {
                        hideAccountList();
                    }
                    // If the field still shows the mask, focusing it wipes both the mask and the
                    // stored hash, so the user types a fresh password rather than editing the
                    // mask.
                    if ("\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7".equals(passwordEdit.getText()
                            .toString())) {
                        passwordEdit.setText("");
                        password = "";
                        passwordEdit.hideDeleteDrawable();
                    }
                }
            }
        });
    }

    /**
     * passwordFromStore = true makes the login click hash the field text. Clearing `password`
     * stops a stale hash from being used if the field ends up empty.
     */
    private void onPasswordInputChanged() {
        passwordFromStore = true;
        password = "";
        updateEyeVisibility();
    }

    private void resetUserNameInput() {
        // With no dropdown icon, the right padding matches the left (padding_x4).
        dropdownImage.setVisibility(View.GONE);
        int paddingRight = getResources().getDimensionPixelSize(R.dimen.padding_x4);
        userNameEdit.setPaddingLeft(paddingRight);
        userNameEdit.setPaddingRight(paddingRight);
    }

    private void setClickListeners() {
        loginButton.setOnClickListener(this);
        forgetPasswordView.setOnClickListener(this);
        registerView.setOnClickListener(this);
        wechatLogin.setOnClickListener(this);
        qqLogin.setOnClickListener(this);
        sinaLogin.setOnClickListener(this);
    }

    @Override
    protected void onCancelDialog() {
        cancelProgressDialog();
    }

    /**
     * First manages the dropdown for every click: a click on the icon toggles it, and any other
     * click closes it. Then it runs the action for the clicked view.
     */
    @Override
    public void onClick(View v) {
        AppLogger.getCommDebugLogger().debug("click " + v);
        if (v.getId() == R.id.dropdownImageView) {
            try {
                // getCurrentFocus() can be null when nothing has focus. The exception is caught
                // and logged, and the dropdown toggle still runs.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);//软键盘收回
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
            dropdownShown = !dropdownShown;
            if (dropdownShown) {
                showAccountList(accounts);
            } else {
                hideAccountList();
            }
        } else {
            if (dropdownShown) {
                dropdownShown = !dropdownShown;
                hideAccountList();
            }

        }
        switch (v.getId()) {


            case R.id.eyeNewPwdImageView:
                // A PasswordTransformationMethod means the text is hidden now, so passing true
                // reveals it, and the reverse.
                setPasswordVisible(passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod);
                break;
            case R.id.login_btn:

                // Loading is asynchronous; the login below does not wait for the settings to
                // arrive.
                if (ViHomeApplication.sAppSetting == null) {
                    loadAppSetting();
                }
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Login_login), null);

                // 319 is the error code shown for a missing network. No timer or dialog has been
                // started yet, so leaving here needs no cleanup.
                if (!NetworkUtils.isNetworkAvailable(mContext)) {
                    ToastUtil2.showErrorToast(319);
                    break;
                }

                if (userNameFromInput) {
                    userName = userNameEdit.getText().toString();
                }
                // Only typed passwords are hashed. A stored hash in `password` is used unchanged;
                // hashing the mask string would send the wrong credential.
                if (passwordFromStore) {
                    String rawPassword = passwordEdit.getText().toString();
                    if (!TextUtils.isEmpty(rawPassword)) {
                        password = Md5Util.md5Hex(rawPassword);
                    }
                }
                // Both a name and a hash are required. A name with an empty or mask-cleared
                // password gets the "empty" toast.
                if (!StringUtil2.isEmpty(userName) && !StringUtil2.isEmpty(password)) {
                    String accountInList = findMatchingAccount(userName);
                    if (!StringUtil2.isEmpty(accountInList)) {
                        userName = accountInList;
                    }
                    try {
                        // Lowercasing keeps names that differ only in case on one history entry
                        // and one cached family id.
                        userName = userName.toLowerCase();
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().logException(e);
                    }
                    showProgressDialog(getString(R.string.login_progress), false, progressCloseCallback, false);
                    // Started before the request is sent so that a request that never answers
                    // still ends after 60 s.
                    loginTimeoutTimer.start();
                    FamilyCache.logFamilyCaches(userName);//打印本地的家庭缓存
                    //清理当前host
                    HostCache.clearCurrentHost();

                    // The family id cached for this account is sent along, so the server can
                    // restore the last family.
                    LoginParam loginParam = LoginParam.getLoginServerParam(userName, password
                            , FamilyManager.getCachedFamilyId(userName), false);
                    loginParam.needSaveLastLoginUserName = true;
                    loginParam.startApp = false;
                    loginParam.isFromLoginView = true;
                    loginWithParam(loginParam);
                } else {
                    ToastUtil2.showToast(getResources().getString(R.string.login_empty_error), 3, 0);
                    return;
                }
                break;

            case R.id.wechat_login:
                if (AppUtils.isWeChatInstalled(mAppContext)) {
                    // toMainSource is cleared so that after login tryThirdAuthBind and
                    // checkAutoLogin no longer treat this as an entry-activity hand-off. loginType
                    // must be set before authorize because the later verify and register calls
                    // read it.
                    toMainSource = null;
                    initShareApi();
                    loginType = 1;
                    thirdPartyAuth.authorize(SHARE_MEDIA.WEIXIN);
                } else {
                    ToastUtil2.showToast(R.string.auth_login_not_install_wechat);
                }
                break;
            case R.id.qq_login:
                if (AppUtils.isQQInstalled(mAppContext)) {
                    toMainSource = null;
                    initShareApi();
                    loginType = 2;
                    thirdPartyAuth.authorize(SHARE_MEDIA.QQ);
                } else {
                    ToastUtil2.showToast(R.string.auth_login_not_install_qq);
                }
                break;
            case R.id.sina_login:
                if (AppUtils.isWeiboInstalled(mAppContext)) {
                    toMainSource = null;
                    initShareApi();
                    loginType = 3;
                    thirdPartyAuth.authorize(SHARE_MEDIA.SINA);
                } else {
                    ToastUtil2.showToast(R.string.auth_login_not_install_sina);
                }
                break;
            case R.id.colourlife_login:
                //唤起彩之云注册sdk入口
                if (AppUtils.isCyberwayInstalled(mAppContext)) {
                    toMainSource = null;
                    CzyOauthManager.registerCzy(mAppContext, "YOUR_CZY_APP_ID");
                } else {
                    ToastUtil2.showToast(R.string.auth_login_not_install_colourlife);
                }
                break;
            case R.id.forget_password_tv:
                toMainSource = null;
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Login_ForgotPsd), null);
                startActivity(new Intent(mContext, PasswordForgotActivity.class));
                break;

            case R.id.register_tv:
                toMainSource = null;
                StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_Login_Register), null);

                //根据服务端的返回的状态显示不同的注册页面(设置手机注册和邮箱注册核心开关,0表示关闭,1表示打开)
                if (ViHomeProApp.sAppSetting != null) {
                    if (AppSettingUtil.getSmsRegisterEnable() == 1) {
                        if (LanguageUtil.isChineseLocale()) {
                            startActivityForResult(new Intent(mContext, RegisterActivity.class), 0);
                        } else {
                            startActivityForResult(new Intent(mContext, RegisterEmailActivity
                                    .class), 0);
                        }
                    } else if (AppSettingUtil.getEmailRegisterEnable() == 1) {
                        startActivityForResult(new Intent(mContext, RegisterEmailActivity
                                .class), 0);
                    }
                } else {//缓存中取不到
                    if (LanguageUtil.isChineseLocale()) {
                        startActivityForResult(new Intent(mContext, RegisterActivity.class), 0);
                    } else {
                        startActivityForResult(new Intent(mContext, RegisterEmailActivity
                                .class), 0);
                    }
                }
                break;
            // Shown only for entry-activity launches. It stops services and closes all activities
            // without killing the process.
            case R.id.tv_cancel:
                stopServicesAndExit();
                break;


        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume, so an entry-activity hand-off logs in again each time the screen
        // returns to the foreground while toMainSource still names that activity.
        super.onResume();
        //检查是否有登录彩之云,有自动登录
        checkAutoLogin();
    }

    /**
     * For entry-activity launches, logs in with the handed-over account: the phone number, or the
     * email when the phone is empty. The password is passed exactly as the Account holds it, with
     * no hashing. The family_id extra wins over the cached family id. Without a usable account,
     * both fields are cleared.
     */
    public void checkAutoLogin() {
        if (SourceUtil.isSource(HomeMateEntryActivity.class.getSimpleName(), toMainSource)) {
            Account account = (Account) getIntent().getSerializableExtra("accountObject");
            if (account != null) {
                String userName = account.getPhone();
                if (StringUtil2.isEmpty(userName)) {
                    userName = account.getEmail();
                }
                AppLogger.getDevLoggerL().debug("彩之云自动登录userName:" + userName);
                if (!StringUtil2.isEmpty(userName)) {
                    showProgressDialog(getString(R.string.login_progress), false, progressCloseCallback, false);
                    loginTimeoutTimer.start();
                    FamilyCache.logFamilyCaches(userName);//打印本地的家庭缓存
                    //清理当前host
                    HostCache.clearCurrentHost();
                    String familyId = getIntent().getStringExtra("family_id");
                    LoginParam loginParam = LoginParam.getLoginServerParam(userName, account.getPassword(),
                            StringUtil2.isEmpty(familyId) ? FamilyManager.getCachedFamilyId(userName) : familyId,
                            false);
                    loginParam.needSaveLastLoginUserName = true;
                    loginParam.startApp = false;
                    loginParam.isFromLoginView = true;
                    loginWithParam(loginParam);
                } else {
                    userNameEdit.setText("");
                    passwordEdit.setText("");
                    AppLogger.getDevLoggerL().debug("彩之云账号本地账号无手机号码和邮箱");
                }
            } else {
                userNameEdit.setText("");
                passwordEdit.setText("");
                AppLogger.getDevLoggerL().debug("无彩之云账号");
            }
        } else {
            // Any other source hides the cancel button that handleThirdAuthIntent may have shown
            // earlier.
            if (cancelView != null) {
                cancelView.setVisibility(View.GONE);
            }
        }
    }


    /**
     * Asks the server for app settings newer than the last stored update. On result 0 it reloads
     * the settings for this app name on Android into the shared static and announces it with a
     * local "init_appsetting" broadcast.
     */
    public void loadAppSetting() {
        AppInfoLoader setAppLoader = new AppInfoLoader();
        setAppLoader.setListener(new AppInfoLoader.Listener() {
            @Override
            public void onResult(int result, String msg) {
                if (result == 0) {
                    AppSettingDao appSettingDao = new AppSettingDao();
                    ViHomeApplication.sAppSetting = appSettingDao.findByFactoryAndPlatform(AppConfig.appName,
                            "Android");
                    AppLogger.getDevLoggerK().debug("Get AppSetting is " + ViHomeApplication.sAppSetting);
                    Intent initSettingIntent = new Intent("init_appsetting");
                    LocalBroadcastUtil.sendBroadcast2(mAppContext, initSettingIntent);
                }
            }
        });
        String channelId = AppUtils.getChannelId(ViHomeApplication.getAppContext());//渠道号
        setAppLoader.loadAppInfo(channelId, new AppSettingDao().latestUpdateTime());
    }

    /**
     * The share API and helper are created only once, but the callback is set again on every tap.
     */
    private void initShareApi() {
        if (thirdPartyAuth == null) {
            shareApi = UMShareAPI.get(mAppContext);
            thirdPartyAuth = new ShareHelper(this, shareApi);
        }
        thirdPartyAuth.setCallback(this);

    }

    /**
     * The listener is added before login is called so that even a fast result reaches onResult;
     * onResult and onDestroy remove it. loginDone is reset so that a cancel during this attempt is
     * honoured.
     */
    private void loginWithParam(LoginParam loginParam) {
        loginDone = false;
        loginController = com.zenlavex.homemate.model.login.LoginManager.getInstance(mAppContext);
        loginController.addListener(this);
        loginController.login(loginParam);
    }

    private void hideAccountList() {
        // Clearing first stops a rotation that is still running. The rotate-back only plays when
        // the list was actually open, so the arrow does not spin back from a resting position.
        dropdownImage.clearAnimation();
        if (dropdownImage.getVisibility() == View.VISIBLE && accountListView.getVisibility() == View.VISIBLE) {
            dropdownImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate_back_180_anim));
        }
        if (accountListView != null) {
            accountListView.setVisibility(View.GONE);
        }
    }

    /**
     * @param accountList 登录历史账号列表
     */
    private void showAccountList(List<String> accountList) {
        if (!dropdownShown) {
            accountListView.setVisibility(View.GONE);
        } else {
            if (accountList != null && accountList.size() != 0) {
                if (accountAdapter != null) {
                    accountListView.setVisibility(View.VISIBLE);
                    accountAdapter.setAccounts(accountList);
                }
            } else {
                accountListView.setVisibility(View.GONE);
            }
            if (dropdownImage.getVisibility() == View.VISIBLE) {
                dropdownImage.startAnimation(AnimationUtils.loadAnimation(this, R.anim.rotate180_anim));
            }
        }
    }

    /**
     * 密码是否可见
     *
     * @param visible true显示明文密码
     */
    private void setPasswordVisible(boolean visible) {
        int cursor = passwordEdit.getSelectionStart();
        if (visible) {
            passwordEdit.setTransformationMethod(null);
            eyeImage.setImageResource(R.drawable.login_invisible);
        } else {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeImage.setImageResource(R.drawable.login_visible);

        }
        if (cursor > 0) {
            try {
                passwordEdit.setSelection(cursor);//保持光标在原来的位置
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
    }

    /**
     * 根据输入框中的userName取出历史缓存中缓存的账号
     *
     * @param userName
     * @return 无匹配账号时返回<b>null</b>
     */
    public String findMatchingAccount(String userName) {
        String containedUserName = null;
        if (accounts != null && !accounts.isEmpty()) {
            for (String account : accounts) {
                if (account != null) {
                    if (account.equals(userName)) {
                        containedUserName = account;
                        AppLogger.getCommDebugLogger().debug("getContainUserName userName = " + userName);
                        break;
                    }
                }
            }
        }
        return containedUserName;
    }

    @Override
    public void onResult(int result) {
        // Removed first so that a repeated callback from the singleton cannot run this twice.
        com.zenlavex.homemate.model.login.LoginManager.getInstance(mAppContext).removeListener(this);
        if (loginTimeoutTimer != null) {
            //取消计时器
            loginTimeoutTimer.cancel();
        }
        // Only 0 and 366 let requests already queued go on; every other result drops all pending
        // requests.
        if (result != 0 && result != 366) {
            // 如果登录失败则停止发送请求的
            RequestKeyManager.getInstance(mAppContext).cancelAll();
        }
        handleLoginResult(result);
    }

    /**
     * userName is re-read from the last-login preference because the login manager saves the name
     * it actually used. Account logins move that name to the front of the history, lowercased;
     * with history ["b","a"] and login "a", the result is ["a","b"]. Third-party logins leave the
     * history unchanged.
     */
    private void rememberLoginAccount() {
        userName = UserPrefs.getLastLoginUserNameKey(mContext);
        if (loginType == 0) {
            // 自动记住账号
            List<String> userNameList = UserPrefs.getUserList(this);
            for (String s : userNameList) {
                if (s.equalsIgnoreCase(userName)) {
                    userNameList.remove(userName);
                    break;
                }
            }
            try {
                userNameList.add(0, userName.toLowerCase());
                UserPrefs.saveUserList(this, userNameList);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        }
        AppLogger.getCommDebugLogger().debug(UserPrefs.getUserList(this).toString());
    }

    /**
     * Checks in order: offline or 319, then 12, then success, then 366, then any other failure.
     * Every failure logs out the current user id and returns; success and 366 go on to navigation.
     */
    public void handleLoginResult(int result) {
        AppLogger.getCommDebugLogger().info("result:" + result);
        cancelProgressDialog();
        boolean fromList = false;
        // Read and reset here so that the flag affects only this one result.
        if (fromAccountList) {
            fromList = true;
            fromAccountList = false;
        }
        String user = UserPrefs.getCurrentUserId(mContext);

        // A network loss during the attempt is reported the same way as result 319, even if the
        // server answered something else.
        if (!NetworkUtils.isNetworkAvailable(mAppContext) || result == 319) {
            ToastUtil2.showErrorToast(319);
            LoginManager.getInstance(mAppContext).logout(user);
            return;
        }

        if (result == 12) {//账号或密码错误
            AppLogger.getCommDebugLogger().error("UserName or password error.");
            ToastUtil2.showErrorToast(12);
            LoginManager.getInstance(mAppContext).logout(user);
            // The stored hash is wiped only for dropdown logins. A typed password stays in place
            // so the user can correct it.
            if (fromList) {
                UserPrefs.clearMd5Password(mAppContext, userName);
                passwordEdit.setText("");
                password = "";
            }
            // Back to typed mode, so the next click hashes the field text.
            passwordFromStore = true;
            updateEyeVisibility();
            return;
        }

        if (result == 0) {
            // Success updates the history and sends a heartbeat broadcast before moving on.
            rememberLoginAccount();
            HeartbeatUtils.sendHeartbeatBroadcast(mAppContext, false);
        } else {

            if (result == 366) {
                // 366 stores the account with its hash and then navigates like a success, but
                // without updating the history or sending a heartbeat.
                AccountSaver.saveAccount(mAppContext, userName, password);
            } else {
                String wifiSsid = WifiUtil.getWifiSsid(mContext);
                // If the phone is joined to a Wi-Fi network whose SSID contains either of the two
                // device access-point markers, a specific toast replaces the generic failure.
                if (!StringUtil2.isEmpty(wifiSsid) && (wifiSsid.indexOf("alink_ZENLAVEX") >= 0
                        || wifiSsid.indexOf(ApConstants.AP_NAME) >= 0)) {
                    AppLogger.getCommDebugLogger().error("User connected coco's ap.");
                    ToastUtil2.showToast(R.string.CONNECT_COCO_AP);
                } else {

                    ToastUtil2.showToast(R.string.LOGIN_FAIL);
                }
                LoginManager.getInstance(mAppContext).logout(user);
                return;
            }

        }
        String curUserName = UserPrefs.getLastLoginUserName(mContext);
        AppLogger.getCommLogger().debug("curUserName:" + curUserName);
        AppLogger.getCommLogger().debug("activitySource:" + toMainSource);
        // A pending bind request takes priority and keeps this screen open. Otherwise users
        // without a family go to family joining, others to the main screen, and this screen
        // finishes.
        if (!tryThirdAuthBind()) {
            if (FamilyManager.hasNoFamily(this)) {
                FamilyManager.startFamilyJoinActivity(this);
            } else {
                Intent intent = new Intent(this, MainActivity.class);
                intent.putExtra("toMainSource", LoginActivity.class.getSimpleName());
                startActivity(intent);
            }

            finish();
        }

        // Sent for every result that gets past the failure returns, bind or not, so home-screen
        // widgets refresh.
        EventBus.getDefault().post(new WidgetUpdateEvent(0));
    }

    /**
     * Returns true and opens the entry activity for binding only when this launch came from it and
     * its JSON "parameter" parses with homemate_view equal to "bind". The access token is passed
     * on.
     */
    private boolean tryThirdAuthBind() {
        if (SourceUtil.isSource(HomeMateEntryActivity.class.getSimpleName(), toMainSource)) {
            String parameter = getIntent().getStringExtra("parameter");
            if (parameter != null) {
                ThirdAuthParameter authParameter = new Gson().fromJson(parameter,
                        ThirdAuthParameter.class);
                if (authParameter != null && authParameter.getHomemate_view().equals("bind")) {
                    Intent bindIntent = new Intent(this, HomeMateEntryActivity.class);
                    bindIntent.putExtra("toMainSource", getClass().getName());
                    bindIntent.putExtra("parameter", parameter);
                    bindIntent.putExtra("access_token", getIntent().getStringExtra
                            ("access_token"));
                    startActivity(bindIntent);
                    return true;
                }
            }
        }
        return false;
    }

    public void updateEyeVisibility() {
        // The eye icon is hidden while the field shows the mask, so the mask itself can never be
        // revealed.
        if ("\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7".equals(passwordEdit.getText().toString())) {
            eyeImage.setVisibility(View.GONE);
        } else {
            eyeImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCancelClick(View v) {
        AppLogger.getCommDebugLogger().warn("onLeftButtonClick()");
        // After the login has finished, a cancel is only logged. Before that, a cancel notice is
        // broadcast, event delivery is stopped and the current user is logged out.
        if (!loginDone) {
            BroadcastUtil.sendCancelLoginNotice(mAppContext);
            try {
                unregisterEvent(this);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
            String userId = UserPrefs.getCurrentUserId(mAppContext);
            LoginManager.getInstance(mAppContext).logout(userId);
        } else {
            AppLogger.getCommLogger().warn("已经登录结束，不处理取消登录操作。");
        }
    }

    @Override
    public void onBackPressed() {
        AppLogger.getCommDebugLogger().debug("onBackPressed()");
        // Back does not just close the screen; it ends the whole process.
        exitProcess();
    }

    /**
     * Logs out and stops the services and background jobs before super.onBackPressed. killProcess
     * comes last because nothing after it runs.
     */
    private void exitProcess() {
        BroadcastUtil.sendCancelLoginNotice(this.getApplicationContext());
        String userId = UserPrefs.getCurrentUserId(mAppContext);
        LoginManager.getInstance(mAppContext).logout(userId);
        Intent centerServiceIntent = new Intent(this, ViCenterService.class);
        stopService(centerServiceIntent);
        // 停止推送服务
        Intent infoPushIntent = new Intent(this, InfoPushService.class);
        stopService(infoPushIntent);
        KeepLiveHelper.cancelJobs(mAppContext);
        super.onBackPressed();
        DeviceSyncManager.getInstance(mAppContext).stop();
        android.os.Process.killProcess(android.os.Process.myPid());
    }

    /**
     * Same cleanup as exitProcess, except that all activities are finished and the process is left
     * running.
     */
    private void stopServicesAndExit() {
        BroadcastUtil.sendCancelLoginNotice(this.getApplicationContext());
        String userId = UserPrefs.getCurrentUserId(mAppContext);
        LoginManager.getInstance(mAppContext).logout(userId);
        Intent centerServiceIntent = new Intent(this, ViCenterService.class);
        stopService(centerServiceIntent);
        // 停止推送服务
        Intent infoPushIntent = new Intent(this, InfoPushService.class);
        stopService(infoPushIntent);
        AppManager.getInstance().finishAll();
        KeepLiveHelper.cancelJobs(mAppContext);
        DeviceSyncManager.getInstance(mAppContext).stop();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Picking a row marks the login as list-started, so that a wrong-password result deletes
        // that row's stored hash.
        Object accountObj = accountAdapter.getItem(position);
        if (accountObj != null) {
            fromAccountList = true;
            userName = String.valueOf(accountObj);
            AppLogger.getCommDebugLogger().debug("onItemClick()-accounts:" + accounts + ",userName:" + userName);
            fillAccountAndLogin();
        }
    }

    /**
     * Fills the chosen account. If a hash is stored for it, the field is masked and login starts
     * at once; otherwise the password field is cleared for typing. userNameFromInput = false makes
     * the login click use userName rather than reread the field.
     */
    private void fillAccountAndLogin() {
        userNameFromInput = false;
        userNameEdit.setText(userName);
        userNameEdit.requestFocus();
        userNameEdit.setSelection(userName.length());
        hideAccountList();

        password = UserPrefs.getMd5Password(this, userName);
        if (!TextUtils.isEmpty(password)) {
            passwordEdit.setIntactText("\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7\u00B7");
            setPasswordVisible(false);
            passwordFromStore = false;
            password = UserPrefs.getMd5Password(this, userName);
            eyeImage.setVisibility(View.GONE);
            // Goes through onClick, so the usual network check, timer and LoginParam setup apply.
            // Because passwordFromStore is false, the stored hash is sent unchanged.
            loginButton.performClick();
        } else {
            passwordEdit.setText("");
            password = "";
            updateEyeVisibility();
            passwordFromStore = true;
        }
    }

    @Override
    protected void onStop() {
        LoginActivity.isActive = false;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        LoginActivity.isActive = false;
        com.zenlavex.homemate.model.login.LoginManager.getInstance(mAppContext).removeListener(this);
        if (thirdRegister != null) {
            thirdRegister.stopRequest();
        }
        if (thirdVerifier != null) {
            thirdVerifier.stopRequest();
        }
        super.onDestroy();
    }

    public void onAccountViewSelected(View view, int position) {
        hideAccountList();
        // The row keeps its account name in the tag stored under R.id.accountTextView.
        userName = (String) view.getTag(R.id.accountTextView);
        fillAccountAndLogin();
    }

    /**
     * Created lazily by initThirdRegister and stopped in onDestroy.
     */
    private ThirdRegisterRequest thirdRegister;

    private void initThirdRegister() {
        if (thirdRegister != null) {
            AppLogger.getCommLogger().debug("已经初始化thirdRegister");
        } else {

            thirdRegister = new ThirdRegisterRequest(mContext) {
                @Override
                public void onRegisterResult(int result) {
                    onThirdRegisterResult(result);
                }
            };
        }

    }

    /**
     * Creates the verify request once. Its callback is ignored once the activity is finishing or
     * destroyed. Result 58 leads to registration, 0 logs in with the returned credentials, and
     * anything else closes the dialog and shows the error.
     */
    private void initThirdVerify() {
        if (thirdVerifier != null) {
            AppLogger.getCommLogger().debug("已经初始化thirdVerify");
        } else {
            thirdVerifier = new ThirdVerifyRequest(mContext) {
                @Override
                public void onVerifyResult(int result, String userName, String password) {
                    if (!LoginActivity.this.isFinishingOrDestroyed()) {
                        AppLogger.getCommLogger().debug("授权结果：" + result);
                        //生成账号或登录成功
                        if (result == 58) {
                            // Registration needs country, state and city. When any is missing,
                            // location permission is requested, and showPermissionGranted
                            // completes the registration.
                            initThirdRegister();
                            if (!TextUtils.isEmpty(thirdRegister.getCountry()) && !TextUtils.isEmpty
                                    (thirdRegister.getState()) && !TextUtils.isEmpty(thirdRegister
                                    .getCity())) {
                                registerThirdAccount();
                            } else {
                                permissionListener = new BaseActivityMultiplePermissionsListener(LoginActivity.this, "", "");
                                Dexter.withActivity(LoginActivity.this)
                                        .withPermissions(
                                                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission
                                                        .ACCESS_COARSE_LOCATION
                                        ).withListener(permissionListener)
                                        .withErrorListener(new PermissionErrorLogger())
                                        .check();
                            }

                        } else if (result == 0) {
                            AppLogger.getCommLogger().debug("授权登录");
                            // needSaveLastLoginUserName is false, so a third-party login is not
                            // stored as the last-login name. isFromLoginView keeps its default.
                            LoginParam loginParam = LoginParam.getLoginServerParam(userName, password,
                                    FamilyManager.getCachedFamilyId(userName), false);
                            loginParam.needSaveLastLoginUserName = false;
                            loginParam.startApp = false;
                            loginWithParam(loginParam);
                        } else {
                            cancelProgressDialog();
                            ToastUtil2.showErrorToast(result);
                        }
                    }

                }
            };
        }

    }

    /**
     * Needs thirdAccount from onAuthComplete or onUserInfo, and thirdRegister already created;
     * loginType tells the server which provider this is.
     */
    public void registerThirdAccount() {
        thirdRegister.register4(thirdAccount.getThirdUserName(), thirdAccount.getThirdId(), thirdAccount
                .getToken(), loginType, thirdAccount.getFile());
    }

    private void onThirdRegisterResult(int result) {
        cancelProgressDialog();
        if (result == 0) {
            // A new third-party account has no family yet, so success goes straight to family
            // joining.
            startActivity(new Intent(this, FamilyJoinActivity.class));
            finish();
        } else {
            ToastUtil2.showErrorToast(result);
        }
    }

    /**
     * 第三方授权onComplete回调
     *
     * @param thirdAccount 授权得到的第三方账号
     */
    @Override
    public void onAuthComplete(ThirdAccount thirdAccount) {
        AppLogger.getCommDebugLogger().debug("onComplete-thirdAccount:" + thirdAccount);
        this.thirdAccount = thirdAccount;

        // An empty third-party id means authorization gave nothing usable. No dialog or timer has
        // been started at that point, so only a toast is shown.
        String thirdId = thirdAccount.getThirdId();
        if (!TextUtils.isEmpty(thirdId)) {
            //授权获取到用户信息后执行
            showProgressDialog(getString(R.string.login_progress), false, progressCloseCallback, false);
            loginTimeoutTimer.start();
            initThirdVerify();
            thirdVerifier.verify(thirdId, loginType);
        } else {
            ToastUtil2.showToast(R.string.auth_fail);
        }
    }

    @Override
    public void onAuthStart() {
    }

    @Override
    public void onAuthCancel() {
    }

    @Override
    public void onUserInfo(ThirdAccount thirdAccount) {
        // Follows the same verify path as onAuthComplete, but starts the timer without opening a
        // progress dialog.
        AppLogger.getCommLogger().info("thirdAccount:" + thirdAccount);
        this.thirdAccount = thirdAccount;
        String thirdId = thirdAccount.getThirdId();
        if (!TextUtils.isEmpty(thirdId)) {
            //授权获取到用户信息后执行
            loginTimeoutTimer.start();
            initThirdVerify();
            thirdVerifier.verify(thirdId, loginType);
        } else {
            ToastUtil2.showToast(R.string.auth_fail);
        }
    }

    @Override
    public void onError(int errorCode) {
        AppLogger.getCommLogger().warn("errorCode:" + errorCode);
        // dismissDialog is used here, while the other paths use cancelProgressDialog. The timeout
        // timer is not touched.
        dismissDialog();
        ToastUtil2.showErrorToast(errorCode);
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // Any granted permission with a non-empty name is enough to go on with registration.
        if (!StringUtil2.isEmpty(permissionName)) {
            initThirdRegister();
            registerThirdAccount();
        }
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        // Denial ends the attempt: the timer and dialog are stopped so that no timeout toast
        // follows.
        loginTimeoutTimer.cancel();
        cancelProgressDialog();
        ToastUtil2.showToast(getResources().getString(R.string.location_permission_no_get_tips));
    }


    /**
     * Removes a row from the history, deletes the locally stored families of that account, saves
     * the list, and clears the name field if the removed account was the one shown.
     */
    public class AccountDeleteListener implements View.OnClickListener {


        @Override
        public void onClick(View view) {
            // The delete button's tag holds the account name as it appears in the history.
            String deleteItem = (String) view.getTag();
            String lastLoginUserName = UserPrefs.getLastLoginUserNameKey(mContext);

            AppLogger.getCommLogger().warn("Remove " + deleteItem);
            accounts.remove(deleteItem);

            Account currentAccount = AccountDao.getInstance().findByAccount(deleteItem);
            if (currentAccount != null) {
                // The families belong to the local account record; without one there is nothing to
                // delete, and only a warning is logged.
                LoginManager.deleteFamilies(mAppContext, currentAccount);
            } else {
                AppLogger.getCommLogger().warn("Could not found account info by " + deleteItem);
            }

            // When the last entry is removed, the dropdown icon and the list go away.
            if (!accounts.isEmpty()) {
                if (accountAdapter != null) {
                    accountAdapter.setAccounts(accounts);
                }
            } else {
                resetUserNameInput();
                hideAccountList();
            }
            UserPrefs.saveUserList(LoginActivity.this, accounts);

            if (deleteItem.equals(userName)) {
                // The last-login name is cleared only when it equals the removed account, so a
                // deleted account is never prefilled again.
                if (userName.equals(lastLoginUserName)) {
                    UserPrefs.saveLastLoginUserName(LoginActivity.this, null);
                }
                userNameEdit.setText("");

            }
        }
    }
}
