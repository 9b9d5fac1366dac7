/*
 * Base for fragments. onCreate reads the user, the family and the host activity once and registers
 * with EventBus, and onDestroy unregisters. ViewEvent notices go to refreshData only while the
 * fragment sits on a live activity. onVisible fires for both show/hide switches and pager
 * visibility hints. Dialog and login requests are handed to the hosting BaseActivity and do
 * nothing under any other host.
 */
package com.zenlavex.homemate.common;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.event.ViewEvent;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.ProgressDialogFragment;

import de.greenrobot.event.EventBus;

/**
 * 所有fragment的基类，公共数据和进度框交给所在的BaseActivity
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    protected Context mAppContext;
    protected Context context;
    protected String userName;
    protected String userId;
    protected String familyId;
    /**
     * 设备页面的设备，由子类从参数或setData中取得
     */
    protected Device device;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // 子类在super.onCreate之前就会用到mAppContext
        mAppContext = ViHomeProApp.getAppCtx();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        context = getActivity();
        // Uses the mAppContext set in onAttach, which always runs before onCreate.
        userName = UserPrefs.getLastLoginUserName(mAppContext);
        userId = UserPrefs.getCurrentUserId(mAppContext);
        familyId = FamilyManager.getCurrentFamilyId();
        // Guarded so that registering the same instance twice does not throw from EventBus.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * 数据表变化通知，页面可用时交给refreshData
     */
    public void onEventMainThread(ViewEvent event) {
        if (isFragmentWork()) {
            refreshData(event);
        }
    }

    /**
     * 数据表变化后刷新页面
     */
    public void refreshData(ViewEvent event) {
    }

    /**
     * fragment是否还在页面上可用
     */
    protected boolean isFragmentWork() {
        // False after detach, or once the host activity starts finishing, so late notices are
        // dropped.
        return isAdded() && !isDetached() && getActivity() != null && !getActivity().isFinishing();
    }

    public boolean isFragmentVisible() {
        // All three must hold: added, not hidden by a transaction, and not marked invisible by a
        // pager's hint.
        return isAdded() && !isHidden() && getUserVisibleHint();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Only showing the fragment calls onVisible; hiding it calls nothing.
        if (!hidden) {
            onVisible();
        }
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // A hint that arrives before onResume is ignored, so a pager's early
        // setUserVisibleHint(true) does not call onVisible on a fragment that has not resumed yet.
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
        // Needed when a fragment keeps its root view across onCreateView calls: a view still
        // attached to its old parent cannot be added again and throws IllegalStateException.
        if (rootView != null && rootView.getParent() instanceof ViewGroup) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
        }
    }

    /**
     * 子页面的控件点击
     */
    @Override
    public void onClick(View v) {
    }

    /**
     * 所在页面传给fragment的数据
     */
    public void setData(Bundle data) {
    }

    /**
     * 所在页面的返回键/左按钮交给当前fragment处理
     */
    public void onLeftButtonClick(View v) {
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
        // Other hosts get no dialog, and neither does a detached fragment, since a null activity
        // fails the instanceof check.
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
