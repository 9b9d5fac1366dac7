/*
 * Password error dialog with a confirm button followed by a "forgot password" button that calls
 * forgetPassword.
 */
package com.zenlavex.homemate.view.popup;

import android.content.Context;
import android.view.View;

import com.zenlavex.yidongtwo.R;

/**
 * 密码错误提示框：提示内容、"忘记密码"和确定
 */
public abstract class PasswordErrorPopup extends ConfirmAndCancelPopup {

    public void showPopup(Context context, String content, String confirmText) {
        // A null cancel text builds the bar with only the confirm button, so the forgot button
        // appended next sits to its right at equal width.
        showPopup(context, content, confirmText, null);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        // This button does not dismiss the popup; forgetPassword decides whether to.
        addButton(context, context.getString(R.string.password_forgot), padding, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                forgetPassword();
            }
        });
    }

    public abstract void forgetPassword();
}
