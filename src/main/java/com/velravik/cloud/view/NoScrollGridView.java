package com.velravik.cloud.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridView;

/**
 * Grid view that measures to its full content height so it can sit inside a scrolling parent.
 */
public class NoScrollGridView extends GridView {
	public NoScrollGridView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasurSpec) {
		// Allow the grid to take as much height as it needs so all rows are shown
		int expandSpec = View.MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, View.MeasureSpec.AT_MOST);
		// Shifting right by two keeps the size inside the bits a MeasureSpec can hold; the mode
		// bits take the top two.
		super.onMeasure(widthMeasureSpec, expandSpec);
	}
}
