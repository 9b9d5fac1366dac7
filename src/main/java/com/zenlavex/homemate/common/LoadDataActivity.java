/*
 * Shows a progress dialog while logging in with the current server parameters, then on success
 * opens MainActivity unless the launching intent said otherwise. onCreate reads the goToMain
 * extra, then startLogin registers this activity as a listener on the shared LoginManager.
 * onResult, or onDestroy if the activity leaves first, removes that listener, and onDestroy also
 * cancels a login still running.
 */
package com.zenlavex.homemate.common;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.BroadcastUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

/**
 * 登录加载数据界面。
 */
public class LoadDataActivity extends BaseActivity implements ResultCallback, ProgressDialogFragment.OnCancelClickListener {

    /**
     * Defaults to true, so a missing intent or extra still leads to MainActivity after a
     * successful login.
     */
    private boolean shouldGoToMain = true;
    private LoginManager loginHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        readIntentExtras(intent);
        StatusBarHelper.setStatusBarTransparent(this);
        showDialogNow(this);
        startLogin();
    }

    private void readIntentExtras(Intent intent) {
        if (intent != null) {
            shouldGoToMain = intent.getBooleanExtra("goToMain", true);
            AppLogger.getCommDebugLogger().debug("isGoToMain:" + shouldGoToMain);
        }
    }

    private void startLogin() {
        // With no network the login never starts and loginHelper stays null. The activity shows
        // the error and finishes at once.
        if (NetworkUtils.isNetworkAvailable(mAppContext)) {
            loginHelper = LoginManager.getInstance(mAppContext);
            loginHelper.addListener(this);
            LoginParam loginParam = LoginParam.getCurrentLoginServerParam(mAppContext);
            loginHelper.login(loginParam);
        } else {
            ToastUtil2.toastError(319);
            finish();
        }
    }

    @Override
    public void onResult(int result) {
        AppLogger.getCommDebugLogger().debug("result:" + result);
        // A result that arrives while finishing or after destruction is ignored; onDestroy takes
        // care of detaching from the login.
        if (isFinishingOrDestroyed()) {
            return;
        }
        if (loginHelper != null) {
            loginHelper.removeListener(this);
        }
        // Zero means success: a user message query is broadcast for the current family before
        // MainActivity is optionally started.
        if (result == 0) {
            BroadcastUtil.sendUserMessageTypeQuery(0,
                    FamilyManager.getCurrentFamilyId());
            if (shouldGoToMain) {
                Intent mainIntent = new Intent(this, MainActivity.class);
                startActivity(mainIntent);
            }
        } else {
            ToastUtil2.toastError(result);
        }
        finish();
    }

    @Override
    public void onCancelClick(View view) {
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers leaving before any result arrives, such as through the dialog's cancel button, so
        // a pending login does not keep calling back into a dead activity.
        if (loginHelper != null) {
            loginHelper.removeListener(this);
            loginHelper.cancelLogin();
        }
        super.onDestroy();
    }

}
