/*
 * Maps the three ImpactLevel constants to int codes 1 to 3, HIGH first, and back again.
 * getImpactLevel returns null for any code outside that range.
 */
package com.velravik.video.sdk.device.extend.sportdv.constant;

/**
 * 碰撞感应强度
 */
public enum ImpactLevel {

    HIGH(1),
    MIDDLE(2),
    LOW(3);

    private int level;

    private ImpactLevel(int level) {
        this.level = level;
    }

    public int getLevel() {
        return this.level;
    }

    public static ImpactLevel getImpactLevel(int level) {
        if (HIGH.level == level) {
            return HIGH;
        } else if (MIDDLE.level == level) {
            return MIDDLE;
        } else if (LOW.level == level) {
            return LOW;
        }
        return null;
    }
}
