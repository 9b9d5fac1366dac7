/*
 * Popup window form of the unbind prompt that reuses the bind alert layout and reports button
 * clicks to an OnHanderListener. Unlike the dialogs, it builds its view in the constructor, so it
 * is ready to show once constructed. It does not dismiss itself; the callback receives the window.
 */
package com.velravik.cloud.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.DensityConverter;

public class VelravikAlertPopupWindow extends PopupWindow {

	/**
	 * 构造
	 */
	public VelravikAlertPopupWindow(Context context) {
		// 得到视图
		View parent = LayoutInflater.from(context).inflate(R.layout.velravik_cloud_bind_alert_dialog, null);
		mBuildBtn = (Button) parent.findViewById(R.id.velravik_cloud_unbind);
		mCancelBtn = (Button) parent.findViewById(R.id.velravik_cloud_cancel);
		
		ClickListener listener = new ClickListener(this);  
		mBuildBtn.setOnClickListener(listener);  
		mCancelBtn.setOnClickListener(listener);

		// 设置宽高
		setContentView(parent);
		setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		// Full width, with a fixed height of 190 dp converted to pixels through DensityConverter
		// for this context's density.
		setHeight(DensityConverter.dp2px(context, 190));
		
		setOutsideTouchable(false);
		// Focusable, so the window takes input while shown.
		setFocusable(true);
		setTouchable(true);
	}

	private Button mBuildBtn;
	private Button mCancelBtn;
	private OnHanderListener listener;
	
	public void setOnHanderListener(OnHanderListener listener){
		this.listener = listener;
	}
	
	private class ClickListener implements View.OnClickListener{
		private VelravikAlertPopupWindow popupWindow;
		public ClickListener(VelravikAlertPopupWindow popupWindow){
			this.popupWindow = popupWindow;
		}
		@Override
		public void onClick(View v) {
			if (v == mBuildBtn) {
				if (listener != null) {
					listener.onUnBind(popupWindow);
				}
			}else if (v == mCancelBtn) {
				if (listener != null) {
					listener.onCancel(popupWindow);
				}
			}
		}
		
	}
	
	public interface OnHanderListener{
		public void onUnBind(PopupWindow dialog);
		public void onCancel(PopupWindow dialog);
	}
}
