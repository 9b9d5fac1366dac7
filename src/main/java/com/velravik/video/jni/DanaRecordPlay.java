/*
 * Wraps a native playback engine for a recorded file. The caller sets the file path, video and
 * audio receivers and an optional state listener, then calls initRecordPlay, which hands them to
 * native. Native delivers frames to the receivers and end, error and seek events to the listener.
 * Play, seek, pause, resume and file-info calls fail or do nothing while recordSession holds
 * INVALID_VALUE; destoryRecordPlay calls native without that check.
 */
package com.velravik.video.jni;

import android.text.TextUtils;

import com.velravik.video.sdk.device.entity.Connection;

public class DanaRecordPlay {

	/**
	 * recordSession is compared against this zero marker before each gated native call.
	 */
	private static final int INVALID_VALUE = 0;
	private String mRecordFilePath;
	private long recordSession = INVALID_VALUE;
	private Connection.RawLiveVideoReceiver mVideoReceiver;
	private Connection.LiveAudioReceiver mAudioReceiver;
	private OnRecordPlayStateListener mRecordPlayStateListener;


	public void setRecordFilePath(String path) {
		this.mRecordFilePath = path;
	}

	public void setVideoReceiver(Connection.RawLiveVideoReceiver receiver) {
		this.mVideoReceiver = receiver;
	}

	public void setAudioReceiver(Connection.LiveAudioReceiver receiver) {
		this.mAudioReceiver = receiver;
	}
	
	public void setOnRecordPlayStateListener(OnRecordPlayStateListener l) {
		this.mRecordPlayStateListener = l;
	}

	/**
	 * 初始化录像回放器
	 * <p><b>注意：</b>使用录像回放器前一定要先初始化。
	 * @return 返回初始化过程是否成功
	 */
	public boolean initRecordPlay() {
		// Returns true only when the path is non-empty, native init returns 0 and both receivers
		// are set; with a null video or audio receiver it returns false even though native init
		// already succeeded. The state listener is optional and is registered only once the audio
		// receiver has been set.
		if (!TextUtils.isEmpty(mRecordFilePath)) {
			int ret = nativeInitRecordPlay(mRecordFilePath);
			if (ret == 0 && mVideoReceiver != null) {
				nativeSetVideoReceiver(mVideoReceiver);
				if (mAudioReceiver != null) {
					nativeSetAudioReceiver(mAudioReceiver);
					if (mRecordPlayStateListener != null) {
						nativeSetRecordPlayStateListener(mRecordPlayStateListener);
					}
					return true;
				}
			}
		}
		return false;
	}
	
	/**
	 * Only defers to Object.finalize; native resources are released through destoryRecordPlay.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
	}

	/**
	 * 开始播放录像
	 * 
	 * @return 返回开始播放过程是否成功
	 */
	public boolean recordPlay() {
		
		// Gated like the other playback calls; true only when nativeStartPlay returns 0.
		if (recordSession != INVALID_VALUE) {
			return nativeStartPlay() == 0;
		}
		
		return false;
	}

	
	/**
	 * 获取录像文件信息
	 * 
	 * @return 获取录像文件信息，可能为null。
	 */
	public RecordFileInfo getRecordFileInfo() {
		// Returns null without calling native while the session is unset; native may also return
		// null.
		if (recordSession == INVALID_VALUE) {
			return null;
		}
		
		return nativeGetRecordFileInfo();
	}

	/**
	 * 销毁录像回放器
	 */
	public void destoryRecordPlay() {
		// Unlike the other native calls, this one is not gated on recordSession.
		nativeDestoryRecordPlay();
	}

	/**
	 * 将播放进度设置到某个位置
	 * 
	 * @param pts 你期望播放的位置
	 * @return 返回设置过程是否成功
	 */
	public boolean recordSeekTo(int pts) {
		// pts is passed to native unchanged; false when the session is unset or native returns
		// non-zero.
		if (recordSession == INVALID_VALUE) {
			return false;
		}
		return nativeRecordSeekTo(pts) == 0;
	}

	/**
	 * 暂停播放录像
	 */
	public void pauseRecordPlay() {
		if (recordSession == INVALID_VALUE) {
			return;
		}
		nativePauseRecordPlay();
	}
	
	/**
	 * 恢复暂停播放
	 */
	public void resumeRecordPlay() {
		if (recordSession == INVALID_VALUE) {
			return;
		}
		nativeResumeRecordPlay();
	}
	
	//Native API
	/**
	 * Native API 设置录像回放器
	 * 
	 * @param filePath 被设置的录像文件路径
	 * @return 0：成功
	 */
	private native int nativeInitRecordPlay(String filePath);
	private native RecordFileInfo nativeGetRecordFileInfo();
	private native void nativeDestoryRecordPlay();
	private native int nativeRecordSeekTo(int pts);
	private native void nativePauseRecordPlay();
	private native void nativeResumeRecordPlay();
	private native void nativeSetVideoReceiver(Connection.RawLiveVideoReceiver receiver);
	private native void nativeSetAudioReceiver(Connection.LiveAudioReceiver reveiver);
	private native int nativeStartPlay();
	private native void nativeSetRecordPlayStateListener(OnRecordPlayStateListener l);
	
	
	/**
	 * Filled by nativeGetRecordFileInfo through package-private fields and exposed read-only by
	 * getters, with values as native supplies them.
	 */
	public static class RecordFileInfo {
		String host;
		String deviceName;
		
		int channel;
		int channelNum;
		String channelName;
		int startTime;
		int endTime;
		
		int fileLength;
		int duration;
		
		// 音频参数
		int samplesPerSec;//采样频率
		int bitsPerSample;//采样精度
		
		int writing;

		public String getHost() {
			return host;
		}

		public String getDeviceName() {
			return deviceName;
		}

		public int getChannel() {
			return channel;
		}

		public int getChannelNum() {
			return channelNum;
		}

		public String getChannelName() {
			return channelName;
		}
		
		public int getStartTime() {
			return startTime;
		}
		
		public int getEndTime() {
			return endTime;
		}
		
		public int getFileLength() {
			return fileLength;
		}

		public int getDuration() {
			return duration;
		}

		
		public int getSamplesPerSec() {
			return samplesPerSec;
		}
		
		public int getBitsPerSample() {
			return bitsPerSample;
		}

		public int getWriting() {
			return writing;
		}

	}
	
	/**
	 * Passed to native by initRecordPlay and invoked from there for end of playback, errors, and
	 * seek pause and replay.
	 */
	public interface OnRecordPlayStateListener {
		void onRecordPlayingEnd();
		void onRecordPlayingError();
		void onRecordPlaySeekPause();
		void onRecordPlaySeekReplay();
	}
}
