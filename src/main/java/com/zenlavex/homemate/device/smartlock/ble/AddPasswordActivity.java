/*
 * Collects a numeric password for a door-lock user and enrolls it on a Bluetooth lock. The slot
 * and the user come from the intent; the slot picks the key string and a default password, which
 * is the user's existing one or else a slot name. Finishing input goes through
 * checkSimplePassword, which warns with a dialog or calls submitPassword. submitPassword connects
 * over BLE if needed, and onBleConnectSuccess calls it again; once connected it starts
 * FingerprintEnroller. Success opens AddPasswordResultActivity; errors show a dialog or, for code
 * 26, delete the device locally and return to the main screen. refocusOnDismiss decides whether
 * dialogs, resume and connect failures give focus back to the input.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Toast;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.ble.protocol.BleDoorUserSetter;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.model.ble.FailType;
import com.zenlavex.homemate.model.ble.FingerprintEnroller;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.ActivityUtil;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.dialog.ButtonTextStyle;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.inputpassword.GridPasswordView;
import com.zenlavex.homemate.view.custom.inputpassword.PasswordType;
import com.zenlavex.yidongtwo.R;

import java.util.Arrays;
import java.util.List;

/**
 * 添加密码界面
 */
public class AddPasswordActivity extends BaseBleConnectActivity implements View.OnClickListener {
    private GridPasswordView passwordView;
    /**
     * Current enroll request, built anew on each submit and reset in onDestroy.
     */
    private FingerprintEnroller addPasswordRequest;
    /**
     * Also selects the title and the default password; 0 is used when the extra is missing.
     */
    private int pwdPos;// 密码pos（1 表示紧急密码）
    private String password;
    /**
     * Passed as the last argument to enroll.
     */
    private String defaultPassword;
    /**
     * Key string derived from pwdPos by BleDoorUserSetter.passwordKey; it is passed as
     * addPassword's userId argument.
     */
    String pwdTip;
    DoorUserBind doorUser;
    /**
     * True means the input takes focus again after a dialog closes or on resume. Only the "use
     * anyway" button sets it false, so the input stays unfocused while that submit runs. onPause
     * sets it back to true.
     */
    private boolean refocusOnDismiss = true;

