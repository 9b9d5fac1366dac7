package com.zenlavex.homemate.core;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.exception.EncryptException;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.SessionPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.UnsupportedEncodingException;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生成请求命令：json加上cmd和serial，加密后打成报文。<br/>
 * 报文：0-1 "hd"，2-3 报文长度（高位在前），4-5 类型（"pk"：用默认密钥加密，只用于获取密钥的cmd 0；
 * "dk"：用会话密钥加密），6-9 加密后json的CRC32，10-41 32字节的sessionId，42起是加密后的json。
 */
public class RequestFactory {
    /**
     * 没有指定序列号，由本类生成
     */
    public static final long UNSET_SERIAL = -1L;
    private static final int HEADER_LENGTH = 42;
    private static final int SESSION_ID_LENGTH = 32;
    private static final AtomicLong SERIAL = new AtomicLong((System.currentTimeMillis() / 1000) % 100000000L);

    private static long nextSerial() {
        return SERIAL.incrementAndGet();
    }

    /**
     * 生成命令
     *
     * @param serial        {@link #UNSET_SERIAL}时生成新的序列号
     * @param requestConfig 为空时使用{@link RequestConfig#getAllRequestStateConfig()}
     */
    public static Command buildRequest(Context context, JSONObject jsonObject, int cmd, long serial, RequestConfig requestConfig) throws JSONException {
        if (serial == UNSET_SERIAL) {
            serial = nextSerial();
        }
        if (requestConfig == null) {
            requestConfig = RequestConfig.getAllRequestStateConfig();
        }
        jsonObject.put("cmd", cmd);
        jsonObject.put("serial", serial);
        Command command = new Command();
        command.setCmd(cmd);
        command.setSerial(serial);
        command.setJsonObject(jsonObject);
        command.setRequestConfig(requestConfig);
        String uid = jsonObject.optString("uid", null);
        if (!StringUtil2.isEmpty(uid)) {
            command.setUid(uid);
        }
        boolean isPk = cmd == 0;
        String sessionId = null;
        if (!isPk) {
            if (requestConfig.target == 1) {
                sessionId = SessionPrefs.getServerSessionId(context);
            } else {
                sessionId = SessionPrefs.getGatewaySessionId(context, uid);
            }
        }
        String key = sessionId == null ? null : ServerKeyPrefs.getKey(context, sessionId);
        try {
            byte[] body = AesCrypto.encrypt(jsonObject.toString().getBytes("UTF-8"), key, isPk);
            String crc = AppUtils.crc32Hex(body);
            command.setCrc(crc);
            command.setData(pack(isPk ? "pk" : "dk", crc, sessionId, body));
        } catch (EncryptException e) {
            AppLogger.getCommDebugLogger().logException(e);
        } catch (UnsupportedEncodingException e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
        return command;
    }

    private static byte[] pack(String type, String crc, String sessionId, byte[] body) throws UnsupportedEncodingException {
        int packetLen = HEADER_LENGTH + body.length;
        byte[] packet = new byte[packetLen];
        packet[0] = 'h';
        packet[1] = 'd';
        packet[2] = (byte) ((packetLen >> 8) & 0xff);
        packet[3] = (byte) (packetLen & 0xff);
        packet[4] = (byte) type.charAt(0);
        packet[5] = (byte) type.charAt(1);
        byte[] crcBytes = StringUtil2.hexToBytes(crc);
        System.arraycopy(crcBytes, 0, packet, 6, 4);
        StringBuilder session = new StringBuilder(sessionId == null ? "" : sessionId);
        while (session.length() < SESSION_ID_LENGTH) {
            session.append(' ');
        }
        byte[] sessionBytes = session.substring(0, SESSION_ID_LENGTH).getBytes("UTF-8");
        System.arraycopy(sessionBytes, 0, packet, 10, Math.min(SESSION_ID_LENGTH, sessionBytes.length));
        System.arraycopy(body, 0, packet, HEADER_LENGTH, body.length);
        return packet;
    }

    private static Command build(Context context, JSONObject jsonObject, int cmd, RequestConfig requestConfig) {
        try {
            return buildRequest(context, jsonObject, cmd, UNSET_SERIAL, requestConfig);
        } catch (JSONException e) {
            AppLogger.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 用原来的json重新生成命令（重连后重发）
     */
    public static Command sendCommand(Context context, JSONObject jsonObject, int cmd, long serial, RequestConfig requestConfig) {
        try {
            return buildRequest(context, jsonObject, cmd, serial, requestConfig);
        } catch (JSONException e) {
            AppLogger.getCommDebugLogger().logException(e);
            return null;
        }
    }

    /**
     * 用json里的cmd重新生成命令
     */
    public static Command sendCommandByCmd(Context context, JSONObject jsonObject, long serial) {
        return sendCommand(context, jsonObject, jsonObject.optInt("cmd"), serial, null);
    }

    /**
     * 获取安全密钥（cmd 0）
     *
     * @param versionCode 应用的版本号
     * @param language    手机语言
     * @param phoneModel  手机厂商和型号
     * @param sysLanguage 服务器返回内容使用的语言
     */
    public static Command sendVersionInfo(Context context, String versionCode, String language, String phoneModel, String sysLanguage, RequestConfig requestConfig) {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("softwareVersion", versionCode);
            jsonObject.put("language", language);
            jsonObject.put("phoneModel", phoneModel);
            jsonObject.put("sysLanguage", sysLanguage);
        } catch (JSONException e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
        return build(context, jsonObject, 0, requestConfig);
    }
}
