/*
 * Reuses the whole phone registration flow, changing only how the account field is set up and
 * sending the code by email instead of SMS.
 */
package com.zenlavex.homemate.user;

import android.text.InputType;

import com.zenlavex.homemate.model.EmailCodeRequest;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.yidongtwo.R;

/**
 * 邮箱注册：与手机号注册相同，账号为邮箱，验证码发到邮箱
 */
public class RegisterEmailActivity extends RegisterActivity {

    @Override
    protected void initAccountEdit() {
        accountEdit.setType(EditTextWithCompound.TYPE_EMAIL);
        accountEdit.setHint(R.string.register_email_hint);
        accountEdit.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
    }

    @Override
    protected void requestCode(String account) {
        // The result still goes through the inherited onCodeResult, so the dialog and messages
        // behave the same as for phone.
        new EmailCodeRequest(mAppContext) {
            @Override
            public void onResult(int result) {
                onCodeResult(result);
            }
        }.startGetEmailCode(account, CODE_TYPE_REGISTER);
    }
}
