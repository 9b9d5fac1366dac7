/*
 * Dialog that asks for a folder name and passes the trimmed text to an OnRebuildListener on
 * confirm, or reports cancel. The layout is inflated in onCreate. The dialog does not dismiss
 * itself; the listener receives the dialog to do that.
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
import android.widget.EditText;

import com.velravik.cloud.R;
import com.velravik.cloud.utils.ToastUtil;

public class ReBuildAlertDialog extends Dialog {

	private Context context;
	private EditText mFolderNameEt;
	private Button buildBtn;
	private Button cancelBtn;
	private OnRebuildListener listener;
	
	public ReBuildAlertDialog(Context context) {
		super(context);
		this.context = context;
	}
	public ReBuildAlertDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}
	public ReBuildAlertDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}
	
	public void setOnRebuildListener(OnRebuildListener listener){
		this.listener = listener;
	}
	
	private void init(){
		View view = LayoutInflater.from(context).inflate(R.layout.velravik_cloud_rebuild_dialog, null);        
		setContentView(view); 
		mFolderNameEt = (EditText) view.findViewById(R.id.velravik_cloud_build_folder_name_et);
		buildBtn = (Button) view.findViewById(R.id.velravik_cloud_build_folder_confirm);
		cancelBtn = (Button) view.findViewById(R.id.velravik_cloud_build_folder_cancel);
		
		ClickListener listener = new ClickListener(this);  
		buildBtn.setOnClickListener(listener);  
		cancelBtn.setOnClickListener(listener);  
	}
	
	private class ClickListener implements View.OnClickListener{
		private ReBuildAlertDialog dialog;
		public ClickListener(ReBuildAlertDialog dialog){
			this.dialog = dialog;
		}
		@Override
		public void onClick(View v) {
			// Validation runs only when a listener is set, so with no listener an empty name shows
			// no toast.
			if (v == buildBtn) {
				if (listener != null ) {
					if (checkFolderName()) {
						// Trimmed again after checkFolderName, so the callback gets the same text
						// that passed the check; "  docs " becomes "docs".
						String folderName = mFolderNameEt.getText().toString().trim();
						listener.onConfirm(dialog,folderName);
					}
				}
			}else if (v == cancelBtn) {
				if (listener != null) {
					listener.onCancel(dialog);
				}
			}
		}
		
		/**
		 * 检查文件夹名称输入是否合法
		 * 合法返回true否则提示吐丝
		 */
		private boolean checkFolderName(){
			boolean isOk = false;
			String folderName = mFolderNameEt.getText().toString().trim();
			// Whitespace-only input trims to "" and fails here, so the toast is shown and false is
			// returned.
			if (!TextUtils.isEmpty(folderName)) {
				isOk = true;
			}else {
				ToastUtil.showToast(R.string.velravik_cloud_folder_name_is_empty);
			}
			return isOk;
		}
		
	}
	
	public interface OnRebuildListener{
		public void onConfirm(ReBuildAlertDialog dialog, String folderName);
		public void onCancel(ReBuildAlertDialog dialog);
	}
}
