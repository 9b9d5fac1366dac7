/*
 * Keeps commands by serial number in one static map shared by every caller; removeRequest takes a
 * command out and returns it, or returns null if none is stored for that serial.
 */
package com.zenlavex.homemate.model.base;

import com.zenlavex.homemate.bo.Command;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Request cache.
 */
public class RequestCache {

    private static RequestCache instance;

    private static Map<Long, Command> requests = new ConcurrentHashMap<Long, Command>();

    public static RequestCache getInstance() {
        if (instance == null) {
            instance = new RequestCache();
        }
        return instance;
    }

    public void putRequest(long serial, Command cmd) {
        // ConcurrentHashMap rejects null values, so a null command is skipped here instead of
        // throwing.
        if (cmd != null) {
            requests.put(serial, cmd);
        }
    }

    public void putByCommand(Command cmd) {
        if (cmd != null) {
            requests.put(cmd.getSerial(), cmd);
        }
    }

    public Command removeRequest(long serial) {
        return requests.remove(serial);
    }
}
