/*
 * Carries one clothes horse's reported state, reusing the ClotheShorseAllStatus type that the
 * all-status event holds in a list.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.event.BaseEvent;

/**
 * Report of the state of a clothes horse.
 */
public class ClotheShorseStatusReportEvent extends BaseEvent {
    private ClotheShorseAllStatus clotheShorseStatus;

    /**
     * The status object comes first and the BaseEvent values follow; no uid is passed, so the
     * three-argument BaseEvent form is used.
     */
    public ClotheShorseStatusReportEvent(ClotheShorseAllStatus clotheShorseStatus, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.clotheShorseStatus = clotheShorseStatus;
    }

    public ClotheShorseAllStatus getClotheShorseStatus() {
        return clotheShorseStatus;
    }

    @Override
    public String toString() {
        return "ClotheShorseStatusReportEvent{" +
                "clotheShorseStatus=" + clotheShorseStatus +
                "} " + super.toString();
    }
}
