/*
 * Turns touch events into a stream of horizontal pixel distances for a ScrollCallback. Drags are
 * reported straight from ACTION_MOVE. Flings and scrollBy runs drive a Scroller that a Handler
 * message loop polls, reporting the change since the last poll. When the scroll phase ends, the
 * callback is asked to justify, a justify phase follows, and its end triggers onStop. The notified
 * flag pairs each onStart with one onStop.
 */
package com.zenlavex.homemate.device.home.fastcontrol.magiccube;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.Scroller;

public class WheelScroller {

    private float downX;
    private ScrollCallback listener;
    private Context context;

    /**
     * Scrolling listener interface
     */
    public interface ScrollCallback {
        /**
         * Scrolling is started
         */
        void onStart();

        /**
         * Scrolled by the given distance
         */
        void onScroll2(int distance);

        /**
         * Scrolling is finished
         */
        void onStop();

        /**
         * Scrolling needs to be justified
         */
        void onJustify();
    }

    private int scrollPos;
    private GestureDetector gestureDetector;
    /**
     * onScroll returns true without acting because drags are handled in handleTouch, so only
     * onFling starts motion here.
     */
    private GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

            return true;
        }

        @Override
        public boolean onFling(MotionEvent e1, MotionEvent e2, float vX, float vY) {
            // A fling starts from 0 with the velocity negated. Because the loop reports scrollPos
            // - currX, a rightward fling yields positive distances, matching the sign of drag
            // deltas. The unbounded range lets the fling run until friction stops it.
            scrollPos = 0;
            //负号表示惯性滚动方向与vX相反
            scroller.fling(0, scrollPos, (int) -vX, 0, -Integer.MAX_VALUE, Integer.MAX_VALUE, 0, 0);
            scheduleCheck(MSG_SCROLL);
            return true;
        }
    };

    public WheelScroller(Context context, ScrollCallback listener) {
        gestureDetector = new GestureDetector(context, gestureListener);
        gestureDetector.setIsLongpressEnabled(false);
        scroller = new Scroller(context);
        scroller.setFriction(0.05f);
        this.listener = listener;
        this.context = context;
    }

    /**
     * Animates by offset pixels, reporting distances that sum to -offset. A duration of 0 means
     * 400 ms, and any running animation is stopped first.
     */
    public void scrollBy(int offset, int duration) {
        scroller.forceFinished(true);
        scrollPos = 0;
        scroller.startScroll(0, 0, offset, 0, duration != 0 ? duration : DEFAULT_SCROLL_DURATION);
        scheduleCheck(MSG_SCROLL);
        notifyStart();
    }

    /**
     * A down event stops any animation and pending polling, and each move reports the change in x
     * since the previous event.
     */
    public boolean handleTouch(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                scroller.forceFinished(true);
                cancelPending();
                break;
            case MotionEvent.ACTION_MOVE:
                int deltaX = (int) (event.getX() - downX);

                if (deltaX != 0) {
                    notifyStart();
                    listener.onScroll2(deltaX);
                    downX = event.getX();
                }
                break;
        }

        // An up event the detector does not consume (no fling) goes straight to justification. The
        // method always returns true so the view keeps receiving the gesture.
        boolean ret = gestureDetector.onTouchEvent(event);
        if (ret == false) {
            if (event.getAction() == MotionEvent.ACTION_UP) {
                finishScroll();
            }
        }
        return true;
    }

    /**
     * The Handler is bound to the constructing thread's looper. Each message polls the scroller
     * once and re-posts itself until the animation ends.
     */
    private Handler handler = new Handler(new Handler.Callback() {

        @Override
        public boolean handleMessage(Message msg) {

            scroller.computeScrollOffset();
            int currX = scroller.getCurrX();
            int delta = scrollPos - currX;
            scrollPos = currX;
            if (delta != 0) {
                listener.onScroll2(delta);
            }

            // Within one pixel of the end, the scroller is forced to finish so the loop stops.
            if ((Math.abs(currX - scroller.getFinalX()) < 1)){
                scrollPos = scroller.getFinalX();
                scroller.forceFinished(true);
            }
            // msg.what marks the phase: a finished scroll phase moves on to justification, and a
            // finished justify phase reports the stop.
            if (!scroller.isFinished()) {
                handler.sendEmptyMessage(msg.what);
            } else if (msg.what == MSG_SCROLL) {
                finishScroll();
            } else {
                notifyStop();
            }
            return true;
        }
    });

    private void scheduleCheck(int what) {
        cancelPending();
        handler.sendEmptyMessage(what);
    }

    private void cancelPending() {
        handler.removeMessages(MSG_SCROLL);
        handler.removeMessages(MSG_JUSTIFY);
    }

    /**
     * onJustify may start a scrollBy, which posts MSG_SCROLL. Scheduling MSG_JUSTIFY right after
     * removes that message, so the correction animation is polled as the justify phase and its end
     * calls notifyStop instead of justifying again.
     */
    private void finishScroll() {
        listener.onJustify();
        scheduleCheck(MSG_JUSTIFY);
    }

    private Scroller scroller;
    private boolean notified;

    private static final int MSG_SCROLL = 0;
    private static final int MSG_JUSTIFY = 1;
    private static final int DEFAULT_SCROLL_DURATION = 400;
    /**
     * notified makes onStart fire once per gesture, however many moves or scrollBy calls occur,
     * until notifyStop reports onStop.
     */
    private void notifyStart() {
        if (!notified) {
            notified = true;
            listener.onStart();
        }
    }

    void notifyStop() {

        if (notified) {
            listener.onStop();
            notified = false;
        }

    }

}
