package com.zenlavex.homemate.event;

/**
 * Cached data changed: views showing it refresh themselves.
 */
public class RefreshEvent {
}
