/*
 * Carries the states of clothes horses returned by a query as a list, with command, serial and
 * result kept in BaseEvent.
 */
package com.zenlavex.homemate.event.clotheshorse;

import com.zenlavex.homemate.bo.clotheshorse.ClotheShorseAllStatus;
import com.zenlavex.homemate.event.BaseEvent;
import java.util.ArrayList;

/**
 * Result of querying the state of clothes horses.
 */
public class ClotheShorseAllStatusEvent extends BaseEvent {
    /**
     * Typed as ArrayList rather than List, so callers must pass that class.
     */
    private ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusList;

    /**
     * Unlike most events the list comes first and the BaseEvent values follow; the list is stored
     * as the same reference.
     */
    public ClotheShorseAllStatusEvent(ArrayList<ClotheShorseAllStatus> clotheShorseAllStatusList, int cmd, long serial, int result) {
        super(cmd, serial, result);
        this.clotheShorseAllStatusList = clotheShorseAllStatusList;
    }

    public ArrayList<ClotheShorseAllStatus> getClotheShorseAllStatusList() {
        return clotheShorseAllStatusList;
    }

    @Override
    public String toString() {
        return "ClotheShorseAllStatusEvent{" +
                "clotheShorseAllStatusList=" + clotheShorseAllStatusList +
                "} " + super.toString();
    }
}
