/*
 * Asks a device at a given IP for its information, and passes the parsed reply to onDeviceInfo.
 * requestDevice registers with SocketClient.getInstance() and connects on port 8295 if needed. It
 * then sends command 79, all on a new thread. Replies come back through onMessage, which passes on
 * only cmd 79. cancel detaches the listener again.
 */
package com.zenlavex.homemate.ap;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zenlavex.homemate.util.AppLogger;

import java.io.StringReader;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 接口封装类，提供获取设备信息命令
 * <p/>
 * 命令需异步执行，执行结果通过监听回调
 */
public abstract class DeviceInfoCommand implements SocketClient.Listener {
    private static final String TAG = DeviceInfoCommand.class.getSimpleName();
    /**
     * Stays null until a connect succeeds. Once it is set, later requests skip connecting and only
     * send.
     */
    private SocketClient client;

    /**
     * 取消命令
     */
    public void cancel() {
        if (client != null) {
            client.removeListener(this);
        }
        // Also removes from the singleton, because the listener is added before connecting and
        // client is reset to null when the connect fails.
        SocketClient.getInstance().removeListener(this);
    }

    /**
     * 开始执行命令
     *
     * @param ip
     */
    public void requestDevice(final String ip) {
        Thread thread = new Thread() {
            public void run() {
                // Connects to port 8295 only when client is still null. client is cleared again
                // when connect2 fails, so a later call tries to connect once more.
                SocketClient.getInstance().addListener(DeviceInfoCommand.this);
                if (client == null) {
                    client = SocketClient.getInstance();
                    boolean isConnected = client.connect2(ip, 8295);
                    if (!isConnected) {
                        AppLogger.getCommLogger().logDebug("isConnected:" + isConnected);
                        client = null;
                        return;
                    }
                }

                // Reached only when client is set, either from an earlier request or from the
                // connect just made.
                if (client != null) {
                    byte[] message = buildDeviceMessage();
                    client.send2(message);
                }
            }
        };
        thread.start();
    }

    private byte[] buildDeviceMessage() {
        byte[] bytes = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // The request body is the single field cmd 79, the same code that onMessage matches
            // for the reply.
            jsonObject.put("cmd", 79);
            AppLogger.getApCommandLogger().logInfo("getDeviceMessage()-jsonObject:" + jsonObject.toString());
            bytes = SocketClient.buildCommand(jsonObject.toString(), "pk");
        } catch (JSONException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        // Returns null if the JSON could not be built.
        return bytes;
    }

    @Override
    public void onMessage(String message) {
        try {
            AppLogger.getDevLoggerL().logMessage("message: " + message);
            // cmd is read with org.json, and the whole reply is then parsed leniently by Gson into
            // EntityDevice. A malformed reply or a missing cmd raises JSONException, which is
            // logged and dropped.
            JSONObject jsonObject = new JSONObject(message);
            int cmd = jsonObject.getInt("cmd");
            Gson gson = new Gson();
            JsonReader reader = new JsonReader(new StringReader(message));
            reader.setLenient(true);
            switch (cmd) {
                case 79:/* requestDevice */
                    onDeviceInfo(gson.fromJson(reader, EntityDevice.class));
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
     * 返回设备信息
     *
     * @param entityDevice
     */
    protected abstract void onDeviceInfo(EntityDevice entityDevice);
}
