/*
 * Shows a rename prompt for one DBCloudFileEntity and reports the user's choice through
 * OnReNameListener. The caller sets the entity and the listener, then shows the dialog. onCreate
 * runs init, which inflates the layout, fills the text field from the entity's name with the
 * cursor at the end, and wires both buttons to one ClickListener. When the entity's file type is
 * 0, the extension is split off into suffix and appended again on confirm, so the user edits only
 * the base name. The dialog never dismisses itself; the listener receives it and decides.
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
import com.velravik.cloud.database.DBCloudFileEntity;
import com.velravik.cloud.utils.ToastUtil;

public class ReNameDialog extends Dialog {

	private OnReNameListener listener;
	private EditText mFolderNameEt;
	private Button buildBtn;
	private Button cancelBtn;

	/**
	 * Must be set before the dialog is first shown, because init reads it without a null check.
	 */
	private DBCloudFileEntity fileEntity;

	/**
	 * Holds the extension cut off in init, for example ".mp4". It stays empty when the name has no
	 * dot or the file type is not 0.
	 */
	private String suffix = "";

	private Context context;
	
	
	public ReNameDialog(Context context) {
		super(context);
		this.context = context;
	}

	public ReNameDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	public ReNameDialog(Context context, boolean cancelable,
			DialogInterface.OnCancelListener cancelListener) {
		super(context, cancelable, cancelListener);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		init();
	}

	public void setOnReNameListener(OnReNameListener listener) {
		this.listener = listener;
	}
	
	public void setDBCloudEntity(DBCloudFileEntity fileEntity){
		this.fileEntity = fileEntity;
	}

	private void init() {
		View view = LayoutInflater.from(context)
				.inflate(R.layout.velravik_cloud_rename_dialog, null);
		setContentView(view);
		mFolderNameEt = (EditText) view.findViewById(R.id.velravik_cloud_build_folder_name_et);
		
		String name = fileEntity.getFile_name();
		if(!TextUtils.isEmpty(name)){
			if(fileEntity.getFile_type() != 0){
				mFolderNameEt.setText(name);
				mFolderNameEt.setSelection(name.length());
			}else{
				// lastIndexOf splits only at the final dot: "a.b.mp4" puts "a.b" in the field and
				// ".mp4" in suffix. A name like ".x" leaves the field empty.
				int index = name.lastIndexOf(".");
				if(index!=-1){
					suffix = name.substring(index);
					name = name.substring(0, index);
				}
				mFolderNameEt.setText(name);
				mFolderNameEt.setSelection(name.length());
			}
		}

		buildBtn = (Button) view.findViewById(R.id.velravik_cloud_build_folder_confirm);
		cancelBtn = (Button) view.findViewById(R.id.velravik_cloud_build_folder_cancel);
		
		ClickListener clickListener = new ClickListener(this);
		buildBtn.setOnClickListener(clickListener);
		cancelBtn.setOnClickListener(clickListener);
	}

	private class ClickListener implements View.OnClickListener{
		
	
		private ReNameDialog dialog;
		
		public ClickListener(ReNameDialog dialog){
			this.dialog = dialog;
		}

		@Override
		public void onClick(View v) {
			if(v == buildBtn){
				// With no listener set, confirm does nothing and the empty-name check never runs.
				if (listener != null && checkFolderName()) {
					String name = mFolderNameEt.getText().toString().trim();
					name += suffix;
					listener.onConfirm(dialog,name);
				} 
			}else if(v == cancelBtn){
				if(listener!=null){
					listener.onCancel(dialog);
				}
			}
		}
		
		private boolean checkFolderName() {

			String folderName = mFolderNameEt.getText().toString().trim();
			if (TextUtils.isEmpty(folderName)) {
				ToastUtil
						.showToast(R.string.velravik_cloud_folder_name_is_empty);
				return false;
			}
			return true;
		}
		
	}
	
	public interface OnReNameListener {
		void onConfirm(ReNameDialog createFolderDialog, String reName);
		
		void onCancel(ReNameDialog reNameDialog);
	}

}
