/*
 * Routes a launch from a partner app, which carries a JSON "parameter" extra and an "access_token"
 * extra. A "bind" request from a recognized source shows an account chooser driven by
 * AuthPresenter. A request carrying only an openid either reopens the home flow, when that openid
 * is already linked to the signed-in user, or signs out and hands off to LoginActivity. Any other
 * input falls back to LaunchActivity. As the presenter's AuthView callback, the activity receives
 * results through onAccountsLoaded, onCurrentAccountChanged, onBindSuccess and onError, and
 * onNewIntent reuses the stored thirdAccount to re-run the presenter with fresh partner data.
 */
package com.zenlavex.homemate.hmapi;

import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.service.VelravikService;
import com.google.gson.Gson;
import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.bo.ThirdAccount;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.launch.LaunchActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.core.LoginManager;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.core.load.LoadSerialRegistry;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.dao.ThirdAccountDao;
import com.zenlavex.homemate.dns.ConnectionManager;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.family.join.FamilyJoinActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppUtil2;
import com.zenlavex.homemate.util.SourceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.List;

/**
 * 第三方应用同步过来的账号通过这里的账号密码进入我们的APP
 */
public class HomeMateEntryActivity extends BaseActivity implements AdapterView.OnItemClickListener, AuthView.AuthViewCallback {
    @BindView(R.id.tv_current_user)
    TextView tv_current_user;
    @BindView(R.id.dropdownImageView)
    ImageView dropdownImageView;
    @BindView(R.id.ll_current_user)
    LinearLayout ll_current_user;
    @BindView(R.id.btn_bind)
    Button btn_bind;
    @BindView(R.id.lv_usernames)
    ListView lv_usernames;

