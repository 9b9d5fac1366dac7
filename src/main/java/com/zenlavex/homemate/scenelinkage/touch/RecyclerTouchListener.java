/*
 * Feeds each touch event of a RecyclerView into a gesture detector and turns taps and long presses
 * into item callbacks. A tap or long press is resolved to the child view under the finger and its
 * ViewHolder. A long press over empty space calls onBlankLongPress instead. The three hooks do
 * nothing here and are meant to be overridden. Events are never intercepted, so scrolling and the
 * children's own touch handling continue.
 */
package com.zenlavex.homemate.scenelinkage.touch;

import android.support.v4.view.GestureDetectorCompat;
import android.support.v7.widget.RecyclerView;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

public class RecyclerTouchListener implements RecyclerView.OnItemTouchListener {

    private GestureDetectorCompat gestureDetector;
    private RecyclerView recyclerView;

    public RecyclerTouchListener(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        gestureDetector = new GestureDetectorCompat(recyclerView.getContext(), new GestureListener());
    }

    @Override
    public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
        // Always returns false whatever the detector reports, so the detector sees every event but
        // the RecyclerView never hands the gesture to onTouchEvent through interception.
        return gestureDetector.onTouchEvent(e) ? false : false;
    }

    public void onTouchEvent(RecyclerView rv, MotionEvent e) {
        gestureDetector.onTouchEvent(e);
    }

    public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {

    }

    private class GestureListener extends GestureDetector.SimpleOnGestureListener {


        @Override
        public boolean onSingleTapUp(MotionEvent e) {
            //获取点击Item
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            // A tap where no child is under the finger is ignored, but still reported to the
            // detector as handled.
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemClick(holder);
            }
            return true;
        }

        @Override
        public void onLongPress(MotionEvent e) {
            //获取长按Item
            View child = recyclerView.findChildViewUnder(e.getX(), e.getY());
            if (child != null) {
                RecyclerView.ViewHolder holder = recyclerView.getChildViewHolder(child);
                onItemLongPress(holder, child);
            } else {
                // Long press with no item under the finger, for example below the last row.
                onBlankLongPress();
            }
        }
    }

    public void onItemLongPress(RecyclerView.ViewHolder holder, View child) {

    }

    public void onItemClick(RecyclerView.ViewHolder holder) {

    }

    public void onBlankLongPress() {

    }
}
