/*
 * Sets a new password for the account named by the user_contact extra and then binds a phone
 * number or email. The finish button checks the network and a length of 6 to 16, keeps the plain
 * text and sends its MD5 hex with the old pwd extra to ModifyPasswordModel. When that returns 0,
 * the login info is saved and the bind request starts, while the progress dialog stays up. When
 * the bind returns 0, loginAfterBind updates stored user names, broadcasts a login, updates the
 * account's phone or email, sends a close broadcast and finishes. Any failure dismisses the dialog
 * and shows a toast, and leaving through back or the bar returns result code 2.
 */
package com.zenlavex.homemate.user.password;

import android.content.Intent;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.ImageView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.model.ModifyPasswordModel;
import com.zenlavex.homemate.model.UserBindRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 进入密码设置界面前需要传递user_contact字段。
 */

public class PasswordSetActivity extends BaseActivity {
    /**
     * 输入密码
     */
    private EditTextWithCompound passwordEdit;

    /**
     * 眼睛
     */
    private ImageView eyeImage;
    /**
     * 完成设置按钮
     */
    private View finishButton;

    /**
     * Built in initData before any click can reach it.
     */
    private ModifyPasswordModel modifyRequest;

    private String pwd;

    private String userContact;
    private String newPwd;
    /**
     * Assigned right after modifyRequest, whose success callback calls it.
     */
    private UserBindRequest bindRequest;
    private int getBindType;
    private String getBindPhone;
    private String getBindEmail;
    private Account account;
    /**
     * In loginAfterBind, 1 picks the bind phone and 2 the bind email as the new contact and as the
     * account field to update.
     */
    private int setViewType = 0;
    /**
     * Stays -1 when the extra is missing, and only 4 allows the user-name switch in
     * loginAfterBind.
     */
    private int getType = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_password_set);
        initData();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume from the last login user name; it may be null, which the later
        // uses check for.
        account = AccountDao.getInstance().findByAccount
                (UserPrefs.getLastLoginUserName(mAppContext));
    }

    private void initData() {
        Intent intent = getIntent();
        setViewType = intent.getIntExtra("set_view_type", 0);
        userContact = intent.getStringExtra("user_contact");
        pwd = intent.getStringExtra("pwd");
        getBindType = intent.getIntExtra("get_bind_type", 0);
        getBindPhone = intent.getStringExtra("get_bind_phone");
        getBindEmail = intent.getStringExtra("get_bind_email");
        getType = intent.getIntExtra("get_type",-1);
        initViews();
        modifyRequest = new ModifyPasswordModel(mAppContext) {
            @Override
            public void onModifyPasswordResult(long serial, int result) {
                // A result of 0 is success, and any other value is turned into a server error
                // message.
                if (result == 0) {
                    AppLogger.getDevLoggerM().log("onModifyPasswordResult success ~");
                    // Stores the MD5 hash and then the plain new password under userContact before
                    // chaining the bind, so the dialog stays open until onBindResult.
                    UserPrefs.saveLoginInfo(PasswordSetActivity.this.mAppContext, userContact, Md5Util.md5Hex(newPwd), false);
                    UserPrefs.saveUserPassword(PasswordSetActivity.this.mAppContext, userContact, newPwd);
                    bindRequest.bindUser(getBindType, getBindPhone, getBindEmail);
                } else {
                    dismissDialog();
                    AppLogger.getDevLoggerM().log("onModifyPasswordResult failure~");
                    String errorMessage = ErrorMessages.getServerErrorMessage(PasswordSetActivity.this.mAppContext, result);
                    ToastUtil2.showToast(errorMessage, 1, 0);
                }
            }
        };

        bindRequest = new UserBindRequest(mAppContext) {
            @Override
            public void onBindResult(long serial, int result) {
                // Dismissed on both outcomes, ending the dialog shown at the finish click.
                dismissDialog();
                if (result == 0) {
                    ToastUtil2.showToast(R.string.binging_success);
                    // Runs before the close broadcast and finish so the stored login data and
                    // account are updated first.
                    loginAfterBind();
                    // Any receiver of this action can close its screen once binding succeeds.
                    sendBroadcast(new Intent("set_password_bind_close_action"));
                    finish();
                } else {
                    AppLogger.getDevLoggerM().log("onUserBindResult failure~");
                    ToastUtil2.showErrorToast(result);
                }
            }
        };
    }

    private void loginAfterBind() {
        String userId = UserPrefs.getCurrentUserId(mContext);
        String lastLoginUserName = UserPrefs.getLastLoginUserName(mContext);
        String md5Password = UserPrefs.getMd5Password(mContext, lastLoginUserName);
        // This local hides the field, and stays empty when setViewType is neither 1 nor 2, so the
        // login below then uses an empty name.
        String userContact = "";
        if (setViewType == 1) {
            userContact = getBindPhone;
        } else if (setViewType == 2) {
            userContact = getBindEmail;
        }

        //若登录用户名列表中存在手机号或者邮箱登录之后从App切换到App之后又修改（绑定）了邮箱或者手机号，则需要将对应的userName切换
        if (!StringUtil2.isEmpty(lastLoginUserName) && !lastLoginUserName.equals(userContact) &&
                account != null && account.getRegisterType() == 0 && (getType == 4 || getType == 4)){
            // Order: drop the old name, give it status 3, save the new contact with the same hash,
            // map the user id to it, and set its status to 0.
            UserPrefs.deleteUser(mContext, lastLoginUserName);
            UserPrefs.saveLoginStatus(mContext, lastLoginUserName, 3);
            UserPrefs.saveLoginInfo(mContext, userContact, md5Password, false);
            UserPrefs.saveUserId2(mContext, userId, userContact);
            UserPrefs.saveLoginStatus(mContext, userContact, 0);
        }

        String familyId = FamilyManager.getCurrentFamilyId();
        LoginParam loginServerParam = LoginParam.getLoginServerParam(userContact, md5Password,
                familyId);
        // The login broadcast asks for the last login name to be saved and not for the app to
        // start.
        loginServerParam.needSaveLastLoginUserName = true;
        loginServerParam.startApp = false;
        BroadcastUtil.sendLoginIntent(mAppContext, loginServerParam, getClass().getSimpleName());
        if (setViewType == 1) {
            // Updates the database row by the stored user id and mirrors the change on the cached
            // account.
            AccountDao.getInstance().updatePhone(userId, userContact);
            if (account != null) {
                account.setPhone(userContact);
            }
        } else if (setViewType == 2) {
            AccountDao.getInstance().updateEmail(userId, userContact);
            if (account != null) {
                account.setEmail(userContact);
            }
        }
    }

    private void initViews() {
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.set_password));

        passwordEdit = (EditTextWithCompound) findViewById(R.id.passwordEditText);
        eyeImage = (ImageView) findViewById(R.id.eyeImageView);
        eyeImage.setOnClickListener(this);
        finishButton = findViewById(R.id.finishButton);
        finishButton.setEnabled(true);
        finishButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.eyeImageView:
                {
                    // Saved before the transformation change so the caret can be put back; at
                    // position 0 it is not restored.
                    int position = passwordEdit.getSelectionStart();
                    if (passwordEdit.getTransformationMethod() instanceof PasswordTransformationMethod) {
                        passwordEdit.setTransformationMethod(null);
                        eyeImage.setImageResource(R.drawable.add_close);
                    } else {
                        passwordEdit.setTransformationMethod(PasswordTransformationMethod
                                .getInstance());
                        eyeImage.setImageResource(R.drawable.add_open);
                    }

                    if (position > 0) {
                        try {
                            passwordEdit.setSelection(position);
                        } catch (Exception exception) {
                            exception.printStackTrace();
                            AppLogger.getCommDebugLogger().logException(exception);
                        }
                    }
                }
                break;
            case R.id.finishButton:
                {
                    if (!NetworkUtils.isNetworkAvailable(mAppContext)) {
                        ToastUtil2.showErrorToast(319);// 没有网络
                        return;
                    }
                    String newPwd = passwordEdit.getText().toString();
                    // && binds tighter than ||, so this fires when both pwd and newPwd are empty,
                    // or when newPwd is under 6 characters, e.g. "abc".
                    if (StringUtil2.isEmpty(pwd) && StringUtil2
                            .isEmpty(newPwd) || StringUtil2.getLength(newPwd) < 6) {
                        ToastUtil2.showToast(R.string.password_empty, 1, 1);
                        return;
                    }
                    // Only 6 to 16 characters get here, and 17 characters falls through to the
                    // password_max toast.
                    if (!StringUtil2.isEmpty(newPwd) && StringUtil2.getLength(newPwd) <= 16) {
                        AppLogger.getCommDebugLogger().e("confirm() - userName:" + userContact);
                        showDialog();
                        // Kept so the success callback can save it after the request returns.
                        this.newPwd = newPwd;
                        modifyRequest.requestModifyPassword(userContact, pwd, Md5Util
                                .md5Hex(newPwd));
                        return;
                    }
                    ToastUtil2.showToast(R.string.password_max, 1, 1);
                }
                break;
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        // Result code 2 tells the caller the screen was left without finishing.
        setResult(2);
        super.onBarLeftClick(view);
    }

    @Override
    public void onBackPressed() {
        setResult(2);
        super.onBackPressed();
    }
}
