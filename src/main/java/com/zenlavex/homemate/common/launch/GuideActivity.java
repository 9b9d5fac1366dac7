/*
 * Runs the first-launch guide: swipeable pages built from resource arrays, plus a start button
 * whose action depends on login state, the region build and which social app is installed. Without
 * a login, start authorizes through the share helper, whose onAuthComplete sends the third-party
 * id to a verify request. A verified id logs in to the server through the LoginManager singleton,
 * while result 58 registers a new account instead, first asking for location permission if the
 * register request lacks country, state or city. Each success path ends in handleLoginResult,
 * which opens the main screen and finishes; failures show an error-code toast.
 */
package com.zenlavex.homemate.common.launch;

import android.content.Intent;
import android.content.res.TypedArray;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.karumi.dexter.Dexter;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.common.pager.GuideViewPagerAdapter;
import com.zenlavex.homemate.model.ThirdRegisterRequest;
import com.zenlavex.homemate.model.ThirdVerifyRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.model.main.MainEvent;
import com.zenlavex.homemate.permission.BaseActivityMultiplePermissionsListener;
import com.zenlavex.homemate.permission.PermissionErrorLogger;
import com.zenlavex.homemate.prefs.AppPrefs;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.ShareHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements ResultCallback to receive the server login result and ShareHelper.ShareCallback to
 * receive authorization outcomes; the same instance is the click listener for the start and
 * other-login views.
 */
public class GuideActivity extends BaseActivity implements ResultCallback, ShareHelper.ShareCallback {

