/*
 * Turns single taps on a RecyclerView into callbacks. A tap over an item passes its ViewHolder to
 * onItemTap, and a tap over empty space calls onEmptyTap. The gesture detector only watches touch
 * events and never claims them, so scrolling and the item views' own clicks keep working.
 */
package com.zenlavex.homemate.roomfloor.touch;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public abstract class AbstractItemTouchListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public AbstractItemTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new TapGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    private class TapGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            // The tap coordinates are relative to the RecyclerView; findChildViewUnder returns
            // null for gaps between or after items.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                onItemTap(holder);
            } else {
                onEmptyTap();
            }
            // Returning true only tells the detector the tap was handled. It does not stop the
            // event reaching the RecyclerView, since interception returned false.
            return true;
        }
    }

    public abstract void onEmptyTap();

    public abstract void onItemTap(RecyclerView.ViewHolder holder);
}
