/*
 * Gives each grid item an equal inset of half the spacing on all sides, so neighbours are
 * separated by the full spacing.
 */
package com.zenlavex.homemate.view.custom.decoration;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.zenlavex.homemate.util.DisplayUtil;

/**
 * 为grid布局的RecyclerView item之间添加间隔的修饰类
 */
public class SpaceGridDecoration extends RecyclerView.ItemDecoration {
    private int mSpace;

    public SpaceGridDecoration(Context context, int space) {
        mSpace = DisplayUtil.dpToPx(context, (float) space);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Integer halving drops odd pixels, e.g. 15px gives 7 per side, 14 between items.
        outRect.set(mSpace / 2, mSpace / 2, mSpace / 2, mSpace / 2);
    }
}
