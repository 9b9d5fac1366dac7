package com.velravik.video.sdk.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.WindowManager;

/**
 * <p>
 * 描述:
 * <ul>
 * 设备工具类
 * </ul>
 * <p>
 * 功能:
 * <ul>
 * <li>判断是否为平板{@link #isPad} </li>
 * </ul>
 * </p>
 * 
 */
public class DeviceUtil {

	public static boolean isPad(Context ctx) {
		WindowManager wm = (WindowManager) ctx.getSystemService(Context.WINDOW_SERVICE);
		Display display = wm.getDefaultDisplay();
		@SuppressWarnings("deprecation")
		float screenWidth = display.getWidth();
		@SuppressWarnings("deprecation")
		float screenHeight = display.getHeight();
		DisplayMetrics dm = new DisplayMetrics();
		display.getMetrics(dm);
		// Pixels divided by dots per inch give inches; for example 1200x1920 at 240 dpi is 5 by 8
		// inches, a diagonal of about 9.4.
		double x = Math.pow(dm.widthPixels / dm.xdpi, 2);
		double y = Math.pow(dm.heightPixels / dm.ydpi, 2);
		// screen diagonal of at least 6 inches counts as a pad
		if (Math.sqrt(x + y) >= 6) {
			return true;
		} else {
			return false;
		}
	}
	
}
