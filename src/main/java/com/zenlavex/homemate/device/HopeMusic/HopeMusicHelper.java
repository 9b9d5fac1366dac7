/*
 * Connects the app to the background-music service through HopeSDK. A singleton logs in with the
 * current account, sends JSON control commands over the SDK's TCP channel, queries song lists and
 * device lists over HTTP, and turns incoming device reports into OnControlListener calls. Every
 * SDK callback is reposted to the main looper before a listener is touched. Listeners are read
 * when the posted task runs, so one cleared by release() receives nothing. release() detaches the
 * message callback, drops the connection and the instance, so the next getInstance() initialises
 * the SDK again.
 */
package com.zenlavex.homemate.device.HopeMusic;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.lib.smartlib.HopeLoginBusiness;
import com.lib.smartlib.HopeSDK;
import com.lib.smartlib.MinaTcpManager;
import com.lib.smartlib.callback.HttpCallback;
import com.lib.smartlib.callback.ILoginCallback;
import com.lib.smartlib.callback.MsgCallback;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.device.HopeMusic.Bean.DeviceSongBean;
import com.zenlavex.homemate.device.HopeMusic.Bean.Music;
import com.zenlavex.homemate.device.HopeMusic.Bean.MusicStatus;
import com.zenlavex.homemate.device.HopeMusic.factory.TcpRequestFactory;
import com.zenlavex.homemate.prefs.UserPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkConnectionUtils;

import java.util.ArrayList;

/**
 * 背景音乐（HopeSDK）：登录音乐服务器、发送控制命令、查询歌单，并把设备上报分发给界面。
 * 回调都在主线程。
 */
public class HopeMusicHelper implements MsgCallback {
    /**
     * 背景音乐控制报文的消息号
     */
    static final int MSG_MUSIC = 1;

    /**
     * This is the single shared instance; release() sets it to null so that getInstance() builds
     * and registers a fresh one.
     */
    private static HopeMusicHelper instance;

    /**
     * It is bound to the main looper, so every listener call runs on the UI thread, whatever
     * thread the SDK calls back on.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Each listener slot holds one screen at a time: setting a new one replaces the old, and
     * release() clears all three.
     */
    private LoginHopeServerListener loginListener;
    private OnSongListListener songListListener;
    private OnControlListener controlListener;

    public interface LoginHopeServerListener {
        void loginSuccess();

        void loginFail(String msg);

        void netError();
    }

    public interface OnSongListListener {
        void onDeviceStateChange(DeviceSongBean bean);

        void loadError(String errorMsg);
    }

    public interface JudgeIsHaveListener {
        void isHave(boolean isHave);

        void error(String msg);
    }

    /**
     * 设备上报
     */
    public interface OnControlListener {
        void musicStatus(MusicStatus musicStatus);

        void start();

        void pause();

        void play(int musicId);

        void pre();

        void next();

        void progress(long progress);

        void volumnInc();

        void volumnDesc();

        void mute(boolean mute);

        void setvol(int vol);

        void source(int source);

        void effect(int effect);

        void model(int model);

        void locale(int locale);

        void deviceOffline(String deviceId);
    }

    public static synchronized HopeMusicHelper getInstance() {
        if (instance == null) {
            // The SDK's HTTP client and long connection need the app context before the first
            // login. This app carries no music-cloud keys, so the request keys stay empty and the
            // server decides the login.
            HopeSDK.init(ViHomeApplication.getAppContext(), "", "", "");
            instance = new HopeMusicHelper();
        }
        // addMsgCallback runs on every getInstance() call, not only the first, so a newly built
        // instance after release() is attached again and each later lookup repeats the
        // registration.
        HopeSDK.getInstance().addMsgCallback(instance);
        return instance;
    }

    public void setLoginHopeServerListener(LoginHopeServerListener listener) {
        this.loginListener = listener;
    }

    public void registerListener(OnSongListListener listener) {
        this.songListListener = listener;
    }

    public void setOnControlListener(OnControlListener listener) {
        this.controlListener = listener;
    }

