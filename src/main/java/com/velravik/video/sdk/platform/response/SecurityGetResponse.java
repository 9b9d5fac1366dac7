/*
 * An int security_type with its body as an unparsed String.
 */
package com.velravik.video.sdk.platform.response;

public class SecurityGetResponse {

    public int security_type;
    public String security_body;
}
