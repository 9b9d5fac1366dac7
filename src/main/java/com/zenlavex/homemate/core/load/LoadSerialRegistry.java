/*
 * Process-wide registry of load serials, reached through a holder-class singleton. It keeps three
 * things. The first is the number of times each serial was loaded, checked against a limit of
 * three. The second is the set of serials waiting for a broadcast, which LoadBroadcaster adds to
 * and iterates. The third is a uid set that removeUid trims. All three collections are concurrent,
 * so different threads can call the single-step methods without extra locking.
 */
package com.zenlavex.homemate.core.load;

import android.text.TextUtils;

import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.util.AppLogger;

import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * 加载序列号维护和查询.
 */
public class LoadSerialRegistry {

    /**
     * Maps a serial to the load count last stored by setLoadedCount. A serial with no entry counts
     * as zero.
     */
    private ConcurrentHashMap<Long, Integer> loadedCounts = new ConcurrentHashMap<>();
    private ConcurrentHashSet<Long> pendingSerials = new ConcurrentHashSet<>();
    private ConcurrentHashSet<String> uids = new ConcurrentHashSet<>();


    /**
     * InstanceHolder is initialized by the JVM on first access, so the single instance is created
     * lazily and only once, even when several threads call this at the same time.
     */
    public static LoadSerialRegistry getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 保存此序列号已加载的次数.
     *
     * @param serial
     * @param loadedCount 已加载次数
     */
    public void setLoadedCount(long serial, int loadedCount) {
        loadedCounts.put(serial, loadedCount);
    }

    /**
     * 获取此序列号已保存的加载次数.
     *
     * @param serial
     * @return 未保存过返回0
     */
    public int getLoadedCount(long serial) {
        // Defaults to 0 when the serial was never stored or was removed by removeLoadedCount or
        // clearLoadedCounts.
        int count = 0;
        if (loadedCounts.containsKey(serial)) {
            Integer countObj = loadedCounts.get(serial);
            if (countObj != null) {
                count = countObj;
            }
        }
        return count;
    }

    /**
     * 是否已达到最大加载此数.
     *
     * @param serial
     * @return
     */
    public boolean isOverLoaded(long serial) {
        int loadedCount = getLoadedCount(serial);
        // The limit is three. Example: a count of 2 returns false, while 3 or more returns true
        // and logs an error.
        boolean isOverLoaded = loadedCount >= 3;
        if (isOverLoaded) {
            AppLogger.getCommDebugLogger().error(serial + " has been loaded " + loadedCount + " counts");
        }
        return isOverLoaded;
    }

    /**
     * 此次是否将达到最大加载次数.
     *
     * @param serial
     * @return
     */
    public boolean willReachLimit(long serial) {
        int loadedCount = getLoadedCount(serial);
        AppLogger.getCommLogger().debug("loadedCount:" + loadedCount + ",serial:" + serial);
        // True only when the next load would be exactly the third. Example: count 2 returns true,
        // but counts 1 and 3 return false.
        return loadedCount + 1 == 3;
    }

    public void removeLoadedCount(long serial) {
        loadedCounts.remove(serial);
    }

    public void clearLoadedCounts() {
        loadedCounts.clear();
    }

    public void addPendingSerial(long serial) {
        pendingSerials.add(serial);
    }

    public void removePendingSerial(long serial) {
        pendingSerials.remove(serial);
    }

    /**
     * Returns the live set held by the registry, not a snapshot. Additions and removals made later
     * are visible through the returned reference.
     */
    public ConcurrentHashSet<Long> getPendingSerials() {
        return pendingSerials;
    }


    /**
     * 从缓存中移除uid(与当前家庭id相同时不移除).
     * @param uid
     */
    public void removeUid(String uid) {
        // Nothing is removed for an empty uid, or for one equal to the current family id.
        if (!TextUtils.isEmpty(uid) && !uid.equals(FamilyManager.getCurrentFamilyId())) {
            uids.remove(uid);
        }
    }

    private static class InstanceHolder {
        static LoadSerialRegistry instance = new LoadSerialRegistry();
    }
}
