/*
 * Parses numbers from any object's trimmed string form and falls back to a default instead of
 * throwing.
 */
package com.zenlavex.homemate.util;

/**
 * 字符串转数字，转换失败时返回默认值。
 */
public class ValueParser {

    public static int toInteger(Object value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // String.valueOf lets Integer, Long or String values through; "12.5", or a value
            // outside the int range, fails and gives the default.
            return Integer.parseInt(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }

    public static int toIntegerOrZero(Object value) {
        return toInteger(value, 0);
    }

    public static int parseInt(String value) {
        return toInteger(value, 0);
    }

    public static long toLong(Object value, long defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Same rules as toInteger but with the long range, so "3000000000" parses here yet
            // gives the default in toInteger.
            return Long.parseLong(String.valueOf(value).trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