    private AccountListAdapter accountAdapter;
    private AuthPresenter authPresenter;
    /**
     * Set only on the bind path in onCreate; onNewIntent treats a null value as meaning that no
     * bind session exists.
     */
    private ThirdAccount thirdAccount;
    /**
     * Public and static, so it holds the value captured by the most recently created instance and
     * can be read without an instance.
     */
    public static int defaultTextColor;
    private NavigationBar navigationBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_homemate_entry);
        // Must follow setContentView so that the @BindView fields are filled before the lines
        // below touch them.
        ButterKnife.bind(this);

        // Captured before any enabled-state change, so it is the button's original color.
        defaultTextColor = btn_bind.getCurrentTextColor();
        navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setBarLeftListener(this);
        AppLogger.getDevLoggerL().debug("进来绑定页面了");
        Intent intent = getIntent();
        String scheme = intent.getStringExtra("parameter");
        // Created before any branch, so it is non-null even on the redirect paths, and onDestroy
        // can always release it.
        authPresenter = new AuthPresenter(mAppContext, this);
        String access_token = intent.getStringExtra("access_token");
        //获取到第三方参数
        if (!StringUtil2.isEmpty(scheme)) {//一般就是不为空的
            Gson gson = new Gson();
            // The parsed object drives every branch below; a null result falls through to
            // goToLaunch.
            ThirdAuthParameter thirdAuthParameter = gson.fromJson(scheme, ThirdAuthParameter.class);//解析scheme
            // Only a "bind" view request shows this screen's own UI; every other outcome starts a
            // different activity and finishes this one.
            if (thirdAuthParameter != null && "bind".equals(thirdAuthParameter.getHomemate_view())) {//需要我们显示绑定页面
                    String source = thirdAuthParameter.getSource();
                //Check 是否来自我们的合作应用
                if (SourceUtil.isEqual("colour_life", source) || SourceUtil.isEqual("colour_life", source)) {
                    String fromAppId = thirdAuthParameter.getApplication_id();//第三方应用ID
                    String thirdId = thirdAuthParameter.getOpenid();//第三方账号ID
                    String imageUrl = thirdAuthParameter.getHead_img_url();//第三方账号头像
                    String currentUserName = thirdAuthParameter.getNickname();//第三方账号名称
                    familyId = thirdAuthParameter.getFamily_id();//家庭id
                    AppLogger.getCommLogger().info(String.format("scheme:%s,source:%s,application_id:%s,openid:%s", scheme, source, fromAppId, thirdId));
                     /*点击事件*/
                    ll_current_user.setOnClickListener(this);
                    btn_bind.setOnClickListener(this);
                    lv_usernames.setOnItemClickListener(this);
                    //加载界面数据
                    if (thirdAuthParameter.getHomemate_view() != null) {
                        // The token plus the partner's id, nickname and avatar form the account
                        // handed to the presenter, whose init call later triggers the AuthView
                        // callbacks.
                        thirdAccount = new ThirdAccount();
                        thirdAccount.setToken(access_token);
                        thirdAccount.setThirdId(thirdId);
                        thirdAccount.setThirdUserName(currentUserName);
                        thirdAccount.setFile(imageUrl);
                        authPresenter.init(intent, thirdAccount);
                    }
                } else {
                    AppLogger.getCommLogger().warn(String.format("Unkonw app source:%s", source));//不是我们的合作app就跳到启动页面
                    goToLaunch();
                }
            } else if (thirdAuthParameter != null && thirdAuthParameter.getOpenid() != null) {//需要我们新建或登录到指定账号
                ThirdAccountDao thirdAccountDao = new ThirdAccountDao();
                ThirdAccount thirdAccount = thirdAccountDao.getByThirdId(thirdAuthParameter.getOpenid());//根据第三方id查询第三方账号，找到userId
                String currentUserId = UserPrefs.getCurrentUserId(HomeMateEntryActivity.this);
                // Every part of the comparison is null-checked, so a missing record, a missing
                // userId or no signed-in user all lead to the login branch.
                if (thirdAccount != null && thirdAccount.getUserId() != null && currentUserId != null && thirdAccount.getUserId().equals(currentUserId)) {
                    AppLogger.getDevLoggerL().debug("示例家居已登录的账号和示例云传递过来的一致");
                    // A user without a family goes to FamilyJoinActivity and any other user goes
                    // to MainActivity; both cases finish this activity.
                    if (FamilyManager.hasNoFamily(mAppContext)) {
                        String userId = UserPrefs.getCurrentUserId(mAppContext);
                        AppLogger.getDevLoggerL().debug(userId + " has none family,go to empty family view.");
                        startActivity(new Intent(this, FamilyJoinActivity.class));
                    } else {
                        Intent intent1 = new Intent();
                        intent1.setClass(this, MainActivity.class);
                        startActivity(intent1);
                    }
                    finish();
                } else {
                    AppLogger.getDevLoggerL().debug("示例家居已登录的账号和示例云传递过来的不一致");
                    // Passing true makes goToLogin attach the locally stored Account that matches
                    // this openid.
                    goToLogin(true, thirdAuthParameter.getOpenid());
                }
            } else {
                AppLogger.getCommLogger().warn(String.format("thirdAuthParameter is null or Homemate_view is null"));//参数不对,跳到启动页面
                goToLaunch();
            }
        } else {
            AppLogger.getCommLogger().warn(String.format("thirdAuthParameter is null"));
            goToLaunch();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Only an instance that took the bind path has a presenter session worth refreshing;
        // otherwise the new intent is ignored.
        if (authPresenter != null && thirdAccount != null) {
            // The partner's new account and token replace those of the first launch.
            setIntent(intent);
            // If the parameter extra is missing or parses to null, only the token below is
            // replaced and the earlier partner fields stay.
            ThirdAuthParameter thirdAuthParameter = new Gson().fromJson(intent.getStringExtra("parameter"), ThirdAuthParameter.class);
            if (thirdAuthParameter != null) {
                thirdAccount.setThirdId(thirdAuthParameter.getOpenid());
                thirdAccount.setThirdUserName(thirdAuthParameter.getNickname());
                thirdAccount.setFile(thirdAuthParameter.getHead_img_url());
                familyId = thirdAuthParameter.getFamily_id();
            }
            thirdAccount.setToken(intent.getStringExtra("access_token"));
            authPresenter.init(intent, thirdAccount);
        }
    }

    @Override
    public void onClick(View v) {
        // The arrow is rotated using the state before the toggle: when collapsed, isExpanded() is
        // false, so expand=true plays the 180-degree turn and then the list opens.
        if (v == ll_current_user) {
            rotateDropdownArrow(!authPresenter.isExpanded());
            authPresenter.toggleExpanded();
        } else if (v == btn_bind) {
            showDialogNow();
            authPresenter.bindAccount();
        } else if (v.getId() == R.id.left_tv) {
            openPartnerApp();
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ThirdAccount account = (ThirdAccount) view.getTag(R.id.tag_thirdAccount);
        // For the new-account row (-2), the arrow turns back only if the list is open; for any
        // other row it always turns back before the presenter applies the selection.
        if (account.getRegisterType() == -2/*TYPE_NEW_ACCOUNT*/) {
            if (authPresenter.isExpanded()) {
                rotateDropdownArrow(false);
            }
        } else {
            rotateDropdownArrow(false);
        }
        authPresenter.selectAccount(account);
    }

    /**
     * 旋转下拉图标
     *
     * @param expand
     */
    private void rotateDropdownArrow(boolean expand) {
        // true loads the forward rotation and false loads the rotate-back animation; each call
        // starts a new animation on the arrow.
        Animation animation = AnimationUtils.loadAnimation(HomeMateEntryActivity.this, expand ? R.anim.rotate180_anim : R.anim.rotate_back_180_anim);
        dropdownImageView.startAnimation(animation);
    }

    @Override
    public void onBindSuccess(ThirdAccount account) {
        dismissDialog();
        // Shows the result toast for code 0 before returning to the partner app.
        ToastUtil2.showResultToast(0);
        AppLogger.getCommLogger().info("Success thirdAccount:" + account);
        openPartnerApp();
    }

    /**
     * 跳转回合作方APP
     */
    private void openPartnerApp(){
        // A missing partner component is only logged, and finishAll below still runs in either
        // case.
        try {
            Intent intent = new Intent();
            ComponentName comp = new ComponentName("com.example.partner", "com.BeeFramework.activity.WebViewActivity");
            intent.setComponent(comp);
            intent.putExtra("weburl", "http://app.example/oem/partner/index.html");
            startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            AppLogger.getDevLoggerL().error("跳转回示例云app异常");
        }
        // Closes every activity that AppManager tracks, this one included, so the app leaves the
        // stack after the hand-off.
        AppManager.getInstance().finishAll();
    }

    @Override
    public void onError(int code) {
        dismissDialog();
        ToastUtil2.showResultToast(code);
        // After the toast for code 12, control continues into the same login flow as a new-account
        // request.
        if (code == 12) {
            onNewAccountRequested();
        }
    }

    @Override
    public void onAccountsLoaded(List<ThirdAccount> accounts) {
        // The adapter is built on the first load and updated afterwards, so the ListView keeps one
        // adapter instance.
        if (accountAdapter == null) {
            accountAdapter = new AccountListAdapter(mContext, accounts, authPresenter.getThirdId(), authPresenter.getUserName2());
            lv_usernames.setAdapter(accountAdapter);
        } else {
            accountAdapter.updateData(accounts, authPresenter.getThirdId(), authPresenter.getUserName2());
        }
    }

    @Override
    public void onCurrentAccountChanged(ThirdAccount account, boolean boundByOtherUser) {
        // An account bound by another user disables binding and shows a gray label built by
        // AccountLabels instead of the plain user name.
        btn_bind.setEnabled(!boundByOtherUser);
        tv_current_user.setText(boundByOtherUser ? AccountLabels.getBoundAccountLabel(mContext, account) : account.getUserName());
        tv_current_user.setTextColor(getResources().getColor(boundByOtherUser ? R.color.font_white_gray : R.color.font_black));
    }

    @Override
    public void onNewAccountRequested() {
        goToLogin(false, null);
    }

    /**
     * Sign-out work is submitted to the thread pool and not awaited, so LoginActivity starts and
     * this activity finishes without waiting for that teardown.
     */
    private void goToLogin(boolean BindSuccess, String openid) {
        dismissDialog();
        //Stop all before cache all data when login again.
        ThreadPoolManager.getInstance().submitOnFourThreads(new Runnable() {
            @Override
            public void run() {
                //Stop all before cache all data when login again.
                ConnectionManager.shutdown();
                AppUtil2.stopAllServices(mContext);
                LoginManager.getInstance(mContext).logout(UserPrefs.getCurrentUserId(mContext));
                //Clear push notification.
                InfoPushNotifier.getInstance(mContext).cancelAllNotifications();
                //Clear loadSerial load counts.
                LoadSerialRegistry.getInstance().clearLoadedCounts();
                stopVelravikSession();
            }
        });
        Intent intent = new Intent(this, LoginActivity.class);
        intent.putExtra("toMainSource", HomeMateEntryActivity.class.getSimpleName());
        // The original partner extras and the family id are passed on, so LoginActivity receives
        // the same input this screen got.
        intent.putExtra("parameter", getIntent().getStringExtra("parameter"));
        intent.putExtra("access_token", getIntent().getStringExtra("access_token"));
        intent.putExtra("family_id", familyId);
        if (BindSuccess)
            intent.putExtra("accountObject", loadAccountByOpenid(openid));
        startActivity(intent);
        finish();
    }

    /**
     * 只能根据第三方账号查本地userId 然后查用户信息
     */
    private Account loadAccountByOpenid(String openid) {
        // Returns null when openid is null, when no third account matches, or when that record has
        // no userId.
        Account account = null;
        if (openid != null) {
            ThirdAccountDao thirdAccountDao = new ThirdAccountDao();
            ThirdAccount thirdAccount = thirdAccountDao.getByThirdId(openid);//根据第三方绑定ID查找第三方账号
            if (thirdAccount != null && thirdAccount.getUserId() != null) {
                account = AccountDao.getInstance().findByUserId(thirdAccount.getUserId());
                AppLogger.getDevLoggerL().debug("示例云绑定账号account=" + account);
            }
        }
        return account;
    }

    /**
     * Go to launch view.
     */
    public void goToLaunch() {
        // Logs are flushed before the activity finishes and hands control to LaunchActivity.
        AppLogger.getCommLogger().flush();
        startActivity(new Intent(this, LaunchActivity.class));
        finish();
    }

    /**
     * Stop velravik video service
     */
    private void stopVelravikSession() {
        try {
            // With an SDK context and a session present, the session is logged out; otherwise the
            // video service is stopped directly, and any exception is only logged.
            if (Velravik.getContext() != null && Velravik.getSession() != null) {
                Velravik.getSession().logout(0, null);
            } else {
                Intent intent = new Intent(mContext, VelravikService.class);
                mContext.stopService(intent);
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The progress dialog is dismissed so it does not outlive the window, and the presenter is
        // released only if onCreate created it.
        dismissDialog();
        if (authPresenter != null) {
            authPresenter.release();
        }
    }
}
