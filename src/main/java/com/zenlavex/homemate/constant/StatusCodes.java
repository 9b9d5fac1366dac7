/*
 * Declares shared constant tables as public static final arrays: five-digit code strings grouped
 * by their leading digits, a five-entry index map and a two-entry toggle table.
 */
package com.zenlavex.homemate.constant;

public class StatusCodes {
    /*错误码统一使用这类*/
    public static final String[] CODES = new String[]{
            "00000",
            "10001", "10002", "10003", "10004", "10005",
            "11000", "11001", "11002", "11003",
            "12000", "12001", "12002", "12003", "12004", "12005", "12006", "12007", "12008", "12009",
            "12010", "12011", "12012", "12013", "12014", "12015", "12016", "12017", "12018", "12019",
            "12020", "12021", "12022", "12023",
            "13000", "13001", "13002",
            "14000", "14001", "14002", "14003", "14004", "14005", "14006"
    };

    /**
     * Each of 0 to 4 appears exactly once, so the array is a permutation of indexes; for example,
     * ORDER_MAP[1] is 2 and ORDER_MAP[4] is 1.
     */
    public static final int[] ORDER_MAP = {0, 2, 3, 4, 1};
    public static final int[] TOGGLE_ORDER = {1, 0};

}
