/*
 * Checks the cyclic barrier executor from TaskExecutor: tasks given with put run before the task
 * passed to start, and each put task's onPreExecute and onPostExecute are seen in order, with the
 * post-execute on the main looper. Both tests wait on a CountDownLatch that only the final task
 * counts down, so the assertions run after the barrier has opened.
 */
package com.velravik.video.sdk.async;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The barrier executor that logout uses: the final task runs only after every task put in has
 * finished.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class TaskExecutorTest {

    @Test
    public void theFinalTaskRunsAfterAllOthers() throws Exception {
        final AtomicInteger done = new AtomicInteger();
        final AtomicInteger seenByFinal = new AtomicInteger(-1);
        final CountDownLatch finished = new CountDownLatch(1);
        TaskExecutor.CyclicBarrierExecutor executor = TaskExecutor.newCyclicBarrierExecutor();
        for (int i = 0; i < 3; i++) {
            // Delays of 90, 60 and 30 ms make the task put first finish last, so the final task
            // seeing 3 shows it waited for the slowest task rather than for the order of putting.
            final int delay = 30 * (3 - i);
            executor.put(new SimpleTask<Void>() {
                @Override
                protected Void doInBackground() {
                    try {
                        Thread.sleep(delay);
                    } catch (InterruptedException e) {
                        // Restores the interrupt flag so the interruption is not lost; the counter
                        // below still goes up.
                        Thread.currentThread().interrupt();
                    }
                    done.incrementAndGet();
                    return null;
                }
            });
        }
        executor.start(new SimpleTask<Void>() {
            @Override
            protected Void doInBackground() {
                // Reads the counter as the barrier opens; a value under 3 would mean the final
                // task started before some put task finished.
                seenByFinal.set(done.get());
                finished.countDown();
                return null;
            }
        });
        // The five-second bound keeps a barrier that never opens from hanging the test.
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        assertEquals(3, seenByFinal.get());
    }

    @Test
    public void eachTaskPutInHasItsResultOnTheMainThread() throws Exception {
        final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
        final CountDownLatch finished = new CountDownLatch(1);
        TaskExecutor.CyclicBarrierExecutor executor = TaskExecutor.newCyclicBarrierExecutor();
        executor.put(new SimpleTask<String>() {
            @Override
            protected void onPreExecute() {
                calls.add("before");
            }

            @Override
            protected String doInBackground() {
                return "result";
            }

            @Override
            protected void onPostExecute(String result) {
                calls.add(result + (Looper.myLooper() == Looper.getMainLooper() ? " on main" : ""));
            }
        });
        executor.start(new SimpleTask<Void>() {
            @Override
            protected Void doInBackground() {
                finished.countDown();
                return null;
            }
        });
        assertTrue(finished.await(5, TimeUnit.SECONDS));
        // The final task can count down before the put task's onPostExecute has run on the main
        // looper, so the paused Robolectric main looper is idled to run what is queued there
        // before the list is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("before", "result on main"), calls);
    }
}
