/*
 * Holds a menu entry's title and optional icon; SelectMenuPopup renders only the title.
 */
package com.zenlavex.homemate.view.popup;

import android.graphics.drawable.Drawable;

public class SelectMenu {
	public String mTitle;
	public Drawable mDrawable;
	
	public SelectMenu(String title) {
		mTitle = title;
	}
	
	public SelectMenu(Drawable icon,String title) {
		mDrawable = icon;
		mTitle = title;
	}
	public String getTitle() {
		return mTitle;
	}
}
