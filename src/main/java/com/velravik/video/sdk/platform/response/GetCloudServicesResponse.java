/*
 * One cloud service entry: a numeric service id paired with its name.
 */
package com.velravik.video.sdk.platform.response;

public class GetCloudServicesResponse {

    public int service_id;
    public String service_name;
}
