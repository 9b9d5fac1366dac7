/*
 * Domain name with its list of IP address Strings; the list is null until assigned.
 */
package com.velravik.video.sdk.platform.response;

import java.util.List;

public class QueryAResponse {

    public List<String> ip_addr;
    public String domain_name;
}
