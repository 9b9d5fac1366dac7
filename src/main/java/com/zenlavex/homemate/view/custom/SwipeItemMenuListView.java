package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;

/**
 * 条目可侧滑出菜单的列表，即SwipeMenuListView
 */
public class SwipeItemMenuListView extends SwipeMenuListView {

    public SwipeItemMenuListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
