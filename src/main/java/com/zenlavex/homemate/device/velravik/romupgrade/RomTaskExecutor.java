/*
 * Gives the rom upgrade code one shared, lazily created queue that runs its runnables on a thread
 * pool. getUploadQueue builds the queue once under uploadLock with one core thread and one maximum
 * thread, so queued tasks run one at a time in the order they were submitted. SerialTaskQueue
 * creates its ThreadPoolExecutor on the first enqueue, and again whenever the old one is shut
 * down. cancel and contains only look at tasks still waiting in the executor's queue, not at the
 * task that is running.
 */
package com.zenlavex.homemate.device.velravik.romupgrade;

import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * RomUpdateSDK 任务处理类
 *
 */
public class RomTaskExecutor {

    private static SerialTaskQueue pendingQueue = null;
    private static Object pendingLock = new Object();
    private static SerialTaskQueue activeQueue = null;
    private static Object activeLock = new Object();
    private static SerialTaskQueue uploadQueue = null;
    private static Object uploadLock = new Object();

    public static SerialTaskQueue getUploadQueue() {
        synchronized (uploadLock) {
            if (uploadQueue == null) {
                // The third argument is the keep-alive time in milliseconds. Because core and max
                // are both 1, the single worker is a core thread, and ThreadPoolExecutor keeps
                // core threads alive by default whatever this value is.
                uploadQueue = new SerialTaskQueue(1, 1, 5);
            }
        }
        return uploadQueue;
    }

    public static class SerialTaskQueue {
        private int corePoolSize;
        private int maxPoolSize;
        private long keepAliveMs;
        private ThreadPoolExecutor executor;

        /**
         * 创建序列任务队列
         * Create a serial task queue
         * <p/>
         * timeout: keep-alive time in milliseconds
         */
        private SerialTaskQueue(int core, int max, long timeout) {
            corePoolSize = core;
            maxPoolSize = max;
            keepAliveMs = timeout;
        }

        /**
         * Synchronized so that creating the executor and submitting to it cannot interleave with
         * cancel or contains. A null task is ignored.
         */
        public synchronized void enqueue(Runnable task) {
            if (task != null) {
                if (executor == null || executor.isShutdown()) {
                    // The LinkedBlockingQueue has no bound, so while this executor is running,
                    // extra submissions wait in the queue instead of being rejected by
                    // AbortPolicy.
                    executor = new ThreadPoolExecutor(corePoolSize,
                            maxPoolSize,
                            keepAliveMs, TimeUnit.MILLISECONDS,
                            new LinkedBlockingQueue<Runnable>(),
                            Executors.defaultThreadFactory(),
                            new ThreadPoolExecutor.AbortPolicy());
                }
                executor.execute(task);
            }
        }

        public synchronized boolean cancel(Runnable task) {
            if (executor != null) {
                if (!executor.isShutdown() || executor.isTerminating()) {
                    // remove only succeeds for a task that has not started yet. It returns false
                    // for the running task and for a task that was never enqueued.
                    return executor.getQueue().remove(task);
                }
            }
            return false;
        }

        public synchronized boolean contains(Runnable task) {
            if (executor != null) {
                if (!executor.isShutdown() || executor.isTerminating()) {
                    // A task the worker has already taken is no longer in the queue, so contains
                    // is false for it.
                    return executor.getQueue().contains(task);
                }
            }
            return false;
        }
    }
}
