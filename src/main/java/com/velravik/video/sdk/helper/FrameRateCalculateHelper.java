/*
 * Collects a bounded, strictly increasing series of frame timestamps for one channel and derives a
 * frame rate from their spacing. offer fills the list up to the capacity given at construction.
 * getFrameRate computes the rate once and returns that cached value until clear resets it. Every
 * method is synchronized on the instance.
 */
package com.velravik.video.sdk.helper;

import java.util.LinkedList;

public class FrameRateCalculateHelper {
    public static final int DEFAULT_FRAME_RATE = 10;
    private LinkedList<Long> mCacheList;
    private int mTotalSize;
    private int mFrameRate = -1;
    private int mChannel = -1;

    public FrameRateCalculateHelper(int channelId, int totalSize, int defaultFrameRate) {
        mTotalSize = totalSize;
        mCacheList = new LinkedList<Long>();
        this.mChannel = channelId;
    }


    public int getChannel() {
        return mChannel;
    }

    public synchronized void offer(long timestamp) {
        // Once the list holds mTotalSize entries, further offers are ignored. After clear sets
        // mTotalSize to -1, every offer is ignored, because a size of 0 is already at least -1.
        if (mCacheList == null ||
                mCacheList.size() >= mTotalSize ||
                !isUsefulTime(timestamp)) {
            return;
        }
        if (mCacheList.size() < mTotalSize) {
            mCacheList.add(timestamp);
        } else {
            mCacheList.removeFirst();
            mCacheList.addLast(timestamp);
        }
    }

    public synchronized void clear() {
        if (mCacheList != null) {
            mCacheList.clear();
        }
        mChannel = mFrameRate = mTotalSize = -1;
    }

    public synchronized int getFrameRate() {
        // The first computed rate sticks, so later offers do not change the result until clear.
        if (mFrameRate != -1) {
            return mFrameRate;
        }
        mFrameRate = calculateFrameRate();
        return mFrameRate;
    }

    private synchronized int calculateFrameRate() {
        // With fewer than two timestamps there is no gap to measure.
        if (mCacheList == null || mCacheList.size() <= 1) {
            return DEFAULT_FRAME_RATE;
        }
        int delta = 0;
        long last = 0;
        for (long l : mCacheList) {
            if (last == 0) {
                last = l;
                continue;
            }
            delta += l - last;
            last = l;
        }
        // Mean of the size-1 gaps: 1000, 1100, 1200 give 200/2=100, then 1000/100=10.
        int fps = 1000 / (delta / (mCacheList.size() - 1));
        return fps;
    }

    private synchronized boolean isUsefulTime(long timestamp) {
        if (mCacheList == null) {
            return false;
        }
        if (mCacheList.size() == 0) {
            return true;
        }
        // Equal or older timestamps are rejected, so every gap summed later is positive.
        return mCacheList.getLast() < timestamp;
    }

}
