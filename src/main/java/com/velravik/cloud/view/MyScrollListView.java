/*
 * A ListView whose layout height is animated between 0 and a target height, and whose visible rows
 * can be shifted sideways by 48 dp with a Scroller. setTargetHeight builds the expand and collapse
 * animators, so it has to run before expandMax or expandMin. expandeTo builds a fresh animator on
 * each call and also redraws the Touch2FlingTextView it is given. For sideways slides, startScroll
 * arms the Scroller, and on each frame computeScroll hands its offset to every attached row. The
 * animator listeners keep isMoving true while a height animation runs.
 */
package com.velravik.cloud.view;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Point;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ListView;
import android.widget.Scroller;

import com.velravik.cloud.utils.DensityConverter;
import com.velravik.cloud.utils.LogUtil;

public class MyScrollListView extends ListView {
	private int slideState = LEFT;
	private static final int SCROLL_NONE = 0;
	private static final int SCROLL_HORIZONTAL = 1;
	public static final int EXPAND_MINIMUM = 0;
	public static final int EXPAND_MAXIMUM = 1;
	private static final int SCROLL_VERTICAL = 2;
	private int duration = 200;
	public static final int LEFT = 0;
	public static final int RIGHT = 1;

	private Scroller mScroller;
	private int mScrollType = -1;
	private int leftWidth;
	/**
	 * Set to the destination state when an expand or collapse starts, not when it finishes.
	 */
	private volatile int expandState = EXPAND_MINIMUM;

	private ValueAnimator mExpandMaxAnimator, mExpandMinAnimator, mExpandToAnimator;
	public int mTargetHeight;
	private boolean isMoving = false;

