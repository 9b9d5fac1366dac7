/*
 * A swipe-menu RecyclerView whose swiping can be turned on and off as a whole. It keeps the
 * caller's menu creator and gives the library either that creator or null, depending on
 * swipeEnable, so either setter can be called first.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.util.AttributeSet;

import com.yanzhenjie.recyclerview.swipe.SwipeMenuCreator;
import com.yanzhenjie.recyclerview.swipe.SwipeMenuRecyclerView;

/**
 * 可侧滑出菜单的RecyclerView，侧滑可整体关闭
 */
public class HMSwpeRecycleView extends SwipeMenuRecyclerView {
    private SwipeMenuCreator swipeMenuCreator;
    private boolean swipeEnable = true;

    public HMSwpeRecycleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void setSwipeMenuCreator(SwipeMenuCreator swipeMenuCreator) {
        this.swipeMenuCreator = swipeMenuCreator;
        // While swiping is off, the creator is stored but null is passed on, so rows open no menu
        // until setSwipeEnable(true).
        super.setSwipeMenuCreator(swipeEnable ? swipeMenuCreator : null);
    }

    /**
     * 关闭时条目不再滑出菜单
     */
    public void setSwipeEnable(boolean swipeEnable) {
        this.swipeEnable = swipeEnable;
        super.setSwipeMenuCreator(swipeEnable ? swipeMenuCreator : null);
    }
}
