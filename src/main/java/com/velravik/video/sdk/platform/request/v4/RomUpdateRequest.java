/*
 * Builds the RomUpdate command for one device, with separate update flags and version strings for
 * wifi and rom.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class RomUpdateRequest extends V4BaseRequest{
    public class Body{
        String device_id;
        int update_wifi;
        String wifi_rom_version;
        int update_rom;
        String rom_version;
    }
    public Body body = new Body();
    public RomUpdateRequest(int id, String device_id,boolean update_wifi,String wifi_rom_version,boolean update_rom,String rom_version){
        super("RomUpdate", id);
        body.device_id = device_id;
        // Boolean flags become 1 or 0, so update_wifi true and update_rom false give 1 and 0.
        body.update_wifi = update_wifi ? 1 : 0;
        // StringBuilder turns a null version into the text "null"; rom_version below works the
        // same way.
        body.wifi_rom_version = new StringBuilder().append(wifi_rom_version).toString();
        body.update_rom = update_rom ? 1 : 0;
        body.rom_version = new StringBuilder().append(rom_version).toString();
    }
}
