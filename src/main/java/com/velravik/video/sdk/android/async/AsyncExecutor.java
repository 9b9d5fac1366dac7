/*
 * Runs a Worker's doInBackground on a thread pool and hands the result to onPostExecute on the
 * Android main thread. execute wraps the worker in a FutureTask, submits it to the pool and
 * returns it so the caller can cancel it. The result is posted through one main-looper Handler
 * that all instances share. Cancelling the returned task also calls the worker's abort.
 */
package com.velravik.video.sdk.android.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 在线程池中执行Worker，并在主线程回调其结果
 */
public class AsyncExecutor {

    private static ExecutorService defaultExecutor;
    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ExecutorService executor;

    public AsyncExecutor(ExecutorService executor) {
        // A null executor falls back to one cached pool that every instance built with null
        // shares.
        this.executor = executor != null ? executor : getDefaultExecutor();
    }

    /**
     * Synchronized so that two threads building instances at the same moment cannot create two
     * default pools.
     */
    private static synchronized ExecutorService getDefaultExecutor() {
        if (defaultExecutor == null) {
            defaultExecutor = Executors.newCachedThreadPool();
        }
        return defaultExecutor;
    }

    public <T> FutureTask<T> execute(final Worker<T> worker) {
        FutureTask<T> task = new FutureTask<T>(new Callable<T>() {
            @Override
            public T call() throws Exception {
                // If doInBackground throws, nothing is posted and the FutureTask keeps the
                // exception for get().
                final T result = worker.doInBackground();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        worker.onPostExecute(result);
                    }
                });
                return result;
            }
        }) {
            @Override
            public boolean cancel(boolean mayInterruptIfRunning) {
                // abort runs before the FutureTask's own cancel, so the worker is told whatever
                // state the task is in.
                worker.abort();
                return super.cancel(mayInterruptIfRunning);
            }
        };
        executor.execute(task);
        return task;
    }

    public static abstract class Worker<T> {

        public abstract T doInBackground();

        public abstract void onPostExecute(T result);

        /**
         * Empty by default; override it to stop background work when the returned task is
         * cancelled.
         */
        public void abort() {
        }
    }
}
