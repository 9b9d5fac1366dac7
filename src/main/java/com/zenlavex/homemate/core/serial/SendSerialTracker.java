/*
 * Records when each serial number was sent and when its reply arrived, in two maps of serial to
 * millisecond time held by a lazily created singleton. Every read and write holds the same
 * "serialLock" string lock, and isAwaitingReply compares the keys of the two maps. Nothing in this
 * class removes an entry, so a serial stays marked as sent, and once replied stays marked as
 * replied.
 */
package com.zenlavex.homemate.core.serial;

import com.zenlavex.homemate.util.AppLogger;

import java.util.concurrent.ConcurrentHashMap;

public class SendSerialTracker {
    private static final String TAG = SendSerialTracker.class.getSimpleName();
    private static SendSerialTracker instance;
    /**
     * The maps are static but assigned in the private constructor, so they are null until
     * getInstance first runs; recordSend, recordReply and isSent check for that.
     */
    private static ConcurrentHashMap<Long, Long> sendSerialTimes;
    private static ConcurrentHashMap<Long, Long> replySerialTimes;

    public static SendSerialTracker getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        synchronized ("serialLock") {
            if (instance == null) {
                instance = new SendSerialTracker();
            }
        }
    }

    private SendSerialTracker() {
        sendSerialTimes = new ConcurrentHashMap<>();
        replySerialTimes = new ConcurrentHashMap<>();
    }

    public void recordSend(long serial) {
        synchronized ("serialLock") {
            if (sendSerialTimes != null) {
                sendSerialTimes.put(serial, currentTime());
            }
            AppLogger.getCommDebugLogger().v("putSendSerial()-sSendSerialToTimes:" + sendSerialTimes);
        }
    }

    public void recordReply(long serial) {
        synchronized ("serialLock") {
            if (replySerialTimes != null) {
                replySerialTimes.put(serial, currentTime());
            }
        }
    }

    public boolean isSent(long serial) {
        synchronized ("serialLock") {
            return sendSerialTimes != null && sendSerialTimes.containsKey(serial);
        }
    }

    public boolean isAwaitingReply(long serial) {
        synchronized ("serialLock") {
            // Example: recordSend(5) makes this true for 5, and a later recordReply(5) turns it
            // false from then on.
            return sendSerialTimes.containsKey(serial) && !replySerialTimes.containsKey(serial);
        }
    }

    private long currentTime() {
        return System.currentTimeMillis();
    }
}