    private ViewPager guidePager;
    private TypedArray guideImages;
    private String[] guideTitles, guideContents;
    private TypedArray indexImages;
    /**
     * Read from the is_login extra; when true, start skips authorization and opens the main screen
     * directly.
     */
    private boolean loggedIn = false;
    private TextView otherLoginView;
    /**
     * Stays 0 when no social login is offered; initShareAndLoginState sets 1, 2 or 3 for WeChat,
     * QQ or Weibo, and the value is passed unchanged to verify and register4.
     */
    private int authType = 0;
    private ImageView authIcon;
    private TextView authName;
    private UMShareAPI shareApi;
    private ShareHelper shareHelper;
    /**
     * Verify step after authorization; its callback routes to server login, to registration or to
     * an error toast.
     */
    private ThirdVerifyRequest thirdLoginCallback;
    private ThirdRegisterRequest thirdAccountRegister;
    /**
     * Set in onAuthComplete and read by registerThirdAccount, so registration can only run after
     * an authorization has completed.
     */
    private ThirdAccount thirdAccount;
    /**
     * Created anew for each location request, with this activity passed as its target.
     */
    private BaseActivityMultiplePermissionsListener permissionListener;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guide_activity);
        guidePager = (ViewPager) findViewById(R.id.guideViewPager);
        authIcon = (ImageView) findViewById(R.id.authIcon);
        authName = (TextView) findViewById(R.id.authName);
        otherLoginView = (TextView) findViewById(R.id.otherLogin);
        otherLoginView.setOnClickListener(this);
        guideImages = getResources().obtainTypedArray(R.array.guide_img);
        guideTitles = getResources().getStringArray(R.array.guide_title);
        guideContents = getResources().getStringArray(R.array.guide_content);
        indexImages = getResources().obtainTypedArray(R.array.guide_index_img);
        findViewById(R.id.getStart).setOnClickListener(this);

        List<View> mViews = new ArrayList<>();
        // guideImages decides the page count; guideTitles, guideContents and indexImages must each
        // have at least that many entries, or indexing throws.
        for (int i = 0; i < guideImages.length(); i++) {
            View view = View.inflate(this, R.layout.guide_item, null);
            LinearLayout bg_guide = (LinearLayout) view.findViewById(R.id.bg_guide);
            TextView title = (TextView) view.findViewById(R.id.titleTextView);
            TextView content = (TextView) view.findViewById(R.id.contentTextView);
            bg_guide.setBackgroundDrawable(guideImages.getDrawable(i));
            title.setText(guideTitles[i]);
            content.setText(guideContents[i]);
            // 非中文语言时调整标题字号
            if (!LanguageUtil.isChineseLocale()) {
                // getDimension returns pixels and setTextSize takes sp, so dividing by
                // scaledDensity converts back; e.g. 54 px at scaledDensity 3 gives 18.
                title.setTextSize(getResources().getDimension(R.dimen.text_big) / getResources().getDisplayMetrics().scaledDensity);
            }
            ImageView indexImageView = (ImageView) view.findViewById(R.id.indexImageView);
            indexImageView.setImageDrawable(indexImages.getDrawable(i));
            mViews.add(view);
        }
        GuideViewPagerAdapter guideViewPagerAdapter = new GuideViewPagerAdapter(mViews);
        guidePager.setAdapter(guideViewPagerAdapter);

        // Sets shareApi, shareHelper, loggedIn and authType, which onClick and onActivityResult
        // rely on.
        initShareAndLoginState();
        initThirdLoginCallback();
        initThirdAccountRegister();
        AppPrefs.saveAppVersion(mAppContext);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The Umeng SDK needs the activity result to finish an authorization done in WeChat, QQ or
        // Weibo and report it to shareHelper's callback.
        shareApi.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 分享库初始化以及当前登录信息显示
     */
    private void initShareAndLoginState() {
        shareApi = UMShareAPI.get(mAppContext);
        shareHelper = new ShareHelper(this, shareApi);
        shareHelper.setCallback(this);
        loggedIn = getIntent().getBooleanExtra("is_login", false);
        if (!isOverseasVersion) { // 境内版
            if (loggedIn) {
                authIcon.setVisibility(View.GONE);
                authName.setText(R.string.open_now);
                otherLoginView.setVisibility(View.INVISIBLE);
            } else {
                // Offers the first installed app in the order WeChat, QQ, Weibo; e.g. with only QQ
                // and Weibo installed, authType becomes 2 and the QQ icon is shown.
                if (AppUtils.isWeChatInstalled(mAppContext)) {
                    authType = 1;
                    authIcon.setImageResource(R.drawable.pic_guide_wechat_normal);
                    authName.setText(R.string.auth_login_wechat);
                } else if (AppUtils.isQQInstalled(mAppContext)) {
                    authType = 2;
                    authIcon.setImageResource(R.drawable.pic_guide_qq_normal);
                    authName.setText(R.string.auth_login_qq);
                } else if (AppUtils.isWeiboInstalled(mAppContext)) {
                    authType = 3;
                    authIcon.setImageResource(R.drawable.pic_guide_sina_normal);
                    authName.setText(R.string.auth_login_sina);
                } else {
                    authIcon.setVisibility(View.GONE);
                    authName.setText(R.string.login_now);
                    otherLoginView.setVisibility(View.INVISIBLE);
                }
            }
        } else { // 境外版
            // Overseas builds never set authType, so start falls through to LoginActivity unless
            // the user is already logged in.
            authIcon.setVisibility(View.GONE);
            authName.setText(R.string.open_now);
            otherLoginView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * 创建第三方账号注册请求
     */
    private void initThirdAccountRegister() {
        thirdAccountRegister = new ThirdRegisterRequest(mContext) {

            @Override
            public void onRegisterResult(int result) {
                GuideActivity.this.dismissDialog();
                handleLoginResult(result);
            }
        };
    }

    /**
     * 处理授权后返回的第三方信息
     */
    private void initThirdLoginCallback() {
        thirdLoginCallback = new ThirdVerifyRequest(mContext) {

            @Override
            public void onVerifyResult(int result, String did, String token) {
                // Result 58 leads to registering the third-party account instead of logging in.
                if (result == 58) {
                    // Registration runs at once only when country, state and city are all
                    // non-empty; otherwise location permissions are requested and
                    // showPermissionGranted continues the registration.
                    if (!TextUtils.isEmpty(thirdAccountRegister.getCountry()) && !TextUtils.isEmpty(thirdAccountRegister.getState()) && !TextUtils.isEmpty(thirdAccountRegister.getCity())) {
                        registerThirdAccount();
                    } else {
                        // 申请地理位置权限
                        permissionListener = new BaseActivityMultiplePermissionsListener(GuideActivity.this, "", "");
                        Dexter.withActivity(GuideActivity.this)
                                .withPermissions("android.permission.ACCESS_FINE_LOCATION", "android.permission.ACCESS_COARSE_LOCATION")
                                .withListener(permissionListener).withErrorListener(new PermissionErrorLogger()).check();
                    }
                } else if (result == 0) {//验证成功
                    // On success, did and token serve as the user name and password for the server
                    // login.
                    loginToServer(did, token);
                } else {
                    // Any other code closes the authorizing dialog and shows the code as a toast.
                    GuideActivity.this.dismissDialog();
                    ToastUtil2.showErrorCode(result);
                }
            }
        };
    }

    public void registerThirdAccount() {
        // Sends the stored account's user name, id, token and file together with authType;
        // thirdAccount is null until onAuthComplete has run, so calling this earlier throws.
        thirdAccountRegister.register4(thirdAccount.getThirdUserName(), thirdAccount.getThirdId(), thirdAccount.getToken(), authType, thirdAccount.getFile());
    }

    /**
     * 调用服务器登录接口
     *
     * @param userName
     * @param password
     */
    private void loginToServer(String userName, String password) {
        // The listener is added before login so that onResult can receive the outcome; onResult
        // and onDestroy remove it again.
        LoginManager.getInstance(mAppContext).addListener(this);
        LoginManager.getInstance(mAppContext).login(LoginParam.getLoginServerParam(userName, password, null));
    }

    @Override
    public void onResult(int result) {
        // Detaches from the singleton as soon as one result arrives and cancels its login before
        // handling the result, so later results do not reach this activity.
        LoginManager.getInstance(mAppContext).removeListener(this);
        LoginManager.getInstance(mAppContext).cancelLogin();
        handleLoginResult(result);
    }

    /**
     * 处理返回结果
     *
     * @param result 服务器返回的错误码
     */
    private void handleLoginResult(int result) {
        // Closes the authorizing dialog for every outcome.
        dismissDialog();
        if (result == 0) {
            // The event is posted before MainActivity is started, so only subscribers already
            // registered on the default bus receive it.
            EventBus.getDefault().post(new MainEvent(1, true));
            startActivity(new Intent(mContext, MainActivity.class));
            finish();
        } else {
            ToastUtil2.showErrorCode(result);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.getStart:
                if (loggedIn) {
                    openMainActivity();
                } else {
                    // The outcome of authorize arrives later through onAuthComplete, onAuthCancel
                    // or onAuthError.
                    if (authType == 1 && !isOverseasVersion) {
                        shareHelper.authorize(SHARE_MEDIA.WEIXIN);
                    } else if (authType == 2 && !isOverseasVersion) {
                        shareHelper.authorize(SHARE_MEDIA.QQ);
                    } else if (authType == 3 && !isOverseasVersion) {
                        shareHelper.authorize(SHARE_MEDIA.SINA);
                    } else {
                        // authType 0 or an overseas build goes to the password login screen.
                        openLoginActivity();
                    }
                }
                break;
            case R.id.otherLogin:
                openLoginActivity();
                break;
        }
    }

    private void openLoginActivity() {
        Intent intent = new Intent(this, LoginActivity.class);
        // The extras tell LoginActivity which screen opened it and that this is app launch; finish
        // takes the guide off the back stack.
        intent.putExtra("login_entry", "GuideActivity");
        intent.putExtra("launch", true);
        startActivity(intent);
        finish();
    }

    private void openMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // Marks this start as an app launch and names this activity as the source.
        intent.putExtra("startApp", true);
        intent.putExtra("toMainSource", GuideActivity.class.getSimpleName());
        startActivity(intent);
        finish();
    }

    @Override
    public void onAuthComplete(ThirdAccount thirdAccount) {
        AppLogger.getCommDebugLogger().debug("onComplete-thirdAccount:" + thirdAccount);
        this.thirdAccount = thirdAccount;
        String id = thirdAccount.getThirdId();
        // An empty third-party id is treated as a failed authorization, and no verify request is
        // sent.
        if (!TextUtils.isEmpty(id)) {
            // This dialog stays up until the verify, register, login or permission-denied path
            // dismisses it.
            showDialogNow(null, getString(R.string.authing));
            thirdLoginCallback.verify(id, authType);
        } else {
            ToastUtil2.showToast(R.string.auth_fail);
        }
    }

    /**
     * No dialog has been opened when these fire, since showDialogNow only runs in onAuthComplete,
     * so the page is left as it is.
     */
    @Override
    public void onAuthCancel() {
    }

    @Override
    public void onAuthError() {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removes this activity from the LoginManager singleton in case it is destroyed before
        // onResult arrives.
        LoginManager.getInstance(mAppContext).removeListener(this);
    }

    @Override
    public void showPermissionGranted(String permissionName) {
        // Registration resumes only when a permission name is given.
        if (!StringUtil2.isEmpty(permissionName)) {
            registerThirdAccount();
        }
    }

    @Override
    public void showPermissionDenied(String permissionName, boolean isPermanentlyDenied) {
        // Closes the authorizing dialog, because registration will not continue.
        dismissDialog();
        ToastUtil2.showToast(getResources().getString(R.string.location_permission_no_get_tips));
    }

    @Override
    public void showPermissionRationale(PermissionRequest permission, PermissionToken token) {
        // Shows the same location tip as a denial but leaves the dialog open.
        ToastUtil2.showToast(getResources().getString(R.string.location_permission_no_get_tips));
    }
}
