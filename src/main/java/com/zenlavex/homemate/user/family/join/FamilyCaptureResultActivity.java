/*
 * Shows a family received from a QR scan and offers one button whose action depends on a role
 * chosen in showFamilyInfo. If the family has no creator, the user claims it as admin and is then
 * logged into it. If there is a creator and the local family list already holds this id, the
 * button enters the family; otherwise it sends a join request and closes after a confirmation
 * dialog. Logging into a family goes through LoginManager with this activity as the
 * ResultCallback. On success, onResult makes the family current and reopens MainActivity.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.event.family.JoinFamilyEvent;
import com.zenlavex.homemate.image.ImageLoader;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.family.JoinFamilyAsAdminRequest;
import com.zenlavex.homemate.model.family.JoinFamilyRequest;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * des:扫描二维码进入家加入。
 */
public class FamilyCaptureResultActivity extends BaseActivity implements ResultCallback {
    private ImageView familyIcon;
    private TextView enterFamilyButton;
    private TextView familyNameView;
    private TextView familyAccountView;
    /**
     * Filled from the "family_key" extra. onCreate finishes at once if it or its id is missing, so
     * all later code assumes both are set.
     */
    private Family family;//返回的家庭信息

    private JoinFamilyRequest joinRequest;
    private JoinFamilyAsAdminRequest joinAdminRequest;
    private LoginManager loginManager;//登录服务
    private LoginParam loginParam;//登录参数
    private String familyId;

