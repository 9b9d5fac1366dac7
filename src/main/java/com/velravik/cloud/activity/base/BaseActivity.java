/*
 * Gives every screen of the module one reusable progress dialog, a network check that warns with a
 * toast, and a static slot for a callback set by the host app. The dialog is dismissed when the
 * screen is destroyed.
 */
package com.velravik.cloud.activity.base;

import android.app.ProgressDialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.support.v4.app.FragmentActivity;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.ToastUtil;

/**
 * 云存储界面的基类: 等待框和网络检查
 */
public class BaseActivity extends FragmentActivity {

    /**
     * 宿主应用在初始化时传入的回调
     */
    public interface OnBaseActivityCallback {
    }

    /**
     * Static, so one callback serves all screens and stays until it is replaced.
     */
    private static OnBaseActivityCallback sActivityCallback;

    private ProgressDialog mProgDialog;

    public static void setActivityCallback(OnBaseActivityCallback callback) {
        sActivityCallback = callback;
    }

    /**
     * 显示等待框
     */
    public void showProgDialog(String msg) {
        // No dialog is shown once the activity is finishing, when its window is going away.
        if (isFinishing()) {
            return;
        }
        if (mProgDialog == null) {
            mProgDialog = new ProgressDialog(this);
            // Touches outside do not close it, but the back key still can, since the dialog stays
            // cancelable.
            mProgDialog.setCanceledOnTouchOutside(false);
        }
        mProgDialog.setMessage(msg);
        mProgDialog.show();
    }

    /**
     * 关闭等待框
     */
    public void dismissProgDialog() {
        if (mProgDialog != null && mProgDialog.isShowing()) {
            mProgDialog.dismiss();
        }
    }

    /**
     * 检查网络,没有网络时提示用户
     */
    public boolean checkNetState() {
        return checkNetState(this);
    }

    public static boolean checkNetState(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing ConnectivityManager counts as no network.
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        ToastUtil.showToast(R.string.network_error);
        return false;
    }

    @Override
    protected void onDestroy() {
        dismissProgDialog();
        super.onDestroy();
    }
}
