/*
 * Base class for the cloud-storage fragments. It caches the host Activity when the fragment is
 * attached and lazily builds one reusable progress dialog on it. That dialog does not close on
 * outside touches. Network checks are forwarded to BaseActivity with the cached Activity. The
 * dialog is dismissed and dropped with the view, so show and dismiss calls belong between onAttach
 * and onDestroyView.
 */
package com.velravik.cloud.fragment.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.support.v4.app.Fragment;

import com.velravik.cloud.activity.base.BaseActivity;

/**
 * 云存储Fragment的基类: ct 为宿主Activity, 等待框和网络检查
 */
public class BaseFragment extends Fragment {

    /**
     * Set in onAttach and null before it; while it is null, showProgDialog returns without showing
     * anything.
     */
    protected Activity ct;

    private ProgressDialog mProgDialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        ct = getActivity();
    }

    public void showProgDialog(String msg) {
        if (ct == null || ct.isFinishing()) {
            return;
        }
        if (mProgDialog == null) {
            mProgDialog = new ProgressDialog(ct);
            mProgDialog.setCanceledOnTouchOutside(false);
        }
        mProgDialog.setMessage(msg);
        mProgDialog.show();
    }

    public void dismissProgDialog() {
        if (mProgDialog != null && mProgDialog.isShowing()) {
            mProgDialog.dismiss();
        }
    }

    public boolean checkNetState() {
        return BaseActivity.checkNetState(ct);
    }

    @Override
    public void onDestroyView() {
        dismissProgDialog();
        // Cleared so that a later showProgDialog builds a new dialog instead of reusing this one.
        mProgDialog = null;
        super.onDestroyView();
    }
}