    /**
     * The three role values decide what the button does in onClick. The default of roleAdmin is
     * always overwritten by showFamilyInfo.
     */
    private final int roleAdmin = 1; // 无户主的可登录为户主
    private final int roleMember = 2; // 有户主的 非家庭成员只能成为家庭成员
    private final int roleEnter = 3; // 有户主的 家庭成员只能进入
    private int role = roleAdmin; // 默认该权限


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_captureresult);
        family = (Family) getIntent().getSerializableExtra("family_key");
        AppLogger.getCommLogger().debug(family);
        if (family == null || (StringUtil2.isEmpty(family.getFamilyId()))) {
            finish();
            return;
        }
        // The loader is initialised before showFamilyInfo asks it to display the family picture.
        ImageLoader.getInstance().init(ViHomeProApp.getAppCtx());
        familyId = family.getFamilyId();
        initViews();
        showFamilyInfo();
    }

    private void initViews() {
        familyIcon = (ImageView) findViewById(R.id.info_family_icon);
        enterFamilyButton = (TextView) findViewById(R.id.enter_family);

        familyNameView = (TextView) findViewById(R.id.family_showname);
        familyAccountView = (TextView) findViewById(R.id.family_showaccount);

        enterFamilyButton.setOnClickListener(this);
    }

    private void showFamilyInfo() {
        ImageLoader.getInstance().displayImage(family.getPic(), familyIcon, R.drawable.icon_house_big);
        familyNameView.setText(family.getFamilyName());
        // An empty creator means nobody owns the family yet, so the user is offered to join as its
        // admin.
        if (StringUtil2.isEmpty(family.getCreator())) { // 无户主
            role = roleAdmin;
            enterFamilyButton.setText(getResources().getString(R.string.join_admin));
            familyAccountView.setText(getResources().getString(R.string.no_admin));
        } else {
            // 户主的电话、邮箱、用户名 有一个显示
            // 获取用户所在的所有家庭信息
            List<Family> families = FamilyDao.getInstance().getByUserId(UserPrefs.getCurrentUserId(this));
            boolean inFamily = false;
            if (families != null && families.size() > 0) {
                // 判断该用户是否在此家庭房间
                boolean isFamiliy = false;
                // This loop variable shadows the field family: inside the loop it is the list
                // element, and after the loop the field is used again for the account lookup.
                for (Family family : families) {
                    if (family != null && family.getFamilyId().equals(familyId)) {
                        isFamiliy = true;
                        break;
                    }
                }
                if (isFamiliy) { // 已在家庭房间
                    inFamily = true;
                }
            }
            if (inFamily) {
                role = roleEnter;
                enterFamilyButton.setText(getResources().getString(R.string.join_enter_family));
            } else {
                role = roleMember;
                enterFamilyButton.setText(getResources().getString(R.string.join_member));
            }

            // The first non-empty value of phone, email and user name is shown, masked if it is a
            // phone or email. For example, with no phone and an email set, the masked email is
            // shown.
            String account = family.getPhone();
            if (StringUtil2.isEmpty(account)) {
                account = family.getEmail();
            }
            if (StringUtil2.isEmpty(account)) {
                account = family.getUserName();
            }
            if (StringUtil2.isPhone(account)) {
                familyAccountView.setText(StringUtil2.maskPhone(account));
            } else if (StringUtil2.isEmail(account)) {
                familyAccountView.setText(StringUtil2.maskEmail(account));
            } else {
                familyAccountView.setText(account);
            }
        }
    }

    public void showJoinSuccessDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        // The button only dismisses the dialog and closes this screen; MainActivity is not opened
        // after a member join request.
        dialog.showSingleBtnDialog(getString(R.string.join_family_request_success_tip), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                finish();
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.enter_family:
                // Rapid repeat taps are ignored so that only one request or login starts.
                if(DebounceUtil.isFastClick()){
                    return;
                }
                if (role == roleAdmin) {
                    showDialogNow();
                    requestJoinAsAdmin(familyId);
                } else if (role == roleMember) {
                    showDialogNow();
                    joinFamily(familyId);
                } else if (role == roleEnter) {
                    // If this family is already the current one, MainActivity opens directly with
                    // no login; otherwise a login switches to it.
                    if (familyId.equals(FamilyManager.getCurrentFamilyId())) {
                        startMainActivity();
                    } else {
                        showDialogNow();
                        loginToFamily(familyId);
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * 登录到其他主人的家庭（家庭成员进入家庭）
     */
    public void loginToFamily(String familyId) {
        loginManager = LoginManager.getInstance(mContext);
        String userName = UserPrefs.getLastLoginUserName(mContext);
        String md5Password = UserPrefs.getMd5Password(mContext, userName);
        // Logs in again with the last login user name and its stored MD5 password, with familyId
        // set so the session targets this family.
        loginParam = LoginParam.getLoginServerParam(userName, md5Password, "");
        loginParam.familyId=familyId;
        // The listener is added before login starts so the result is not missed; onResult and
        // onDestroy both remove it.
        loginManager.addListener(this);
        loginManager.login(loginParam);
    }

    /**
     * 加入家庭（普通家庭成员）
     */
    public void joinFamily(final String familyId) {
        if (joinRequest == null) {
            // Built once and reused. Its handler dismisses the progress dialog on both outcomes,
            // showing a success dialog or an error toast.
            joinRequest = new JoinFamilyRequest() {
                @Override
                public void handleResult(BaseEvent event) {
                    if (event != null) {
                        JoinFamilyEvent joinEvent = (JoinFamilyEvent) event;
                        if (joinEvent.isSuccess()) {
                            dismissDialog();
                            showJoinSuccessDialog();
                        } else {
                            dismissDialog();
                            ToastUtil2.showErrorCode(event.getResult());
                        }
                    }
                }
            };
        }
        String userId = UserPrefs.getCurrentUserId(this);
        joinRequest.requestJoinFamily(userId, familyId);
    }

    /**
     * 加入家庭无户主
     */
    public void requestJoinAsAdmin(final String familyId) {
        String userId = UserPrefs.getCurrentUserId(mAppContext);
        if (joinAdminRequest == null) {
            // Built once, so the handler keeps the familyId of the first call. That is safe here
            // because this activity's familyId never changes.
            joinAdminRequest = new JoinFamilyAsAdminRequest() {
                @Override
                public void handleResult(BaseEvent event) {
                    if (event != null) {
                        // On success the progress dialog is shown again and the login begins, and
                        // onResult later dismisses it. The dismissDialog below runs for every
                        // event, including null.
                        if (event.isSuccess()) {
                            showDialogNow();
                            loginToFamily(familyId);
                        } else {
                            ToastUtil2.showErrorCode(event.getResult());
                        }
                    }
                    dismissDialog();
                }
            };
        }
        joinAdminRequest.requestJoinFamilyAsAdmin(userId, familyId);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both requests are stopped, the login listener is removed, and then both requests are
        // told to stop processing results.
        stopRequest(joinAdminRequest, joinRequest);
        LoginManager.getInstance(mAppContext).removeListener(this);

        if (joinRequest != null) {
            joinRequest.stopProcessResult();
        }
        if (joinAdminRequest != null) {
            joinAdminRequest.stopProcessResult();
        }
    }

    /**
     * 家庭服务登录回调。
     *
     * @param resultCode 结果码
     */
    @Override
    public void onResult(int resultCode) {
        // The current family id is set and the main screen opens only when the login succeeded.
        dismissDialog();
        if (loginManager != null) {
            loginManager.removeListener(this);
        }
        if (resultCode != 0) {
            ToastUtil2.showResultToast(resultCode);
            return;
        }

        // The guard keeps an empty id from replacing the current family.
        if (!StringUtil2.isEmpty(familyId)) {
            FamilyManager.setCurrentFamilyId(familyId);
        }

        // The refresh event is posted before MainActivity starts. Unlike startMainActivity, this
        // path also sets is_switch_family.
        EventBus.getDefault().post(new HomeViewRefreshEvent(2));
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("is_switch_family", true);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        // Every activity except MainActivity is finished, which removes this screen and the ones
        // that led to it.
        AppManager.getInstance().finishExceptClassName(MainActivity.class.getName());

    }

    @Override
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("selectMainTab", "com.zenlavex.homemate.device.home.HomeFragment");
        startActivity(intent);
        AppManager.getInstance().finishExceptClassName(MainActivity.class.getName());
    }
}
