/*
 * Two no-argument callbacks report that cloud playback has failed or has reached its end.
 */
package com.velravik.video.sdk.cloudplayer.listener;

/**
 * 云录像播放状态回调
 */
public interface OnCloudRecordPlaybackStateListener {
    void onPlaybackError();

    void onPlaybackEnd();
}
