/*
 * Holds one mutable static value: the SSID text of the hotspot to join.
 */
package com.zenlavex.homemate.ap;

public class ApConstants {
    //需要连接热点的SSID
    public static String AP_NAME = "HomeMate_AP";
}
