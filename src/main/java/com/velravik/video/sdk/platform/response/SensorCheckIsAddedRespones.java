/*
 * Sensor added-check reply with ids, owner name and int flags; the class name is spelled Respones,
 * and references must match it.
 */
package com.velravik.video.sdk.platform.response;

public class SensorCheckIsAddedRespones {

    public String device_id;
    public int is_added;
    public String center_device_id;
    public String owner_name;
    public int state;
}
