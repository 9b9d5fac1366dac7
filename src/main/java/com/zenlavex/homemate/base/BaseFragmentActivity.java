/*
 * Hosts a stack of NewBaseFragment screens in one FrameLayout built in code, and routes back
 * presses, title-bar clicks and permission results to whichever fragment is on top. startFragment
 * swaps the container and pushes a back-stack entry named by the fragment's simple class name,
 * which is the name popFragment looks up. popOrFinish pops while more than one entry remains. On
 * the last entry it lets the top fragment's getResult choose between another fragment, an Intent
 * or finishing.
 */
package com.zenlavex.homemate.base;

import android.animation.ObjectAnimator;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.AppLogger;

/**
 * activity, fragment模式的基类
 */
public abstract class BaseFragmentActivity extends BaseActivity {
    private FrameLayout contentLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getContainerId must return the same id on every call, because it names this container
        // and is used again for every transaction and lookup.
        contentLayout = new FrameLayout(this);
        contentLayout.setId(getContainerId());
        setContentView(contentLayout);
    }

    @Override
    public void onBackPressed() {
        NewBaseFragment curFragment = getCurrentFragment();
        if (curFragment != null) {
            // A fragment that returns true from interceptBackPress has handled the press itself,
            // so nothing is popped or finished.
            if (!curFragment.interceptBackPress()) {
                popOrFinish();
            }
        } else {
            popOrFinish();
        }
    }


    protected abstract int getContainerId();

    public NewBaseFragment getCurrentFragment() {
        NewBaseFragment fragment = null;
        // A missing fragment, or one of another type, is logged and returns null; every caller
        // here treats null as no fragment.
        Fragment topFragment = getFragmentManager().findFragmentById(getContainerId());
        if (topFragment != null && topFragment instanceof NewBaseFragment) {
            fragment = (NewBaseFragment) topFragment;
        } else {
            AppLogger.getCommLogger().error("curFragment:" + topFragment);
        }
        return fragment;
    }

    public void startFragment(NewBaseFragment newFragment) {
        AppLogger.getCommLogger().debug("Start fragment " + newFragment);
        // The simple class name is both the fragment tag and the back-stack entry name, so two
        // pushes of the same class share a name.
        final String tag = newFragment.getClass().getSimpleName();
        FragmentTransaction transaction = getFragmentManager().beginTransaction();
        transaction.replace(getContainerId(), newFragment, tag);
        transaction.addToBackStack(tag);
        transaction.commit();
        ObjectAnimator animator = new ObjectAnimator();
    }

    //返回上一级，或者结束activity
    public void popOrFinish() {
        // For example, a count of 3 pops to 2; at 1 or 0 the top fragment's result decides what
        // follows.
        if (getFragmentManager().getBackStackEntryCount() <= 1) {
            NewBaseFragment curFragment = getCurrentFragment();
            AppLogger.getCommLogger().debug("Finish activity");
            if (curFragment != null) {
                Object result = curFragment.getResult();
                if (result != null) {
                    // A fragment result becomes the new screen and keeps the activity open. An
                    // Intent finishes this activity and then starts the target. Any other type
                    // throws an Error.
                    if (result instanceof NewBaseFragment) {
                        startFragment((NewBaseFragment) result);
                    } else if (result instanceof Intent) {
                        final Intent intent = (Intent) result;
                        finish();
                        startActivity(intent);
                    } else {
                        throw new Error("can not handle the result in onLastFragmentFinish");
                    }
                } else {
                    finish();
                }
            } else {
                finish();
            }
        } else {
            AppLogger.getCommLogger().debug("pop back");
            try {
                getFragmentManager().popBackStackImmediate();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void popFragment(Class<? extends NewBaseFragment> clazz) {
        try {
            // Flag 0 pops every entry above the most recent one named after clazz and leaves that
            // entry on top; the pop is queued rather than immediate.
            getFragmentManager().popBackStack(clazz.getSimpleName(), 0);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onBarLeftClick(View barLeft) {
        NewBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onBarLeftClick(barLeft);
        }
    }

    @Override
    public void onBarRightClick(View barRight) {
        NewBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onBarRightClick(barRight);
        }
    }

    @Override
    public void showPermissionGranted(String permission) {
        NewBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onPermissionGranted(permission);
        }
    }

    @Override
    public void showPermissionDenied(String permission, boolean isPermanentlyDenied) {
        NewBaseFragment fragment = getCurrentFragment();
        if (fragment != null) {
            fragment.onPermissionDenied(permission, isPermanentlyDenied);
        }
    }

    public void showFragment(Class<? extends NewBaseFragment> clazz) {
        try {
            // newInstance needs a public no-argument constructor; on any failure the exception is
            // printed and no fragment is started.
            startFragment(clazz.newInstance());
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
