/*
 * Runs a subclass-supplied attempt up to RequestConf.totalCount times. Attempts are spaced by
 * intervalTime, and after the final attempt the code waits lastTimeoutTime before reporting
 * exhaustion. start() runs the first prepareAttempt on ThreadPoolManager's pool and then posts a
 * main-looper message carrying the attempt index. Each message either ends the run with
 * onRetriesExhausted or sends the next prepareAttempt back to the pool, which posts the following
 * message. The cancelled flag and the generation counter are shared between the main thread and
 * pool threads and are checked under the object's lock before every post; success is not detected
 * here, so cancel() is what stops the chain early.
 */
package com.zenlavex.homemate.model.base;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.util.AppLogger;

/**
 * 重试执行某件事情
 */
public abstract class RetryRequest {

    /**
     * Bound to the main looper, so attempt-index messages and onRetriesExhausted run on the main
     * thread while prepareAttempt runs on pool threads.
     */
    private final Handler handler;

    /**
     * Set once by the public constructor after the handler exists; start() only logs when it is
     * null or totalCount is below 1.
     */
    private RequestConf requestConf;

    /**
     * 外部可以主动调用cancel来取消执行这件事情
     */
    private volatile boolean cancelled = false;

    /**
     * Increased by each start(), so work from an earlier run cannot queue attempts for a later one.
     */
    private int generation = 0;

    /**
     * The handler is built here so the public constructor gets it through this(); it reads
     * requestConf only when a message arrives, after the field is set.
     */
    private RetryRequest() {

        handler = new Handler(Looper.getMainLooper()) {

            @Override
            public void handleMessage(Message msg) {
                // Taking the same lock as cancel() and start() keeps the cancelled check and the
                // generation snapshot consistent with them.
                synchronized (RetryRequest.this) {
                    if (!cancelled) {
                        // arg2 holds the zero-based index of the attempt whose wait just ended.
                        final int attempt = msg.arg2;
                        // The pool task compares this snapshot with generation before posting, so
                        // a start() made while prepareAttempt runs drops this chain's next
                        // message.
                        final int gen = generation;
                        // Example with totalCount 3: messages arrive for indexes 0, 1 and 2, and
                        // only 2 equals totalCount - 1, so exhaustion is reported after
                        // prepareAttempt has run three times.
                        if (isLastAttempt(attempt, requestConf)) {
                            onRetriesExhausted();
                        } else {
                            ThreadPoolManager.getInstance().submitOnTwoThreads(new Runnable() {
                                @Override
                                public void run() {
                                    // cancelled is volatile, so this unlocked read sees a cancel()
                                    // from the main thread; it is read again after prepareAttempt
                                    // because that call may take long.
                                    if (!cancelled) {
                                        prepareAttempt();
                                        if (!cancelled) {
                                            // With totalCount 3, attempt 0 gives intervalTime;
                                            // attempt 1 gives lastTimeoutTime because the next
                                            // index, 2, is the last one.
                                            int delayTime = getRetryDelay(attempt, requestConf);
                                            int curCount = attempt + 1;
                                            // Delays above 1000 ms and shorter ones go to two
                                            // different logger methods with the same text.
                                            if (delayTime > 1000) {
                                                AppLogger.getCommLogger().b("delayTime:"+delayTime+",curCount:"+curCount + "\nrequestConf:" + requestConf);
                                            } else {
                                                AppLogger.getCommLogger().e("delayTime:"+delayTime+",curCount:"+curCount + "\nrequestConf:" + requestConf);
                                            }
                                            // Posting under the lock means cancel(), which removes
                                            // pending messages under the same lock, cannot slip
                                            // between the check and the post.
                                            synchronized (RetryRequest.this) {
                                                if (!cancelled && gen == generation) {
                                                    sendRetryMessage(delayTime, curCount);
                                                }
                                            }
                                        }
                                    }
                                }
                            });
                        }
                    }
                }
            }
        };
    }

    public RetryRequest(RequestConf requestConf) {
        this();
        this.requestConf = requestConf;
    }

    /**
     * 准备尝试,调用在子线程
     */
    public abstract void prepareAttempt();

    /**
     * 失败了:已到达最后一次尝试,且全部失败
     */
    public abstract void onRetriesExhausted();

    /**
     * 取消执行
     */
    public final synchronized void cancel() {
        // The flag stops pool tasks already running; removing what-code 1997 drops the pending
        // wait, so neither the next attempt nor onRetriesExhausted is reached.
        cancelled = true;
        handler.removeMessages(1997);
    }

    /**
     * 开始执行
     */
    public final synchronized RetryRequest start() {
        // Cleared so a request cancelled earlier can be started again.
        this.cancelled = false;
        // A task still running from an earlier start holds an older number and will not post.
        final int gen = ++generation;
        if (requestConf != null && requestConf.totalCount >= 1) {
            ThreadPoolManager.getInstance().submitOnTwoThreads(new Runnable() {
                @Override
                public void run() {
                    // The first attempt runs at once, with no wait before prepareAttempt.
                    final int attempt = 0;
                    prepareAttempt();
                    int delayTime = requestConf.intervalTime;
                    // With totalCount 1 the first attempt is already the last, so the only wait is
                    // lastTimeoutTime before the handler reports exhaustion.
                    if (isLastAttempt(attempt, requestConf)) {
                        delayTime = requestConf.lastTimeoutTime;
                    }
                    synchronized (RetryRequest.this) {
                        if (!cancelled && gen == generation) {
                            sendRetryMessage(delayTime, attempt);
                        }
                    }
                }
            });
        } else {
            AppLogger.getCommLogger().d("requestConf error." + requestConf);
        }
        return this;
    }

    /**
     * What-code 1997 is the code cancel() removes; handleMessage reads the index from arg2.
     */
    private void sendRetryMessage(int delayTime, int curCount) {
        Message msg = handler.obtainMessage(1997);
        msg.arg1 = delayTime;
        msg.arg2 = curCount;
        handler.sendMessageDelayed(msg, delayTime);
    }

    /**
     * 判断是不是最后一次尝试
     */
    private boolean isLastAttempt(int curCount, RequestConf requestConf) {
        // Indexes are zero-based, so with totalCount 5 the last attempt is index 4.
        if (curCount == (requestConf.totalCount - 1)) {
            return true;
        }
        return false;
    }

    /**
     * 计算下一次重试的延迟时间
     *
     * @param curCount 当前尝试次数
     */
    private int getRetryDelay(int curCount, RequestConf requestConf) {
        // The handler reports exhaustion before calling this for the last index, so the 0 branch
        // is not reached from there.
        if (curCount < (requestConf.totalCount - 1)) {
            int nextCount = curCount + 1;
            boolean lastCount = isLastAttempt(nextCount, requestConf);
            if (lastCount) {
                return requestConf.lastTimeoutTime;
            } else {
                return requestConf.intervalTime;
            }
        }
        return 0;
    }
}
