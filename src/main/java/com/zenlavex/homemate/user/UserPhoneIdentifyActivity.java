/*
 * Adapts the code-entry flow of UserEmailIdentifyActivity to phone numbers. The inherited flow
 * calls requestCode and verifyCode; here these use the SMS requests and pass their results back to
 * onCodeResult and onVerified. keepBoundContact stores the verified number as the phone of the
 * account with userId.
 */
package com.zenlavex.homemate.user;

import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.model.SmsCodeRequest;
import com.zenlavex.homemate.model.SmsCodeVerifyRequest;

/**
 * 输入发到手机的验证码，流程同邮箱验证
 */
public class UserPhoneIdentifyActivity extends UserEmailIdentifyActivity {

    @Override
    protected int getCodeType() {
        // Falls back to TYPE_VERIFY_CURRENT when no "get_sms_type" extra was given;
        // UserPhoneBindActivity passes 4.
        return getIntent().getIntExtra("get_sms_type", TYPE_VERIFY_CURRENT);
    }

    @Override
    protected void requestCode() {
        new SmsCodeRequest(mAppContext) {
            @Override
            public void onResult(int result) {
                onCodeResult(result);
            }
        }.startGetSmsCode2(contact, codeType);
    }

    @Override
    protected void verifyCode(String code) {
        new SmsCodeVerifyRequest(mAppContext) {
            @Override
            public void onVerifyResult(int result, String phone) {
                // The phone number returned by the server is ignored; only the result code is
                // passed on.
                onVerified(result);
            }
        }.verifySmsCode(contact, code);
    }

    @Override
    protected void keepBoundContact() {
        AccountDao.getInstance().updatePhone(userId, contact);
    }

    @Override
    protected String getBindPath() {
        return "bind_phone";
    }
}
