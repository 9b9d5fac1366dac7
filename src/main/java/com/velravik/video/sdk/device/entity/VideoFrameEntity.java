/*
 * Mutable bean for one live video frame: the device id and channel it came from, a format code, a
 * timestamp, a key-frame flag and the raw bytes.
 */
package com.velravik.video.sdk.device.entity;

/**
 * 一帧直播视频数据, 由VideoFrameCache缓存
 */
public class VideoFrameEntity {
    private String deviceId;
    private int channel;
    private int format;
    private long timeStamp;
    private boolean keyFrame;
    private byte[] data;

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public int getFormat() {
        return format;
    }

    public void setFormat(int format) {
        this.format = format;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }

    public boolean isKeyFrame() {
        return keyFrame;
    }

    public void setKeyFrame(boolean keyFrame) {
        this.keyFrame = keyFrame;
    }

    /**
     * Returns the stored array itself, not a copy, so changes made through it show up in this
     * entity.
     */
    public byte[] getData() {
        return data;
    }

    /**
     * Keeps the caller's array by reference, so the caller must not reuse that buffer for a later
     * frame.
     */
    public void setData(byte[] data) {
        this.data = data;
    }
}
