/*
 * Times named code sections on the monotonic elapsedRealtime clock, shared across threads under
 * the class lock.
 */
package com.zenlavex.homemate.util;

import android.os.SystemClock;

import java.util.HashMap;
import java.util.Map;

/**
 * 记录一段代码的耗时：begin和end用同一个名字，end时写日志
 */
public class PerfLogger {
    private static final Map<String, Long> startTimes = new HashMap<>();

    public static synchronized void begin(String name) {
        startTimes.put(name, SystemClock.elapsedRealtime());
    }

    public static synchronized long end(String name) {
        // Because the entry is removed, a second end, or an end without begin, returns -1 and logs
        // nothing. A repeated begin restarts the timer.
        Long start = startTimes.remove(name);
        if (start == null) {
            return -1;
        }
        long cost = SystemClock.elapsedRealtime() - start;
        AppLogger.getCommLogger().debug(name + " cost " + cost + "ms");
        return cost;
    }
}
