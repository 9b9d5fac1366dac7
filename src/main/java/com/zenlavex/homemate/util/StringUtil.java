/*
 * Delegates emptiness, email and equality checks to StringUtil2, so its rules apply unchanged:
 * null counts as empty and two nulls match.
 */
package com.zenlavex.homemate.util;

/**
 * The string checks of StringUtil2, under the name some callers use.
 */
public class StringUtil {

    public static boolean isEmpty(String str) {
        return StringUtil2.isEmpty(str);
    }

    public static boolean isEmail(String str) {
        return StringUtil2.isEmail(str);
    }

    public static boolean matches(String a, String b) {
        return StringUtil2.matches(a, b);
    }
}
