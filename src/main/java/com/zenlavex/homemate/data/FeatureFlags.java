package com.zenlavex.homemate.data;

/**
 * Switches of the debug features; all are off in a release build.
 */
public class FeatureFlags {

    /**
     * Test hooks in the data loading.
     */
    public static final boolean enableTest = false;

    /**
     * Debug build: the debug screens and the default test server.
     */
    public static final boolean useDefaultServer = false;

    /**
     * Gateway requests are answered by the gateway simulator as well.
     */
    public static final boolean enableSimulation = false;
}
