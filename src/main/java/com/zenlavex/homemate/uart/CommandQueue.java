/*
 * Holds BleCommand objects in arrival order in an unbounded LinkedBlockingDeque that several
 * threads can share; the consumer polls with a short wait, and clear logs each dropped command.
 */
package com.zenlavex.homemate.uart;

import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.util.AppLogger;

import java.util.Iterator;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.TimeUnit;

/**
 * Class helps to handle requests.
 */
public class CommandQueue {
    /**
     * Unbounded, so add never fails for lack of room; a null command makes add throw
     * NullPointerException.
     */
    private final BlockingQueue<BleCommand> queue = new LinkedBlockingDeque<>();

    /**
     * 添加一个命令到队列
     *
     * @param command
     * @return 是否添加成功
     */
    public boolean enqueue(BleCommand command) {
        return queue.add(command);
    }

    /**
     * 从队列中取出一个命令，出现异常时则返回null
     *
     * @return 从队列中取出的命令
     */
    public BleCommand poll() {
        BleCommand command = null;
        try {
            // Waits up to 100 ms; returns null if nothing arrives in time or the wait is
            // interrupted.
            command = queue.poll(100, TimeUnit.MILLISECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        return command;
    }

    /**
     * 获取队列当前的大小
     *
     * @return 当前队列大小
     */
    public int size() {
        return queue.size();
    }

    /**
     * 清空队列
     */
    public void clear() {
        if (queue.size() > 0) {
            // Removes one by one through the iterator so each discarded command gets a log line.
            Iterator<BleCommand> iterator = queue.iterator();
            while (iterator.hasNext()) {
                BleCommand command = iterator.next();
                AppLogger.getDevLoggerK().warn("被清空的命令：" + command);
                iterator.remove();
            }
        }
    }

}
