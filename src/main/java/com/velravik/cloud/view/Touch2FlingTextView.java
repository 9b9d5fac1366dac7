/*
 * A TextView that works as a drag handle for a MyScrollListView: dragging it vertically changes
 * the list's layout height, and releasing it starts a fling on its own Scroller at the release
 * velocity. dispatchTouchEvent sees each event first and records whether the finger has moved
 * beyond the touch slop since it went down, and onTouchEvent resizes the list only after that.
 * setListView must be called first, because until then no touch is consumed.
 */
package com.velravik.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;
import android.widget.TextView;

import com.velravik.cloud.utils.LogUtil;

public class Touch2FlingTextView extends TextView {

	private Scroller mScroller = null;
	private MyScrollListView mListView;
	private VelocityTracker mTracker = null;
	private boolean mFling = false;
	/**
	 * Replaced in init with the system touch slop in pixels.
	 */
	private int mMinTouchSlop = 5;

	boolean judgeMoving = false;
	float downx = 0, downy = 0;
	private volatile boolean isMoving = false;
	float lastFlingY = 0;

	public boolean isMoving() {
		return isMoving;
	}

	public Touch2FlingTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		mTracker = VelocityTracker.obtain();
		mMinTouchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
	}

	public void setListView(MyScrollListView listView) {
		this.mListView = listView;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			judgeMoving = false;
			downx = ev.getX();
			downy = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			float moveY = ev.getY();
			float moveX = ev.getX();
			// Only vertical travel counts here. A move of more than the slop from the down point
			// marks the gesture as a drag, and it stays marked until the next down.
			if (Math.abs(moveY - downy) > mMinTouchSlop) {
				judgeMoving = true;
			}
		case MotionEvent.ACTION_UP:
		default:
			break;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (mListView == null)
			return false;
		if (mTracker == null)
			mTracker = VelocityTracker.obtain();
		// Every event is fed to the tracker, so the velocity at release reflects the whole
		// gesture.
		mTracker.addMovement(event);

		switch (event.getAction()) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			isMoving = false;
			lastFlingY = (int) event.getY();
			mFling = true;
			// Units of 1000 give the velocity in pixels per second.
			mTracker.computeCurrentVelocity(1000);
			// The fling runs vertically from the current scroll position and is bounded between 0
			// and the list's current height.
			mScroller.fling(0, getScrollY(), 0, (int) mTracker.getYVelocity(), 0, 0, 0, mListView.getHeight());
			lastFlingY = mTracker.getYVelocity();
			LogUtil.i("ACTION_UP getYVelocity " + mTracker.getYVelocity());
			invalidate();
			break;
		case MotionEvent.ACTION_DOWN:
			// Clearing the tracker on down keeps velocity from an earlier gesture out of this one.
			initOrResetVelocity();
			mFling = false;
			int downy = (int) event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!judgeMoving) {
				// Moves that are still within the slop go to the TextView's own handling and do
				// not resize the list.
				return super.onTouchEvent(event);
			}
			isMoving = true;
			mFling = false;
			int moveY = (int) event.getY();
			// The offset is measured from the view's top, not from where the touch went down: the
			// view sits at the list's lower edge and moves with it, so the list grows or shrinks
			// until the view's top reaches the finger.
			int deltaY = moveY - 0;

			// Grow the list by the touch offset, capped at its target height
			ViewGroup.LayoutParams params = mListView.getLayoutParams();
			params.height = deltaY + params.height;
			// The height is capped at the target height and kept from going below zero.
			if (params.height >= mListView.mTargetHeight) {
				params.height = mListView.mTargetHeight;
			}
			if (params.height < 0) {
				params.height = 0;
			}
			// Example: a height of 300 with the touch at y = 40 gives 340, which is cut to 320 if
			// mTargetHeight is 320.
			mListView.setLayoutParams(params);
			mListView.invalidate();
			invalidate();
			break;
		default:
			isMoving = false;
			break;
		}
		// Apart from the early returns, the event is consumed, so the rest of the gesture keeps
		// coming to this view.
		return true;
	}

	private void recycleTracker() {
		if (mTracker != null) {
			mTracker.recycle();
		}
	}

	private void initOrResetVelocity() {
		if (mTracker == null) {
			mTracker = VelocityTracker.obtain();
		} else {
			mTracker.clear();
		}
	}

	@Override
	public void computeScroll() {
		if (mScroller.computeScrollOffset()) {
		}
		super.computeScroll();
	}

}
