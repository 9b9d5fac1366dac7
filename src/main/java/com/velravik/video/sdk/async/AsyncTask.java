/*
 * Runs work on one shared cached thread pool and returns results on the main thread.
 * execute(Params...) calls onPreExecute on the caller's thread, then doInBackground on a pool
 * thread, then posts onPostExecute to the main looper's handler. TaskExecutor reuses the same pool
 * and handler through the static execute(Runnable) and mainHandler.
 */
package com.velravik.video.sdk.async;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 在线程池中执行后台任务，在主线程回调结果
 */
public abstract class AsyncTask<Params, Progress, Result> {

    private static final ExecutorService executor = Executors.newCachedThreadPool();
    static final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * 在线程池中执行一个Runnable
     */
    public static void execute(Runnable runnable) {
        executor.execute(runnable);
    }

    protected void onPreExecute() {
    }

    protected abstract Result doInBackground(Params... params);

    protected void onPostExecute(Result result) {
    }

    @SafeVarargs
    public final AsyncTask<Params, Progress, Result> execute(final Params... params) {
        onPreExecute();
        executor.execute(new Runnable() {
            @Override
            public void run() {
                // If doInBackground throws, nothing is posted and onPostExecute is not called for
                // this run.
                final Result result = doInBackground(params);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        onPostExecute(result);
                    }
                });
            }
        });
        return this;
    }
}
