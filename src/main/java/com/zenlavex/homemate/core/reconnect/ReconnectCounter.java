/*
 * Tracks how many times each command has been reconnected, and offers static helpers for reconnect
 * decisions. Counts sit in a map keyed by the command serial as a string; hasReconnected,
 * recordReconnect and removeReconnect read, increment and drop the count for one serial. The
 * static helpers choose which online hubs to reconnect, filtering on socket mode, and test network
 * conditions through NetworkUtils.
 */
package com.zenlavex.homemate.core.reconnect;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.prefs.SocketModePrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;
import com.zenlavex.homemate.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Counts reconnects per command, keyed by the command's serial. Reads and writes hold
 * this object's lock so a get and its put act as one step.
 */
public class ReconnectCounter {
    /**
     * A count starts at 1 on the first record; a missing key means zero reconnects so far.
     */
    private ConcurrentHashMap<String, Integer> counts = new ConcurrentHashMap<>();

    /**
     * True once the command's serial has been recorded at least once. A null command throws in
     * keyOf.
     */
    public boolean hasReconnected(Command command) {
        synchronized (this) {
            boolean reconnected = false;
            String key = keyOf(command);
            Integer integer = counts.get(key);
            // Any count of 1 or more counts as reconnected, so a single recorded retry is enough
            // to make this return true.
            if (integer != null && integer >= 1) {
                reconnected = true;
            }
            if (reconnected) {
                AppLogger.getCommLogger().e("reconnectCounts:" + counts + "\ncommand:" + command);
            }
            return reconnected;
        }
    }

    /**
     * Increments the count for this serial, starting at 1 the first time.
     */
    public void recordReconnect(Command command) {
        synchronized (this) {
            String key = keyOf(command);
            Integer integer = counts.get(key);
            // Example: the first call stores 1; a second call reads 1 and stores 2.
            if (integer == null) {
                integer = 0;
            }
            integer++;
            counts.put(key, integer);
            AppLogger.getCommLogger().v(key + " do " + integer + " reconnect");
        }
    }

    public void removeReconnect(Command command) {
        // Unlike the other counter methods, this one ignores a null command instead of passing it
        // to keyOf.
        if (command != null) {
            synchronized (this) {
                String key = keyOf(command);
                AppLogger.getCommLogger().v("Remove reconnect key " + key);
                counts.remove(key);
            }
        }
    }

    public void clear() {
        AppLogger.getCommLogger().d("");
        synchronized (this) {
            counts.clear();
        }
    }

    /**
     * Commands with the same serial share a key.
     */
    private String keyOf(Command command) {
        return command.getSerial() + "";
    }

    public static List<String> getReconnectHubs(Context context, boolean notReconnectServerOnFailure) {
        List<String> hubs = new ArrayList<>();
        // When no uid is online the loop is skipped, nothing is logged and an empty list is
        // returned.
        List<String> onlineUids = FamilyManager.getCurrentOnlineUids();
        if (CollectionUtil.isNotEmpty(onlineUids)) {
            for (String uid : onlineUids) {
                // True keeps only uids whose socket mode is off; false takes every online uid.
                if (notReconnectServerOnFailure) {
                    //如果只重连在socket模式下的,获取在非socketmode下的
                    if (SocketModePrefs.isSocketModeOff(context, uid)) {
                        hubs.add(uid);
                    }
                } else {
                    hubs.add(uid);
                }
            }
            AppLogger.getCommLogger().v("All hub uids are : " + onlineUids +
                    "\nNeed reconnect or do heartbeat hub uids are " + hubs +
                    "\nisOnlyLocalSocketMode:" + notReconnectServerOnFailure);
        }
        return hubs;
    }

    /**
     * Requires some available network, and returns false whenever NetworkUtils.isAlinkWifi reports
     * true.
     */
    public static boolean canReconnectWifi(Context context) {
        return NetworkUtils.isNetworkAvailable(context)
                && !NetworkUtils.isAlinkWifi(context);
    }

    public static boolean canReconnectMobile(Context context) {
        // True only when Wi-Fi is connected and isAlinkWifi does not flag that network.
        return NetworkUtils.isWifiConnected(context)
                && !NetworkUtils.isAlinkWifi(context);
    }
}
