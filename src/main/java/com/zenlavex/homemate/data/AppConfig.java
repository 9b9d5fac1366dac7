/*
 * Fixed at compile time; FACTORY and APP_MODEL reuse appName, so changing appName changes all
 * three reported values together.
 */
package com.zenlavex.homemate.data;

/**
 * Build settings of this app: its name (which also picks the OEM behaviour), the factory and model
 * it reports to the server, and how it connects (appType 1 works locally, without the server).
 */
public class AppConfig {

    public static final String appName = "ViHome";

    public static final String FACTORY = appName;

    public static final String APP_MODEL = appName;

    public static final int appType = 0;
}
