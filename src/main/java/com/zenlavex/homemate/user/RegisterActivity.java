/*
 * Registers an account with a phone number or an email address, a verification code and a
 * password. Tapping the get-code button validates the account and shows a progress dialog before
 * sending the code request; the callback then closes the dialog. Tapping register validates every
 * field and sends the password as an MD5 hex digest to RegisterModel, whose callback ends the
 * screen with RESULT_OK on success. The account field setup and the code request are overridable
 * hooks, so subclasses reuse the whole flow for email.
 */
package com.zenlavex.homemate.user;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.RegisterModel;
import com.zenlavex.homemate.model.SmsCodeRequest;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 手机号注册：填写手机号、验证码和密码
 */
public class RegisterActivity extends BaseActivity {
    /**
     * 密码最少位数
     */
    protected static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * 获取注册验证码
     */
    protected static final int CODE_TYPE_REGISTER = 1;

    /**
     * Protected so subclasses can configure the account field in initAccountEdit.
     */
    protected EditTextWithCompound accountEdit;
    private EditTextWithCompound codeEdit;
    private EditTextWithCompound passwordEdit;
    private RegisterModel registerModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.register));
        accountEdit = (EditTextWithCompound) findViewById(R.id.et_register_account);
        codeEdit = (EditTextWithCompound) findViewById(R.id.et_register_code);
        passwordEdit = (EditTextWithCompound) findViewById(R.id.et_register_password);
        codeEdit.setHint(R.string.register_code_hint);
        passwordEdit.setHint(R.string.register_password_hint);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        // Must run after accountEdit is looked up, since the hook, or its override, configures
        // that view.
        initAccountEdit();
        findViewById(R.id.tv_register_get_code).setOnClickListener(this);
        findViewById(R.id.btn_register).setOnClickListener(this);
        // The model reports every outcome through onRegisterFailed, and a result of 0 is handled
        // as success.
        registerModel = new RegisterModel(mAppContext) {
            @Override
            public void onRegisterFailed(int result) {
                dismissDialog();
                if (result == 0) {
                    ToastUtil2.showToast(R.string.register_success);
                    // Tells the calling screen that registration finished.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    // Any nonzero result is shown as an error message keyed by that code.
                    ToastUtil2.showErrorToast(result);
                }
            }
        };
    }

    protected void initAccountEdit() {
        accountEdit.setType(EditTextWithCompound.TYPE_PHONE);
        accountEdit.setHint(R.string.register_phone_hint);
        accountEdit.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    /**
     * 向账号发送验证码
     */
    protected void requestCode(String account) {
        new SmsCodeRequest(mAppContext) {
            @Override
            public void onResult(int result) {
                onCodeResult(result);
            }
        }.startGetSmsCode2(account, CODE_TYPE_REGISTER);
    }

    /**
     * Shared by this class and its subclass, so the phone and email code requests close the dialog
     * and report results the same way.
     */
    protected void onCodeResult(int result) {
        dismissDialog();
        if (result == 0) {
            ToastUtil2.showToast(R.string.register_code_sent);
        } else {
            ToastUtil2.showErrorToast(result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_get_code:
                // The dialog is shown only after the account passes validation, so a rejected
                // account never leaves a dialog open.
                if (checkAccount()) {
                    showDialog();
                    requestCode(accountEdit.getText().toString().trim());
                }
                break;
            case R.id.btn_register:
                register();
                break;
        }
    }

    /**
     * Checks run in order: an empty entry gives one message, and a non-empty entry that the
     * field's isRightful rejects gives another.
     */
    private boolean checkAccount() {
        String account = accountEdit.getText().toString().trim();
        if (TextUtils.isEmpty(account)) {
            ToastUtil2.showToast(R.string.register_account_empty);
            return false;
        }
        if (!accountEdit.isRightful(account)) {
            ToastUtil2.showToast(R.string.register_account_invalid);
            return false;
        }
        return true;
    }

    private void register() {
        if (!checkAccount()) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        // The password is not trimmed, so spaces count toward the minimum. "12345" is rejected,
        // and "123456" passes.
        String password = passwordEdit.getText().toString();
        if (TextUtils.isEmpty(code)) {
            ToastUtil2.showToast(R.string.register_code_empty);
        } else if (password.length() < MIN_PASSWORD_LENGTH) {
            ToastUtil2.showToast(R.string.register_password_short);
        } else if (checkNetState()) {
            showDialog();
            // Only the MD5 hex digest of the password is sent. The code is trimmed, and the three
            // trailing arguments are left null.
            registerModel.register3(accountEdit.getText().toString().trim(), Md5Util.md5Hex(password), code, null, null, null);
        }
    }
}
