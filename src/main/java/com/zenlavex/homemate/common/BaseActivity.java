/*
 * Base for every screen. onCreate reads the logged-in user, the current family and the font colour
 * once, then registers with AppManager and EventBus; SkinManager follows in onPostCreate, once the
 * layout exists, and onDestroy undoes each step. Two kinds of progress UI, a
 * ProgressDialogFragment and a CustomizecProgress, each live in one field, so showing a new one
 * first closes the old one. ViewEvent table notices reach onRefresh only while the page is alive,
 * and the permission callbacks log and show the texts set through the two setters.
 */
package com.zenlavex.homemate.common;

import android.app.FragmentManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.flyco.dialog.listener.OnBtnClickL;
import com.karumi.dexter.PermissionToken;
import com.karumi.dexter.listener.PermissionRequest;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.BaseRequest;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.skin.SkinManager;
import com.zenlavex.homemate.user.LoginActivity;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;
import com.zenlavex.homemate.view.custom.dialog.CustomizeDialog;
import com.zenlavex.homemate.view.custom.progress.CustomizecProgress;
import com.zenlavex.yidongtwo.R;

import de.greenrobot.event.EventBus;

/**
 * 所有页面的基类：公共数据、进度框、标题栏点击、权限回调和数据刷新通知
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    private static final String PROGRESS_DIALOG_TAG = "ProgressDialogFragment";

    protected Context mAppContext;
    protected Context mContext;
    /**
     * Read once in onCreate, so a page that stays open across a login or a family switch keeps the
     * old values until it is recreated.
     */
    protected String userName;
    protected String userId;
    protected String familyId;
    /**
     * 主题字体颜色，可为空
     */
    protected String fontColor;
    /**
     * 是否海外版，本应用为境内版
     */
    protected boolean isOverseasVersion;

    private ProgressDialogFragment progressDialogFragment;
    private CustomizecProgress customizecProgress;
    private String mPermissionDeniedStr;
    private String mPermissionRationaleStr;
    /**
     * Needed because isFinishing() stays false when the system destroys a page without finish(),
     * for example on a configuration change.
     */
    private boolean destroyed;
    /**
     * 页面是否在前台
     */
    protected boolean isResumed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = getApplicationContext();
        // 换肤用的主题色和字体色来自应用设置
        SkinManager.init(mAppContext);
        mContext = this;
        userName = UserPrefs.getLastLoginUserName(mAppContext);
        userId = UserPrefs.getCurrentUserId(mAppContext);
        familyId = FamilyManager.getCurrentFamilyId();
        fontColor = AppSettingUtil.getFontColor();
        AppManager.getInstance().pushActivity(this);
        // register does not fail for lack of a handler here, because this class always declares
        // onEventMainThread(ViewEvent).
        registerEvent(this);
        // 子页面自己处理状态栏时返回false
        if (userDefaultStatusBar()) {
            StatusBarHelper.setDefaultStatusBarColor(this);
        }
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // 内容已设置，换肤
        SkinManager.pushActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        isResumed = true;
    }

    @Override
    protected void onPause() {
        // Cleared before super.onPause, so anything running during the pause already sees the page
        // as being in the background.
        isResumed = false;
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        // Set first, so callbacks that arrive during teardown see the page as destroyed and the
        // show methods return early. Both progress UIs are then closed so neither outlives the
        // window.
        destroyed = true;
        dismissDialog();
        cancelProgressDialog();
        unregisterEvent(this);
        SkinManager.popActivity();
        AppManager.getInstance().popActivity(this);
        super.onDestroy();
    }

    /**
     * 是否使用默认状态栏颜色
     */
    protected boolean userDefaultStatusBar() {
        return true;
    }

    public boolean isFinishingOrDestroyed() {
        return isFinishing() || destroyed;
    }

    protected void registerEvent(Object subscriber) {
        // EventBus throws on a second register of the same subscriber, so this check makes
        // repeated calls harmless.
        if (!EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().register(subscriber);
        }
    }

    protected void unregisterEvent(Object subscriber) {
        // Unregistering only a registered subscriber keeps EventBus from logging a warning about
        // an unknown one.
        if (EventBus.getDefault().isRegistered(subscriber)) {
            EventBus.getDefault().unregister(subscriber);
        }
    }

    /**
     * 数据表变化通知
     */
    public void onEventMainThread(ViewEvent event) {
        // Events posted after finish() are dropped, so onRefresh never works on a closing page.
        if (!isFinishingOrDestroyed()) {
            onRefresh(event);
        }
    }

    protected void onRefresh(ViewEvent event) {
        AppLogger.getCommLogger().debug("onRefresh()-event:" + event);
    }

    /**
     * 通知中是否有指定的表
     */
    protected boolean isLoadedTables(ViewEvent event, String... tableNames) {
        // Returns false for a null event or a null table list, and when no names are passed. With
        // tableNames [device, room] and the arguments (scene, room), it returns true at the second
        // argument.
        if (event == null || event.tableNames == null) {
            return false;
        }
        for (String tableName : tableNames) {
            if (event.tableNames.contains(tableName)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 检查网络，无网络时提示
     */
    protected boolean checkNetState() {
        // When the network is up nothing is shown. Otherwise a toast appears and false is
        // returned, so the caller can stop before sending a request.
        if (NetworkUtils.isNetworkAvailable(mAppContext)) {
            return true;
        }
        ToastUtil2.showToast(R.string.NET_DISCONNECT);
        return false;
    }

    /**
     * 停止请求并抛弃结果，空的跳过
     */
    protected void stopRequest(BaseRequest... requests) {
        for (BaseRequest request : requests) {
            // Null entries are skipped, so a caller can pass request fields that were never
            // created.
            if (request != null) {
                request.stopProcessResult();
            }
        }
    }

    /**
     * 子页面的控件点击
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 回到主页面（主页面在运行时调到前台）
     */
    public void startMainActivity() {
        Intent intent = new Intent(this, MainActivity.class);
        // CLEAR_TOP with SINGLE_TOP finishes the pages above a running MainActivity and hands it
        // this intent through onNewIntent, rather than creating a second instance.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        startActivity(intent);
    }

    public void onBarLeftClick(View view) {
        onBackPressed();
    }

    public void onBarRightClick(View view) {
    }

    /**
     * The public variants differ only in whether back cancels the dialog and whether it is added
     * at once. Here back cancels, and the add runs on a later main-thread pass.
     */
    public void showDialog() {
        showDialog(null, null);
    }

    public void showDialog(ProgressDialogFragment.OnCancelClickListener listener, String content) {
        showProgress(listener, content, true, false);
    }

    public void showDialogNow() {
        showDialogNow(null, null);
    }

    public void showDialogNow(ProgressDialogFragment.OnCancelClickListener listener) {
        showDialogNow(listener, null);
    }

    public void showDialogNow(ProgressDialogFragment.OnCancelClickListener listener, String content) {
        showProgress(listener, content, true, true);
    }

    /**
     * 返回键不关闭进度框
     */
    public void showDialogNoBack(ProgressDialogFragment.OnCancelClickListener listener) {
        showProgress(listener, null, false, true);
    }

    private void showProgress(ProgressDialogFragment.OnCancelClickListener listener, String content, boolean backCancelable, boolean now) {
        // Shows nothing on a finishing or destroyed page, where adding a fragment would outlive
        // its window.
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Closes any dialog still showing, so at most one ProgressDialogFragment is held at a
        // time.
        dismissDialog();
        progressDialogFragment = new ProgressDialogFragment();
        progressDialogFragment.setContent(content);
        progressDialogFragment.setOnCancelClickListener(listener);
        // false is the showDialogNoBack path, where the back key leaves the dialog open.
        progressDialogFragment.setCancelable(backCancelable);
        // Fires only when the user cancels the dialog, not when dismissDialog closes it;
        // subclasses react through onCancelDialog.
        progressDialogFragment.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                onCancelDialog();
            }
        });
        FragmentManager fragmentManager = getFragmentManager();
        // commitAllowingStateLoss lets the dialog be added after onSaveInstanceState without an
        // exception, at the cost of not restoring it if the activity is recreated.
        fragmentManager.beginTransaction().add(progressDialogFragment, PROGRESS_DIALOG_TAG).commitAllowingStateLoss();
        // With now set, the pending add runs immediately, so the dialog is attached before this
        // method returns instead of on a later main-thread pass.
        if (now) {
            try {
                fragmentManager.executePendingTransactions();
            } catch (IllegalStateException e) {
                // Called while the fragment manager is executing (e.g. from a fragment's onViewCreated):
                // the add just committed runs when that execution ends.
            }
        }
    }

    /**
     * 进度框被返回键取消
     */
    protected void onCancelDialog() {
    }

    public void dismissDialog() {
        if (progressDialogFragment != null) {
            // Allowing state loss avoids an exception after onSaveInstanceState. Clearing the
            // field makes a second call do nothing.
            progressDialogFragment.dismissAllowingStateLoss();
            progressDialogFragment = null;
        }
    }

    /**
     * @param verticalUp  true-竖向布局
     * @param callBack    点击取消的回调
     * @param cancelable  返回键是否可以关闭
     */
    public void showProgressDialog(String text, boolean verticalUp, CustomizecProgress.ProgressCloseCallBack callBack, boolean cancelable) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        // Closes an earlier CustomizecProgress first, so only one stays open and the field always
        // refers to the one showing.
        cancelProgressDialog();
        customizecProgress = new CustomizecProgress(this, verticalUp);
        customizecProgress.setProgressCloseCallBack(callBack);
        customizecProgress.setCancelable(cancelable);
        customizecProgress.show();
        customizecProgress.setProgressText(text);
    }

    public void cancelProgressDialog() {
        if (customizecProgress != null) {
            customizecProgress.dismiss();
            customizecProgress = null;
        }
    }

    /**
     * 未登录时提示去登录
     */
    public void showLoginDialog() {
        final CustomizeDialog dialog = new CustomizeDialog(this);
        // The first button gets no listener; the second closes the dialog before opening
        // LoginActivity.
        dialog.showTwoBtnCustomDialog(getString(R.string.login_now_title), getString(R.string.login), null, new OnBtnClickL() {
            @Override
            public void onBtnClick() {
                dialog.dismiss();
                startActivity(new Intent(BaseActivity.this, LoginActivity.class));
            }
        });
    }

    public void setmPermissionDeniedStr(String permissionDeniedStr) {
        mPermissionDeniedStr = permissionDeniedStr;
    }

    public void setmPermissionRationaleStr(String permissionRationaleStr) {
        mPermissionRationaleStr = permissionRationaleStr;
    }

    public void showPermissionGranted(String permission) {
        AppLogger.getCommLogger().info("permission granted:" + permission);
    }

    /**
     * 永久拒绝时提示用户去设置中打开
     */
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        AppLogger.getCommLogger().warn("permission denied:" + permission + ",isPermanentlyDenied:" + isPermanentlyDenied);
        // Shows a toast only for a permanent denial, and only if setmPermissionDeniedStr supplied
        // a non-empty text. A temporary denial is only logged.
        if (isPermanentlyDenied && mPermissionDeniedStr != null && mPermissionDeniedStr.length() > 0) {
            ToastUtil2.showToast(mPermissionDeniedStr);
        }
    }

    public void showPermissionRationale(PermissionRequest permission, final PermissionToken token) {
        AppLogger.getCommLogger().info("permission rationale:" + permission + "," + mPermissionRationaleStr);
        // The rationale text is logged, not shown, and the request continues at once, so Dexter
        // goes back to the system permission prompt.
        token.continuePermissionRequest();
    }
}
