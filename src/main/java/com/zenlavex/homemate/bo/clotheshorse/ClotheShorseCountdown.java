/*
 * Holds one device's four countdown values for lighting, sterilizing, heat drying and wind drying,
 * keyed by a device id string. Objects are built either empty and filled by setters, or all at
 * once by the five-argument constructor. The clone method gives a separate holder with the same
 * values.
 */
package com.zenlavex.homemate.bo.clotheshorse;

import com.zenlavex.homemate.bo.BaseBo;
import com.zenlavex.homemate.util.AppLogger;

import java.io.Serializable;

/**
 * des:  电动晾衣架灯、杀菌、烘干、风干的倒计时
 */

public class ClotheShorseCountdown extends BaseBo implements Serializable, Cloneable {
    private static final long serialVersionUID = 8386368376085621131L;

    /**
     * Identifies the device these countdowns belong to; it is not validated, so it stays null when
     * the empty constructor is used and no setter call follows.
     */
    private String deviceId;
    /** 灯 */
    private int lightingTime;
    /** 杀菌 */
    private int sterilizingTime;
    /** 烘干 */
    private int heatDryingTime;
    /** 风干 */
    private int windDryingTime;


    /**
     * Copies through super.clone(); when that reaches Object.clone, the copy gets its own int
     * fields and shares the immutable deviceId String, so changing one object's fields leaves the
     * other unchanged. If the clone is refused, the exception is printed and logged and null is
     * returned, so callers must check for null rather than catch an exception.
     */
    @Override
    public ClotheShorseCountdown clone() {
        ClotheShorseCountdown clotheShorseCountdown = null;
        try {
            clotheShorseCountdown = (ClotheShorseCountdown) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return clotheShorseCountdown;
    }

    public ClotheShorseCountdown() {
    }

    /**
     * Assigns all five values exactly as given; there are no range checks, so negative or zero
     * counts are stored unchanged.
     */
    public ClotheShorseCountdown(String deviceId, int lightingTime, int sterilizingTime,
                                 int heatDryingTime, int windDryingTime) {
        this.deviceId = deviceId;
        this.lightingTime = lightingTime;
        this.sterilizingTime = sterilizingTime;
        this.heatDryingTime = heatDryingTime;
        this.windDryingTime = windDryingTime;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getLightingTime() {
        return lightingTime;
    }

    public void setLightingTime(int lightingTime) {
        this.lightingTime = lightingTime;
    }

    public int getSterilizingTime() {
        return sterilizingTime;
    }

    public void setSterilizingTime(int sterilizingTime) {
        this.sterilizingTime = sterilizingTime;
    }

    public int getHeatDryingTime() {
        return heatDryingTime;
    }

    public void setHeatDryingTime(int heatDryingTime) {
        this.heatDryingTime = heatDryingTime;
    }

    public int getWindDryingTime() {
        return windDryingTime;
    }

    public void setWindDryingTime(int windDryingTime) {
        this.windDryingTime = windDryingTime;
    }

    @Override
    public String toString() {
        return "ClotheShorseCountdown{" +
                ", deviceId='" + deviceId + '\'' +
                ", lightingTime=" + lightingTime +
                ", sterilizingTime=" + sterilizingTime +
                ", heatDryingTime=" + heatDryingTime +
                ", windDryingTime=" + windDryingTime +
                '}';
    }
}
