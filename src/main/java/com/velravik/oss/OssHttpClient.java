/*
 * Starts OSS downloads and uploads as LoadRunnable tasks on shared ThreadManager pools, and
 * returns a Handler that wraps the submitted task. Progress and results reach the caller through
 * RequestCallBack. The methods here only choose a pool and a task class, so work begins as soon as
 * that pool has a free thread.
 */
package com.velravik.oss;

import com.velravik.oss.manager.ThreadManager;
import com.velravik.oss.task.AsynUploadRunnable;
import com.velravik.oss.task.DownloadRunnable;
import com.velravik.oss.task.LoadRunnable;
import com.velravik.oss.task.UploadRunnable;
import com.velravik.video.sdk.cloud.storage.entity.DownLoadObjectInfo;
import com.velravik.video.sdk.cloud.storage.entity.FileObjectInfo;

public class OssHttpClient {
	
	//用户和设备token
	public enum TokenType {
		DEVICE_TOKEN, CLOUD_TOKEN
	}
	
	/**
	 * 文件下载进度等回调
	 */
	public interface RequestCallBack {
		/** 开始下载的任务id */
		public void onStart(String taskId);
		/**下载进度*/
		public void onProgress(String taskId, long currentSize, long totalSize);
		/** 下载成功任务id */
		public void onSuccess(String taskId);
		/** 下载失败的回调任务id,错误异常和信息 */
		public void onFailure(String taskId, Exception e, String msg);

		
	}

	/**
	 * Wraps one submitted task so the caller can stop it later; only OssHttpClient can build one,
	 * through the private constructor.
	 */
	public class Handler {
		private LoadRunnable mTask;

		private Handler(LoadRunnable task) {
			mTask = task;
		}

		/**
		 * First tells the task itself to cancel, then removes it from the download pool's waiting
		 * queue; the removal only affects a task still waiting in that pool, not one already
		 * running or submitted to another pool.
		 */
		public void cancel() {
			mTask.cancel();
			ThreadManager.getDownloadPool().cancel(mTask);
		}
	}
	
	/**
	 * 在单线程线程池中下载指定的OSS ObjectKey
	 * @param isResumable 是否支持断点续传
	 * @param callBack 请求回调
	 * @param taskID 任务ID  */
	public Handler download(String taskID, String ObjectKey, DownLoadObjectInfo obj, boolean isResumable, RequestCallBack callBack){
		// The single-thread pool runs these downloads one after another, and this overload always
		// uses the cloud token.
		ThreadManager.ThreadPoolProxy pool = ThreadManager.getSinglePool();
		DownloadRunnable task = new DownloadRunnable(TokenType.CLOUD_TOKEN, taskID, ObjectKey, obj, isResumable, callBack);
		pool.execute(task);
		return new Handler(task);
	}
	
	
	/**
	 * 在下载线程池中下载指定的OSS ObjectKey
	 * @param isResumable 是否支持断点续传
	 * @param callBack 请求回调
	 * @param taskID 任务ID  */
	public Handler download(TokenType tokenType, String taskID, String ObjectKey, DownLoadObjectInfo obj, boolean isResumable, RequestCallBack callBack){
		ThreadManager.ThreadPoolProxy pool = ThreadManager.getDownloadPool();
		DownloadRunnable task = new DownloadRunnable(tokenType, taskID, ObjectKey, obj, isResumable, callBack);
		pool.execute(task);
		return new Handler(task);
	}
	
	
	/**
	 * 上传@param objectInfo指定的文件到@param objectKey
	 * ObjectKey中如果传递/可以理解为文件夹
	 * @param isSync 是否是同步上传
	 * @param callBack 请求回调
	 *  */
	public Handler upload(TokenType tokenType, String objectKey, FileObjectInfo objectInfo, RequestCallBack callBack, boolean isSync){
		ThreadManager.ThreadPoolProxy pool = ThreadManager.getUploadPool();
		
		LoadRunnable task;
		// isSync picks the task class; only UploadRunnable receives the flag, and it is always
		// true there.
		if (isSync) {
			task = new UploadRunnable(tokenType, objectKey, objectInfo, callBack, isSync);
		} else {
			task = new AsynUploadRunnable(tokenType, objectKey, objectInfo, callBack); 
		}
		pool.execute(task);
		return new Handler(task);
	}
}
