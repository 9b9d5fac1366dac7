/* Stand-in for the Java bridge to the P2P camera native library (not served): with no native
 * library the API starts and stops, and a LAN search finds no camera. Replies would go to
 * CallbackService.onLANSearch. */
package com.zenlavex.homemate.camera;

public class CamObj {
    private static boolean initialized;
    private static boolean searching;

    public static synchronized int initAPI() {
        initialized = true;
        return 0;
    }

    public static synchronized int deinitAPI() {
        searching = false;
        initialized = false;
        return 0;
    }

    /** Starts a LAN search; returns -1 when the API was not initialised. */
    public static synchronized int startSearchInLAN() {
        if (!initialized) {
            return -1;
        }
        searching = true;
        return 0;
    }

    public static synchronized int stopSearchInLAN() {
        searching = false;
        return 0;
    }

    public static synchronized boolean isSearching() {
        return searching;
    }
}
