/*
 * Compares doubles with an absolute tolerance, so 0.1 + 0.2 counts as equal to 0.3.
 */
package com.zenlavex.homemate.util;

public class NumberUtil {

    /**
     * 两个浮点数相差小于0.000001时视为相等
     */
    public static boolean isDoubleEqual(double a, double b) {
        return Math.abs(a - b) < 0.000001;
    }
}
