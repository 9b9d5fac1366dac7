/*
 * Checks how VideoFrameCache replays frames to a receiver that joins late. Frames are added in
 * groups that each start with a key frame. A receiver registered with addWaitToSyncReceiver gets
 * the kept frames on the next syncDataToReceiver, and only once. The tests also cover dropping the
 * oldest group and what clear forgets.
 */
package com.velravik.video.sdk.device.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VideoFrameCacheTest {

    /** Records what a receiver joining a running stream is fed. */
    static class Recorder implements Connection.RawLiveVideoReceiver {
        /**
         * frames and channels are parallel lists filled in delivery order.
         */
        final List<Long> frames = new ArrayList<Long>();
        final List<Integer> channels = new ArrayList<Integer>();

        @Override
        public void onReceive(int channel, int width, long frameIndex, boolean isIFrame, byte[] buf) {
            frames.add(frameIndex);
            channels.add(channel);
        }
    }

    /**
     * Every frame has the same fixed fields and a 10-byte buffer; only the index and the key flag
     * vary.
     */
    private static void add(VideoFrameCache cache, long index, boolean key) {
        cache.addFrame("", 1, 0, index, key, new byte[10]);
    }

    @Test
    public void aJoiningReceiverIsFedFromTheOldestKeptKeyFrameWithOnlyTheLastTwoOnTheirChannel() {
        VideoFrameCache cache = new VideoFrameCache();
        add(cache, 1, true);
        add(cache, 2, false);
        add(cache, 3, false);
        add(cache, 4, true);
        add(cache, 5, false);

        Recorder recorder = new Recorder();
        cache.addWaitToSyncReceiver(recorder);
        // Registering feeds nothing; delivery happens only inside syncDataToReceiver.
        cache.syncDataToReceiver();

        // The second group is still short, so both key-frame groups are kept.
        assertEquals(java.util.Arrays.asList(1L, 2L, 3L, 4L, 5L), recorder.frames);
        // Frames 1 to 3 arrive on channel -100, and only frames 4 and 5 arrive on channel 1, the
        // channel that add passes.
        assertEquals(java.util.Arrays.asList(-100, -100, -100, 1, 1), recorder.channels);

        // A receiver is served once.
        cache.syncDataToReceiver();
        assertEquals(5, recorder.frames.size());
    }

    @Test
    public void theOldestGroupIsDroppedOnceTheNewestGroupHasTenFrames() {
        VideoFrameCache cache = new VideoFrameCache();
        add(cache, 1, true);
        add(cache, 2, false);
        add(cache, 10, true);
        // This adds frames 11 to 19, so the group that starts at key frame 10 reaches ten frames.
        // The group 1 and 2 is then dropped, leaving exactly frames 10 to 19.
        for (long i = 11; i < 20; i++) {
            add(cache, i, false);
        }

        Recorder recorder = new Recorder();
        cache.addWaitToSyncReceiver(recorder);
        cache.syncDataToReceiver();

        assertEquals(10, recorder.frames.size());
        assertEquals(Long.valueOf(10), recorder.frames.get(0));
    }

    @Test
    public void clearEmptiesTheCacheAndForgetsWaitingReceivers() {
        VideoFrameCache cache = new VideoFrameCache();
        add(cache, 1, true);
        Recorder recorder = new Recorder();
        cache.addWaitToSyncReceiver(recorder);
        // Clearing after registration forgets the receiver, so frame 2, added later, reaches no
        // one.
        cache.clear();
        add(cache, 2, true);
        cache.syncDataToReceiver();
        assertTrue(recorder.frames.isEmpty());
    }
}
