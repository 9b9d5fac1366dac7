/*
 * Uploads one local file to object storage and waits for the outcome. run() reports start, fetches
 * a token and builds the object key. It then starts the SDK's asynchronous put with no completion
 * callback and blocks on getResult(). A 200 status becomes onSuccess, while any other status, or a
 * thrown token, client or service error, becomes onFailure. Progress reaches the RequestCallBack
 * through the request's progress callback. cancel() may run on another thread; mTask and
 * mCancelled are volatile so that each side sees the other's writes.
 */
package com.velravik.oss.task;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.internal.OSSAsyncTask;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.velravik.oss.OssHttpClient;
import com.velravik.oss.exception.TokenFaileException;
import com.velravik.video.sdk.Velravik;
import com.velravik.oss.util.LogUtil;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.UserCloudToken;

/**
 * 上传文件任务
 */
public class UploadRunnable extends LoadRunnable {
	/**
	 * Uploads a file with one putObject request and waits for it. When isPublic is set, the object's ACL is
	 * set to public-read.
	 */
	private FileObjectInfo mObjectInfo;
	private OSSClient ossClient;
	private String mUploadFilePath;
	private OssHttpClient.RequestCallBack mCallBack;
	private boolean isPublic;
	/**
	 * Published by run() once the SDK has started the put; cancel() reads it once into a local, so
	 * a single read decides whether there is a task to stop.
	 */
	private volatile OSSAsyncTask<PutObjectResult> mTask;
	/**
	 * Checked by run() right after mTask is set, to catch a cancel() that came too early to reach
	 * the task.
	 */
	private volatile boolean mCancelled;
	public UploadRunnable(OssHttpClient.TokenType type, String uploadFilePath, FileObjectInfo objectInfo,
			OssHttpClient.RequestCallBack callBack, boolean isPublic) {
		super(type);
		mObjectInfo = objectInfo;
		mUploadFilePath = uploadFilePath;
		mCallBack = callBack;
		this.isPublic = isPublic;
	}
	
	/**
	 * Sets the flag and cancels the running SDK upload task, if one has started.
	 */
	public void cancel(){
		super.cancel();
		mCancelled = true;
		OSSAsyncTask<PutObjectResult> task = mTask;
		if (task != null) {
			task.cancel();
		}
	}

	@Override
	public void run() {
		try {
			if (mCallBack != null) {
				mCallBack.onStart(mObjectInfo.getCloudFileName());
			}

			UserCloudToken userCloudToken = getCloudToken();

			// 对象存储的 endPoint, bucketName, objectKey
			String endPoint = mObjectInfo.getHostName();
			String bucketName = mObjectInfo.getBucket();
			// substring(1) drops the first character of the site path, so "/docs/" with "a.txt"
			// gives "docs/a.txt".
			String objectKey = new StringBuilder(mObjectInfo.getSitePath()
					.substring(1)).append(mObjectInfo.getCloudFileName())
					.toString();

			ossClient = mOssManager.getOssClient(Velravik.getContext(), userCloudToken, endPoint);
			// 构造上传请求
			PutObjectRequest request = new PutObjectRequest(bucketName, objectKey,
					mUploadFilePath);
			if (isPublic) {
				ObjectMetadata metadata = new ObjectMetadata();
				// Sent as a request header, so the access setting is applied as the object is
				// stored rather than by a later call.
				metadata.setHeader("x-oss-object-acl", "public-read");
				request.setMetadata(metadata);
				LogUtil.d("public", "here");
			}
			request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
				@Override
				public void onProgress(PutObjectRequest request, long current, long total) {
					if (mCallBack != null) {
						mCallBack.onProgress(mObjectInfo.getCloudFileName(), total, current);
					}
				}
			});
			
			request.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
				@Override
				public void onProgress(PutObjectRequest request, long current, long total) {
					LogUtil.i("UploadRunnable", "onProgress : current =" + current + ", total = " + total);
					if (mCallBack != null) {
						mCallBack.onProgress(mObjectInfo.getCloudFileName(), total, current);
					}
				}
			});
			mTask = ossClient.asyncPutObject(request, null);
			// Handles a cancel() that ran before mTask existed: it set mCancelled but found no
			// task to cancel.
			if (mCancelled) {
				mTask.cancel();
			}
			// Blocks until the put ends; SDK failures surface here as ClientException or
			// ServiceException and go to the catches below.
			PutObjectResult result = mTask.getResult();
			int code = result.getStatusCode();
			LogUtil.i("UploadRunnable", "statusCode = " + code);
			 // Only 200 counts as success; any other code is wrapped into a ServiceException so
			 // callers see it through onFailure.
			 if(code == 200){
				 if(mCallBack != null){
						mCallBack.onSuccess(mObjectInfo.getCloudFileName());
					}
			 }else{
				 if(mCallBack != null){
						ServiceException exception = new ServiceException(code,
								"服务器请求失败", "-1", "0", "", "");
						mCallBack.onFailure(mObjectInfo.getCloudFileName(),exception, exception.getMessage());
					}
			 }
		} catch (TokenFaileException e) {
			if (mCallBack != null) {
				mCallBack.onFailure(mObjectInfo.getCloudFileName(), e, e.getMessage());
			}
		} catch (ClientException clientException) {
			if (mCallBack != null) {
				mCallBack.onFailure(mObjectInfo.getCloudFileName(), clientException, clientException.getMessage());
			}
		} catch (ServiceException serviceException) {
			if (mCallBack != null) {
				mCallBack.onFailure(mObjectInfo.getCloudFileName(), serviceException, serviceException.getRawMessage());
			}
		}
	}
}
