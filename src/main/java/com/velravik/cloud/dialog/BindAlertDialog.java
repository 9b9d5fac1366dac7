/*
 * Confirmation dialog with an unbind button and a cancel button that forwards each click to an
 * OnBindListener. The view is built in onCreate. The listener may be set before or after showing,
 * since it is read at click time; clicks do nothing while it is null. The dialog never dismisses
 * itself: the callback receives the dialog and decides.
 */
package com.velravik.cloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.velravik.cloud.R;

public class BindAlertDialog extends Dialog {

	/**
	 * Kept from the constructor and used for the display metrics in init.
	 */
	private Context context;
	private Button mBuildBtn;
	private Button mCancelBtn;
	private OnBindListener listener;
	
	public BindAlertDialog(Context context) {
		super(context);
		this.context = context;
	}
	public BindAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	public BindAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	public void setOnBindListener(OnBindListener listener){
		this.listener = listener;
	}
	
	private void init(){
		View view = LayoutInflater.from(getContext()).inflate(R.layout.velravik_cloud_bind_alert_dialog, null);        
		setContentView(view); 
		mBuildBtn = (Button) view.findViewById(R.id.velravik_cloud_unbind);
		mCancelBtn = (Button) view.findViewById(R.id.velravik_cloud_cancel);
		
		// This local click handler shadows the listener field; inside ClickListener the name
		// listener still means the OnBindListener field.
		ClickListener listener = new ClickListener(this);  
		mBuildBtn.setOnClickListener(listener);  
		mCancelBtn.setOnClickListener(listener);  
		
		 Window dialogWindow = getWindow();  
	     WindowManager.LayoutParams lp = dialogWindow.getAttributes(); 
	     DisplayMetrics d = context.getResources().getDisplayMetrics(); 
	     // Window width is 90% and the vertical offset 40% of the screen. On a 1080 by 1920
	     // display that gives width 972 and y 768.
	     lp.width = (int) (d.widthPixels * 0.9); 
	     lp.y = (int) (d.heightPixels*0.4);
	     dialogWindow.setAttributes(lp);
	}
	
	private class ClickListener implements View.OnClickListener{
		private BindAlertDialog dialog;
		public ClickListener(BindAlertDialog dialog){
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			if (v == mBuildBtn) {
				if (listener != null) {
					listener.onUnBind(dialog);
				}
			}else if (v == mCancelBtn) {
				if (listener != null) {
					listener.onCancel(dialog);
				}
			}
		}
		
	}
	
	public interface OnBindListener{
		public void onUnBind(BindAlertDialog dialog);
		public void onCancel(BindAlertDialog dialog);
	}
}
