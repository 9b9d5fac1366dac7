package com.zenlavex.homemate.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

/**
 * 所有fragment的基类，公共数据和进度框交给所在的BaseActivity
 */
public abstract class BaseFragment extends Fragment {

    protected Context mAppContext;
    protected Context context;
    protected String userName;
    protected String userId;
    protected String familyId;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mAppContext = ViHomeProApp.getAppCtx();
        context = getActivity();
        userName = UserPrefs.getLastLoginUserName(mAppContext);
        userId = UserPrefs.getCurrentUserId(mAppContext);
        familyId = FamilyManager.getCurrentFamilyId();
    }

    /**
     * fragment是否还在页面上可用
     */
    protected boolean isFragmentWork() {
        return isAdded() && !isDetached() && getActivity() != null && !getActivity().isFinishing();
    }

    public boolean isFragmentVisible() {
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (isVisibleToUser && isResumed()) {
            onVisible();
        }
    }

    /**
     * 页面切换为可见
     */
    public void onVisible() {
        AppLogger.getCommLogger().debug("onVisible:" + this);
    }

    /**
     * 数据变化后刷新页面
     */
    public void onRefresh() {
        AppLogger.getCommLogger().debug("onRefresh:" + this);
    }

    /**
     * 复用的根布局先从原来的父布局中移除
     */
    protected void removeRootView(View rootView) {
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    public void onBarLeftClick(View view) {
        Activity activity = getActivity();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    public void onBarRightClick(View view) {
    }

    public void showDialog() {
        showDialog(null, null);
    }

    public void showDialog(ProgressDialogFragment.OnCancelClickListener listener, String content) {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showDialog(listener, content);
        }
    }

    public void dismissDialog() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).dismissDialog();
        }
    }

    public void showLoginDialog() {
        Activity activity = getActivity();
        if (activity instanceof BaseActivity) {
            ((BaseActivity) activity).showLoginDialog();
        }
    }
}
