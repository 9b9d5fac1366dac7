package com.zenlavex.homemate.model.base;

/**
 * Server key request listener.
 */
public interface ServerKeyListener {
    /**
     * Receives the result of the request marked by the empty uid in RequestKeyManager.
     */
    void onServerKey(String key, int resultCode);
}
