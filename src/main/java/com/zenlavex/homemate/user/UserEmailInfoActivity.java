/*
 * Shows the email bound to the last logged-in account and lets the user start changing it. Views
 * are wired once in onCreate, and each onResume reloads the account from AccountDao by the stored
 * last login name and fills in the info text. The change button acts only when an account was
 * found: it opens UserEmailIdentifyActivity to verify the current email, and an OK result then
 * opens UserEmailBindActivity. The activity is registered under the "bind_email" path in
 * AppManager on create and removed on destroy, so those two calls must stay paired.
 */
package com.zenlavex.homemate.user;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Account;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.AccountDao;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

public class UserEmailInfoActivity extends BaseActivity implements View.OnClickListener {
    private NavigationBar navigationBar;
    private TextView bindInfoTextView;
    private Button bindChangeButton;
    /**
     * Replaced on every resume, and null when no stored account matches the last login name, in
     * which case the change button does nothing.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_info);
        initViews();
        // Uses the same "bind_email" key that onDestroy passes to popActivityFromPath.
        AppManager.getInstance().pushActivityInPath("bind_email", this);
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.user_email_bind));

        ImageView iconImageView = (ImageView) findViewById(R.id.bindIconImageView);
        // The shared bind-info layout's plain icon is hidden, and the parent container shows the
        // email drawable as its background instead.
        iconImageView.setVisibility(View.GONE);
        RelativeLayout parent = (RelativeLayout) findViewById(R.id.rl_icon_parent);
        parent.setVisibility(View.VISIBLE);
        parent.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.user_email_icon));
        ImageView mViewChoosed = (ImageView) findViewById(R.id.iv_choosed);
        mViewChoosed.setImageDrawable(ThemeDrawableFactory.getInstance().tintWithTopicColor(mContext.getResources().getDrawable(R.drawable.user_choose_icon)));
        bindInfoTextView = (TextView) findViewById(R.id.bindInfoTextView);
        bindChangeButton = (Button) findViewById(R.id.bindChangeButton);
        bindChangeButton.setOnClickListener(this);
        bindChangeButton.setText(R.string.user_email_change);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume, not once in onCreate, lets the text pick up an email changed
        // by the activities started from here.
        refreshEmailInfo();
    }

    private void refreshEmailInfo() {
        account = AccountDao.getInstance().findByAccount(UserPrefs.getLastLoginUserName(mAppContext));
        AppLogger.getCommDebugLogger().debug("refresh()-account:"+account);
        // With no account the text keeps whatever the layout sets.
        if (account != null) {
            String bindString = String.format(getString(R.string.user_email_has_bind), StringUtil2.formatEmail(account.getEmail()));
            bindInfoTextView.setText(bindString);
        }
    }


    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // onBarLeftClick also routes here, so the navigation bar's back button and system back log
        // the same event.
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_ChangeBindedEmail_Back), null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindChangeButton:
                if (account != null) {
                    StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_ChangeBindedEmail_Change), null);
                    Intent intent = new Intent(this, UserEmailIdentifyActivity.class);
                    intent.putExtra("user_contact", account.getEmail());
                    // Asks the identify screen to verify the current address, without starting its
                    // countdown automatically.
                    intent.putExtra("get_email_type", UserEmailIdentifyActivity.TYPE_VERIFY_CURRENT);
                    intent.putExtra("is_auto_countdown", false);
                    // onActivityResult checks only resultCode, so request code 0 is never
                    // compared.
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            startActivity(new Intent(this, UserEmailBindActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().popActivityFromPath("bind_email", this);
    }
}
