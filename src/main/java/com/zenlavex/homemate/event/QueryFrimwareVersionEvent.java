/*
 * Passes the firmware version payload to the payloadJson field inherited from BaseEvent; this
 * class declares no fields and no toString.
 */
package com.zenlavex.homemate.event;

import org.json.JSONObject;

/**
 * Result of querying the firmware versions; the payload holds the versions.
 */
public class QueryFrimwareVersionEvent extends BaseEvent {

    public QueryFrimwareVersionEvent(int cmd, long serial, int result, JSONObject payloadJson) {
        super(cmd, serial, result);
        this.payloadJson = payloadJson;
    }
}
