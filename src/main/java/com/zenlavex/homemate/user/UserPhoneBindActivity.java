/*
 * Collects a new phone number to bind and asks the server to send an SMS code of type 4. On
 * success it opens UserPhoneIdentifyActivity with the number and that type as extras. The next
 * button starts disabled and is switched only by the input field's callbacks, so a click means the
 * field last reported a valid number. The activity registers itself under the "bind_phone" path on
 * create and removes itself on destroy; UserPhoneIdentifyActivity returns the same path from
 * getBindPath.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.SmsCodeRequest;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.yidongtwo.R;

/**
 * 输入要绑定的新手机号，发送验证码后到验证页完成绑定
 */
public class UserPhoneBindActivity extends BaseActivity implements EditTextWithCompound.OnInputListener {
    /**
     * 更换绑定的手机号
     */
    private static final int SMS_TYPE_CHANGE = 4;

    private EditTextWithCompound phoneEdit;
    private View nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_phone_bind);
        // This key must match the one popped in onDestroy and the one UserPhoneIdentifyActivity
        // reports from getBindPath.
        AppManager.getInstance().pushActivityInPath("bind_phone", this);
        phoneEdit = (EditTextWithCompound) findViewById(R.id.et_bind_phone);
        phoneEdit.setType(EditTextWithCompound.TYPE_PHONE);
        phoneEdit.setInputType(InputType.TYPE_CLASS_PHONE);
        phoneEdit.setHint(R.string.register_phone_hint);
        phoneEdit.setOnInputListener(this);
        nextButton = findViewById(R.id.btn_bind_next);
        // Stays disabled until onRightful reports a valid number.
        nextButton.setEnabled(false);
        nextButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // No request is sent without a network connection; checkNetState runs only after the id
        // matches.
        if (v.getId() == R.id.btn_bind_next && checkNetState()) {
            final String phone = phoneEdit.getText().toString().trim();
            // The progress dialog is dismissed in onResult on both success and error.
            showDialog();
            new SmsCodeRequest(mAppContext) {
                @Override
                public void onResult(int result) {
                    dismissDialog();
                    // Result 0 means the code was sent. The same type 4 is passed on so that the
                    // identify page requests and verifies with the change-phone type. Any other
                    // value is shown as an error toast.
                    if (result == 0) {
                        Intent intent = new Intent(UserPhoneBindActivity.this, UserPhoneIdentifyActivity.class);
                        intent.putExtra("user_contact", phone);
                        intent.putExtra("get_sms_type", SMS_TYPE_CHANGE);
                        startActivity(intent);
                    } else {
                        ToastUtil2.showErrorToast(result);
                    }
                }
            }.startGetSmsCode2(phone, SMS_TYPE_CHANGE);
        }
    }

    @Override
    public void onRightful() {
        nextButton.setEnabled(true);
    }

    @Override
    public void onUnlawful() {
        // Both an invalid number and a cleared field disable the button, so a valid state from
        // earlier input never leaves it enabled.
        nextButton.setEnabled(false);
    }

    @Override
    public void onClearText() {
        nextButton.setEnabled(false);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().popActivityFromPath("bind_phone", this);
    }
}
