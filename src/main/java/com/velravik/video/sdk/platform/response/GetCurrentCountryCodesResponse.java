/*
 * Current country code reply; it has the same fields as the list entry except for is_check.
 */
package com.velravik.video.sdk.platform.response;

public class GetCurrentCountryCodesResponse {

    public String country_code;
    public String phone_code;
    public String phone_code_lan;
}
