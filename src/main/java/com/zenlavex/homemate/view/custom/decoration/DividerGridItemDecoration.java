/*
 * Item decoration that gives each RecyclerView child a gap of space pixels, on its right when
 * horizontal or below it when vertical. onDraw fills that gap with a solid colour. Both methods
 * test the same orientation value, so the painted rectangle matches the reserved offset.
 */
package com.zenlavex.homemate.view.custom.decoration;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * 条目之间的间隔，横向列表在右侧、纵向列表在下方留出space像素并涂上颜色
 */
public class DividerGridItemDecoration extends RecyclerView.ItemDecoration {
    /**
     * Any value other than HORIZONTAL is treated as vertical.
     */
    private final int orientation;
    private final int space;
    private final Paint paint = new Paint();

    /**
     * @param orientation LinearLayoutManager.HORIZONTAL或VERTICAL
     */
    public DividerGridItemDecoration(int orientation, int space, int color) {
        this.orientation = orientation;
        this.space = space;
        paint.setColor(color);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        if (orientation == LinearLayoutManager.HORIZONTAL) {
            // Every child gets the gap, including the last one.
            outRect.set(0, 0, space, 0);
        } else {
            outRect.set(0, 0, 0, space);
        }
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the children currently attached are painted.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            if (orientation == LinearLayoutManager.HORIZONTAL) {
                // Fills from the child's right edge across the gap; for example, a right edge of
                // 200 with space 4 covers x from 200 to 204.
                c.drawRect(child.getRight(), child.getTop(), child.getRight() + space, child.getBottom(), paint);
            } else {
                c.drawRect(child.getLeft(), child.getBottom(), child.getRight(), child.getBottom() + space, paint);
            }
        }
    }
}
