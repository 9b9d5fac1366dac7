/*
 * Reports taps and long presses on RecyclerView items by feeding every intercepted touch event to
 * a gesture detector, without ever claiming the gesture. Unlike AbstractItemTouchListener, it
 * ignores taps and long presses on empty space. Its hooks are empty methods to override, not
 * abstract ones.
 */
package com.zenlavex.homemate.roomfloor.touch;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class ItemClickTouchListener implements RecyclerView.OnItemTouchListener {
    private RecyclerView recyclerView;
    private GestureDetectorCompat gestureDetector;

    public ItemClickTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new ItemGestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
        // Returning false keeps scrolling and child clicks working; the detector only watches.
        return false;
    }

    @Override
    public void onTouchEvent(RecyclerView recyclerView, MotionEvent motionEvent) {
        gestureDetector.onTouchEvent(motionEvent);
    }

    @Override
    public void onRequestDisallowInterceptTouchEvent(boolean b) {

    }

    private class ItemGestureListener extends GestureDetector.SimpleOnGestureListener {
        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                ItemClickTouchListener.this.onItemTap(holder);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            // A long press fires while the finger is still down, and the detector does not report
            // a single tap-up after it, so one gesture never fires both hooks.
            View view = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (view != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(view);
                ItemClickTouchListener.this.onItemLongPress(holder);
            }
        }
    }

    /**
     * Does nothing by default; subclasses override it to react to a long press on an item.
     */
    public void onItemLongPress(RecyclerView.ViewHolder holder) {

    }

    public void onItemTap(RecyclerView.ViewHolder holder) {

    }
}
