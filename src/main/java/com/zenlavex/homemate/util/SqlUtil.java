/*
 * Builds plain-text SQL fragments for the caller to join. Equality conditions use ? placeholders,
 * which the caller binds in column order; column names and numeric bounds are concatenated
 * directly.
 */
package com.zenlavex.homemate.util;

/**
 * 拼接SQL的where条件片段。列的值用"?"占位，由调用者传参数；数字范围直接写入。
 */
public class SqlUtil {

    /**
     * 例如("extAddr", "authorizedId") -> "extAddr = ? AND authorizedId = ?"
     */
    public static String buildWhereClause(String... columns) {
        StringBuilder sb = new StringBuilder();
        for (String column : columns) {
            // The separator is added only once something has been written, so no columns give an
            // empty string and one column gives "extAddr = ?".
            if (sb.length() > 0) {
                sb.append(" AND ");
            }
            sb.append(column).append(" = ?");
        }
        return sb.toString();
    }

    public static String between(String column, long min, long max) {
        // BETWEEN includes both bounds.
        return column + " BETWEEN " + min + " AND " + max;
    }

    public static String greaterThan(String column, long value) {
        return column + " > " + value;
    }

    public static String lessOrEqual(String column, long value) {
        return column + " <= " + value;
    }

    public static String orderByDesc(String column) {
        // Starts with a space so it can be appended straight after a where clause.
        return " ORDER BY " + column + " DESC";
    }
}
