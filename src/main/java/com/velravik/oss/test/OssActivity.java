/*
 * Demonstrates downloading and uploading a single cloud object through OssHttpClient, driven by
 * SDK requests whose replies all arrive in this activity's own onSuccess. On creation it asks for
 * the object list and remembers the first .jpg entry. The download button then requests download
 * info for that entry, and the reply starts the transfer. The upload button checks a fixed local
 * file and requests upload info for it, and that reply starts the upload. Each transfer's handle
 * is kept so that the stop buttons can cancel it.
 */
package com.velravik.oss.test;

import android.app.Activity;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ServiceException;
import com.velravik.oss.OssHttpClient;
import com.velravik.oss.util.LogUtil;
import com.velravik.video.sdk.cloud.storage.VelravikCloud;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectReqType;
import com.velravik.video.sdk.cloud.storage.constant.FileObjectSortMethod;
import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.FileObject;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.result.GetDownLoadObjectInfoResult;
import com.velravik.video.sdk.cloud.storage.result.GetObjectsListResult;
import com.velravik.video.sdk.cloud.storage.result.GetUploadObjectInfoResult;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.entity.Session;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.example.ossdemo.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class OssActivity extends Activity implements View.OnClickListener,
		PlatformResultHandler {

	/**
	 * Holds the first .jpg found in the object list; it stays null until that reply arrives or
	 * when nothing matched, and while null the download button does nothing.
	 */
	private FileObject mFileObj;
	/**
	 * Download info for mFileObj, set just before download() runs.
	 */
	private DownLoadObjectInfo mLoadObjectInfo;

	/**
	 * Handle of the latest download, used by stopDownload.
	 */
	private OssHttpClient.Handler mHandler;
	/**
	 * Handle of the latest upload, used by stopUpload.
	 */
	private OssHttpClient.Handler handler;

	/**
	 * Upload info for the local file, set just before upload() runs.
	 */
	private FileObjectInfo mFileObjectInfo;

	/**
	 * For user name "u" this is the external storage root followed by /OSS_DOWNLOAD/u/aaa.mp4;
	 * requestUpload checks this same path and upload() sends it.
	 */
	String uploadFilePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath() + "/OSS_DOWNLOAD/"+Session.getSession().getUsername()+"/aaa.mp4";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_oss);

		findViewById(R.id.btn_start_download).setOnClickListener(this);
		findViewById(R.id.btn_stop_download).setOnClickListener(OssActivity.this);
		findViewById(R.id.btn_upload).setOnClickListener(OssActivity.this);
		findViewById(R.id.btn_stop_upload).setOnClickListener(OssActivity.this);

		// The reply comes back through onSuccess with PlatformCmd.getObjectsList, and mFileObj
		// stays null until it does.
		VelravikCloud.getVelravikCloud().getObjectsList(1000, "0",
				FileObjectReqType.ALL, FileObjectSortMethod.SORT_BY_SYS, null,
				1, Integer.MAX_VALUE, this);
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (R.id.btn_start_download == id) {
			requestDownLoad();
		} else if (R.id.btn_stop_download == id) {
			stopDownload();
		}
		
		if (R.id.btn_upload == id) {
			requestUpload();
		}
		if (R.id.btn_stop_upload == id) {
			stopUpload();
		}
	}
	
	/**
	 * Runs only from onSuccess after upload info has arrived, so mFileObjectInfo is set here; each
	 * call replaces handler, so only the latest upload can be cancelled.
	 */
	private void upload(){
		OssHttpClient ossHttp = new OssHttpClient();
		handler = ossHttp.upload(OssHttpClient.TokenType.CLOUD_TOKEN, uploadFilePath, mFileObjectInfo, new OssHttpClient.RequestCallBack(){

			@Override
			public void onSuccess(String path) {
				LogUtil.i("OssActivity", "objectName = "+path+" , onSuccess");
			}

			@Override
			public void onStart(String path) {
				LogUtil.i("OssActivity", "objectName = "+path+" , onStart");
			}

			@Override
			public void onProgress(String path, long max, long current) {
				LogUtil.i("OssActivity", "objectName = "+path+" , total = "+max +" , current = "+current+" , onProgress");
			}

			@Override
			public void onFailure(String path, Exception e, String msg) {
				LogUtil.i("OssActivity", "objectName = "+path+" , onFailure ; msg = " + msg);
				// ServiceException details are logged at error level, while other exceptions get
				// only the message line.
				if (e instanceof ServiceException) {
					ServiceException serviceException = (ServiceException) e;
					LogUtil.e("OssActivity", "ErrorCode=" + serviceException.getErrorCode());
					LogUtil.e("OssActivity",
							"RequestId=" + serviceException.getRequestId());
					LogUtil.e("OssActivity", "HostId=" + serviceException.getHostId());
					LogUtil.e("OssActivity",
							"RawMessage=" + serviceException.getRawMessage());
				}
			}} ,false);
	}
	
	private void stopUpload(){
		// Null before any upload has started, so pressing stop early has no effect.
		if (handler != null) {
			handler.cancel();
		}
	}
	
	private void requestUpload(){
		File file = new File(uploadFilePath);
		// A missing file shows a toast and sends no request; an existing file is described by its
		// name and size under directory id "0".
		if(file.exists()){
			List<FileObject> files = new ArrayList<FileObject>();
			FileObject fileObject = new FileObject();
			fileObject.setDirId("0");
	        fileObject.setFileName(file.getName());
	        fileObject.setFileSize(file.length());
	        files.add(fileObject);
	        VelravikCloud.getVelravikCloud().getUploadObjectInfo(3000, files, 1, Integer.MAX_VALUE, this);
		}else{
			Toast.makeText(this, R.string.there_is_no_this_file, Toast.LENGTH_LONG).show();
		}
		
	}

	private void requestDownLoad() {
		// Without a .jpg from the object list there is nothing to download, so the press is
		// ignored.
		if (mFileObj == null) {
			return;
		}
		VelravikCloud.getVelravikCloud().getDownLoadObjectInfo(2000,
				Arrays.asList(mFileObj.getId()), 1, Integer.MAX_VALUE, this);
	}

	private void stopDownload() {
		if (mHandler != null) {
			mHandler.cancel();
		}
	}

	private void download() {
		OssHttpClient ossHttp = new OssHttpClient();
		// Called only after download info is set, and mFileObj is non-null because requestDownLoad
		// checked it; the new handle replaces any earlier one.
		mHandler = ossHttp.download(OssHttpClient.TokenType.CLOUD_TOKEN, "dir",
				mFileObj.getFileName(), mLoadObjectInfo, true,
				new OssHttpClient.RequestCallBack() {

					@Override
					public void onSuccess(String path) {
						LogUtil.i("OssActivity", "objectName = "+path+" , onSuccess");
					}

					@Override
					public void onStart(String path) {
						LogUtil.i("OssActivity", "objectName = "+path+" , onStart");
					}

					@Override
					public void onProgress(String path, long max, long current) {
						LogUtil.i("OssActivity", "objectName = "+path+" , total = "+max +" , current = "+current+" , onProgress");
					}

					@Override
					public void onFailure(String path, Exception e, String msg) {
						LogUtil.i("OssActivity", "objectName = "+path+" , onFailure ; msg = " + msg);
						if (e instanceof ServiceException) {
							ServiceException serviceException = (ServiceException) e;
							LogUtil.e("OssActivity", "ErrorCode=" + serviceException.getErrorCode());
							LogUtil.e("OssActivity",
									"RequestId=" + serviceException.getRequestId());
							LogUtil.e("OssActivity", "HostId=" + serviceException.getHostId());
							LogUtil.e("OssActivity",
									"RawMessage=" + serviceException.getRawMessage());
						}
					}
				});
	}

	@Override
	public void onSuccess(PlatformResult result) {
		PlatformCmd cmd = result.getRequestCommand();
		if (PlatformCmd.getObjectsList == cmd) {
			List<FileObject> objList = ((GetObjectsListResult) result)
					.getFileObjectList();
			// Stops at the first name ending in ".jpg", matched case-sensitively, so "A.JPG" is
			// skipped; with no match mFileObj keeps its previous value.
			for (FileObject obj : objList) {
				if (obj.getFileName().endsWith(".jpg")) {
					mFileObj = obj;
					break;
				}
			}
		} else if (PlatformCmd.getDownLoadObjectInfo == cmd) {
			GetDownLoadObjectInfoResult downObjectInfo = (GetDownLoadObjectInfoResult) result;
			// Only the first entry is used, which matches the single id that was sent; an empty
			// list would throw IndexOutOfBoundsException here.
			mLoadObjectInfo = downObjectInfo.getDownLoadObjectInfo().get(0);
			LogUtil.e("OssActivity", "download ...."
					+ mLoadObjectInfo.getCloudObjectName());
			download();
		} else if (PlatformCmd.getUploadObjectInfo == cmd) {
			GetUploadObjectInfoResult uploadObjectInfo = (GetUploadObjectInfoResult) result;
			// Only the first info is used because requestUpload sends a one-element list.
			mFileObjectInfo = uploadObjectInfo.getFileObjectInfos().get(0);
			upload();
		}

	}

	@Override
	public void onCommandExecFailure(PlatformResult result, int errorCode) {
	}

	@Override
	public void onOtherFailure(PlatformResult result, HttpException exception) {
	}
}
