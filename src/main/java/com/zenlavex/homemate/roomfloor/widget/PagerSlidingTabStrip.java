/*
 * Builds a horizontally scrolling row of text tabs from a ViewPager's adapter and keeps the
 * highlight in step with the pager. setViewPager stores the pager and the starting index,
 * registers a page-change listener and builds the tabs. A tab tap only moves the pager; the
 * listener then records the new page, recolours the tabs, scrolls the chosen tab into view and
 * notifies the optional callback. When the page count or titles change, notifyDataSetChanged must
 * be called again, because the tabs are not rebuilt on their own.
 */
package com.zenlavex.homemate.roomfloor.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * One tab per page of a ViewPager, titled by the adapter's page titles. Tapping a tab shows its
 * page; the tab of the page shown is highlighted.
 */
public class PagerSlidingTabStrip extends HorizontalScrollView {

    /**
     * 页面切换后通知
     */
    public interface PagerSelectCallBack {
        void onPagerSelected(int page);
    }

    /**
     * Holds one TextView per page in page order, so child index i is page i.
     */
    private final LinearLayout tabsContainer;
    private PagerSelectCallBack mPagerSelectCallBack;
    private ViewPager pager;
    /**
     * Index of the highlighted tab, set by setViewPager and then by the page listener.
     */
    private int selected;

    public PagerSlidingTabStrip(Context context) {
        this(context, null);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // The WRAP_CONTENT width lets the row grow wider than the view, so the scroll view can
        // scroll it.
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager, int selectedPosition) {
        this.pager = pager;
        this.selected = selectedPosition;
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // The index is stored before updateTabs runs, so the recolouring and the scroll
                // use the new page.
                selected = position;
                updateTabs();
                if (mPagerSelectCallBack != null) {
                    mPagerSelectCallBack.onPagerSelected(position);
                }
            }
        });
        notifyDataSetChanged();
    }

    public void setmPagerSelectCallBack(PagerSelectCallBack pagerSelectCallBack) {
        mPagerSelectCallBack = pagerSelectCallBack;
    }

    /**
     * 页面数或标题变化后重建标签
     */
    public void notifyDataSetChanged() {
        if (pager == null) {
            return;
        }
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        // A null adapter gives a count of 0, so no tab is made and getPageTitle is never reached.
        int count = adapter == null ? 0 : adapter.getCount();
        // Converts 12dp of side padding to pixels; for example, a density of 2.0 gives 24.
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < count; i++) {
            final int position = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, 0, padding, 0);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This only moves the pager; the highlight changes when the pager reports the
                    // new page to the listener.
                    PagerSlidingTabStrip.this.pager.setCurrentItem(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        updateTabs();
    }

    private void updateTabs() {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? Color.parseColor("#2E7D32") : Color.parseColor("#616161"));
        }
        // getChildAt returns null for an index past the last tab (for example, selected 3 with two
        // tabs), and then nothing scrolls.
        View child = tabsContainer.getChildAt(selected);
        if (child != null) {
            smoothScrollTo(child.getLeft(), 0);
        }
    }
}
