/*
 * Writes video and audio frames into a record file through a native writer. init recreates the
 * file empty and opens the native writer. Each write is tagged DATA_TYPE_VIDEO or DATA_TYPE_AUDIO
 * and takes its own lock, so video and audio can be written from different threads at once.
 * destroy clears isInit, then takes both locks to wait out in-flight writes before closing the
 * native writer.
 */
package com.velravik.video.jni;

import android.text.TextUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;

/**
 * 录像写入器
 */
public class DanaRecordWriter implements Serializable{

	private static final long serialVersionUID = 1L;
	private boolean isInit;
	private static final long INVALID_VALUE=0L;
	private static final int DATA_TYPE_VIDEO = 1;
	private static final int DATA_TYPE_AUDIO = 2;
	/**
	 * Writes and destroy act only when this is non-zero, and isInit() reports this value rather
	 * than the isInit field.
	 */
	private long session=INVALID_VALUE;
	private Object videoWriteLock = new Object();
	private Object audioWriteLock = new Object();
	/**
	 * Deletes any existing file at the path and creates a new empty one. Returns false for an
	 * empty path or when creation throws; otherwise isInit follows the native result, 0 meaning
	 * success.
	 */
	public boolean init(String filepath) {
		if (!TextUtils.isEmpty(filepath)) {
			File file = new File(filepath);
			if(file.exists()&&file.isFile()){
				file.delete();
			}
			
			try {
				file.createNewFile();
			} catch (IOException e) {
				e.printStackTrace();
				return false;
			}
			
			if (initRecordWriter(filepath)==0) {
				isInit=true;
			}else{
				isInit=false;
			}
			
			return isInit;
		}
		return false;
	}
	
	/**
	 * 写入视频数据
	 * <p>写入一帧视频，如果成功则返回true
	 * 
	 * @param ts 视频时间戳
	 * @param frame 视频数据
	 * @param size 视频大小
	 * @param keyframe 是否是关键帧
	 * @return 是否写入成功
	 */
	public boolean writeVideoData(long ts, byte[] frame, int size, boolean keyframe) {
		// Fails without a native call when not initialised, when session is zero or when frame is
		// null; size is passed as given and not checked against frame.length.
		synchronized (videoWriteLock) {
			boolean ret=false;
			if (!isInit) {
				return ret;
			}
			
			if (session==INVALID_VALUE) {
				return ret;
			}
			
			if (frame==null) {
				return ret;
			}

			ret = writeDatas(DATA_TYPE_VIDEO, ts, frame,size,keyframe)==0;
			return ret;
		}
	}

	/**
	 * 写入音频数据
	 * <p>写入一帧音频，如果成功则返回true
	 * 
	 * @param ts 音频时间戳
	 * @param frame 音频数据
	 * @param size 音频大小
	 * @param keyframe 是否是关键帧
	 * @return 是否写入成功
	 */
	public boolean writeAudioData(long ts, byte[] frame, int size, boolean keyframe) {
		// Same checks as the video path, but under audioWriteLock so it does not wait on video
		// writes.
		synchronized (audioWriteLock) {
			boolean ret=false;
			if (!isInit) {
				return ret;
			}
			
			if (session==INVALID_VALUE) {
				return ret;
			}
			
			if (frame==null) {
				return ret;
			}
			ret = writeDatas(DATA_TYPE_AUDIO, ts, frame,size,keyframe)==0;
			return ret;
		}
	}
	
	/**
	 * 销毁录像写入器
	 */
	public boolean destroy() {
		// isInit is cleared before the locks are taken, so writes that start afterwards fail fast.
		// Locks are taken video then audio, and the result is true when session is already zero.
		boolean ret = true;
		isInit=false;
		synchronized (videoWriteLock) {
			synchronized (audioWriteLock) {
				if (!(session == INVALID_VALUE)) {
					ret=destroyWriter()==0;
				}
				return ret;
			}
		}
	}
	
	/**
	 * 是否已经初始化
	 * 
	 * @return 是否已经初始化
	 */
	public boolean isInit() {
		return !(session == INVALID_VALUE);
	}
	
	// native API
	private native int initRecordWriter(String filepath);

	private native int writeDatas(int type,long ts, byte[] frame, int size, boolean keyframe);

	private native int destroyWriter();
}
