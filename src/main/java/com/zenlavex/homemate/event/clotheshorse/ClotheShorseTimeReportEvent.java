/*
 * Carries the countdowns a clothes horse reports, held as one ClotheShorseCountdown beside the
 * command, serial and result in BaseEvent.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseCountdown;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Report of the countdowns of a clothes horse.
 */
public class ClotheShorseTimeReportEvent extends BaseEvent {
    /**
     * Stored as passed and only read afterwards through getClotheShorseTime; the constructor
     * accepts null.
     */
    private ClotheShorseCountdown clotheShorseTime;

    public ClotheShorseTimeReportEvent(ClotheShorseCountdown clotheShorseTime, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.clotheShorseTime = clotheShorseTime;
    }

    public ClotheShorseCountdown getClotheShorseTime() {
        return clotheShorseTime;
    }

    @Override
    public String toString() {
        return "ClotheShorseTimeReportEvent{" +
                "clotheShorseTime=" + clotheShorseTime +
                "} " + super.toString();
    }
}
