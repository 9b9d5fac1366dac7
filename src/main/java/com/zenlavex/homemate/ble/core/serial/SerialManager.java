/*
 * Tracks message serial numbers sent to a device and the ones answered, so callers can tell
 * whether a serial still awaits its reply. Each map holds serial → wall-clock milliseconds when it
 * was stored. putSendSerial and putReturnSerial fill the maps, isSerialPending compares them, and
 * cleanExpiredSerials drops entries older than three minutes. Callers go through the one shared
 * instance, and every block locks the same interned string literal.
 */
package com.zenlavex.homemate.ble.core.serial;

import com.zenlavex.homemate.util.AppLogger;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

public class SerialManager {
    private static final String TAG = SerialManager.class.getSimpleName();
    private static SerialManager instance;

    /**
     * Creates the shared instance on first call; createInstance checks for null again under the
     * lock, so only one instance is assigned.
     */
    public static SerialManager getInstance() {
        if (instance == null) {
            createInstance();
        }
        return instance;
    }

    private static synchronized void createInstance() {
        synchronized ("serialLock") {
            if (instance == null) {
                instance = new SerialManager();
            }
        }
    }

    private SerialManager() {
        sendSerials = new ConcurrentHashMap<>();
        returnSerials = new ConcurrentHashMap<>();
    }

    /**
     * Serial → ms when it was recorded as sent; storing the same serial again overwrites the time
     * and so restarts its three-minute life.
     */
    private static ConcurrentHashMap<Long, Long> sendSerials;

    private static ConcurrentHashMap<Long, Long> returnSerials;

    public void putSendSerial(long newSerial) {
        synchronized ("serialLock") {
            if (sendSerials != null)
                sendSerials.put(newSerial, now());
            AppLogger.getDevLoggerK().info("putSendSerial newSerial:" + newSerial);
        }
    }

    public void putReturnSerial(long retrunSerial) {
        synchronized ("serialLock") {
            if (returnSerials != null)
                returnSerials.put(retrunSerial, now());
            AppLogger.getDevLoggerK().info("putRetrunSerial serial:" + retrunSerial);
        }
    }

    public boolean containsSendSerial(long newSerail) {
        synchronized ("serialLock") {
            if (sendSerials != null) {
               return sendSerials.containsKey(newSerail);
            }
        }
        return false;
    }
    /**
     * True only when the serial was recorded as sent and no reply for it has been recorded; a
     * serial that was never sent gives false.
     */
    public boolean isSerialPending(long newSerial){
        synchronized ("serialLock"){
            if (sendSerials.containsKey(newSerial) && !returnSerials.containsKey(newSerial)){
                return true;
            }
        }
        return false;
    }

    public void cleanExpiredSerials() {
        removeExpired(sendSerials);
        removeExpired(returnSerials);
    }

    /**
     * Keys to drop are gathered first and removed after the scan. The current time is read before
     * the lock is taken. Example: an entry stored at 1,000,000 is removed when now is 1,180,001
     * (age 180,001 > 180,000), but is kept when now is exactly 1,180,000.
     */
    private void removeExpired(ConcurrentHashMap<Long, Long> serials) {
        if (serials == null || serials.isEmpty()) {
            return;
        }
        long now = now();
        List<Long> removeSerials = new ArrayList<>();
        synchronized ("serialLock") {
            Set<Map.Entry<Long, Long>> sendEntries = serials.entrySet();
            Iterator<Map.Entry<Long, Long>> sendIterator = sendEntries.iterator();
            while (sendIterator.hasNext()) {
                Map.Entry<Long, Long> sendEntry = sendIterator.next();
                if (now - sendEntry.getValue() > 3 * 60 * 1000) {
                    removeSerials.add(sendEntry.getKey());
                }
            }
            for (Long removeSerial : removeSerials) {
                AppLogger.getDevLoggerK().info("超过三分钟，回收掉流水号:" + removeSerial);
                serials.remove(removeSerial);
            }
        }
    }

    private long now() {
        return System.currentTimeMillis();
    }
}
