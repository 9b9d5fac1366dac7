/*
 * Device id with separate int results for the wifi update and the ROM update.
 */
package com.velravik.video.sdk.platform.response.v4;

public class RomUpdateResponse {

    public String device_id;
    public int update_wifi_result;
    public int update_rom_result;
}
