/*
 * Base for screens hosted by BaseFragmentActivity. Subclasses build their view in createView, and
 * the base keeps it in rootView from onCreateView until onDetach so that isAttached can tell
 * whether navigation calls are still allowed. Back handling is opt-in through interceptBackPress
 * and getResult, which the activity consults when the back stack is down to its last entry.
 */
package com.zenlavex.homemate.base;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

public abstract class NewBaseFragment extends BaseFragment {

    /**
     * Enter, exit, pop-enter and pop-exit animation resources, shared by all subclasses through
     * FragmentAnim.
     */
    protected static final FragmentAnim animations = new FragmentAnim(
            R.anim.slide_top_in, R.anim.slide_bottom_out,
            R.anim.slide_bottom_in, R.anim.slide_top_out);

    protected View rootView;

    /**
     * Throws ClassCastException if the host activity is not a BaseFragmentActivity, and returns
     * null while the fragment is not attached.
     */
    public final BaseFragmentActivity getBaseActivity() {
        return (BaseFragmentActivity) getActivity();
    }

    public boolean isAttached() {
        // True only between onCreateView and onDetach, and false once the fragment is being
        // removed.
        return !isRemoving() && rootView != null;
    }


    @Override
    public void onDetach() {
        super.onDetach();
        rootView = null;
    }

    @Override
    protected boolean isFragmentWork() {
        return super.isFragmentWork() && getBaseActivity() != null;
    }

    protected void startFragment(NewBaseFragment newFragment) {
        BaseFragmentActivity activity = getBaseActivity();
        if (activity != null) {
            // Navigation is dropped with a warning when there is no activity or the view is gone,
            // so late callbacks cannot push screens onto a host that has gone away.
            if (isAttached())
                activity.startFragment(newFragment);
            else
                AppLogger.getCommLogger().warn("fragment not attached:" + this);
        } else {
            AppLogger.getCommLogger().warn("startFragment null:" + this);
        }
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = createView();
        root.setFitsSystemWindows(true);
        rootView = root;
        return rootView;
    }

    protected abstract View createView();

    protected void goBack() {
        final BaseFragmentActivity activity = getBaseActivity();
        activity.popOrFinish();
    }

    /**
     * Null lets popOrFinish finish the activity on the last entry; override to return a
     * NewBaseFragment or an Intent to continue instead.
     */
    public Object getResult() {
        return null;
    }

    @Override
    public void onBarLeftClick(View view) {
        getBaseActivity().popOrFinish();
    }


    public void onPermissionGranted(String permission) {
        AppLogger.getCommLogger().info("permission:" + permission);
    }

    public void onPermissionDenied(String permission, boolean isPermanentlyDenied) {
        AppLogger.getCommLogger().error("permission:" + permission + ",isPermanentlyDenied:" + isPermanentlyDenied);
    }

    /**
     * 是否拦截返回键
     *
     * @return 如果已拦截返回键的处理操作，返回true
     */
    public boolean interceptBackPress() {
        return false;
    }

    public static final class FragmentAnim {
        public final int enterAnim, exitAnim, popEnterAnim, popExitAnim;

        public FragmentAnim(int enterAnim, int exitAnim, int popEnterAnim, int popExitAnim) {
            this.enterAnim = enterAnim;
            this.exitAnim = exitAnim;
            this.popEnterAnim = popEnterAnim;
            this.popExitAnim = popExitAnim;
        }
    }

}
