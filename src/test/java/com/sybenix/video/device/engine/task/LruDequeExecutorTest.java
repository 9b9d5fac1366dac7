/*
 * Checks LruDequeExecutor's order for waiting tasks. Two blockers hold both running slots while
 * nine recorders queue up. Once the blockers are released, the eight kept tasks run newest first
 * and the oldest one never runs. Latches signal when the slots are taken and when the eight
 * recorders finish.
 */
package com.sybenix.video.device.engine.task;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LruDequeExecutorTest {

    /** Occupies one of the two running slots until released. */
    private static Runnable blocker(final CountDownLatch started, final CountDownLatch release) {
        // Counts down started before waiting, so the test knows the slot is taken before it queues
        // anything.
        return new Runnable() {
            @Override
            public void run() {
                started.countDown();
                try {
                    release.await(5, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        };
    }

    /**
     * order is a synchronized list because recorders may run on different worker threads.
     */
    private static Runnable recorder(final List<Integer> order, final int id, final CountDownLatch done) {
        return new Runnable() {
            @Override
            public void run() {
                order.add(id);
                done.countDown();
            }
        };
    }

    @Test
    public void waitingTasksRunNewestFirstAndTheOldestIsDroppedWhenTheQueueIsFull() throws Exception {
        LruDequeExecutor executor = new LruDequeExecutor();
        CountDownLatch started = new CountDownLatch(2);
        CountDownLatch release = new CountDownLatch(1);
        executor.execute(blocker(started, release));
        executor.execute(blocker(started, release));
        // Both slots must be busy before the recorders are submitted, or some would start at once
        // and skip the queue.
        assertTrue(started.await(5, TimeUnit.SECONDS));

        // Nine tasks wait behind the two busy slots: the queue keeps eight, so task 0 is dropped.
        List<Integer> order = Collections.synchronizedList(new ArrayList<Integer>());
        // The count is 8, not 9, because one of the nine submissions is expected to be dropped.
        CountDownLatch done = new CountDownLatch(8);
        for (int i = 0; i < 9; i++) {
            executor.execute(recorder(order, i, done));
        }
        release.countDown();
        assertTrue(done.await(5, TimeUnit.SECONDS));
        // The extra pause gives a wrongly kept task 0 time to run, so its absence below is
        // meaningful.
        Thread.sleep(100);

        assertEquals(8, order.size());
        assertTrue(!order.contains(0));
        // Each finished task starts the newest waiting one, so the last submitted runs first.
        assertTrue(order.indexOf(8) < order.indexOf(1));
    }
}
