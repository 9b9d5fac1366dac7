/*
 * One static field, shared by every caller in the process; it starts null.
 */
package com.zenlavex.homemate.ap;

/**
 * The key that DataCodec.setKey keeps for the AP session.
 */
public class KeyConfig {
    public static String key;
}
