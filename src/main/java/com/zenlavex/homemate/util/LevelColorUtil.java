/*
 * Extracts bit fields from packed status values through NumberUtil2.extractBitRange, and maps
 * readings to color strings by threshold bands. getDeviceValue connects the two: it loads a
 * device's stored status and returns the span 16–24 field of value2, multiplied by 100, ready for
 * the color getters.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.dao.DeviceStatusDao;

public class LevelColorUtil extends ResourceHelper {
    public static int getRawValue(int value) {
        return value;
    }

    public static int getBit31(int value) {
        return NumberUtil2.extractBitRange(31, 32, value);
    }
    /**
     * A null action yields 1; otherwise the result is the span 31–32 field of the action's value2.
     */
    public static int	getActionFlag(Action action){
        return action==null?1:getBit31(action.getValue2());
    }


    public static int getBit30(int value) {
        return NumberUtil2.extractBitRange(30, 31, value);
    }

    public static int getBits28To29(int value) {
        return NumberUtil2.extractBitRange(28, 30, value);
    }

    public static int getBits26To27(int value) {
        return NumberUtil2.extractBitRange(26, 28, value);
    }

    /**
     * Multiplies the extracted field by 100, so a field of 3 becomes 300.
     */
    public static int getScaledBits16To23(int value) {
        return NumberUtil2.extractBitRange(16, 24, value)*100;
    }

    /**
     * Returns 0 when the device is null or has no stored status.
     */
    public static int getDeviceValue(Device d){
        int value=0;
        if(d!=null){
            DeviceStatus status= DeviceStatusDao.getInstance().findByDeviceId(d.getDeviceId());
            if(status!=null){
                value=LevelColorUtil.getScaledBits16To23(status.getValue2());
            }
        }
        return value;
    }


    /**
     * Bands are 34 and below, 35–75, 76–115, 116–150, 151–250 and above 250, each with its own
     * color. For example, 80 falls in the third band and returns "#E8D829".
     */
    public static String getGradeColor(int value2) {
        String color = "#1BC52C";
        if(value2 <= 34) {
            color = "#1BC52C";
        } else if(value2 > 34 && value2 <= 75) {
            color = "#ABD500";
        } else if(value2 > 75 && value2 <= 115) {
            color= "#E8D829";
        } else if(value2 > 115 && value2 <= 150) {
            color = "#EC9923";
        } else if (value2 > 150 && value2 <= 250) {
            color = "#E74300";
        } else if(value2 > 250)
            color = "#B61010";
        return color;
    }



    /**
     * Values up to 450 share the first color across two branches. 451–1000, 1001–2000, 2001–5000
     * and above 5000 each get their own color, so 1200 returns "#EC9923".
     */
    public static String getHighGradeColor(int highValue2) {
        String color = "#1BC52C";
        if(highValue2 <= 350) {
            color = "#1BC52C";
        } else if(highValue2 > 350 && highValue2 <= 450) {
            color = "#1BC52C";
        } else if(highValue2 > 450 && highValue2 <= 1000) {
            color = "#ABD500";
        } else if(highValue2 > 1000 && highValue2 <= 2000) {
            color = "#EC9923";
        } else if (highValue2 > 2000 && highValue2 <= 5000) {
            color = "#E74300";
        } else if(highValue2 > 5000)
            color = "#B61010";
        return color;
    }



}
