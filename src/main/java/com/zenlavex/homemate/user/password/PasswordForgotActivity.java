/*
 * Resets a forgotten password in two steps. Tapping get-code validates the account and asks for a
 * reset code (type 2) by email or SMS. Tapping confirm validates the code and password, verifies
 * the code, then sends the new password. Email or SMS is chosen on each call by
 * StringUtil2.isEmail on the trimmed account text. The MD5 hex of the new password is kept in
 * newPassword from confirm until the verification callback, and one progress dialog stays up
 * through verification and reset until a failure or the reset result dismisses it.
 */
package com.zenlavex.homemate.user.password;

import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.model.EmailCodeVerifyRequest;
import com.zenlavex.homemate.model.ResetPasswordModel;
import com.zenlavex.homemate.model.SmsCodeRequest;
import com.zenlavex.homemate.model.SmsCodeVerifyRequest;
import com.zenlavex.homemate.util.Md5Util;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 忘记密码：用手机号或邮箱收验证码，验证通过后设置新密码
 */
public class PasswordForgotActivity extends BaseActivity {
    /**
     * Checked against the raw, untrimmed password, so "12345" is rejected and "123456" is
     * accepted.
     */
    private static final int MIN_PASSWORD_LENGTH = 6;
    /**
     * 获取找回密码验证码
     */
    private static final int CODE_TYPE_RESET = 2;

    private EditTextWithCompound accountEdit;
    private EditTextWithCompound codeEdit;
    private EditTextWithCompound passwordEdit;
    /**
     * Set in confirm before verification starts and read in onCodeVerified; it holds the hash,
     * never the typed text.
     */
    private String newPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_forgot);
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.password_forgot));
        accountEdit = (EditTextWithCompound) findViewById(R.id.et_forgot_account);
        codeEdit = (EditTextWithCompound) findViewById(R.id.et_forgot_code);
        passwordEdit = (EditTextWithCompound) findViewById(R.id.et_forgot_password);
        accountEdit.setType(EditTextWithCompound.TYPE_ACCOUNT);
        accountEdit.setHint(R.string.password_forgot_account_hint);
        codeEdit.setHint(R.string.register_code_hint);
        passwordEdit.setHint(R.string.register_password_hint);
        passwordEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        findViewById(R.id.tv_forgot_get_code).setOnClickListener(this);
        findViewById(R.id.btn_forgot_confirm).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forgot_get_code:
                // The dialog shown here is dismissed by onCodeResult when either request reports
                // back.
                if (checkAccount()) {
                    showDialog();
                    requestCode(getAccount());
                }
                break;
            case R.id.btn_forgot_confirm:
                confirm();
                break;
        }
    }

    private String getAccount() {
        return accountEdit.getText().toString().trim();
    }

    private boolean checkAccount() {
        String account = getAccount();
        // Empty and malformed accounts get separate toasts; validity is judged by
        // accountEdit.isRightful under the TYPE_ACCOUNT type set in onCreate.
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

    private void requestCode(String account) {
        // An account the helper judges to be an email address goes to the email request; anything
        // else is treated as a phone number.
        if (StringUtil2.isEmail(account)) {
            new EmailCodeRequest(mAppContext) {
                @Override
                public void onResult(int result) {
                    onCodeResult(result);
                }
            }.startGetEmailCode(account, CODE_TYPE_RESET);
        } else {
            new SmsCodeRequest(mAppContext) {
                @Override
                public void onResult(int result) {
                    onCodeResult(result);
                }
            }.startGetSmsCode2(account, CODE_TYPE_RESET);
        }
    }

    private void onCodeResult(int result) {
        dismissDialog();
        // Result 0 only confirms that the code was sent; nothing is stored, so the user must still
        // enter the code and tap confirm.
        if (result == 0) {
            ToastUtil2.showToast(R.string.register_code_sent);
        } else {
            ToastUtil2.showErrorToast(result);
        }
    }

    private void confirm() {
        // The account is read and checked again here because the field may have changed since the
        // code was requested.
        if (!checkAccount()) {
            return;
        }
        String code = codeEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString();
        // Checks run in order: code present, then password length, then network; only the first
        // one that fails shows a toast.
        if (TextUtils.isEmpty(code)) {
            ToastUtil2.showToast(R.string.register_code_empty);
        } else if (password.length() < MIN_PASSWORD_LENGTH) {
            ToastUtil2.showToast(R.string.register_password_short);
        } else if (checkNetState()) {
            // Hashing happens before any request, so the field keeps the hash rather than the
            // typed password.
            newPassword = Md5Util.md5Hex(password);
            showDialog();
            // The trimmed account again decides between email and SMS, as in requestCode.
            verifyCode(getAccount(), code);
        }
    }

    /**
     * 验证码通过后重置密码
     */
    private void verifyCode(String account, String code) {
        if (StringUtil2.isEmail(account)) {
            new EmailCodeVerifyRequest(mAppContext) {
                @Override
                public void onVerifyResult(int result, String email) {
                    onCodeVerified(result);
                }
            }.verifyEmailCode(account, code);
        } else {
            new SmsCodeVerifyRequest(mAppContext) {
                @Override
                public void onVerifyResult(int result, String phone) {
                    onCodeVerified(result);
                }
            }.verifySmsCode(account, code);
        }
    }

    private void onCodeVerified(int result) {
        // A failed verification dismisses the dialog and stops; the reset request is sent only
        // after result 0.
        if (result != 0) {
            dismissDialog();
            ToastUtil2.showErrorToast(result);
            return;
        }
        new ResetPasswordModel(mAppContext) {
            @Override
            public void onResetResult(long serial, int result) {
                dismissDialog();
                // Only a successful reset closes the page; on error the page stays open with the
                // entered values so the user can try again.
                if (result == 0) {
                    ToastUtil2.showToast(R.string.password_reset_success);
                    finish();
                } else {
                    ToastUtil2.showErrorToast(result);
                }
            }
        }.resetPassword(newPassword);
    }
}
