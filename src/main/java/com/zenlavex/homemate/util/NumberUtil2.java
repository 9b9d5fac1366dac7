/*
 * Numeric helpers. Rounding goes through Float.toString and BigDecimal HALF_UP, so it works on the
 * printed decimal rather than the exact binary float. Temperature conversion builds on that
 * rounding. Bit fields are split and joined by building binary digit strings and parsing them back
 * with Integer.parseInt.
 */
package com.zenlavex.homemate.util;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.DecimalFormat;

public class NumberUtil2 {

    public static int divideBy100Rounded(int value) {
        // For example, 250 gives 2.5, which rounds to 3, and -250 gives -3, because HALF_UP rounds
        // ties away from zero.
        String s = Float.toString(value / 100f);
        BigDecimal bigDecimal = new BigDecimal(s);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.intValue();
    }

    public static int parseRoundedInt(String values) {
        // Bad or null text throws here, since nothing in this method catches it.
        float value = Float.parseFloat(values);
        return roundToInt(value);
    }

    public static int roundToInt(float value) {
        String s = Float.toString(value);
        // A NaN or infinite float prints as text that BigDecimal rejects with a
        // NumberFormatException. Values beyond int range keep only their low 32 bits through
        // intValue().
        BigDecimal bigDecimal = new BigDecimal(s);
        bigDecimal = bigDecimal.setScale(0, BigDecimal.ROUND_HALF_UP);
        return bigDecimal.intValue();
    }

    public static String formatDecimal(float value, int decimal) {
        try {
            StringBuffer sb = new StringBuffer();
            // The pattern is "0" for 0 decimals and "0.00" for 2; for example, 1.5f with 0
            // decimals gives "2". The separator follows the default locale's symbols.
            if (decimal > 0) {
                sb.append(".");
            }
            for (int i = 1; i <= decimal; i++) {
                sb.append("0");
            }
            DecimalFormat decimalFormat = new DecimalFormat(String.format("0%s", sb.toString()));
            decimalFormat.setRoundingMode(RoundingMode.HALF_UP);
            return decimalFormat.format(value);
        } catch (Exception e) {
            AppLogger.getDevLogger().logException(e);
            return "";
        }
    }


    public static int celsiusToFahrenheit(int celsius) {
        // For example, 25 gives 77, and 37 gives 98.6, which rounds to 99.
        float fahrenheit = (float) (celsius * 1.8 + 32);
        return roundToInt(fahrenheit);
    }

    public static int fahrenheitToCelsius(int fahrenheit) {
        // For example, 100 gives 68 / 1.8 = 37.78, which rounds to 38.
        return roundToInt((float) ((fahrenheit - 32) / 1.8));
    }

    /**
     * 截取[strat, end)位的内容，位从最高位开始计数
     */
    public static int extractBitRange(int strat, int end, int value) {
        int data = 0;
        try {
            StringBuilder builder = new StringBuilder();
            // Builds all 32 bits with bit 31 first, so string index i holds bit 31 - i.
            for (int i = 0; i < 32; i++) {
                builder.append((value >> (31 - i)) & 1);
            }
            // An empty range, or a full 32-bit range with the top bit set, makes parseInt throw
            // NumberFormatException, and the result is 0. Indexes outside 0 to 32 throw
            // StringIndexOutOfBoundsException, which is not caught.
            String result = builder.toString().substring(strat, end);
            data = Integer.parseInt(result, 2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return data;
    }

    public static int concatBitFields2(int value1, int value1len,
                                       int value2, int value2len) {
        int data = 0;
        try {
            StringBuilder builder = new StringBuilder();

            // Only the low value1len bits are appended, most significant first, and higher bits
            // are dropped. For example, concatBitFields2(5, 3, 1, 2) gives "101" + "01" = 21.
            // All-zero lengths give an empty string, so the result is 0.
            for (int i = 0; i < value1len; i++) {
                builder.append((value1 >> (value1len - 1 - i)) & 0x1);
            }

            for (int i = 0; i < value2len; i++) {
                builder.append((value2 >> (value2len - 1 - i)) & 0x1);
            }

            data = Integer.parseInt(builder.toString(), 2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return data;
    }

    public static int concatBitFields3(int value1, int value1len,
                                       int value2, int value2len, int value3, int value3len) {
        int data = 0;
        try {
            StringBuilder builder = new StringBuilder();

            // Same packing as concatBitFields2 with a third field; a total over 31 bits with a
            // leading 1 overflows parseInt and yields 0.
            for (int i = 0; i < value1len; i++) {
                builder.append((value1 >> (value1len - 1 - i)) & 0x1);
            }

            for (int i = 0; i < value2len; i++) {
                builder.append((value2 >> (value2len - 1 - i)) & 0x1);
            }

            for (int i = 0; i < value3len; i++) {
                builder.append((value3 >> (value3len - 1 - i)) & 0x1);
            }

            data = Integer.parseInt(builder.toString(), 2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return data;
    }

    public static int concatBitFields6(int value1, int value1len,
                                       int value2, int value2len, int value3, int value3len,
                                       int value4, int value4len, int value5, int value5len,
                                       int value6, int value6len) {
        int data = 0;
        try {
            StringBuilder builder = new StringBuilder();

            // Same packing with six fields, written left to right in argument order.
            for (int i = 0; i < value1len; i++) {
                builder.append((value1 >> (value1len - 1 - i)) & 0x1);
            }

            for (int i = 0; i < value2len; i++) {
                builder.append((value2 >> (value2len - 1 - i)) & 0x1);
            }

            for (int i = 0; i < value3len; i++) {
                builder.append((value3 >> (value3len - 1 - i)) & 0x1);
            }

            for (int i = 0; i < value4len; i++) {
                builder.append((value4 >> (value4len - 1 - i)) & 0x1);
            }

            for (int i = 0; i < value5len; i++) {
                builder.append((value5 >> (value5len - 1 - i)) & 0x1);
            }
            for (int i = 0; i < value6len; i++) {
                builder.append((value6 >> (value6len - 1 - i)) & 0x1);
            }

            data = Integer.parseInt(builder.toString(), 2);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return data;
    }
}
