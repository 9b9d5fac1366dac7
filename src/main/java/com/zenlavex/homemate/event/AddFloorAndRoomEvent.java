/*
 * Wraps a combined floor-and-room reply without parsing it, so readers must take items out of the
 * JSON themselves.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

/**
 * Result of adding floors and rooms in one go; the payload holds what the server saved.
 */
public class AddFloorAndRoomEvent extends BaseEvent {

    public AddFloorAndRoomEvent(int cmd, long serial, int result, JSONObject payloadJson) {
        super(cmd, serial, result);
        // payloadJson is inherited from BaseEvent, since this class declares no such field.
        this.payloadJson = payloadJson;
    }
}
