/*
 * A device id with a list of the user Strings it is shared with.
 */
package com.velravik.video.sdk.platform.response;

import java.util.List;

public class UserDevicesShareListResponse {

    public List<String> share_users;
    public String device_id;
}
