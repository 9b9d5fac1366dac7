/*
 * Shows the phone number bound to the last logged-in account and starts the flow that replaces it.
 * Tapping the change button opens an SMS check of the current number. A successful result then
 * opens the screen for binding a new number. The account is reloaded on every resume, so the shown
 * number updates after returning from that flow. The activity adds itself under the path key
 * "bind_phone" in onCreate and pops itself from the same key in onDestroy, so those two calls must
 * stay paired.
 */
package com.zenlavex.homemate.user;

import android.content.Intent;
import android.graphics.drawable.Drawable;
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
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;
import com.tencent.stat.StatService;

/**
 * 用户已绑定手机信息设置界面
 */
public class UserPhoneInfoActivity extends BaseActivity implements View.OnClickListener {

    private TextView bindInfoTextView;
    private Button changeButton;
    /**
     * Reloaded in showBindPhone on each resume. It stays null when no stored account matches the
     * last login name, and then the change button does nothing.
     */
    private Account account;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_bind_info);
        initViews();
        AppManager.getInstance().beginActivityPath("bind_phone", this);
    }

    private void initViews() {
        bindInfoTextView = (TextView) findViewById(R.id.bindInfoTextView);
        changeButton = (Button) findViewById(R.id.bindChangeButton);
        changeButton.setOnClickListener(this);
        // The default bind icon is hidden and the phone icon is drawn instead as the background of
        // the icon container.
        ImageView bindIconImageView = (ImageView) findViewById(R.id.bindIconImageView);
        bindIconImageView.setVisibility(View.GONE);
        RelativeLayout rlIcon= (RelativeLayout) findViewById(R.id.rl_icon_parent);
        rlIcon.setVisibility(View.VISIBLE);
        rlIcon.setBackgroundDrawable(mContext.getResources().getDrawable(R.drawable.user_phone_icon));
        ImageView ivChoosed = (ImageView) findViewById(R.id.iv_choosed);
        // The check mark is tinted with the theme's topic colour before it is shown.
        Drawable tintDrawable = ThemeDrawableFactory.getInstance().tintWithTopicColor(mContext.getResources().getDrawable(R.drawable.user_choose_icon));
        ivChoosed.setImageDrawable(tintDrawable);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the number when the user comes back from
        // the identify or bind screens.
        showBindPhone();
    }


    private void showBindPhone() {
        account = AccountDao.getInstance().findByAccount(UserPrefs.getLastLoginUserName(this));
        if (account != null) {
            // The raw phone goes through StringUtil2.formatPhone and is then inserted into the
            // localized "has bind" template.
            String phone = StringUtil2.formatPhone(account.getPhone());
            String bindInfo = String.format(getString(R.string.user_phone_has_bind), phone);
            bindInfoTextView.setText(bindInfo);
        }
    }

    @Override
    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // onBarLeftClick routes through this method, so both the title-bar back and the system
        // back record this event.
        StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_ChangeBindedPhone_Back), null);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bindChangeButton:
                // Without a loaded account there is no event, no intent and no navigation.
                if (account != null) {
                    StatService.trackCustomKVEvent(mAppContext, getString(R.string.MTAClick_ChangeBindedPhone_Change), null);
                    Intent intent = new Intent(UserPhoneInfoActivity.this, UserPhoneIdentifyActivity.class);
                    intent.putExtra("user_contact", account.getPhone());
                    // The verify-current type constant is taken from UserEmailIdentifyActivity.
                    // The countdown is not auto-started, so the user triggers the first SMS.
                    intent.putExtra("get_sms_type", UserEmailIdentifyActivity.TYPE_VERIFY_CURRENT);
                    intent.putExtra("is_auto_countdown", false);
                    startActivityForResult(intent, 0);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The request code is not checked, so any RESULT_OK returned to this activity opens the
        // bind screen.
        if (resultCode == RESULT_OK) {
            Intent intent = new Intent(UserPhoneInfoActivity.this, UserPhoneBindActivity.class);
            startActivity(intent);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        AppManager.getInstance().popActivityFromPath("bind_phone", this);
    }
}
