/*
 * Builds the JSON text of each control command that HopeMusicHelper.commondSend sends. Every
 * message starts from request(), which writes deviceId and cmd, and a command that carries a value
 * adds one more field. The cmd strings are the same ones HopeMusicHelper.dispatch recognises in
 * device reports.
 */
package com.zenlavex.homemate.device.HopeMusic.factory;

import com.google.gson.JsonObject;

/**
 * 背景音乐控制命令的报文（JSON）：deviceId + cmd + 参数
 */
public class TcpRequestFactory {

    /**
     * Gson's JsonObject keeps insertion order, so deviceId always comes first and cmd second in
     * the output.
     */
    private static JsonObject request(long deviceId, String cmd) {
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", deviceId);
        json.addProperty("cmd", cmd);
        return json;
    }

    public static String playRequest(long deviceId) {
        return request(deviceId, "play").toString();
    }

    /**
     * For example, deviceId 12 and musicId 7 give {"deviceId":12,"cmd":"playex","musicId":7}.
     */
    public static String playWithIdRequest(long deviceId, int musicId) {
        JsonObject json = request(deviceId, "playex");
        json.addProperty("musicId", musicId);
        return json.toString();
    }

    public static String pauseRequest(long deviceId) {
        return request(deviceId, "pause").toString();
    }

    public static String prevRequest(long deviceId) {
        return request(deviceId, "prev").toString();
    }

    public static String nextRequest(long deviceId) {
        return request(deviceId, "next").toString();
    }

    public static String setVolRequest(long deviceId, int volume) {
        JsonObject json = request(deviceId, "volumeset");
        json.addProperty("volume", volume);
        return json.toString();
    }

    public static String inVolRequest(long deviceId) {
        return request(deviceId, "volumeInc").toString();
    }

    /**
     * The flag is written as a JSON boolean, as in {"deviceId":12,"cmd":"setMute","mute":true},
     * which matches the getAsBoolean read in dispatch.
     */
    public static String setMuteRequest(long deviceId, boolean mute) {
        JsonObject json = request(deviceId, "setMute");
        json.addProperty("mute", mute);
        return json.toString();
    }

    public static String setSourceRequest(long deviceId, int source) {
        JsonObject json = request(deviceId, "changeSource");
        json.addProperty("source", source);
        return json.toString();
    }

    public static String setPlayModeRequest(long deviceId, int mode) {
        JsonObject json = request(deviceId, "changeMode");
        json.addProperty("mode", mode);
        return json.toString();
    }

    public static String setSoundEffectRequest(long deviceId, int effect) {
        JsonObject json = request(deviceId, "soundEffect");
        json.addProperty("effect", effect);
        return json.toString();
    }

    /**
     * This uses the same music_play_position cmd and progress field that dispatch reads from
     * progress reports.
     */
    public static String skinProgressRequest(long deviceId, long progress) {
        JsonObject json = request(deviceId, "music_play_position");
        json.addProperty("progress", progress);
        return json.toString();
    }

    public static String queryStatusRequest(long deviceId) {
        return request(deviceId, "status").toString();
    }
}
