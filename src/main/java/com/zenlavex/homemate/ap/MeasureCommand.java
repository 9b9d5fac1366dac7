/*
 * Sends a measurement request over SocketClient.getInstance() and splits the replies into three
 * callbacks: remaining time, status and measurement data. requestMeasure sets the client if
 * needed, registers this object as listener and sends, all on a new thread. It never connects, so
 * the socket must already be open, for example from DeviceInfoCommand.requestDevice. disconnect
 * detaches this object and closes the client, also on its own thread.
 */
package com.zenlavex.homemate.ap;

import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.stream.JsonReader;
import com.zenlavex.homemate.util.AppLogger;

import java.io.StringReader;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 测量命令处理类，用于测量采集等回调及接口
 * <p/>
 * 采集命令需异步执行，执行结果通过监听回调
 */
public abstract class MeasureCommand implements SocketClient.Listener {
    private static final String TAG = MeasureCommand.class.getSimpleName();
    /**
     * Set on the first request and kept afterwards. disconnect does nothing while it is still
     * null.
     */
    private SocketClient client;

    /**
     * 断开与Ap的连接
     */
    public void disconnect() {
        // Runs off the caller's thread, so the method returns before the socket is closed.
        Thread thread = new Thread() {
            public void run() {
                if (client != null) {
                    client.removeListener(MeasureCommand.this);
                    client.disconnect();
                }
            }
        };
        thread.start();
    }

    /**
     * 开始执行命令
     *
     * @param uid
     * @param cmdType
     */
    public void requestMeasure(final String uid, final int cmdType) {
        Thread thread = new Thread() {
            public void run() {
                if (client == null) {
                    client = SocketClient.getInstance();
                }

                if (client != null) {
                    // addListener is called on every request, not only the first.
                    client.addListener(MeasureCommand.this);
                    byte[] message = buildMeasureMessage(uid, cmdType);
                    client.send2(message);
                }
            }
        };
        thread.start();
    }

    private byte[] buildMeasureMessage(String uid,int cmdType) {
        byte[] bytes = null;
        JSONObject jsonObject = new JSONObject();
        try {
            // The request carries cmd 0xa0, a random serial that can be any int including
            // negatives, the uid and the cmdType.
            jsonObject.put("cmd", 0xa0);
            Random random = new Random();
            int serial = random.nextInt();
            jsonObject.put("serial", serial);
            jsonObject.put("uid", uid);
            jsonObject.put("cmdType", cmdType);
            Log.d(TAG, "getRequestMeasureMessage()-jsonObject:" + jsonObject.toString());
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
            int remainTime;
            switch (cmd) {
                // 0x9e carries remainTime, 0xa0 (the same code as the request) carries status, and
                // 0x8f is the full EntityMeasureData parsed by Gson. A missing field raises
                // JSONException, which is logged, and no callback runs.
                case 0x9e:/* requestMeasure */
                    remainTime = jsonObject.getInt("remainTime");
                    onRemainTime(remainTime);

                    break;
                case 0xa0:
                    int status = jsonObject.getInt("status");
                    onMeasureStatus(status);
                    break;

                case 0x8f:
                    onMeasureData(gson.fromJson(reader, EntityMeasureData.class));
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
     * 返回命令执行剩余时间
     *
     * @param remainTime
     */
    protected abstract void onRemainTime(int remainTime);

    /**
     * 返回执行结果
     *
     * @param status
     */
    protected abstract void onMeasureStatus(int status);

    /**
     * 返回采集结果数据
     *
     * @param measureData
     */
    protected abstract void onMeasureData(EntityMeasureData measureData);

}
