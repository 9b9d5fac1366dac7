/*
 * Applies the same guard as the grid variant, but to a linear list. Layout runs through
 * LinearLayoutManager, and an IndexOutOfBoundsException from that pass is logged rather than
 * thrown.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

import com.zenlavex.homemate.util.AppLogger;

/**
 * 数据在布局过程中变化时，RecyclerView会抛IndexOutOfBoundsException；这里记录后忽略，下次布局时恢复
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    /**
     * Orientation and reverseLayout are passed straight to LinearLayoutManager.
     */
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // Catching only this exception type leaves every other layout failure visible to the
            // caller.
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            AppLogger.getCommLogger().logException(e);
        }
    }
}
