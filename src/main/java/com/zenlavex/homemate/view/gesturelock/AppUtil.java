/*
 * Device helpers: a check on the configuration's screen-size bits, and the default display's size
 * returned as {width, height} in pixels.
 */
package com.zenlavex.homemate.view.gesturelock;

import android.content.Context;
import android.content.res.Configuration;
import android.view.WindowManager;

/**
 * 设备工具类
 */

public class AppUtil {

	/**
	 * 判断是否是pad
	 * 
	 * @param context
	 * @return true:pad
	 */
	public static boolean isPad(Context context) {
		// Masking keeps only the size bits, so large and xlarge layouts pass the >= test, while
		// small and normal fail.
		return (context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK) >= Configuration.SCREENLAYOUT_SIZE_LARGE;
	}

	/**
	 * 获取屏幕分辨率
	 */
	public static int[] getScreenDispaly(Context context) {
		int[] result = new int[2];
		WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		int width = manager.getDefaultDisplay().getWidth();
		int height = manager.getDefaultDisplay().getHeight();
		result[0] = width;
		result[1] = height;
		return result;
	}
}
