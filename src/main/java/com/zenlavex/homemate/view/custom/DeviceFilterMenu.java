/*
 * A filter menu with a row of tabs above a content area. setDeviceFilterMenu builds one tab per
 * title, places the content and stacks every popup list inside a grey mask layer that covers the
 * content. Opening a tab shows only that tab's popup and the mask. currentTab, with -1 meaning
 * closed, decides which tab is highlighted and which popup closeMenu hides, so onClick and
 * closeMenu must keep it in step with the views.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/**
 * 设备筛选的下拉菜单：顶部一排页签，点开一个页签时在内容上方显示它的筛选列表
 */
public class DeviceFilterMenu extends LinearLayout implements View.OnClickListener {
    public static final int COLOR_TEXT_SELECTED = 0xFF3AC569;
    private static final int COLOR_TEXT_NORMAL = 0xFF333333;
    private static final int COLOR_MASK = 0x88888888;

    private final LinearLayout tabLayout;
    private final FrameLayout containerLayout;
    private final FrameLayout popupLayout;
    private final List<TextView> tabs = new ArrayList<TextView>();
    private final List<View> popupViews = new ArrayList<View>();
    /**
     * 当前打开的页签，-1为都没打开
     */
    private int currentTab = -1;

    public DeviceFilterMenu(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        tabLayout = new LinearLayout(context);
        tabLayout.setOrientation(HORIZONTAL);
        // The tab row is fixed at 44dp, turned into pixels with the screen density. At density 3
        // that is 132 px.
        addView(tabLayout, new LayoutParams(LayoutParams.MATCH_PARENT, (int) (44 * getResources().getDisplayMetrics().density)));
        containerLayout = new FrameLayout(context);
        // A height of zero with weight 1 makes the container fill all the height below the tabs.
        addView(containerLayout, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
        popupLayout = new FrameLayout(context);
        popupLayout.setBackgroundColor(COLOR_MASK);
        popupLayout.setVisibility(GONE);
        // 点击遮罩关闭
        popupLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeMenu();
            }
        });
    }

    /**
     * @param tabTitles   页签的默认文字
     * @param popupViews  各页签的筛选列表，与页签一一对应
     * @param contentView 页签下方的内容
     */
    public void setDeviceFilterMenu(List<String> tabTitles, List<View> popupViews, View contentView) {
        tabLayout.removeAllViews();
        tabs.clear();
        for (int i = 0; i < tabTitles.size(); i++) {
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setSingleLine(true);
            tab.setText(tabTitles.get(i));
            tab.setTextColor(COLOR_TEXT_NORMAL);
            tab.setOnClickListener(this);
            tabLayout.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
            tabs.add(tab);
        }
        // This also removes popupLayout, which is added again below, so calling this method again
        // rebuilds the layer order from scratch.
        containerLayout.removeAllViews();
        // A content view that already has a parent is left where it is and is not placed in the
        // container.
        if (contentView.getParent() == null) {
            containerLayout.addView(contentView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        }
        popupLayout.removeAllViews();
        this.popupViews.clear();
        this.popupViews.addAll(popupViews);
        // Popup views that already have a parent are not moved. All of them start hidden so that
        // only the opened tab's list is visible.
        for (View popupView : popupViews) {
            if (popupView.getParent() == null) {
                popupLayout.addView(popupView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT));
            }
            popupView.setVisibility(GONE);
        }
        // Added last, so the FrameLayout draws the mask and popups on top of the content.
        containerLayout.addView(popupLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // Menu starts closed; the new tabs were all created in the normal colour.
        currentTab = -1;
    }

    public boolean isShowing() {
        return currentTab != -1;
    }

    /**
     * 把当前打开的页签的文字改成选中的筛选条件
     */
    public void setTabText(String text) {
        // Does nothing while the menu is closed, because there is no tab to rename then.
        if (currentTab != -1) {
            tabs.get(currentTab).setText(text);
        }
    }

    /**
     * 页签恢复默认文字
     */
    public void resetTabText(List<String> tabTitles, int index) {
        // An index outside either list is ignored instead of throwing.
        if (index >= 0 && index < tabs.size() && index < tabTitles.size()) {
            tabs.get(index).setText(tabTitles.get(index));
        }
    }

    public void closeMenu() {
        if (currentTab != -1) {
            // Resets the colour, the popup, the mask and the index together, so the menu is fully
            // closed afterwards.
            tabs.get(currentTab).setTextColor(COLOR_TEXT_NORMAL);
            popupViews.get(currentTab).setVisibility(GONE);
            popupLayout.setVisibility(GONE);
            currentTab = -1;
        }
    }

    @Override
    public void onClick(View v) {
        // Clicking the open tab only closes it. Clicking another tab closes the current one and
        // then opens the new one. Example: with tab 0 open, a click on tab 2 resets tab 0 and
        // shows popup 2.
        int index = tabs.indexOf(v);
        // 再次点击打开的页签时关闭
        if (index == currentTab) {
            closeMenu();
            return;
        }
        closeMenu();
        // If there are more titles than popup views, a tab without a popup leaves the menu closed.
        if (index >= 0 && index < popupViews.size()) {
            currentTab = index;
            tabs.get(index).setTextColor(COLOR_TEXT_SELECTED);
            popupViews.get(index).setVisibility(VISIBLE);
            popupLayout.setVisibility(VISIBLE);
        }
    }
}
