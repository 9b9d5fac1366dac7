/*
 * Firmware check reply with a change log, a creation time, two version strings, an int status, a
 * download URL field and an MD5 field.
 */
package com.velravik.video.sdk.platform.response;

public class DeviceRomCheckResponse {

    public String change_log;
    public long create_time;
    public String device_id;
    public int rom_status;
    public String rom_ver;
    public String rom_cur_ver;
    public String down_url;
    public String rom_md5;
}
