/*
 * Verifies a code sent to an email address, then either returns to the caller or binds that
 * address to the current user. The address and code type come from intent extras, and a 60-second
 * countdown gates resending. Verification runs first; for binding types, a UserBindRequest follows
 * while the progress dialog stays up. Its success stores the contact, closes the bind path's
 * screens and finishes. Subclasses can swap the code request, verification, path name and storage
 * step.
 */
package com.zenlavex.homemate.user;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.model.EmailCodeVerifyRequest;
import com.zenlavex.homemate.model.UserBindRequest;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.CountdownTextView;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.yidongtwo.R;

/**
 * 输入发到邮箱的验证码。类型3是验证当前绑定的邮箱，验证通过后返回RESULT_OK；其它类型验证后绑定该邮箱
 */
public class UserEmailIdentifyActivity extends BaseActivity implements CountdownTextView.OnCountdownFinishedListener {
    /**
     * 验证当前绑定的账号
     */
    protected static final int TYPE_VERIFY_CURRENT = 3;
    /**
     * Seconds before the get-code view is enabled again.
     */
    private static final int RESEND_SECONDS = 60;

    protected String contact;
    protected int codeType;
    private EditTextWithCompound codeEdit;
    private CountdownTextView getCodeView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_identify);
        contact = getIntent().getStringExtra("user_contact");
        // Read after contact, so an override of getCodeType may rely on it.
        codeType = getCodeType();
        ((TextView) findViewById(R.id.tv_identify_contact)).setText(contact);
        codeEdit = (EditTextWithCompound) findViewById(R.id.et_identify_code);
        codeEdit.setHint(R.string.register_code_hint);
        getCodeView = (CountdownTextView) findViewById(R.id.tv_identify_get_code);
        getCodeView.registerCountdownFinishedListener(this);
        getCodeView.setOnClickListener(this);
        findViewById(R.id.btn_identify_confirm).setOnClickListener(this);
        // 上一页已发送了验证码时直接倒计时
        if (getIntent().getBooleanExtra("is_auto_countdown", true)) {
            startResendCountdown();
        } else {
            getCodeView.setText(R.string.register_get_code);
        }
    }

    protected int getCodeType() {
        // With no extra, the type is 3 and a verified code only returns RESULT_OK.
        return getIntent().getIntExtra("get_email_type", TYPE_VERIFY_CURRENT);
    }

    protected void requestCode() {
        new EmailCodeRequest(mAppContext) {
            @Override
            public void onResult(int result) {
                onCodeResult(result);
            }
        }.startGetEmailCode(contact, codeType);
    }

    protected void verifyCode(String code) {
        new EmailCodeVerifyRequest(mAppContext) {
            @Override
            public void onVerifyResult(int result, String email) {
                // Only the result code is used; the email in the reply is ignored.
                onVerified(result);
            }
        }.verifyEmailCode(contact, code);
    }

    /**
     * 绑定路径上的页面，绑定成功后一起关闭
     */
    protected String getBindPath() {
        return "bind_email";
    }

    /**
     * 绑定成功后把邮箱存入账号（同PasswordSetActivity），账号页面显示它
     */
    protected void keepBoundContact() {
        AccountDao.getInstance().updateEmail(userId, contact);
    }

    private void startResendCountdown() {
        // Disabled until onCountdownFinished, which blocks repeated sends during the 60 seconds.
        getCodeView.setEnabled(false);
        getCodeView.startCountdown(getString(R.string.register_resend_code), RESEND_SECONDS);
    }

    @Override
    public void onCountdownFinished() {
        getCodeView.setEnabled(true);
        getCodeView.setText(R.string.register_get_code);
    }

    protected void onCodeResult(int result) {
        dismissDialog();
        if (result == 0) {
            // A failed send leaves the view enabled so the user can retry at once.
            startResendCountdown();
        } else {
            ToastUtil2.showErrorToast(result);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_identify_get_code:
                if (checkNetState()) {
                    showDialog();
                    requestCode();
                }
                break;
            case R.id.btn_identify_confirm:
                String code = codeEdit.getText().toString().trim();
                // An empty code shows a message and sends nothing.
                if (TextUtils.isEmpty(code)) {
                    ToastUtil2.showToast(R.string.register_code_empty);
                } else if (checkNetState()) {
                    showDialog();
                    verifyCode(code);
                }
                break;
        }
    }

    protected void onVerified(int result) {
        // A failed verification closes the dialog here. For binding types, the dialog stays open
        // until the bind reply arrives.
        if (result != 0) {
            dismissDialog();
            ToastUtil2.showErrorToast(result);
        } else if (codeType == TYPE_VERIFY_CURRENT) {
            dismissDialog();
            setResult(RESULT_OK);
            finish();
        } else {
            new UserBindRequest(mAppContext) {
                @Override
                public void onBindResult(long serial, int result) {
                    dismissDialog();
                    if (result == 0) {
                        // The contact is stored before the path is closed, so the account screen
                        // shows it when it resumes.
                        keepBoundContact();
                        ToastUtil2.showToast(R.string.binging_success);
                        // Closes every screen opened on this path, including those of the account
                        // screen that began it.
                        AppManager.getInstance().endActivityPath(getBindPath());
                        finish();
                    } else {
                        ToastUtil2.showErrorToast(result);
                    }
                }
            }.bindUser(codeType, contact, codeEdit.getText().toString().trim());
        }
    }
}
