/*
 * Tells the user that they have left a family, using the push text or, if that is empty, a message
 * built from the locally stored family name; when the single-button dialog is dismissed, it shows
 * a loading dialog and logs in again with the family id cleared. When LoginManager calls onResult,
 * it posts a home refresh and finishes, unless the activity is already finishing. New pushes
 * replace the dialog through onNewIntent.
 */
package com.zenlavex.homemate.user.family;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

/**
 * Description:弹出对话框，确认退出切换家庭
 */
public class QuitFamilyDialogActivity extends BaseActivity implements ResultCallback {
    /**
     * The dialog now on screen, replaced whenever a new push arrives.
     */
    private CustomizeDialog dialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        showQuitDialog((InfoPushMsg) intent.getSerializableExtra("infoPushMsg"));
        StatusBarHelper.setStatusBarTransparent(this);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dismissing the old dialog fires its dismiss listener, which starts a login before the
        // new dialog is shown.
        if (dialog != null) dialog.dismiss();
        showQuitDialog((InfoPushMsg) intent.getSerializableExtra("infoPushMsg"));
    }

    private void showQuitDialog(final InfoPushMsg infoPushMsg) {
        AppLogger.getCommLogger().debug("infoPushMsg:" + infoPushMsg);
        // Without a message there is nothing to show, so the activity closes and no dialog
        // appears.
        if (infoPushMsg == null) {
            AppLogger.getCommLogger().error("InnfoPushMsg is null");
            finish();
            return;
        }

        dialog = new CustomizeDialog(this);
        dialog.setContentInCenter(true);

        String text = infoPushMsg.getText();
        if (TextUtils.isEmpty(text)) {
            // The fallback text needs both the local family record and the push's old family; if
            // either is missing the activity closes without a dialog. The old family is only
            // checked, and the name comes from the local record.
            Family family = FamilyDao.getInstance().getById(familyId);
            Family oldFamily = infoPushMsg.getOldFamily();
            if(family == null || oldFamily == null){
                AppLogger.getDevLoggerI().error("family "+family+", oldFamily "+oldFamily);
                finish();
                return;
            }
            String familyName = family.getFamilyName();
            // The family name is placed into the family_quit format string.
            text = String.format(getString(R.string.family_quit), familyName);
        }
        /**
         * 由于只显示"OK"按钮，所以没有在点击“OK”的监听函数中处理各种情况，而是在对话框消失的
         * 监听函数中处理，这样，不管是通过点击“OK”还是返回键来消失对话框，都能进行需要的处理。
         */
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                //切换到新加入的家庭，或者随便一个家庭。
                AppLogger.getCommLogger().debug("对话框消失");
                // The loading dialog stays up until onResult dismisses it.
                showDialogNow();
                LoginManager loginManager = LoginManager.getInstance(mAppContext);
                loginManager.addListener(QuitFamilyDialogActivity.this);
                LoginParam loginParam = LoginParam.getCurrentLoginServerParam(mAppContext);
                // The current server login parameters are kept, but the family id is cleared
                // before logging in.
                loginParam.familyId = null;
                loginManager.login(loginParam);
            }
        });
        dialog.showSingleBtnDialog(text, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    @Override
    public void onBackPressed() {
        AppLogger.getCommLogger().debugBlank();
        // Back dismisses the dialog, which starts the login through the dismiss listener, and
        // super then finishes the activity, so onResult skips the refresh.
        if (dialog != null)
            dialog.dismiss();
        super.onBackPressed();
    }

    @Override
    public void onResult(int result) {
        // The listener is removed first so later logins through the same LoginManager no longer
        // call this activity.
        LoginManager.getInstance(mAppContext).removeListener(this);
        // When the activity is already finishing, for example after back was pressed, the refresh
        // event and the finish are skipped.
        if (!isFinishingOrDestroyed()) {
            EventBus.getDefault().post(new HomeViewRefreshEvent(2));
            dismissDialog();
            finish();
        }
    }
}
