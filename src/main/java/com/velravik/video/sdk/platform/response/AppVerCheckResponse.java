/*
 * Plain public-field holder for an app version check reply; update_time is a long, while the other
 * fields are Strings.
 */
package com.velravik.video.sdk.platform.response;

public class AppVerCheckResponse {
    public String soft_ver;
    public String downurl;
    public String file_md5;
    public String update_log;
    public long update_time;
}
