/*
 * Translates air-conditioner mode and fan-speed numbers between two numbering schemes, and turns a
 * packed decimal status value into display text. toModeCode/fromModeCode and
 * toWindSpeed/fromWindSpeed are inverse pairs over their listed cases, and each passes any other
 * value through. getStatusText and splitDigits both read the status as decimal digits by position.
 * getStatusText resolves its strings through the context captured when the class loads.
 */
package com.zenlavex.homemate.util;

import android.content.Context;

import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.yidongtwo.R;

public class AcModeUtil2 {

    /**
     * Read once at class initialization; getStatusText relies on it for every string lookup.
     */
    private static Context appContext = ViHomeProApp.getAppCtx();

    /**
     * Maps 0 to 2 and 1 to 1, and passes other values through, except that any result at or below
     * zero becomes 1. So toModeCode(-3) returns 1 while toModeCode(5) returns 5.
     */
    public static int toModeCode(int mode) {
        int code = mode; // 未知模式原样返回
        switch (mode) {
            case 0: // 制热
                code = 2;
                break;
            case 1: // 制冷
                code = 1;
                break;
            default:
                break;
        }

        if (code <= 0) {
            code = 1; // mode  制冷
        }

        return code;
    }

    /**
     * Undoes toModeCode for its two known cases: 2 goes back to 0 and 1 stays 1, so
     * fromModeCode(toModeCode(0)) is 0. Anything else, including negatives, is returned unchanged.
     */
    public static int fromModeCode(int modeCode) {
        int mode = modeCode; // 未知模式原样返回
        switch (modeCode) {
            case 1: //  制冷
                mode = 1;
                break;
            case 2: // 制热
                mode = 0;
                break;
            default:
                break;
        }

        return mode;
    }

    /**
     * Permutes 0..4 as 0→1, 1→4, 2→0, 3→3, 4→2 and passes larger values through; negative input is
     * clamped to 0.
     */
    public static int toWindSpeed(int speed) {
        int speedIndex = speed; // 未知风速原样返回
        switch (speed) {
            case 0: // 自动
                speedIndex = 1;
                break;
            case 1: //  一级
                speedIndex = 4;
                break;
            case 2: // 二级
                speedIndex = 0;
                break;
            case 3: // 三级
                speedIndex = 3;
                break;
            case 4: // 四级
                speedIndex = 2;
                break;

            default:
                break;
        }

        if (speedIndex < 0) {
            speedIndex = 0; // Auto speed
        }

        return speedIndex;
    }

    /**
     * Inverse permutation of toWindSpeed for 0..4, e.g. toWindSpeed(1) is 4 and fromWindSpeed(4)
     * is 1. Values outside 0..4 are returned unchanged, and negatives are not clamped here.
     */
    public static int fromWindSpeed(int speedIndex) {
        int speed = speedIndex; // 未知风速原样返回
        switch (speedIndex) {
            case 0:
                speed = 2;
                break;
            case 1:
                speed = 0;
                break;
            case 2:
                speed = 4;
                break;
            case 3:
                speed = 3;
                break;
            case 4:
                speed = 1;
                break;
            default:
                break;
        }
        return speed;
    }

    /**
     * Reads deviceValue as decimal text: digit 0 is the on/off state (1 means off), digit 1 picks
     * the mode label, and everything from digit 4 onward is the temperature. For 21026 the state
     * is 2, mode 1 selects the cold label, and 26 is appended with the unit. Fewer than two
     * digits, or fewer than four when the state digit is not 1, makes substring throw.
     */
    public static String getStatusText(int deviceValue) {
        int deviceValueState;
        StringBuilder valueString = new StringBuilder();
        int mode = Integer.parseInt(String.valueOf(deviceValue).substring(1, 2));

        deviceValueState = Integer.parseInt(String.valueOf(deviceValue).substring(0, 1));
        if (deviceValueState == 1) {
            valueString.append(appContext.getString(R.string.action_off));
        } else {
            String temperature = String.valueOf(deviceValue).substring(4);
            // Mode digits other than 1 to 4 fall back to the auto label.
            int deviceImgPostion = R.string.conditioner_auto;
            switch (mode) {
                case 1:
                    deviceImgPostion = R.string.conditioner_cold;
                    break;
                case 2:
                    deviceImgPostion = R.string.conditioner_dehumidifier;
                    break;
                case 4:
                    deviceImgPostion = R.string.conditioner_hot;
                    break;
                case 3:
                    deviceImgPostion = R.string.conditioner_wind;
                    break;
                default:
                    break;
            }
            valueString.append(appContext.getString(deviceImgPostion));
            // A temperature of exactly "0" suppresses the temperature suffix, leaving only the
            // mode label.
            if (!temperature.equalsIgnoreCase("0")) {
                valueString.append(" ").append(temperature).append(appContext.getString(R.string.conditioner_temperature_unit));
            }
        }
        return valueString.toString();
    }

    /**
     * Returns five slots: the first four hold single digits and the last holds every remaining
     * digit, so 210265 gives [2,1,0,2,65]. A value with fewer than five characters yields all
     * zeros.
     */
    public static int[] splitDigits(int value) {
        int[] digits = new int[5];
        String valueString = String.valueOf(value);
        if (valueString != null && valueString.length() >= 5) {
            digits[0] = Integer.parseInt(valueString.substring(0, 1));
            digits[1] = Integer.parseInt(valueString.substring(1, 2));
            digits[2] = Integer.parseInt(valueString.substring(2, 3));
            digits[3] = Integer.parseInt(valueString.substring(3, 4));
            digits[4] = Integer.parseInt(valueString.substring(4));
        }
        return digits;
    }
}
