/*
 * Owns six fixed-size executors and hands Runnable tasks to them by pool size. Each submit method
 * returns the Future from submit, or null when the task is null. A single-thread pool runs its
 * tasks one at a time in submission order, so tasks sent through the same one-thread method never
 * overlap. oneThreadPool and secondOneThreadPool are separate queues. A shared instance comes from
 * getInstance.
 */
package com.zenlavex.homemate.core;

import com.zenlavex.homemate.util.AppLogger;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class ThreadPoolManager {

    private final ExecutorService twoThreadPool;
    private final ExecutorService oneThreadPool;
    private final ExecutorService fourThreadPool;
    private final ExecutorService threeThreadPool;
    private final ExecutorService secondOneThreadPool;
    private final ExecutorService thirdOneThreadPool;
    private static ThreadPoolManager instance;

    /**
     * The constructor is public, so every new ThreadPoolManager creates six more pools beside
     * those of the shared instance.
     */
    public ThreadPoolManager() {
        twoThreadPool = Executors.newFixedThreadPool(2);
        oneThreadPool = Executors.newFixedThreadPool(1);
        fourThreadPool = Executors.newFixedThreadPool(4);
        threeThreadPool = Executors.newFixedThreadPool(3);
        secondOneThreadPool = Executors.newFixedThreadPool(1);
        thirdOneThreadPool = Executors.newFixedThreadPool(1);
    }

    public static ThreadPoolManager getInstance() {
        if (instance == null) {
            synchronized (ThreadPoolManager.class) {
                if (instance == null) {
                    instance = new ThreadPoolManager();
                }
            }
        }
        return instance;
    }

    /**
     * An exception thrown by the task is captured in the returned Future rather than reported
     * here; calling get on the Future rethrows it wrapped in an ExecutionException.
     */
    public Future<?> submitOnTwoThreads(Runnable task) {
        if (task == null) {
            AppLogger.getCommDebugLogger().error("task is null.");
            return null;
        }
        return twoThreadPool.submit(task);
    }

    public Future<?> submitOnOneThread(Runnable task) {
        if (task == null) {
            AppLogger.getCommDebugLogger().error("task is null.");
            return null;
        }
        return oneThreadPool.submit(task);
    }

    public Future<?> submitOnFourThreads(Runnable task) {
        if (task == null) {
            AppLogger.getCommDebugLogger().error("task is null.");
            return null;
        }
        return fourThreadPool.submit(task);
    }

    public Future<?> submitOnThreeThreads(Runnable task) {
        if (task == null) {
            AppLogger.getCommDebugLogger().error("task is null.");
            return null;
        }
        return threeThreadPool.submit(task);
    }

    /**
     * Uses secondOneThreadPool, not the pool behind submitOnOneThread. Unlike the other methods,
     * it returns null for a null task without logging.
     */
    public Future<?> submitOnSingleThread(Runnable task) {
        if (task == null) {
            return null;
        }
        return secondOneThreadPool.submit(task);
    }
}
