/*
 * Parses a JSON parameter string and binds the described device through HttpRequestFactory, using
 * the current token from HopeLoginBusiness. It also turns a music list into a playlist JSON string
 * through PlayListUtil.
 */
package com.zenlavex.homemate.util;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.smartlib.HopeLoginBusiness;
import com.zenlavex.homemate.device.HopeMusic.Bean.Music;
import com.zenlavex.homemate.device.HopeMusic.factory.HttpRequestFactory;

import java.util.ArrayList;
import java.util.List;

public class HopeDeviceUtil {

    /**
     * 解析设备参数并绑定设备
     * @param customParams
     * @return [0]为deviceSN_deviceCata，[1]为绑定结果
     */
    public static String[] bindDeviceFromJson(String customParams) {
        // Both slots stay null if the parsed input is not a JSON object, because getAsJsonObject
        // then throws the IllegalStateException caught below.
        String[] result = new String[2];
        JsonParser parser = new JsonParser();
        JsonElement elem = parser.parse(customParams);
        try {
            JsonObject jsobject = elem.getAsJsonObject();
            JsonElement elementcomName = jsobject.get("comName");
            String comName = elementcomName.getAsString();
            JsonElement elementdeviceSN = jsobject.get("deviceSN");
            String deviceSN = elementdeviceSN.getAsString();
            JsonElement elementdeviceCata = jsobject.get("deviceCata");
            String deviceCata = elementdeviceCata.getAsString();
            JsonElement elementdeviceName = jsobject.get("deviceName");
            String deviceName = elementdeviceName.getAsString();
            JsonElement elementplayerType = jsobject.get("playerType");
            String playerType = elementplayerType.getAsString();
            JsonElement elementparentId = jsobject.get("parentId");
            long parentId = elementparentId.getAsLong();
            // The binding request uses the login token current at call time together with the six
            // fields read above. parentId must be readable as a long.
            String bindResult = HttpRequestFactory.deviceBinding(HopeLoginBusiness.getInstance().getToken(), comName, deviceSN, deviceCata, deviceName, playerType, parentId);
            // Slot 0 joins the serial and the category with an underscore, so serial AB12 and
            // category 3 give "AB12_3". Slot 1 is whatever deviceBinding returned.
            result[0] = deviceSN+"_"+deviceCata;
            result[1] = bindResult;
        } catch (IllegalStateException e) {
        }
        return result;
    }

    public static String getMusicIdsString(List<Music> musics){
        List<Integer> ids = new ArrayList<Integer>();
        int id;
        // Null lists and null entries are skipped, so a null or empty input still reaches
        // buildPlayListJson with an empty id list. Ids keep the order of the music list.
        if(musics != null){
            for(Music music : musics){
                if (music != null) {
                    id = music.getMusicId();
                    ids.add(id);
                }
            }
        }
        return PlayListUtil.buildPlayListJson(ids);
    }
}
