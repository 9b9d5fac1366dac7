/*
 * Uploads one local file to object storage as a resumable upload, run on a worker thread. run()
 * reports start, fetches a token through the base class and builds the object key from the site
 * path and cloud file name. It then starts the SDK's asynchronous upload and blocks on
 * waitUntilFinished, so the thread stays busy for as long as the upload lasts. Progress, success
 * and failure reach the RequestCallBack through the SDK's callbacks. cancel() may be called from
 * another thread, and it shares mTask and the base cancel flag with run().
 */
package com.velravik.oss.task;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ResumableUploadRequest;
import com.alibaba.sdk.android.oss.model.ResumableUploadResult;
import com.velravik.oss.OssHttpClient;
import com.velravik.oss.exception.TokenFaileException;
import com.velravik.video.sdk.Velravik;
import com.velravik.oss.util.LogUtil;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;

public class AsynUploadRunnable extends LoadRunnable {
	private FileObjectInfo mObjectInfo;
	private OSSClient ossClient;
	private OssHttpClient.RequestCallBack mCallBack;
	private String mUploadFilePath;
	/**
	 * Set in run() once the SDK task exists; cancel() reads it to stop an upload that is in
	 * flight.
	 */
	private OSSAsyncTask<ResumableUploadResult> mTask;

	public AsynUploadRunnable(OssHttpClient.TokenType type, String uploadFilePath,
			FileObjectInfo objectInfo, OssHttpClient.RequestCallBack callBack) {
		super(type);
		mObjectInfo = objectInfo;
		mUploadFilePath = uploadFilePath;
		mCallBack = callBack;
	}
	
	@Override
	public void cancel() {
		super.cancel();
		// mTask is null until run() has started the upload. A cancel before that only sets the
		// flag, which run() checks once the upload has started.
		if (mTask != null){
			mTask.cancel();
		}
	}

	@Override
	public void run() {
		try {
			if (mCallBack != null) {
				mCallBack.onStart(mObjectInfo.getCloudFileName());
			}

			// Throws TokenFaileException when no token can be had; the catch below turns that into
			// onFailure, and no upload starts.
			UserCloudToken userCloudToken = getCloudToken();

			// 对象存储的 endPoint, bucketName, objectKey
			String endPoint = mObjectInfo.getHostName();
			String bucketName = mObjectInfo.getBucket();
			// substring(1) drops the site path's first character, so a site path "/videos/" and
			// the name "a.mp4" give the key "videos/a.mp4".
			String objectKey = new StringBuilder(mObjectInfo.getSitePath()
					.substring(1)).append(mObjectInfo.getCloudFileName())
					.toString();

			ossClient = mOssManager.getOssClient(
					Velravik.getContext(),
					userCloudToken, endPoint);
			// 构造上传请求
			ResumableUploadRequest request = new ResumableUploadRequest(bucketName,
					objectKey, mUploadFilePath);
			// Progress arrives from the SDK; each report is logged and passed on, with total given
			// before current.
			request.setProgressCallback(new OSSProgressCallback<ResumableUploadRequest>() {
				@Override
				public void onProgress(ResumableUploadRequest arg0, long current,
						long total) {
					LogUtil.i("UploadRunnable", "onProgress : current ="
							+ current + ", total = " + total);
					if (mCallBack != null) {
						mCallBack.onProgress(mObjectInfo.getCloudFileName(),
								total, current);
					}
				}
			});
			// Returns at once; the result arrives later through the completion callbacks below,
			// not through this method.
			mTask = ossClient.asyncResumableUpload(request,
					new OSSCompletedCallback<ResumableUploadRequest, ResumableUploadResult>() {

						@Override
						public void onSuccess(ResumableUploadRequest request,
								ResumableUploadResult result) {
							if (mCallBack != null) {
								mCallBack.onSuccess(mObjectInfo.getCloudFileName());
							}
						}

						@Override
						public void onFailure(ResumableUploadRequest request,
								ClientException e, ServiceException serviceException) {
							if (mCallBack != null) {
								// 客户端异常与服务端异常只会有一个非空
								Exception error = e != null ? e : serviceException;
								mCallBack.onFailure(mObjectInfo.getCloudFileName(),
										error, error.getMessage());
							}
						}
					});
			// Handles a cancel() that found mTask still null: its flag was set before mTask was
			// assigned, so it is acted on here.
			if (mIsCancel) {
				mTask.cancel();
			}
			// Blocks this thread until the upload ends one way or the other, so callbacks have
			// fired by the time run() returns.
			mTask.waitUntilFinished();
		} catch (TokenFaileException e) {
			if (mCallBack != null) {
				mCallBack.onFailure(mObjectInfo.getCloudFileName(), e,
						e.getMessage());
			}
		} 
	}
}
