/*
 * Sets or checks the lock operation password through one confirm button. onCreate fixes the mode
 * from LockPrefs.hasLockPassword. Setting mode keeps the first entry in firstInput and saves only
 * when a second entry matches it; verify mode compares against the stored password and updates the
 * error count and password time in LockPrefs.
 */
package com.zenlavex.homemate.device.smartlock;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.event.CommonEvent;
import com.zenlavex.homemate.prefs.LockPrefs;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

/**
 * 门锁操作密码：未设置时输入两次设置（设置成功发出CommonEvent(3)），已设置时校验，校验通过返回RESULT_OK
 */
public class GestureActivity extends BaseActivity {
    private TextView tipText;
    private EditText passwordEdit;
    /**
     * Fixed when the screen opens; a successful set finishes the screen, so one instance never
     * moves into verify mode.
     */
    private boolean setting;
    /**
     * Null until the first valid entry in setting mode, and reset to null on a mismatch.
     */
    private String firstInput;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gesture);
        tipText = (TextView) findViewById(R.id.tv_gesture_tip);
        passwordEdit = (EditText) findViewById(R.id.et_gesture_password);
        Button confirmButton = (Button) findViewById(R.id.btn_gesture_confirm);
        confirmButton.setOnClickListener(this);
        setting = !LockPrefs.hasLockPassword();
        tipText.setText(setting ? R.string.lock_password_set_tip : R.string.lock_password_input_tip);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (v.getId() != R.id.btn_gesture_confirm) {
            return;
        }
        String input = passwordEdit.getText().toString();
        // Cleared before any check, so each press starts with an empty field.
        passwordEdit.setText("");
        // At least 4 characters, checked before either mode: "123" is rejected, neither consumes
        // firstInput nor counts as a wrong password.
        if (input.length() < 4) {
            ToastUtil2.showToast(R.string.lock_password_length_error);
        } else if (setting) {
            if (firstInput == null) {
                firstInput = input;
                tipText.setText(R.string.lock_password_again_tip);
            } else if (firstInput.equals(input)) {
                LockPrefs.saveLockPassword(input);
                LockPrefs.saveLockPasswordTime(System.currentTimeMillis());
                EventBus.getDefault().post(new CommonEvent(3));
                finish();
            } else {
                // A mismatch restarts the setting flow from the first entry.
                firstInput = null;
                tipText.setText(R.string.lock_password_set_tip);
                ToastUtil2.showToast(R.string.lock_password_not_same);
            }
        } else if (input.equals(LockPrefs.getLockPassword())) {
            // Success resets the error count to 0, while each wrong entry adds 1, e.g. two
            // failures leave 2.
            LockPrefs.saveLockPassErrorCount(0);
            LockPrefs.saveLockPasswordTime(System.currentTimeMillis());
            setResult(RESULT_OK);
            finish();
        } else {
            LockPrefs.saveLockPassErrorCount(LockPrefs.getLockPassErrorCount() + 1);
            ToastUtil2.showToast(R.string.lock_password_error);
        }
    }
}
