/*
 * Shows toasts through one shared Toast built from the module context. Later calls change its text
 * and duration and show it again instead of creating a new one. Both overloads are synchronized on
 * the class, print rather than throw any failure, and log the shown text.
 */
package com.velravik.cloud.utils;

import android.widget.Toast;

import com.velravik.cloud.VelravikCloudModule;

public class ToastUtil {

    public static final String TAG = ToastUtil.class.getSimpleName();
	/**
	 * Created on the first call and reused by every later one.
	 */
	public static Toast toast;
	
	
	public static void showToast(String text) {
		showToast(text, Toast.LENGTH_SHORT);
	}

	public static void showToast(int resId) {
		showToast(resId, Toast.LENGTH_SHORT);
	}
	

	public synchronized static void showToast(String text, int time) {
		try {
            if (toast != null) {
                toast.setText(text);
                toast.setDuration(time);
            } else {
                toast = Toast.makeText(VelravikCloudModule.getContext(), text, time);
            }
            toast.show();
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtil.d(TAG, "Show Toast:"+text);

	}

	public synchronized static void showToast(int resId, int time) {
		try {
			if (toast != null) {
				toast.setText(resId);
				toast.setDuration(time);
			} else {
                toast = Toast.makeText(VelravikCloudModule.getContext(), resId, time);
			}
			toast.show();
		} catch (Exception e) {
			e.printStackTrace();
		}
        LogUtil.d(TAG,"Show Toast : "+VelravikCloudModule.getContext().getString(resId));
	}
	
}
