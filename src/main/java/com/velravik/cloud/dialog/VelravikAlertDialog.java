/*
 * Two-button alert dialog with a message, optional title and custom button labels, reporting
 * clicks to an OnHandListener. Text setters may be called before or after the dialog is created.
 * Before creation, the values are held in fields and applied when onCreate runs init; after
 * creation, they go straight to the views. Clicks are ignored while no listener is set, and the
 * dialog does not dismiss itself.
 */
package com.velravik.cloud.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.velravik.cloud.R;

public class VelravikAlertDialog extends Dialog {

	private Context context;
	private Button mBuildBtn;
	private Button mCancelBtn;
	private TextView mTvMsg;
	private TextView mTvTitle;
	private OnHandListener listener;
	
	/**
	 * Held so that values set before onCreate survive until init builds the views.
	 */
	private String title;
	private String msg;
	private String buildMsg;
	private String cancelMsg;
	
	public VelravikAlertDialog(Context context) {
		super(context);
		this.context = context;
	}

	public VelravikAlertDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener listener) {
		super(context, cancelable, listener);
		this.context = context;
	}

	public VelravikAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	public void setOnHandListener(OnHandListener listener){
		this.listener = listener;
	}
	
	public void setMsg(String msg){
		this.msg = msg;
		if (mTvMsg != null) {
			mTvMsg.setText(msg);
		}
	}
	
	
	public void setCancelMsg(String msg){
		this.cancelMsg = msg;
		if (mCancelBtn != null) {
			mCancelBtn.setText(msg);
		}
	}
	
	public void setPositionMsg(String msg){
		this.buildMsg = msg;
		if (mBuildBtn != null) {
			mBuildBtn.setText(msg);
		}
	}
	
	/**
	 * Takes a String, so it overloads rather than overrides Dialog.setTitle(CharSequence). Once
	 * the views exist, it shows the title view even for an empty string, unlike init.
	 */
	public void  setTitle(String title){
		this.title = title;
		if (mTvTitle != null) {
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
			
		}
	}
	
	private void init(){
		View view = LayoutInflater.from(context).inflate(R.layout.velravik_cloud_velravik_alert_dialog, null);
		
		mTvTitle = (TextView) view.findViewById(R.id.velravik_cloud_dialog_title);
		mTvMsg = (TextView) view.findViewById(R.id.velravik_cloud_dialog_tv_msg);
		mBuildBtn = (Button) view.findViewById(R.id.velravik_cloud_build_folder_confirm);
		mCancelBtn = (Button) view.findViewById(R.id.velravik_cloud_build_folder_cancel);
		
		mTvMsg.setText(msg);
		mCancelBtn.setText(cancelMsg);
		mBuildBtn.setText(buildMsg);
		// The title view is made visible only for a non-empty title, while msg and both button
		// labels are applied even when null.
		if (!TextUtils.isEmpty(title)) {
			mTvTitle.setText(title);
			mTvTitle.setVisibility(View.VISIBLE);
		}
		
		setContentView(view);
		
		ClickListener listener = new ClickListener(this);  
		mBuildBtn.setOnClickListener(listener);  
		mCancelBtn.setOnClickListener(listener); 
	}
	
	private class ClickListener implements View.OnClickListener{
		private VelravikAlertDialog dialog;
		public ClickListener(VelravikAlertDialog dialog){
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			if (v == mBuildBtn) {
				if (listener != null) {
					listener.onConfirm(dialog);
				}
			}else if (v == mCancelBtn) {
				if (listener != null) {
					listener.onCancel(dialog);
				}
			}
		}
	}
	
	public interface OnHandListener{
		public void onConfirm(VelravikAlertDialog dialog);
		public void onCancel(VelravikAlertDialog dialog);
	}
}
