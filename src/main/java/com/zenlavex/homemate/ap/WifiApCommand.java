/*
 * Talks to the device's Wi-Fi firmware over SocketClient.getInstance(). Command 80 asks for a scan
 * of nearby networks, and command 81 sends an ssid and password to join. Replies are parsed into
 * EntityWifi or EntitySetWifiResult for the matching callback. Each request runs on a new thread.
 * Only requestWifiScan sets client and registers the listener, so requestSetWifi sends nothing
 * unless a scan was requested first. Like MeasureCommand, this class never opens the socket
 * itself.
 */
package com.zenlavex.homemate.ap;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zenlavex.homemate.util.AppLogger;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wifi固件的命令处理类，包括:
 * 1>接入指定Wifi；
 * 2>开始扫描可用Wifi列表；
 * 3>断开连接；
 * <p/>
 * 命令需异步执行，执行结果需实现回调
 */

public abstract class WifiApCommand implements SocketClient.Listener {
    private static final String TAG = WifiApCommand.class.getSimpleName();
    /**
     * Null until requestWifiScan runs. Both requestSetWifi and disconnect do nothing while it is
     * null.
     */
    private SocketClient client;

    /**
     * 断开
     */
    public void disconnect() {
        // Detaches this listener and closes the client obtained from SocketClient.getInstance(),
        // on a background thread.
        Thread thread = new Thread() {
            public void run() {
                if (client != null) {
                    client.removeListener(WifiApCommand.this);
                    client.disconnect();
                }
            }
        };
        thread.start();
    }

    /**
     * 开始扫描可用Wifi列表
     */
    public void requestWifiScan() {
        Thread thread = new Thread() {
            public void run() {
                if (client == null) {
                    client = SocketClient.getInstance();
                }

                if (client != null) {
                    // Registered on each scan request, and this registration is also what lets
                    // replies to command 81 reach onMessage.
                    client.addListener(WifiApCommand.this);
                    byte[] message = buildScanWifiMessage();
                    client.send2(message);
                }
            }
        };
        thread.start();
    }

    private byte[] buildScanWifiMessage() {
        byte[] bytes = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 80);
            jsonObject.put("scanChannel", 0);
            AppLogger.getApCommandLogger().logInfo("getScanWifiMessage()-jsonObject:" + jsonObject.toString());
            bytes = SocketClient.buildCommand(jsonObject.toString(), "pk");
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return bytes;
    }

    /**
     * 接入WiFI
     *
     * @param ssid
     * @param password
     */
    public void requestSetWifi(final String ssid, final String password) {
        Thread thread = new Thread() {
            public void run() {
                // client is set only by requestWifiScan, so the scan must come first.
                if (client != null) {
                    byte[] message = buildSetWifiMessage(ssid, password);
                    client.send2(message);
                }
            }
        };
        thread.start();
    }

    private byte[] buildSetWifiMessage(String ssid, String password) {
        byte[] bytes = null;
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("cmd", 81);
            jsonObject.put("ssid", ssid);
            // The password goes into the command body as given.
            jsonObject.put("password", password);
            // 不记录密码
            AppLogger.getApCommandLogger().logInfo("getSetWifiMessage()-ssid:" + ssid);
            bytes = SocketClient.buildCommand(jsonObject.toString(), "pk");
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        return bytes;
    }

    @Override
    public void onMessage(String message) {
        try {
            JSONObject jsonObject = new JSONObject(message);
            int cmd = jsonObject.getInt("cmd");
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(message));
            reader.setLenient(true);
            // 80 is parsed into EntityWifi and 81 into EntitySetWifiResult. Any other cmd is
            // ignored. Malformed JSON is logged without a callback.
            switch (cmd) {
                case 80:/* requestWifiScan */
                    onWifiList(gson.fromJson(reader, EntityWifi.class));
                    break;
                case 81:
                    onSetWifiResult(gson.fromJson(reader, EntitySetWifiResult.class));
                    break;
                default:
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * Wifi列表返回
     *
     * @param wifi
     */
    protected abstract void onWifiList(EntityWifi wifi);

    /**
     * 设置WiFi结果返回
     *
     * @param result
     */
    protected abstract void onSetWifiResult(EntitySetWifiResult result);
}
