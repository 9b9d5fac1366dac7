/*
 * Caps work at two active runnables and parks overflow in a deque bounded at 8. Each submitted
 * runnable is wrapped so that, once it finishes, it moves the most recently queued runnable into
 * the pool. The newest work therefore runs first, and the oldest waiting work is evicted when the
 * deque is full.
 */
package com.sybenix.video.device.engine.task;

import java.util.concurrent.BlockingDeque;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

/**
 * 双联阻塞队列任务管理器，当任务数量达到最大时，丢弃第一个任务，实现LRU机制。
 */
public class LruDequeExecutor implements Executor {

    private BlockingDeque<Runnable> mDeque;
    private ThreadPoolExecutor mExecutor;

    private static final int MAX_EXECUTE_ONE_TIME = 2;
    private static final int DEFAULT_SIZE = 8;

    public LruDequeExecutor() {
        mDeque = new LinkedBlockingDeque<>(DEFAULT_SIZE);
        mExecutor = new ThreadPoolExecutor(MAX_EXECUTE_ONE_TIME, MAX_EXECUTE_ONE_TIME + 1, 20, TimeUnit.SECONDS, new LinkedBlockingQueue<Runnable>());
    }

    @Override
    public void execute(final Runnable command) {
        Runnable runnable = new Runnable() {
            @Override
            public void run() {
                command.run();
                pollLastRunnableIntoPoll();
            }
        };
        if (mExecutor.getActiveCount() < MAX_EXECUTE_ONE_TIME) {
            mExecutor.execute(runnable);
        } else {
            // With 8 runnables already waiting, the oldest is removed and never runs, which makes
            // room for offerLast to succeed.
            if (mDeque.size() == DEFAULT_SIZE) {
                mDeque.pollFirst();
            }
            mDeque.offerLast(runnable);
        }
    }

    public void pollLastRunnableIntoPoll() {
        // Taking from the tail gives last-in-first-out order, so the newest waiting request runs
        // next.
        Runnable lastRunnable = mDeque.pollLast();
        if (lastRunnable != null) {
            mExecutor.execute(lastRunnable);
        }
    }
}
