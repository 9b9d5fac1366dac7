/*
 * Callbacks reporting which way a scroll moved, up or down.
 */
package com.zenlavex.homemate.view.custom.pulltorefresh;

/**
 * 滑动方向监听
 */
public interface OnUpDownListener {
    void onScrollUp(); // 向上滑动

    void onScrollDown(); // 向下滑动
}
