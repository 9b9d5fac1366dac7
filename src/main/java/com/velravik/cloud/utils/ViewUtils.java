/*
 * Helpers for Android views: one detaches a view from its parent when that parent is a ViewGroup,
 * and two set a ListView's layout height so its adapter rows fit, either by measuring each row or
 * from a fixed row height.
 */
package com.velravik.cloud.utils;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.ListAdapter;
import android.widget.ListView;

public class ViewUtils {


	public static void removeSelfFromParent(View view) {
		ViewParent parent = view.getParent();
		if (parent instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) parent;
			group.removeView(view);
		}
	}

	public static void setListViewHeightBasedOnChildren(ListView listView) {
		if (listView == null)
			return;
		ListAdapter listAdapater = listView.getAdapter();
		if (listAdapater == null) {
			return;
		}

		int totalHeight = 0;
		// Each row is inflated fresh with no recycled view and measured with unspecified specs
		// (0), so its measured height is its natural content height.
		for (int i = 0; i < listAdapater.getCount(); i++) {
			View listItem = listAdapater.getView(i, null, listView);
			listItem.measure(0, 0);
			if (listItem.getLayoutParams() == null) {
				listItem.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
			}

			totalHeight += listItem.getMeasuredHeight();
		}

		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// One divider is added between each pair of rows: 3 rows of 50 px with a 2 px divider give
		// 150 + 2 * 2 = 154.
		params.height = totalHeight + (listView.getDividerHeight() * (listAdapater.getCount() - 1));
		listView.setLayoutParams(params);
	}

	public static void setListViewHeightBasedOnFixedItemHeight(ListView listView, int itemHei, float dividerHei) {
		if (listView == null)
			return;
		ListAdapter listAdapater = listView.getAdapter();
		if (listAdapater == null) {
			return;
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		// Example: itemHei 40, 5 rows and dividerHei 1.5 give 200 + 6.0 = 206 after the cast to
		// int.
		params.height = (int) (itemHei * listAdapater.getCount() + dividerHei * (listAdapater.getCount() - 1));
		listView.setLayoutParams(params);
	}

}
