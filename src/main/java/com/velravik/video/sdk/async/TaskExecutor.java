/*
 * Runs a batch of SimpleTasks at the same time and then one finishing task after all of them have
 * returned from doInBackground. Tasks are collected by put. start runs each task's onPreExecute on
 * the calling thread, its doInBackground on the AsyncTask pool and its onPostExecute on the main
 * thread. Meanwhile one more pool thread waits on a latch that each task counts down once, then
 * calls finishTask.execute().
 */
package com.velravik.video.sdk.async;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 任务执行器
 */
public class TaskExecutor {

    public static CyclicBarrierExecutor newCyclicBarrierExecutor() {
        return new CyclicBarrierExecutor();
    }

    /**
     * 并发执行所有放入的任务，全部完成后再执行结束任务
     */
    public static class CyclicBarrierExecutor {

        /**
         * The list is never cleared, so calling start a second time runs every queued task again.
         */
        private final List<SimpleTask<?>> tasks = new ArrayList<SimpleTask<?>>();

        public CyclicBarrierExecutor put(SimpleTask<?> task) {
            tasks.add(task);
            return this;
        }

        public void start(final SimpleTask<?> finishTask) {
            // The count equals the number of queued tasks; with none queued it is zero, so the
            // waiting thread goes straight on to finishTask.
            final CountDownLatch latch = new CountDownLatch(tasks.size());
            for (SimpleTask<?> each : tasks) {
                @SuppressWarnings("unchecked")
                final SimpleTask<Object> task = (SimpleTask<Object>) each;
                task.onPreExecute();
                AsyncTask.execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            final Object result = task.doInBackground();
                            AsyncTask.mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    task.onPostExecute(result);
                                }
                            });
                        } finally {
                            // Counting down in finally releases the waiter even when
                            // doInBackground throws, so one failed task does not hold back
                            // finishTask.
                            latch.countDown();
                        }
                    }
                });
            }
            AsyncTask.execute(new Runnable() {
                @Override
                public void run() {
                    try {
                        latch.await();
                    } catch (InterruptedException e) {
                        // The interrupt flag is restored and finishTask still runs, possibly
                        // before every task has returned.
                        Thread.currentThread().interrupt();
                    }
                    finishTask.execute();
                }
            });
        }
    }
}
