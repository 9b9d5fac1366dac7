/*
 * Java side of a native cloud-recording player. init sets up the player, playByVideoRaw starts
 * output to the given video and audio receivers, writeDataBytes feeds frame data, and pause,
 * resume, stop and uninit control and release the player. The public session field gates most
 * calls: when it is zero, playByVideoRaw returns -1, writeDataBytes returns true, and stop and
 * uninit skip native code. Native code calls back into the three private methods for errors, end
 * of playback and time changes, and each forwards to a weakly held listener.
 */
package com.velravik.video.jni;

import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlaybackStateListener;
import com.velravik.video.sdk.cloudplayer.listener.OnCloudRecordPlayedTimeCallback;

import java.lang.ref.WeakReference;

/**
 * 云录像播放器
 */

public class CloudPlayback {

    public long session;

    /**
     * Listeners are held weakly, so a listener with no other reference can be collected, and its
     * callbacks are then skipped. Callers must keep their own reference.
     */
    private WeakReference<ErrorListener> weakRefErrorListener;

    private WeakReference<OnCloudRecordPlaybackStateListener> weakRefStateListener;

    private WeakReference<OnCloudRecordPlayedTimeCallback> weakRefPlayedTimeCallback;

    private final String TAG = "DanaDevSession";

    public boolean init(int bufferTime) {
        return nativeInit(bufferTime);
    }

    public int playByVideoRaw(boolean isSoftMode, DanaDevSession.VideoRawReceiver videoRawReceiver,
                              DanaDevSession.AudioReceiver audioReceiver) {
        // Returns -1 when there is no session or either receiver is null; otherwise the native
        // result is returned unchanged.
        return session == 0 || videoRawReceiver == null || audioReceiver == null ? -1 : nativePlayByVideoRaw(isSoftMode, videoRawReceiver,
                audioReceiver);
    }

    /**
     * 写Bytes数据。
     *
     * @return 写入失败时为false，未初始化或data为null时直接返回true
     */
    public boolean writeDataBytes(String seq, int count, int videoFormat, byte[] data,
                                  int data_size, boolean isKeyFrame, boolean
                                          isLast) {
        // Returns true without writing when there is no session or data is null. Otherwise, a
        // native result of 0 maps to true and any other result maps to false.
        if (session == 0 || data == null) {
            return true;
        } else {
            return nativeWriteBytes(seq, count, videoFormat, data, data_size, isKeyFrame, isLast) == 0;
        }

    }

    /**
     * Plain holder for one frame. toString reads data.length, so data must be set before the
     * object is printed.
     */
    public static class RecordFrameData {
        public byte[] data;
        public int channel;
        public int format;
        public long timeStamp;
        public boolean isKeyFrame;

        @Override
        public String toString() {
            return "RecordFrameData: channel = " + channel + "; format = " + format + "; timeStamp = " +
                    timeStamp +
                    "; isKeyFrame = " + isKeyFrame + "; data.size = " + data.length;
        }
    }

    /**
     * 暂停播放
     */
    public void pause() {
        // Unlike stop and uninit, pause and resume call native code without checking session.
        nativePause();
    }

    public void resume() {
        nativeResume();
    }

    public void stop() {
        if (session != 0) {
            nativeStop();
        }
    }

    /**
     * 释放播放器，并将session置0。
     *
     * @return 错误代码，未初始化时为-1
     */
    public int uninit() {
        if (session == 0) {
            return -1;
        }
        // session is cleared after the native release whatever error code it returns, so a second
        // uninit returns -1 without calling native code.
        int errorCode = nativeUninit();
        session = 0;
        return errorCode;
    }

    /**
     * 设置错误监听接囗
     */
    public void setOnErrorListener(ErrorListener errorListener) {
        // Each setter replaces the previous listener. Passing null gives a reference whose get
        // returns null, which the callbacks treat as no listener.
        weakRefErrorListener = new WeakReference<ErrorListener>(errorListener);
    }

    public void setOnPlaybackStateListener(OnCloudRecordPlaybackStateListener listener){
        weakRefStateListener = new WeakReference<>(listener);
    }

    public void setOnCloudRecordPlayedTimeCallback(OnCloudRecordPlayedTimeCallback callback) {
        weakRefPlayedTimeCallback = new WeakReference<>(callback);
    }

    public interface ErrorListener {
        void onError(CloudPlayback session);
    }

    public interface OnPlaybackEndListener {
        void onPlaybackEnd(CloudPlayback session);
    }

    private native boolean nativeInit(int bufferTime);

    private native int nativePlayByVideoRaw(boolean isSoftMode, DanaDevSession.VideoRawReceiver videoRawReceiver,
                                            DanaDevSession.AudioReceiver audioReceiver);

    private native int nativeWriteBytes(String seq, int count, int videoFormat, byte[] data, int
            data_size, boolean isKeyFrame, boolean isLast);

    private native void nativePause();

    private native void nativeResume();

    private native void nativeStop();

    private native int nativeUninit();

    /**
     * C代码中回调的错误函数
     */
    private void nativeErrorCallBack() {
        // Both the reference and its target are checked, because a listener may never have been
        // set or may have been collected.
        if (weakRefErrorListener != null) {
            ErrorListener errorListener = weakRefErrorListener.get();
            if (errorListener != null) {
                errorListener.onError(this);
            }
        }
    }

    /**
     * C代码中回调的播放结束
     */
    private void nativePlaybackEnd(){
        if (weakRefStateListener != null){
            OnCloudRecordPlaybackStateListener listener = weakRefStateListener.get();
            if (listener != null) {
                // No CloudPlayback argument is passed, unlike the error callback.
                listener.onPlaybackEnd();
            }
        }
    }

    /**
     * C代码中回调录像时间变化
     */
    private void nativeOnTimeChange(long time){
        if (weakRefPlayedTimeCallback !=null){
            OnCloudRecordPlayedTimeCallback callback = weakRefPlayedTimeCallback.get();
            if (callback !=null){
                // time is forwarded unchanged.
                callback.onMillisecondTimeChanged(time);
            }
        }
    }
}
