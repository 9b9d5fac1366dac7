package com.velravik.video.sdk.cloudplayer.listener;

/**
 * 云录像已播放时间回调
 */
public interface OnCloudRecordPlayedTimeCallback {
    /**
     * @param time 录像当前的播放时间, 毫秒
     */
    void onMillisecondTimeChanged(long time);
}
