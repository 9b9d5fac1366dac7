/*
 * Thin comparisons built on StringUtil2.isEqual, so two nulls count as equal in isEqual and
 * isSource.
 */
package com.zenlavex.homemate.util;

/**
 * 来源、账号的比较。
 */
public class SourceUtil {

    public static boolean isEqual(String a, String b) {
        return StringUtil2.isEqual(a, b);
    }

    public static boolean isSource(String source, String expected) {
        return StringUtil2.isEqual(source, expected);
    }

    public static boolean isCurrentUser(String currentUserId, String userId) {
        // Unlike isEqual, a null or empty current id never matches, even when userId is also null.
        return !StringUtil2.isEmpty(currentUserId) && currentUserId.equals(userId);
    }
}
