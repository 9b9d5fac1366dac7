/*
 * Shows a push notice that a family was deleted in a single-button dialog and, once the dialog
 * goes away, removes that family locally and decides where the user goes next. If the deleted
 * family was the current one, the user is sent to the join-family screen when no family is left,
 * or logged in again to the first remaining family; in that case the activity waits for
 * LoginManager to call onResult before closing. If some other family was deleted, it only posts a
 * home refresh event and finishes. A new push that arrives while the screen is open replaces the
 * dialog through onNewIntent.
 */
package com.zenlavex.homemate.user.family;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

import com.flyco.dialog.listener.OnBtnClickL;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.dao.FamilyDao;
import com.zenlavex.homemate.bo.Family;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.HomeViewRefreshEvent;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.model.family.FamilyDeletedPushMsg;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.model.login.LoginManager;
import com.zenlavex.homemate.model.login.ResultCallback;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * Description:弹出对话框，确认退出切换家庭
 */
public class FamilyDeletedDialogActivity extends BaseActivity implements ResultCallback {
    /**
     * The dialog now on screen; it is replaced on each new push, and the dismiss listener compares
     * against this field to tell the current dialog from an older one.
     */
    private CustomizeDialog dialog;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        Intent intent = getIntent();
        showDeletedDialog(intent);
        StatusBarHelper.setStatusBarTransparent(this);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Dismissing the old dialog still runs its dismiss listener, so the earlier push is fully
        // handled before the new one is shown.
        if (dialog != null) dialog.dismiss();
        showDeletedDialog(intent);
    }

    private void showDeletedDialog(Intent intent) {
        // Precondition: the extra holds a FamilyDeletedPushMsg, because the cast below has no type
        // check.
        final InfoPushMsg infoPushMsg = (InfoPushMsg) intent.getSerializableExtra("infoPushMsg");
        AppLogger.getCommLogger().debug("infoPushMsg:" + infoPushMsg);
        // Without a message there is nothing to confirm, so the activity closes and no dialog is
        // shown.
        if (infoPushMsg == null) {
            AppLogger.getCommLogger().error("InnfoPushMsg is null");
            finish();
            return;
        }

        final FamilyDeletedPushMsg deletedPushMsg = (FamilyDeletedPushMsg) infoPushMsg;
        dialog = new CustomizeDialog(this);
        dialog.setContentInCenter(true);
        /**
         * 由于只显示"OK"按钮，所以没有在点击“OK”的监听函数中处理各种情况，而是在对话框消失的
         * 监听函数中处理，这样，不管是通过点击“OK”还是返回键来消失对话框，都能进行需要的处理。
         */
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                Context context = ViHomeApplication.getContext();
                // The current family id is read before deleteFamily runs, so the comparison below
                // sees the family that was current before the removal.
                String curFamilyId = FamilyManager.getCurrentFamilyId();
                String curUserId = UserPrefs.getCurrentUserId(context);
                AppLogger.getCommLogger().debug("curFamilyId:" + curFamilyId + ",curUserId:" + curUserId + ",familyDeletedPushMsg:" + deletedPushMsg);
                FamilyManager.deleteFamily(context, deletedPushMsg.getDelFamilyId());
                // Example: current family "A" and deleted "A" switches the family; deleted "B"
                // only refreshes the home view.
                if (StringUtil2.isEqual(curFamilyId, deletedPushMsg.getDelFamilyId())) {
                    //去切换家庭
                    List<Family> families = FamilyDao.getInstance().getByUserId(curUserId);
                    if (CollectionUtil.isEmpty(families)) {
                        //当前已无家庭，则跳转加入家庭界面
                        FamilyManager.startFamilyJoinActivity(context);
                        // Android delivers onDismiss after dismiss() returns, so an old dialog's
                        // dismissal can be handled after the field already points at a new dialog;
                        // only the current dialog's dismissal may finish the activity.
                        if (dialogInterface == dialog) {
                            finish();
                        }
                    } else {
                        //取第一个
                        Family family = families.get(0);
                        AppLogger.getCommLogger().debug("Switch family to " + family);
                        LoginManager loginManager = LoginManager.getInstance(context);
                        LoginParam loginParam = LoginParam.getCurrentLoginServerParam(context);
                        // Only the family id is replaced; the other current server login
                        // parameters are kept, so the login targets the chosen family.
                        loginParam.familyId = family.getFamilyId();
                        // Activity stays open during login; onResult opens MainActivity once the
                        // switch succeeds and finishes it either way.
                        loginManager.addListener(FamilyDeletedDialogActivity.this);
                        loginManager.login(loginParam);
                    }
                } else {
                    //当前家庭没被删除，不需要切场景、插座等界面。
                    EventBus.getDefault().post(new HomeViewRefreshEvent(2));
                    // Same check as above: an older dialog being dismissed must not close the
                    // screen that shows the newer one.
                    if (dialogInterface == dialog) {
                        finish();
                    }
                }
            }
        });
        dialog.showSingleBtnDialog(deletedPushMsg.getText(), new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                if (dialog != null)
                    dialog.dismiss();
            }
        });
    }

    /**
     * Called by LoginManager for the family switch; MainActivity opens only when it succeeded.
     */
    @Override
    public void onResult(int result) {
        if (result == 0) {
            startActivity(new Intent(this, MainActivity.class));
        }
        // finish runs for every result code, so this dialog activity never stays open after the
        // login attempt ends.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The listener is removed here because the LoginManager instance from getInstance outlives
        // this activity and would otherwise still call onResult.
        LoginManager.getInstance(mAppContext).removeListener(this);
    }

    @Override
    public void onBackPressed() {
        // The back press is only logged and not passed to super, so the back key never closes the
        // activity directly.
        AppLogger.getCommLogger().debugBlank();
    }
}
