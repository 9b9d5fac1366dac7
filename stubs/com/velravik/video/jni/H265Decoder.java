/*
 * Stand-in for the native H.265 (HEVC) software decoder of the video SDK (not served). It takes
 * NAL units and never produces a frame, so the player shows nothing for H.265 streams.
 */
package com.velravik.video.jni;

import java.nio.ByteBuffer;

public class H265Decoder {
    private int width;
    private int height;

    public void consumeNalUnitsFromDirectBuffer(byte[] data, long timeStamp) {
    }

    public boolean isFrameReady() {
        return false;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    /** Bytes of one decoded I420 frame. */
    public int getOutputByteSize() {
        return width * height * 3 / 2;
    }

    /** Bytes of one RGB565 frame. */
    public int getRGBOutputByteSize() {
        return width * height * 2;
    }

    public long decodeFrameToDirectBuffer(ByteBuffer buffer) {
        return -1;
    }

    public void copyFrameDataToRGB(ByteBuffer buffer) {
    }

    public void destroy() {
    }
}
