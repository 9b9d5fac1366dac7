/*
 * Shows the outcome of adding a lock password: slot 1 gets the emergency title and wording, any
 * other slot gets the common ones. The entered password is displayed in a disabled grid view. Back
 * presses do nothing, and the navigation bar's left button goes through the same empty
 * onBackPressed, so the finish button is the only way to leave.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.inputpassword.GridPasswordView;
import com.zenlavex.yidongtwo.R;

/**
 * 添加密码结果界面
 */
public class AddPasswordResultActivity extends BaseActivity implements View.OnClickListener {

    private Button finishButton;
    private GridPasswordView passwordView;
    private int pwdPos;// 密码pos（1 表示紧急密码）
    private TextView successTextView;
    private NavigationBar navigationBar;
    Device device;
    String password;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_password_result);
        pwdPos = getIntent().getIntExtra("ble_pwd_pos", 0);
        device = (Device) getIntent().getSerializableExtra("device");
        password = getIntent().getStringExtra("ble_pwd");
        initViews();
    }

    private void initViews() {
        passwordView = findViewById(R.id.et_password);
        navigationBar = findViewById(R.id.navigationBar);
        successTextView = findViewById(R.id.tv_add_password_success);
        finishButton = findViewById(R.id.btnFinish);
        finishButton.setOnClickListener(this);
        if (pwdPos == 1) {
            navigationBar.setCenterTitleText(getString(R.string.title_add_emergency_password));
            // The slot's title string is inserted into the shared success template, so one format
            // string serves both kinds of password.
            String text = String.format(getString(R.string.ble_lock_add_password_success), getString(R.string.title_emergency_password));
            successTextView.setText(text);
        } else {
            navigationBar.setCenterTitleText(getString(R.string.title_add_common_password));
            String text = String.format(getString(R.string.ble_lock_add_password_success), getString(R.string.title_common_password));
            successTextView.setText(text);
        }
        // Disabled, the grid only displays the password passed in the ble_pwd extra.
        passwordView.setEnabled(false);
        passwordView.togglePasswordVisibility();
        passwordView.setPassword(password);
        // The keyboard is hidden because the grid is display-only here.
        ActivityUtil.hideKeyboard(this);
    }

    /**
     * An empty body swallows the back key.
     */
    @Override
    public void onBackPressed() {

    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnFinish:
                // Finishing returns to whatever is below in the stack. The password entry screen
                // finished itself before opening this one.
                finish();
                break;
        }
    }
}
