/*
 * Receives frame data pulled from a cloud recording, keyed by request id, and receives a message
 * if retrieval fails.
 */
package com.velravik.video.sdk.cloudplayer.listener;

import com.velravik.video.jni.CloudPlayback;

/**
 * 从云录像中获取帧数据的回调
 */
public interface OnCloudRecordObtainFramesListener {
    /**
     * @return true表示已取够数据, 停止播放
     */
    boolean onObtainFrameDatasCallback(String requestId, CloudPlayback.RecordFrameData data);

    void onObtainFailed(String msg);
}
