/*
 * Drives the renderer of an initialised VelravikGlSurfaceView through decoded frames, a size
 * change, stopDisplay and a screenshot, and checks the outcome through the JVM's live threads or
 * the renderer's private fields, which reflection opens. receiveThreads counts YUVBufferThread
 * instances. The second test holds the private lockObj while frames queue, then reads yBuffer. The
 * third reads mScreenShotEnable to count captures.
 */
package com.velravik.video.view.opengl;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The camera view's renderer, as the player gets it from its view: decoded frames of one size and
 * then of another, and the display stopped.
 */
@RunWith(RobolectricTestRunner.class)
public class VelravikNormalRendererTest {

    /** The renderer's receive threads that are alive, once each waits for a frame or, within 2 s, at most the given number do. */
    private static int receiveThreads(int atMost) throws InterruptedException {
        List<Thread> alive = new ArrayList<>();
        // 200 rounds with a 10 ms sleep between them give the renderer about 2 s to settle.
        for (int i = 0; i < 200; i++) {
            // Emptied each round so that only threads alive in this snapshot are counted.
            alive.clear();
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (thread instanceof VelravikNormalRenderer.YUVBufferThread && thread.isAlive()) {
                    alive.add(thread);
                }
            }
            // Stops early only when the count is within atMost and every remaining thread is
            // parked in WAITING. Otherwise the count from the last round is returned after the
            // timeout, and the caller's assertEquals judges it.
            if (alive.size() <= atMost && alive.stream().allMatch(thread -> thread.getState() == Thread.State.WAITING)) {
                break;
            }
            Thread.sleep(10);
        }
        return alive.size();
    }

    @Test
    public void aNewVideoSizeLeavesOneReceiveThreadAndStopEndsIt() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        VelravikGlSurfaceView view = new VelravikGlSurfaceView(app);
        view.init();
        VelravikRenderer renderer = view.getRenderer();

        // 640 * 480 * 3 / 2 = 460800 bytes, which is a full Y plane plus two quarter-size chroma
        // planes.
        renderer.update(ByteBuffer.allocate(640 * 480 * 3 / 2), 640, 480);
        assertEquals(1, receiveThreads(1));
        renderer.update(ByteBuffer.allocate(1280 * 720 * 3 / 2), 1280, 720);
        assertEquals(1, receiveThreads(1));

        renderer.stopDisplay(true);
        // With atMost 0 the poll keeps waiting until no receive thread is left alive.
        assertEquals(0, receiveThreads(0));
    }

    @Test
    public void framesOfTheOldSizeStillQueuedAreDroppedWhenTheSizeGrows() throws Exception {
        VelravikGlSurfaceView view = new VelravikGlSurfaceView(RuntimeEnvironment.getApplication());
        view.init();
        VelravikRenderer renderer = view.getRenderer();
        Field lock = VelravikNormalRenderer.class.getDeclaredField("lockObj");
        lock.setAccessible(true);
        Field yPlane = VelravikNormalRenderer.class.getDeclaredField("yBuffer");
        yPlane.setAccessible(true);
        ByteBuffer bigger = ByteBuffer.allocate(1280 * 720 * 3 / 2);
        // The ones mark the larger frame: the 640x480 frames are all zeros, so yBuffer's first
        // byte shows which frame was copied last.
        Arrays.fill(bigger.array(), (byte) 1);

        // the receive thread is kept from the frames until the size has changed
        synchronized (lock.get(renderer)) {
            for (int i = 0; i < 3; i++) {
                renderer.update(ByteBuffer.allocate(640 * 480 * 3 / 2), 640, 480);
            }
            renderer.update(bigger, 1280, 720);
        }
        byte first = 0;
        // The Y plane is read under the same lock the renderer holds. The poll gives up after
        // about 2 s if the byte never becomes 1.
        for (int i = 0; i < 200 && first != 1; i++) {
            Thread.sleep(10);
            synchronized (lock.get(renderer)) {
                first = ((ByteBuffer) yPlane.get(renderer)).get(0);
            }
        }
        assertEquals(1, first);
        assertEquals(1, receiveThreads(1));

        renderer.stopDisplay(true);
        assertEquals(0, receiveThreads(0));
    }

    @Test
    public void aScreenshotOfABlackFrameIsRetriedAFewTimesOnly() throws Exception {
        VelravikGlSurfaceView view = new VelravikGlSurfaceView(RuntimeEnvironment.getApplication());
        view.init();
        VelravikRenderer renderer = view.getRenderer();
        Field pending = VelravikNormalRenderer.class.getDeclaredField("mScreenShotEnable");
        pending.setAccessible(true);
        // Gives the renderer a 64x64 surface before any capture is asked for. The GL arguments are
        // null throughout.
        renderer.onSurfaceChanged(null, 64, 64);
        File file = File.createTempFile("shot", ".jpg");
        file.deleteOnExit();

        // nothing drawn yet: each capture is black and far under 10 KB
        renderer.screenShot(file.getPath(), false, false);
        int captures = 0;
        // Each round draws once while a capture is still pending. The cap of 30 ends the loop even
        // if the flag never clears.
        while (captures < 30 && (boolean) pending.get(renderer)) {
            renderer.onDrawFrame(null);
            captures++;
            // After a draw, waits up to 1 s for the flag to be set again. If it stays clear, the
            // outer loop exits.
            for (int i = 0; i < 100 && !(boolean) pending.get(renderer); i++) {
                Thread.sleep(10);
            }
        }
        // At most 11 draws may run before the pending flag stays clear, well under the cap of 30.
        assertTrue("captures: " + captures, captures <= 11);
    }
}
