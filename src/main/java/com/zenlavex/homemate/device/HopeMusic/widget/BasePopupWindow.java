/*
 * A PopupWindow subclass whose three int-taking init hooks are empty here, for subclasses to
 * override.
 */
package com.zenlavex.homemate.device.HopeMusic.widget;

import android.content.Context;
import android.widget.PopupWindow;

public class BasePopupWindow extends PopupWindow {
	public BasePopupWindow(Context context) {
		super(context);
	}

	public void initVoice(int value) {
	}

	public void initSource(int value) {
	}

	public void initEffect(int level) {
	}
}
