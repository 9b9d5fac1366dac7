/*
 * v4 firmware check reply with two parallel field sets: one for the main ROM and one prefixed
 * wifi_. Each set has an id, a status, two version strings, a time and a change log. It has no
 * download URL or MD5 field.
 */
package com.velravik.video.sdk.platform.response.v4;

public class DeviceRomCheckResponse {

    public String device_id;
    public int rom_status;
    public String rom_ver;
    public String rom_cur_ver;
    public long create_time;
    public String change_log;
    public String wifi_device_id;
    public int wifi_rom_status;
    public String wifi_rom_ver;
    public String wifi_rom_cur_ver;
    public long wifi_create_time;
    public String wifi_change_log;
}