    /**
     * Handles only message 1, which focuses the input; it is posted with a 200 ms delay and
     * removed in onPause.
     */
    private Handler inputHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // 强制输入控件获取焦点
                    passwordView.forceInputViewGetFocus();
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_password);
        pwdPos = getIntent().getIntExtra("ble_pwd_pos", 0);
        doorUser = (DoorUserBind) getIntent().getSerializableExtra("ble_door_user");
        if (doorUser == null) {
            AppLogger.getDevLoggerK().error("ble door user is null");
            finish();
        }
        pwdTip = BleDoorUserSetter.passwordKey(pwdPos);
        defaultPassword = BleDoorUserSetter.getPassword(doorUser, pwdPos);
        // Example: a user with no password stored for this slot gets
        // BleLockNames.getPasswordName(pwdPos) as the default.
        if (StringUtil2.isEmpty(defaultPassword)) {// 没有用户密码时使用默认密码
            defaultPassword = BleLockNames.getPasswordName(pwdPos);
        }
        initViews();
    }

    private void initViews() {
        passwordView = findViewById(R.id.et_password);
        navigationBar = findViewById(R.id.navigationBar);
        if (!StringUtil2.isEmpty(fontColor)) {
            navigationBar.setLeftTextColor(Color.parseColor(fontColor));
        }
        if (pwdPos == 1) {
            navigationBar.setCenterTitleText(getString(R.string.title_add_emergency_password));
        } else {
            navigationBar.setCenterTitleText(getString(R.string.title_add_common_password));
        }
        passwordView.setOnPasswordChangedListener(new GridPasswordView.OnPasswordChangedListener() {

            @Override
            public void onTextChanged(String password) {

            }

            @Override
            public void onInputFinish(String psw) {
                checkSimplePassword(psw);
            }
        });

        passwordView.setOnActionEnterListener(new GridPasswordView.OnActionEnterListener() {

            @Override
            public void onActionDone(String psw) {
                // The done key needs at least 6 characters: "12345" shows the length toast, while
                // "123456" goes on to the simple-password check.
                if (!StringUtil2.isEmpty(psw) && psw.length() >= 6) {
                    checkSimplePassword(psw);
                } else {
                    ToastUtil2.showToast(getString(R.string.ble_lock_pwd_length_error));
                    AppLogger.getDevLoggerK().error("密码长度不对");
                }
            }
        });
        passwordView.togglePasswordVisibility();
        passwordView.setPasswordType(PasswordType.NUMBER);
        passwordView.forceInputViewGetFocus();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without a device there is no Bluetooth address for submitPassword, so the screen closes.
        if (device == null) {
            finish();
            return;
        }
        if (refocusOnDismiss) {
            // Focus is posted with a delay rather than set directly. onPause removes the message,
            // so a pending request never runs after the screen is paused.
            inputHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        refocusOnDismiss = true;
        inputHandler.removeMessages(1);
        ActivityUtil.hideKeyboard(this);
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.nextButton:
                submitPassword();
                break;
        }
    }

    /***
     * 检查密码是否是简单密码
     * 如果是则提示。
     */
    private void checkSimplePassword(String psw) {
        // Matching is exact string equality against the resource list. An entry that is in the
        // list opens the warning dialog instead of submitting.
        String[] simplePasswords = getResources().getStringArray(R.array.simple_passwords);
        List<String> passWords = Arrays.asList(simplePasswords);

        if (passWords.contains(psw)) {
            showSimplePasswordDialog();
        } else {
            submitPassword();
        }
    }

    private void submitPassword() {
        if (!NetworkUtils.isNetworkAvailable(this)) {
            ToastUtil2.showToast(R.string.network_canot_work, Toast.LENGTH_SHORT);
        } else if (UartManager.getInstance().isDeviceConnected(device.getBlueExtAddr())) {
            // The password is read from the view at submit time and kept in a field so the success
            // callback can forward it to the result screen.
            password = passwordView.getPassWord();
            showLoadProgress();
            addPassword(doorUser.getAuthorizedId(), pwdTip, password);
        } else {
            startBleConnect(device.getBlueExtAddr());
        }
    }

    /**
     * 添加密码
     */
    private void addPassword(int group, String userId, String code) {
        // The enroller is bound to doorUser; the group, key string, entered code and default
        // password are passed to enroll below.
        addPasswordRequest = new FingerprintEnroller(doorUser);
        addPasswordRequest.setListener(new FingerprintEnroller.EnrollCallback() {

            @Override
            public void onResult(int bleNbr) {
                // On success the result screen is opened and this screen finishes, so back
                // navigation does not return to the entry form.
                hideLoadProgress();
                Intent intent = new Intent();
                intent.putExtra("device", device);
                intent.putExtra("ble_pwd_pos", pwdPos);
                intent.putExtra("ble_pwd", password);
                ActivityNavigator.startActivityWithIntent(AddPasswordActivity.this, AddPasswordResultActivity.class, intent);
                finish();
            }

            @Override
            public void onError(FailType failType, int errorCode) {
                hideLoadProgress();
                // Branch choice: BLE failure with code 37 shows one dialog. Code 26 with any fail
                // type deletes the local device and closes every activity except MainActivity.
                // Anything else shows the generic failure dialog.
                if (failType == FailType.BLE && errorCode == 37) {
                    showErrorDialog(getString(R.string.dialog_content_ble_pwd_exist));
                } else if (errorCode == 26) {
                    if (device != null) {
                        // The device is deleted only when it is non-null; the toast and activity
                        // cleanup run either way.
                        DeviceDao.getInstance().deleteDevice(device.getDeviceId());
                    }
                    ToastUtil2.showErrorCodeToast(26);
                    AppManager.getInstance().finishExceptClassNames(new String[]{MainActivity.class.getName()});
                    finish();
                } else {
                    showErrorDialog(getString(R.string.dialog_content_ble_pwd_fail));
                }
            }
        });

        addPasswordRequest.enroll(group, userId, code, defaultPassword);
    }

    /**
     * 显示简单密码对话框
     */
    private void showSimplePasswordDialog() {
        // Any earlier dialog, held in the inherited dialog field, is dismissed first so only one
        // is on screen.
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLogger.getDevLoggerK().info("点击了重新设置按钮：" + refocusOnDismiss);
                if (refocusOnDismiss) {
                    passwordView.forceInputViewGetFocus();
                }
            }
        });
        // Not cancelable, so only the two buttons can close it, and each sets refocusOnDismiss
        // before dismissing.
        dialog.setCancelable(false);

        dialog.setMultipleBtnText(getString(R.string.user_new_password_set), getString(R.string.dialog_btn_use_yet));
        if (!StringUtil2.isEmpty(fontColor)) {
            int color = Color.parseColor(fontColor);
            dialog.btnTextColor(color, color);
        }
        // Button 1 clears the entry and lets the dismiss listener refocus the input. Button 2 sets
        // the flag false so the listener skips focus, then submits the simple password anyway.
        dialog.showMultipleBtnCustomDialog(getString(R.string.dialog_content_ble_password_simple), 2,
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        refocusOnDismiss = true;
                        dialog.dismiss();
                        passwordView.clearPassword();
                    }
                },
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        refocusOnDismiss = false;
                        dialog.dismiss();
                        submitPassword();
                    }
                });
    }

    private void showErrorDialog(String tip) {

        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
        dialog = new CustomizeDialog(this);
        dialog.setCancelable(false);
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                AppLogger.getDevLoggerK().info("点击了知道按钮：" + refocusOnDismiss);
                if (refocusOnDismiss) {
                    passwordView.forceInputViewGetFocus();
                }
            }
        });
        // The single confirm button clears the entry and keeps refocusOnDismiss true, so the input
        // takes focus again for a new attempt.
        dialog.showSingleBtnDialog(tip, ButtonTextStyle.CONFIRM_BTN, new OnBtnClickL[]{
                new OnBtnClickL() {

                    @Override
                    public void onBtnClick() {
                        refocusOnDismiss = true;
                        dialog.dismiss();
                        passwordView.clearPassword();

                    }
                }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (addPasswordRequest != null) {
            addPasswordRequest.reset();
            addPasswordRequest = null;
        }
    }

    @Override
    protected void onBleConnectStarted() {
        super.onBleConnectStarted();
        showLoadProgress();
    }

    /**
     * Progress is hidden when the BLE layer reports idle, covering flows that end without a result
     * callback.
     */
    @Override
    protected void onBleIdle() {
        super.onBleIdle();
        hideLoadProgress();
    }

    @Override
    protected void onBleConnectFailed() {
        super.onBleConnectFailed();
        // The dialog is dismissed only if one has been shown. The flag is set true just above, so a focus
        // request is always posted.
        refocusOnDismiss = true;
        if (dialog != null) {
            dialog.dismiss();
        }
        // Digits already entered are cleared, so the user must type the password again after a
        // failed connection.
        passwordView.clearPassword();
        // Any pending focus message is removed before a new one is posted, so at most one is
        // queued.
        inputHandler.removeMessages(1);
        if (refocusOnDismiss) {
            inputHandler.sendEmptyMessageDelayed(1, 200);
        }
    }

    @Override
    protected void onBleConnectSuccess() {
        // After connecting, submitPassword runs again, finds the lock connected and sends the
        // password.
        submitPassword();
    }
}
