/*
 * Lazily creates and hands out four shared pools, each a ThreadPoolProxy with equal core and
 * maximum size. The download, upload and image pools have three threads, and the single pool has
 * one. A proxy builds its ThreadPoolExecutor only on the first execute and builds a new one after
 * a shutdown, so stop and shutdown do not block later use.
 */
package com.velravik.oss.manager;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**	
* 线程池管理
* 分为下载、上传、单线程和图片四个线程池类型  
*/
public class ThreadManager {
	
	//下载线程池管理
	private static ThreadPoolProxy mDownloadPool = null;
	private static Object mDownloadLock = new Object();
	//获取下载线程池
	public static ThreadPoolProxy getDownloadPool() {
		synchronized (mDownloadLock) {
			if (mDownloadPool == null) {
				mDownloadPool = new ThreadPoolProxy(3, 3, 5l);
			}
		}
		return mDownloadPool;
	}

	//上传线程池管理
	private static ThreadPoolProxy mUploadPool = null;
	private static Object mUploadLock = new Object();
	//获取上传线程池
	public static ThreadPoolProxy getUploadPool() {
		synchronized (mUploadLock) {
			if (mUploadPool == null) {
				mUploadPool = new ThreadPoolProxy(3, 3, 5l);
			}
		}
		return mUploadPool;
	}
	
	//单线程线程池管理
	private static ThreadPoolProxy mSinglePool = null;
	private static Object mSingleLock = new Object();
	//获取单线程线程池
	public static ThreadPoolProxy getSinglePool() {
		synchronized (mSingleLock) {
			if (mSinglePool == null) {
				mSinglePool = new ThreadPoolProxy(1, 1, 5l);
			}
		}
		return mSinglePool;
	}
	
	private static ThreadPoolProxy mImagePool = null;
	private static Object mImageLock = new Object();
	
	public static ThreadPoolProxy getImagePool() {
		synchronized (mImageLock) {
			if (mImagePool == null) {
				mImagePool = new ThreadPoolProxy(3, 3, 5l);
			}
		}
		return mImagePool;
	}
	
	public static class ThreadPoolProxy {
		private ThreadPoolExecutor mPool;
		private int mCorePoolSize;
		private int mMaxinmumPoolSize;
		private long mKeepAliveTime;

		private ThreadPoolProxy(int corePoolSize, int maxinmumPoolSize,
				long keepAliveTime) {
			this.mCorePoolSize = corePoolSize;
			this.mMaxinmumPoolSize = maxinmumPoolSize;
			this.mKeepAliveTime = keepAliveTime;
		}

		public synchronized void execute(Runnable task) {
			if (task != null) {
				if (mPool == null || mPool.isShutdown()) {
					// With core equal to maximum and an unbounded queue, tasks beyond the thread
					// count wait in the queue; the keep-alive of 5 is read as milliseconds.
					mPool = new ThreadPoolExecutor(mCorePoolSize,
							mMaxinmumPoolSize, mKeepAliveTime,
							TimeUnit.MILLISECONDS,
							new LinkedBlockingQueue<Runnable>(),
							Executors.defaultThreadFactory(),
							new ThreadPoolExecutor.AbortPolicy());
				}
				mPool.execute(task);
			}
		}
		
		/**
		 * 取消，从等待队列中移除任务
		 */
		public synchronized void cancel(Runnable task){
			// The check passes while the pool runs or is still finishing after shutdown, and fails
			// only when no pool exists or it has fully terminated. Only waiting tasks are removed;
			// running ones are untouched.
			if(mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
				mPool.getQueue().remove(task);
			}
		}

		/**
		 * 等待队列中是否存在此任务
		 */
		public synchronized boolean contains(Runnable task){
			if(mPool != null && (!mPool.isShutdown() || mPool.isTerminating())) {
				return mPool.getQueue().contains(task);
			}
			return false;
		}
		
		/** 延迟停止线程池 */
		public synchronized void stop() {
			if (mPool != null
					&& (!mPool.isShutdown() || mPool.isTerminating())) {
				// shutdown lets queued tasks run to completion but accepts no new ones.
				mPool.shutdown();
			}
		}

		/** 立刻停止线程池 */
		public synchronized void shutdown() {
			if (mPool != null
					&& (!mPool.isShutdown() || mPool.isTerminating())) {
				// shutdownNow interrupts running threads and drops the waiting queue.
				mPool.shutdownNow();
			}
		}
	}
}
