/*
 * Shows the signed-in account's phone, email, nickname, third-party entry and password rows, with
 * a logout button, in a layout built in code. Every row sends clicks to one handler that tells
 * rows apart by view identity. The account is reloaded on every resume so changes made on the bind
 * screens appear when the user returns. Phone and email binding begin an AppManager activity path
 * that the bind screens later close together.
 */
package com.zenlavex.homemate.user;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.model.ModifyNicknameModel;
import com.zenlavex.homemate.model.login.LogoutRequest;
import com.zenlavex.homemate.user.password.PasswordSetActivity;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

/**
 * 个人账号页面：手机、邮箱、第三方账号的绑定入口，昵称和密码的修改，退出登录
 */
public class UserActivity extends BaseActivity {
    private TextView phoneView;
    private TextView emailView;
    private TextView thirdView;
    private TextView nicknameView;
    private TextView passwordView;
    private Button logoutButton;
    /**
     * Refreshed in showAccount and read by onClick to choose between the info and bind screens; it
     * may stay null.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        phoneView = addRow(root);
        emailView = addRow(root);
        thirdView = addRow(root);
        thirdView.setText(R.string.user_third);
        nicknameView = addRow(root);
        passwordView = addRow(root);
        passwordView.setText(R.string.set_password);
        logoutButton = new Button(this);
        logoutButton.setText(R.string.user_logout);
        logoutButton.setOnClickListener(this);
        root.addView(logoutButton);
        setContentView(root);
    }

    private TextView addRow(LinearLayout root) {
        TextView row = new TextView(this);
        // Converts 16 dp to pixels; at a density of 2.0 that is 32 px on every side.
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        row.setPadding(padding, padding, padding, padding);
        row.setGravity(Gravity.CENTER_VERTICAL);
        row.setOnClickListener(this);
        root.addView(row);
        return row;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return, not only at creation, so a contact bound on a child screen appears
        // at once.
        showAccount();
    }

    private void showAccount() {
        // 绑定页面返回后显示新的手机和邮箱
        account = AccountDao.getInstance().findByUserId(userId);
        if (account == null) {
            // Falls back to the intent extra when the local store has no record. If both are
            // missing, every row shows only its label.
            account = (Account) getIntent().getSerializableExtra("account");
        }
        String phone = account != null ? account.getPhone() : null;
        String email = account != null ? account.getEmail() : null;
        phoneView.setText(getString(R.string.user_phone) + "  " + (TextUtils.isEmpty(phone) ? "" : phone));
        emailView.setText(getString(R.string.user_email) + "  " + (TextUtils.isEmpty(email) ? "" : email));
        String nickname = account != null ? account.getUserName() : null;
        nicknameView.setText(getString(R.string.user_nickname) + "  " + (TextUtils.isEmpty(nickname) ? "" : nickname));
    }

    private void editNickname() {
        final EditText nicknameEdit = new EditText(this);
        new AlertDialog.Builder(this).setTitle(R.string.user_nickname).setView(nicknameEdit)
                .setNegativeButton(R.string.cancel, null)
                .setPositiveButton(R.string.save, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // On success the account is re-read and shown again; the nickname is sent
                        // untrimmed, exactly as typed.
                        new ModifyNicknameModel(mAppContext) {
                            @Override
                            public void onModifyNicknameResult(int result) {
                                if (result == 0) {
                                    showAccount();
                                } else {
                                    ToastUtil2.showErrorToast(result);
                                }
                            }
                        }.requestModifyNickname(userId, nicknameEdit.getText().toString());
                    }
                }).show();
    }

    @Override
    public void onClick(View v) {
        // Rapid repeated taps are ignored, so a screen is not opened twice.
        if (DebounceUtil.isFastClick()) {
            return;
        }
        if (v == phoneView) {
            // 绑定路径：绑定成功后关闭路径上的页面（手机信息页面自己开始路径）
            AppManager.getInstance().beginActivityPath("bind_phone", null);
            // A non-empty phone opens the info screen, and an empty one opens the bind screen.
            boolean bound = account != null && !TextUtils.isEmpty(account.getPhone());
            startActivity(new Intent(this, bound ? UserPhoneInfoActivity.class : UserPhoneBindActivity.class));
        } else if (v == emailView) {
            AppManager.getInstance().beginActivityPath("bind_email", null);
            boolean bound = account != null && !TextUtils.isEmpty(account.getEmail());
            startActivity(new Intent(this, bound ? UserEmailInfoActivity.class : UserEmailBindActivity.class));
        } else if (v == thirdView) {
            startActivity(new Intent(this, UserThirdActivity.class));
        } else if (v == nicknameView) {
            editNickname();
        } else if (v == passwordView) {
            // 修改当前账号的密码，完成后以账号的手机或邮箱重新登录
            boolean byEmail = account != null && !TextUtils.isEmpty(account.getEmail());
            startActivity(new Intent(this, PasswordSetActivity.class).putExtra("user_contact", userName)
                    .putExtra("set_view_type", byEmail ? 2 : 1)
                    // 设置密码后PasswordSetActivity再绑定get_bind_phone：账号自己的手机，没有手机时是登录的邮箱
                    .putExtra("get_bind_phone", account != null && !TextUtils.isEmpty(account.getPhone()) ? account.getPhone() : userName)
                    .putExtra("get_bind_email", account != null ? account.getEmail() : null));
        } else if (v == logoutButton) {
            // 先关闭其它页面，登录页面成为唯一的页面
            AppManager.getInstance().finishOtherActivities(this);
            // Logout is sent after the other screens close and before the login screen opens; the
            // unread refresh is then cancelled so it does not keep running for the old user.
            new LogoutRequest(mAppContext).logout(userName);
            FeedBackService.cancelUnreadRefresh();
            startActivity(new Intent(mContext, LoginActivity.class));
            finish();
        }
    }
}
