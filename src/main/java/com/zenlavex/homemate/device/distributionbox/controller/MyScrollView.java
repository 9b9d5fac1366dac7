/*
 * ScrollView with no fading edge that intercepts touches only when ScrollView itself would and the
 * gesture detector sees a mainly vertical scroll.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.widget.ScrollView;

public class MyScrollView extends ScrollView {
	private GestureDetector gestureDetector =new GestureDetector(new ScrollGestureListener());


	public MyScrollView(Context context, AttributeSet attributeSet) {
		super(context, attributeSet);
		setFadingEdgeLength(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Because && short-circuits, the detector only sees events that ScrollView would already
		// intercept.
		return super.onInterceptTouchEvent(ev) && gestureDetector.onTouchEvent(ev);
	}

	class ScrollGestureListener extends GestureDetector.SimpleOnGestureListener{
		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
								float distanceY) {
			// Vertical movement must exceed horizontal movement by more than 50 px: dy 70 and dx
			// 10 give 70 > 60, while smaller margins leave the touch to the child views.
			return Math.abs(distanceY) > Math.abs(distanceX) + 50f;
		}
	}
}