    /**
     * 以当前账号登录音乐服务器，成功后建立长连接
     */
    public void loginHopeServer() {
        Context context = ViHomeApplication.getAppContext();
        // Connectivity is checked first, so without a network the listener only gets netError()
        // and no login request is made.
        if (!NetworkConnectionUtils.isAnyNetworkConnected(context)) {
            if (loginListener != null) {
                loginListener.netError();
            }
            return;
        }
        // The login uses the stored user id and last login name; the token given to onSuccess is
        // not used here, and only the success itself is forwarded.
        HopeLoginBusiness.getInstance().openLogin(UserPrefs.getCurrentUserId(context),
                UserPrefs.getLastLoginUserName(context), new ILoginCallback() {
                    @Override
                    public void onSuccess(final String token) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loginListener != null) {
                                    loginListener.loginSuccess();
                                }
                            }
                        });
                    }

                    @Override
                    public void onFailure(final String msg) {
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                if (loginListener != null) {
                                    loginListener.loginFail(msg);
                                }
                            }
                        });
                    }
                });
    }

    /**
     * 发送TcpRequestFactory生成的控制报文
     */
    public void commondSend(String request) {
        // Each outgoing command is logged before it goes to the SDK under MSG_MUSIC, the same
        // number onMsgReceive uses to pick out music reports.
        AppLogger.getDevLoggerL().info("hope music send:" + request);
        HopeSDK.getInstance().tcpSend(MSG_MUSIC, request);
    }

    public void queryMusicStatus(long deviceId) {
        // Any answer comes back as a report; one with cmd "status" reaches musicStatus() through
        // dispatch.
        commondSend(TcpRequestFactory.queryStatusRequest(deviceId));
    }

    /**
     * 分页查询设备歌单，结果回调OnSongListListener
     */
    public void loadSongList(long deviceId, int start, int count) {
        // The request body is built from the arguments: deviceId 12, start 1 and count 20 give
        // {"deviceId":12,"start":1,"count":20}. The caller decides what start means.
        JsonObject json = new JsonObject();
        json.addProperty("deviceId", deviceId);
        json.addProperty("start", start);
        json.addProperty("count", count);
        HopeSDK.getInstance().httpSend("/hopeApi/device/musics", json.toString(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                final DeviceSongBean bean;
                // Parsing happens on the callback thread, and a malformed body is rerouted to
                // onFailure, so the screen gets loadError instead of an exception.
                try {
                    bean = parseSongList(response);
                } catch (RuntimeException e) {
                    onFailure(String.valueOf(e.getMessage()));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (songListListener != null) {
                            songListListener.onDeviceStateChange(bean);
                        }
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (songListListener != null) {
                            songListListener.loadError(msg);
                        }
                    }
                });
            }
        });
    }

    /**
     * 查询设备是否还在音乐服务器的设备列表中
     */
    public void judgeIsHaveDevice(final String deviceId, final JudgeIsHaveListener listener) {
        // An empty JSON object is sent as the body, and the returned list is scanned for the id.
        HopeSDK.getInstance().httpSend("/hopeApi/device/list", new JsonObject().toString(), new HttpCallback() {
            @Override
            public void onSuccess(String response) {
                final boolean have;
                try {
                    have = containsDevice(response, deviceId);
                } catch (RuntimeException e) {
                    onFailure(String.valueOf(e.getMessage()));
                    return;
                }
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The listener passed in is captured and called directly, so it must be
                        // non-null and stays referenced until the request finishes.
                        listener.isHave(have);
                    }
                });
            }

            @Override
            public void onFailure(final String msg) {
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        listener.error(msg);
                    }
                });
            }
        });
    }

    /**
     * 断开长连接并清除界面回调
     */
    public void release() {
        // The message callback is removed before the disconnect, so no further reports reach this
        // object; tasks already posted find controlListener null and do nothing.
        HopeSDK.getInstance().removeMsgCallback(this);
        MinaTcpManager.getInstance().disconnect();
        loginListener = null;
        songListListener = null;
        controlListener = null;
        // The next getInstance() call runs HopeSDK.init again and creates a new helper.
        instance = null;
    }

    @Override
    public void onMsgReceive(Long msgId, int cmdId, final String msg) {
        // Only music messages are handled; other command ids on the shared channel are ignored.
        if (cmdId != MSG_MUSIC) {
            return;
        }
        // Parsing and dispatch run on the main thread. A report that is not a JSON object, lacks
        // cmd, or lacks the field its cmd needs throws a runtime exception, which is logged and
        // dropped.
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (controlListener != null) {
                    try {
                        dispatch(new JsonParser().parse(msg).getAsJsonObject(), controlListener);
                    } catch (RuntimeException e) {
                        AppLogger.getDevLoggerL().info("hope music report error:" + msg);
                    }
                }
            }
        });
    }

    /**
     * 按上报的cmd回调界面
     */
    static void dispatch(JsonObject report, OnControlListener listener) {
        // The cmd values match those TcpRequestFactory sends. For example,
        // {"cmd":"volumeset","volume":30} calls setvol(30); an unknown cmd falls to default and is
        // ignored.
        String cmd = report.get("cmd").getAsString();
        switch (cmd) {
            case "status":
                // The whole report, cmd included, is mapped onto MusicStatus by Gson using field
                // names.
                listener.musicStatus(new Gson().fromJson(report, MusicStatus.class));
                break;
            case "play":
                listener.start();
                break;
            case "pause":
                listener.pause();
                break;
            case "playex":
                listener.play(report.get("musicId").getAsInt());
                break;
            case "prev":
                listener.pre();
                break;
            case "next":
                listener.next();
                break;
            case "music_play_position":
                listener.progress(report.get("progress").getAsLong());
                break;
            case "volumeInc":
                listener.volumnInc();
                break;
            case "volumeDesc":
                listener.volumnDesc();
                break;
            case "setMute":
                listener.mute(report.get("mute").getAsBoolean());
                break;
            case "volumeset":
                listener.setvol(report.get("volume").getAsInt());
                break;
            case "changeSource":
                listener.source(report.get("source").getAsInt());
                break;
            case "soundEffect":
                listener.effect(report.get("effect").getAsInt());
                break;
            case "changeMode":
                listener.model(report.get("mode").getAsInt());
                break;
            case "locale":
                listener.locale(report.get("locale").getAsInt());
                break;
            case "offline":
                listener.deviceOffline(report.get("deviceId").getAsString());
                break;
            default:
                break;
        }
    }

    static DeviceSongBean parseSongList(String response) {
        // The response must look like {"data":{"total":n,"list":[...]}}; a missing data object or
        // total throws, and the HTTP callback turns that into a load failure.
        JsonObject data = new JsonParser().parse(response).getAsJsonObject().getAsJsonObject("data");
        ArrayList<Music> musics = new ArrayList<Music>();
        JsonArray list = data.getAsJsonArray("list");
        // A missing list yields an empty page with total still set, rather than an error.
        if (list != null) {
            for (JsonElement element : list) {
                JsonObject item = element.getAsJsonObject();
                // Each item must have musicId, while name and author may be absent and become
                // null; for example, {"musicId":7,"musicName":"A"} gives Music(7, "A", null).
                musics.add(new Music(item.get("musicId").getAsInt(),
                        item.has("musicName") ? item.get("musicName").getAsString() : null,
                        item.has("authorName") ? item.get("authorName").getAsString() : null));
            }
        }
        return new DeviceSongBean(data.get("total").getAsInt(), musics);
    }

    static boolean containsDevice(String response, String deviceId) {
        // The response must look like {"data":[{"deviceId":...},...]}. Ids are compared as
        // strings, so a numeric 12 matches "12" through getAsString, and a missing data array
        // means false.
        JsonArray devices = new JsonParser().parse(response).getAsJsonObject().getAsJsonArray("data");
        if (devices != null) {
            for (JsonElement element : devices) {
                if (deviceId.equals(element.getAsJsonObject().get("deviceId").getAsString())) {
                    return true;
                }
            }
        }
        return false;
    }
}
