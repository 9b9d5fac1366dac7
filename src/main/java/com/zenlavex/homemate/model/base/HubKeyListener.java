package com.zenlavex.homemate.model.base;

/**
 * Hub key request listener.
 */
public interface HubKeyListener {
    /**
     * The uid is always non-empty here; results for an empty uid go to ServerKeyListener instead.
     */
    void onHubKey(String uid, String key, int resultCode);
}
