/*
 * Landing screen for a logged-in user who has no family yet. It offers three buttons: create a
 * family, join an existing one, or log out and return to LoginActivity. The screen draws under a
 * transparent status bar over a default room background. It owns an InfoPushPresenter that is
 * closed as soon as it is created and dismissed again in onDestroy.
 */
package com.zenlavex.homemate.user.family.join;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.infopush.InfoPushPresenter;
import com.zenlavex.homemate.feedback.FeedBackService;
import com.zenlavex.homemate.model.login.LogoutRequest;
import com.zenlavex.homemate.roomfloor.util.RoomImageUtil;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.user.family.add.FamilyAddActivity;
import com.zenlavex.homemate.user.family.join.exist.FamilyJoinExistActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.DebounceUtil;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.yidongtwo.R;

/**
 * des:加入家庭
 */
public class FamilyJoinActivity extends BaseActivity implements ProgressDialogFragment.OnCancelClickListener {
    private ImageView backgroundView;
    private TextView createFamilyButton;
    private TextView joinFamilyButton;
    private TextView exitLoginButton;
    private InfoPushPresenter infoPushPresenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_join);
        StatusBarHelper.applyStatusBarColor(this, getResources().getColor(R.color.tran), false);

        // Only when dark status bar mode is supported is the status bar height added to the exit
        // button's top padding, so it sits below the bar. For example, a 24 px bar and 16 px
        // padding give a top padding of 40 and 16 on the other sides.
        if (StatusBarHelper.isStatusBarDarkModeSupported()) {
            int statusBarHeight = LanguageUtil.getStatusBarHeight(this);
            TextView tv =(TextView) findViewById(R.id.exit_login);
            int padding = (int) getResources().getDimension(R.dimen.padding_x4);
            tv.setPadding(padding, statusBarHeight + padding, padding, padding);
        }
        initViews();
        initData();
        infoPushPresenter = new InfoPushPresenter(this);
        infoPushPresenter.close();
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    private void initViews() {
        backgroundView = (ImageView) findViewById(R.id.join_background);
        createFamilyButton = (TextView) findViewById(R.id.create_family);
        joinFamilyButton = (TextView) findViewById(R.id.join_family);
        exitLoginButton = (TextView) findViewById(R.id.exit_login);
        createFamilyButton.setOnClickListener(this);
        joinFamilyButton.setOnClickListener(this);
        exitLoginButton.setOnClickListener(this);
        // 显示背景
        String roomId = String.valueOf(2);
        // If no bitmap loads, the view keeps whatever its layout sets.
        Bitmap bitmap = RoomImageUtil.loadDefaultBackground(roomId);
        if (bitmap != null) {
            backgroundView.setImageBitmap(bitmap);
        }
    }

    private void initData() {

    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.create_family:
                // Each button ignores fast repeat taps so that only one screen or one logout
                // starts.
                if(DebounceUtil.isFastClick()){
                    return;
                }
                Intent intent = new Intent(this, FamilyAddActivity.class);
                startActivity(intent);
                break;
            case R.id.join_family:
                if(DebounceUtil.isFastClick()){
                    return;
                }
                Intent intentFamily = new Intent(this, FamilyJoinExistActivity.class);
                startActivity(intentFamily);
                break;
            case R.id.exit_login:
                if(DebounceUtil.isFastClick()){
                    return;
                }
                // Other activities are finished first, then the session is logged out and feedback
                // refresh cancelled. Finally LoginActivity starts and this activity finishes,
                // leaving only the login screen.
                AppManager.getInstance().finishOtherActivities(this);
                LogoutRequest logoutRequest = new LogoutRequest(mAppContext);
                logoutRequest.logout(userName);
                FeedBackService.cancelUnreadRefresh();
                //返回登录页面
                AppLogger.getCommDebugLogger().debug("exit login userName=" + userName);
                startActivity(new Intent(mContext, LoginActivity.class));
                finish();
                break;
        }
    }

    @Override
    public void onCancelClick(View view) {

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check covers the case where onCreate did not reach the presenter's creation.
        if(infoPushPresenter!= null){
            infoPushPresenter.onDismiss();
        }
    }
}