	public MyScrollListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		mScroller = new Scroller(getContext());
		// Sideways slide distance: 48 dp converted to pixels.
		leftWidth = DensityConverter.dp2px(getContext(), 48);
	}

	Point mPrimaryPoint = null;

	public void setPrimaryPositon(Point pt) {
		mPrimaryPoint = pt;
	}

	/**
	 * Both animators rewrite the layout height on every frame, and they share one listener that
	 * raises isMoving while either runs. expandMax and expandMin use them without a null check.
	 */
	public void setTargetHeight(int targetHeight) {
		this.mTargetHeight = targetHeight;
		Animator.AnimatorListener listener = new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				isMoving = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isMoving = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		};
		mExpandMaxAnimator = ValueAnimator.ofInt(0, this.mTargetHeight);
		// The duration in ms is a third of the height in px, so a 600 px target expands in 200 ms.
		mExpandMaxAnimator.setDuration(this.mTargetHeight / 3);
		mExpandMaxAnimator.setInterpolator(new AccelerateInterpolator());
		mExpandMaxAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = getLayoutParams();
				params.height = (Integer) animation.getAnimatedValue();
				Log.i("MyScrollListView animatot", "" + params.height);
				setLayoutParams(params);
				postInvalidate();
			}
		});
		mExpandMaxAnimator.addListener(listener);

		mExpandMinAnimator = ValueAnimator.ofInt(this.mTargetHeight, 0);
		mExpandMinAnimator.setDuration(this.mTargetHeight / 2);
		mExpandMinAnimator.setInterpolator(new DecelerateInterpolator());
		mExpandMinAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = getLayoutParams();
				params.height = (Integer) animation.getAnimatedValue();
				setLayoutParams(params);
				postInvalidate();
			}
		});
		mExpandMinAnimator.addListener(listener);
	}

	public synchronized boolean isMoving() {
		return isMoving;
	}

	public synchronized int getExpandState() {
		return expandState;
	}

	public void expandMax() {
		// A call made while either animation is running is ignored rather than queued.
		if (mExpandMaxAnimator.isRunning() || mExpandMinAnimator.isRunning()) {
			return;
		}
		mScrollType = SCROLL_VERTICAL;
		expandState = EXPAND_MAXIMUM;
		// The animation starts from the current layout height, so going from 300 px to a 600 px
		// target runs for 300 / 3 = 100 ms.
		mExpandMaxAnimator.setIntValues(getLayoutParams().height, mTargetHeight);
		mExpandMaxAnimator.setDuration(Math.abs(getLayoutParams().height - mTargetHeight) / 3);
		mExpandMaxAnimator.start();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		return super.onTouchEvent(ev);
	}

	public void expandMin() {
		if (mExpandMaxAnimator.isRunning() || mExpandMinAnimator.isRunning()) {
			return;
		}
		mScrollType = SCROLL_VERTICAL;
		expandState = EXPAND_MINIMUM;
		mExpandMinAnimator.setIntValues(getLayoutParams().height, 0);
		// expandMin also uses a third of the distance, replacing the half set in setTargetHeight:
		// 450 px collapses in 150 ms.
		mExpandMinAnimator.setDuration(Math.abs(getLayoutParams().height + 0) / 3);
		mExpandMinAnimator.start();
	}

	public void slideLeft() {
		mScrollType = SCROLL_HORIZONTAL;
		LogUtil.i("slideLeft");
		// Scrolls the rows from x = -leftWidth back to 0. A negative scrollX shifts content right,
		// so this returns the rows to their resting position.
		mScroller.startScroll(-leftWidth, 0, leftWidth, 0, duration);
		invalidate();
		postInvalidate();
		slideState = LEFT;
	}

	public void slideRight() {
		mScrollType = SCROLL_HORIZONTAL;
		LogUtil.i("slideRight");
		// Scrolls from 0 to -leftWidth, which moves every row's content right by leftWidth over
		// duration ms.
		mScroller.startScroll(0, 0, -leftWidth, 0, duration);
		invalidate();
		postInvalidate();
		slideState = RIGHT;
	}

	@Override
	public void computeScroll() {
		// While the scroller is running, each frame copies its current offset to the rows. Once it
		// finishes, the scroll type resets to SCROLL_NONE.
		if (mScroller.computeScrollOffset()) {
			if (mScrollType == SCROLL_HORIZONTAL) {
				scrollAllItem();
			}
			if (mScrollType == SCROLL_VERTICAL) {

			}
		} else {
			mScrollType = SCROLL_NONE;
		}
		super.computeScroll();
	}

	private void scrollAllItem() {
		// Only the children that are currently attached are scrolled.
		for (int i = 0; i < getChildCount(); i++) {
			View itemView = getChildAt(i);
			itemView.scrollTo(mScroller.getCurrX(), mScroller.getCurrY());
			invalidate();
			postInvalidate();
		}
	}

	public int getSlideState() {
		return slideState;
	}

	public void setSlideState(int slideState) {
		this.slideState = slideState;
	}

	public void expandeTo(int height, final Touch2FlingTextView mCompleteTextView) {
		// The requested height is clamped so it is never below 0, and, when a target height is
		// set, never above mTargetHeight.
		if (height < 0) {
			height = 0;
		}
		if (mTargetHeight > 0) {
			height = Math.min(height, mTargetHeight);
		}

		// The animation starts from the current measured height, and its duration in ms equals the
		// distance in px: 100 px to 400 px takes 300 ms.
		mExpandToAnimator = ValueAnimator.ofInt(getHeight(), height);
		LogUtil.i( this + "; getheight()=" + getHeight() + ";  targetHeight=" + height);
		mExpandToAnimator.setDuration(Math.abs(height - getHeight()));
		mExpandToAnimator.setInterpolator(new AccelerateInterpolator());
		mExpandToAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				ViewGroup.LayoutParams params = getLayoutParams();
				params.height = (Integer) animation.getAnimatedValue();
				Log.i("MyScrollListView animatot", "" + params.height);
				setLayoutParams(params);
				invalidate();
				// The text view is redrawn together with the list on every frame.
				mCompleteTextView.invalidate();
				postInvalidate();
				mCompleteTextView.postInvalidate();
			}
		});

		Animator.AnimatorListener listener = new Animator.AnimatorListener() {

			@Override
			public void onAnimationStart(Animator animation) {
				isMoving = true;
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				isMoving = false;
			}

			@Override
			public void onAnimationCancel(Animator animation) {
			}
		};
		mExpandToAnimator.addListener(listener);
		mScrollType = SCROLL_VERTICAL;
		mExpandToAnimator.start();
	}
}
