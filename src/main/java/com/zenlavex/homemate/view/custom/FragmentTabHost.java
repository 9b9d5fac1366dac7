/*
 * A TabHost in which each tab shows an android.app.Fragment placed in containerId. The TabHost
 * content itself is just an empty view. setup must come first, because it stores the
 * FragmentManager and the container and registers this class as the real tab listener. Switching
 * tabs hides the previous fragment and shows, or creates, the next one, so fragments stay alive
 * across switches. lastTab holds the fragment now shown, and showTab and preLoadTabFragment use it
 * to decide what to hide.
 */
package com.zenlavex.homemate.view.custom;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TabHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 每个tab对应一个fragment的TabHost（android.app.Fragment），切换时隐藏旧的、显示新的，fragment一直保留
 */
public class FragmentTabHost extends TabHost implements TabHost.OnTabChangeListener {
    private final List<TabInfo> tabs = new ArrayList<TabInfo>();
    private Context context;
    private FragmentManager fragmentManager;
    private int containerId;
    private TabInfo lastTab;
    private OnTabChangeListener onTabChangeListener;

    public FragmentTabHost(Context context) {
        super(context, null);
    }

    public FragmentTabHost(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setup(Context context, FragmentManager manager, int containerId) {
        setup();
        this.context = context;
        this.fragmentManager = manager;
        this.containerId = containerId;
        // super is used because the override below only stores the caller's listener; the real
        // TabHost listener stays this class.
        super.setOnTabChangedListener(this);
    }

    @Override
    public void setOnTabChangedListener(OnTabChangeListener listener) {
        // The caller's listener is called after the fragment switch has been committed in
        // onTabChanged.
        onTabChangeListener = listener;
    }

    public void addTab(TabSpec tabSpec, Class<?> clss, Bundle args) {
        // Gives each tab an empty view of zero size as its content, because the visible page is
        // the fragment in containerId.
        tabSpec.setContent(new TabContentFactory() {
            @Override
            public View createTabContent(String tag) {
                View v = new View(context);
                v.setMinimumWidth(0);
                v.setMinimumHeight(0);
                return v;
            }
        });
        TabInfo info = new TabInfo(tabSpec.getTag(), clss, args);
        // 恢复时找回已有的fragment
        info.fragment = fragmentManager.findFragmentByTag(info.tag);
        // The tab is added to the list before the TabHost gets it, so the tab-change callback the
        // TabHost may fire can already find it by tag.
        tabs.add(info);
        boolean first = tabs.size() == 1;
        addTab(tabSpec);
        if (first) {
            showTab(info);
        } else if (info.fragment != null && !info.fragment.isHidden()) {
            // A restored fragment of a tab that is not the first is hidden, so only the current
            // tab's page stays visible.
            fragmentManager.beginTransaction().hide(info.fragment).commitAllowingStateLoss();
        }
    }

    /**
     * 提前创建index位置的fragment，不显示
     */
    public void preLoadTabFragment(int index) {
        // An index out of range is ignored.
        if (index < 0 || index >= tabs.size()) {
            return;
        }
        TabInfo info = tabs.get(index);
        if (info.fragment == null) {
            info.fragment = Fragment.instantiate(context, info.clss.getName(), info.args);
            FragmentTransaction ft = fragmentManager.beginTransaction();
            ft.add(containerId, info.fragment, info.tag);
            // A preloaded fragment stays hidden unless it belongs to the tab now shown.
            if (info != lastTab) {
                ft.hide(info.fragment);
            }
            ft.commitAllowingStateLoss();
        }
    }

    @Override
    public void onTabChanged(String tabId) {
        for (TabInfo info : tabs) {
            // Tags are compared with equals; if two tabs share a tag, only the first one is ever
            // shown.
            if (info.tag.equals(tabId)) {
                showTab(info);
                break;
            }
        }
        if (onTabChangeListener != null) {
            onTabChangeListener.onTabChanged(tabId);
        }
    }

    private void showTab(TabInfo info) {
        // Selecting the tab already shown does nothing, so no empty transaction is committed.
        if (lastTab == info) {
            return;
        }
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (lastTab != null && lastTab.fragment != null) {
            ft.hide(lastTab.fragment);
        }
        // A fragment is created on first use and added with its tag, so findFragmentByTag in
        // addTab can find it again after the activity is recreated.
        if (info.fragment == null) {
            info.fragment = Fragment.instantiate(context, info.clss.getName(), info.args);
            ft.add(containerId, info.fragment, info.tag);
        } else {
            ft.show(info.fragment);
        }
        lastTab = info;
        // Commits even after the activity has saved its state, at the cost that this switch can be
        // left out of that saved state.
        ft.commitAllowingStateLoss();
    }

    private static final class TabInfo {
        private final String tag;
        private final Class<?> clss;
        private final Bundle args;
        private Fragment fragment;

        TabInfo(String tag, Class<?> clss, Bundle args) {
            this.tag = tag;
            this.clss = clss;
            this.args = args;
        }
    }
}
