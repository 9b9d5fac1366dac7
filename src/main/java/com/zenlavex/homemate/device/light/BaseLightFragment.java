/*
 * Abstract fragment base whose onResume always calls the subclass hook d() after the superclass
 * resume, so the hook runs on every return to the page.
 */
package com.zenlavex.homemate.device.light;

import com.zenlavex.homemate.common.BaseFragment;

/**
 * 灯控制页面fragment的基类，回到页面时子类刷新显示
 */
public abstract class BaseLightFragment extends BaseFragment {

    @Override
    public void onResume() {
        super.onResume();
        d();
    }

    /**
     * 刷新显示
     */
    protected abstract void d();
}
