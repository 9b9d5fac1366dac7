/*
 * Checks that BaseObtainFrameTaskManager will not start a task while another task with the same
 * tag is in mRunningTaskList. It also checks that the tag can run again once the first task
 * reports itself over. CountingTask blocks on a latch so the test decides when it finishes. Its
 * run must end by calling taskExecuteOver, which is what removes it from the running list.
 */
package com.sybenix.video.device.engine.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

public class BaseObtainFrameTaskManagerTest {

    /** A frame task that counts its runs and stays running until released. */
    static class CountingTask extends AbstractObtainFrameTask<CountingTask> {
        /**
         * One counter is shared by every task of the test, so it counts runs per tag, not per
         * instance.
         */
        final AtomicInteger runs;
        final CountDownLatch started = new CountDownLatch(1);
        final CountDownLatch release = new CountDownLatch(1);
        /**
         * Volatile because the manager reads isRunning from a thread other than the one running
         * the task.
         */
        volatile boolean running;

        CountingTask(String tag, AtomicInteger runs) {
            setTag(tag);
            this.runs = runs;
        }

        @Override
        public void run() {
            running = true;
            runs.incrementAndGet();
            started.countDown();
            try {
                release.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            running = false;
            // Without this call the task stays in mRunningTaskList and its tag is blocked for
            // good. running is cleared first so the manager never sees a finished task still
            // marked as running.
            getTaskManager().taskExecuteOver(this);
        }

        @Override
        public boolean isRunning() {
            return running;
        }

        @Override
        public void notifyToUpdate(String msgId) {
        }

        @Override
        public void release() {
        }

        @Override
        public boolean handlerData(int channel, int format, long timeStamp, boolean isKeyFrame, byte[] data) {
            return true;
        }
    }

    @Test
    public void aTaskWithTheTagOfARunningTaskIsNotRunAgainUntilTheFirstIsOver() throws Exception {
        BaseObtainFrameTaskManager<CountingTask> manager = new BaseObtainFrameTaskManager<CountingTask>();
        AtomicInteger runs = new AtomicInteger();
        CountingTask first = new CountingTask("msg-1", runs);
        manager.executorTask(first);
        assertTrue(first.started.await(5, TimeUnit.SECONDS));

        manager.executorTask(new CountingTask("msg-1", runs));
        // The sleep gives a wrongly started duplicate time to bump the counter before the check.
        // Staying at 1 means the duplicate was not run.
        Thread.sleep(200);
        assertEquals(1, runs.get());
        assertEquals(1, manager.mRunningTaskList.size());

        first.release.countDown();
        long deadline = System.currentTimeMillis() + 5000;
        // Polls up to five seconds for taskExecuteOver to remove the first task, because it runs
        // on the manager's thread.
        while (!manager.mRunningTaskList.isEmpty() && System.currentTimeMillis() < deadline) {
            Thread.sleep(10);
        }
        assertFalse(manager.mRunningTaskList.contains(first));

        CountingTask again = new CountingTask("msg-1", runs);
        manager.executorTask(again);
        assertTrue(again.started.await(5, TimeUnit.SECONDS));
        assertEquals(2, runs.get());
        // Released so the worker thread does not wait out the five-second timeout after the test
        // ends.
        again.release.countDown();
    }
}
