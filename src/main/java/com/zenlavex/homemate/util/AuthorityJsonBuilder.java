/*
 * Converts lists of rooms, devices, scenes and authority entries into JSON arrays of small
 * objects, each with one id field and an isAuthorized flag, for authority requests. Rooms and
 * devices are always written as 0 and scenes always as 1, while AuthorityEntry and AuthorityChoice
 * lists take the flag from their selected or enabled state and BaseAuthority copies its own value.
 * Each method keeps the list order and passes on any JSONException from put.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.authority.AuthorityChoice;
import com.zenlavex.homemate.bo.authority.AuthorityEntry;
import com.zenlavex.homemate.bo.authority.BaseAuthority;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 构建授权时调用接口需要的json格式项
 */
public class AuthorityJsonBuilder {

    /**
     * A null list throws NullPointerException at size(); an empty list yields an empty array.
     */
    public static JSONArray roomsToJson(List<Room> roomList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, length = roomList.size(); i < length; i++) {
            Room room = roomList.get(i);
            // Null rooms are skipped, so the array can be shorter than the list, e.g. [roomA,
            // null] yields one object.
            if (room == null) continue;
            JSONObject data = new JSONObject();
            data.put("roomId", room.getRoomId());
            // Every room is sent as not authorized (0).
            data.put("isAuthorized", 0);
            jsonArray.put(data);
        }
        return jsonArray;
    }

    public static JSONArray devicesToJson(List<Device> deviceList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, length = deviceList.size(); i < length; i++) {
            Device device = deviceList.get(i);
            JSONObject data = new JSONObject();
            data.put("deviceId", device.getDeviceId());
            data.put("isAuthorized", 0);
            jsonArray.put(data);
        }
        return jsonArray;
    }

    /**
     * 将deviceAuthority转成json数组
     *
     * @param deviceAuthorities
     * @return jsonArray
     * @throws JSONException
     */
    public static JSONArray deviceAuthoritiesToJson(List<AuthorityEntry> deviceAuthorities) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, length = deviceAuthorities.size(); i < length; i++) {
            AuthorityEntry deviceItem = deviceAuthorities.get(i);
            JSONObject data = new JSONObject();
            // The device id is read from the entry's label.
            data.put("deviceId", deviceItem.getLabel());
            // Selected entries become 1, others 0: a selected entry labelled "d1" yields
            // {"deviceId":"d1","isAuthorized":1}.
            if (deviceItem.isSelected()) {
                data.put("isAuthorized", 1);
            } else {
                data.put("isAuthorized", 0);
            }
            jsonArray.put(data);
        }
        return jsonArray;
    }

    public static JSONArray scenesToJson(List<Scene> sceneList) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, length = sceneList.size(); i < length; i++) {
            Scene scene = sceneList.get(i);
            JSONObject data = new JSONObject();
            data.put("sceneNo", scene.getSceneNo());
            // Unlike rooms and devices, every scene is sent as authorized (1).
            data.put("isAuthorized", 1);
            jsonArray.put(data);
        }
        return jsonArray;
    }

    /**
     * 将ObjectAuthority转成json数组
     *
     * @param objectAuthorities
     * @return jsonArray
     * @throws JSONException
     */
    public static JSONArray objectAuthoritiesToJson(List<AuthorityChoice> objectAuthorities) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, length = objectAuthorities.size(); i < length; i++) {
            AuthorityChoice choice = objectAuthorities.get(i);
            JSONObject data = new JSONObject();
            // objId comes from the choice's value and the flag from isEnabled().
            data.put("objId", choice.getValue());
            if (choice.isEnabled()) {
                data.put("isAuthorized", 1);
            } else {
                data.put("isAuthorized", 0);
            }
            jsonArray.put(data);
        }
        return jsonArray;
    }

    /**
     * 将BaseAuthority转成json数组
     * @param objectAuthorities
     * @return jsonArray
     * @throws JSONException
     */
    public static JSONArray baseAuthoritiesToJson(List<BaseAuthority> objectAuthorities) throws JSONException {
        JSONArray jsonArray = new JSONArray();
        for (int i = 0, length = objectAuthorities.size(); i < length; i++) {
            BaseAuthority authority = objectAuthorities.get(i);
            JSONObject data = new JSONObject();
            data.put("objId", authority.objId);
            // The flag is copied from the object's own field rather than computed here.
            data.put("isAuthorized", authority.isAuthorized);
            jsonArray.put(data);
        }
        return jsonArray;
    }
}
