/*
 * Position reply holding location, IP address and address as three Strings.
 */
package com.velravik.video.sdk.platform.response;

public class GetPosInfoResponse {

    public String location;
    public String ipaddr;
    public String address;
}
