/*
 * Validates binary frames received from a server and passes the decoded JSON to a
 * ResponseDispatcher. A static check also blocks a new request to an IP within ten seconds of its
 * last recorded socket time. parseMessage checks the "hd" head and the declared length, then
 * verifies a CRC32 of the body bytes as received. For the "dk" and "pk" types it decrypts the body
 * with the key stored for the frame's session id, and it dispatches the result with that session
 * id and the server address. Bad frames are logged and dropped; nothing is returned to the caller.
 */
package com.zenlavex.homemate.dns;

import android.content.Context;

import com.zenlavex.homemate.core.AesCrypto;
import com.zenlavex.homemate.core.ResponseDispatcher;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.SocketTimeCache;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.util.Arrays;

import org.json.JSONObject;

public class MessageParser {
    private ResponseDispatcher dispatcher;

    public MessageParser(Context context) {
        this.dispatcher = new ResponseDispatcher(context);
    }

    /**
     * 检查该IP的请求是否允许（距上次请求不足10秒时不允许）
     */
    public static boolean isRequestAllowed(String serverIp) {
        if (!StringUtil2.isEmpty(serverIp)) {
            // Example: a last time of 1000 and a current time of 5000 give a gap of 4000 ms, so
            // the request is refused. A last time of 0, or a clock earlier than the stored time,
            // lets the request through.
            long socketTime = SocketTimeCache.getSocketTime(serverIp);
            long systemTime = System.currentTimeMillis();
            //上次时间大于0，且系统时间大于上次时间，且他们的差值小于10秒。
            if (socketTime > 0 && (systemTime > socketTime
                    && systemTime - socketTime < 10000L)) {
                return false;
            }
        }
        return true;
    }

    /**
     * Everything after the length check runs inside a catch-all, so malformed bodies, bad JSON and
     * dispatcher errors are logged rather than thrown.
     */
    public void parseMessage(Context context, byte[] message, String serverIp, int serverPort)
            throws Exception {
        if (message != null && message.length >= 4) {
            // Frame layout as read here: 2-byte head at 0, length at 2, 2-byte type at 4, 4-byte
            // CRC at 6, 32-byte session id at 10, and the JSON body from 42.
            String head = StringUtil2.bytesToString(message, 2, 0);
            if (!"hd".equals(head)) {
                AppLogger.getCommDebugLogger().error("head is wrong[" + head + "]," +
                        "head:" + StringUtil2.toHexString(message));
                return;
            }
            int len = StringUtil2.bytesToInt(message, 2);
            // 42 is the header size, so a shorter declared length carries no body. A length of
            // exactly 18 is dropped silently; any other short length is logged as an error.
            if (len < 42) {
                boolean noData = len != 18;
                if (noData) {
                    AppLogger.getCommDebugLogger().error("length is wrong.len[" + len + "]");
                }
                return;
            }
            try {
                String pt = StringUtil2.bytesToString(message, 2, 4);
                String crc = StringUtil2.bytesToHexString(message, 6, 4);
                String msgId = StringUtil2.bytesToString(message, 32, 10);
                // The body runs to the end of the array, not to the declared length. If the array
                // is shorter than 42 bytes, copyOfRange throws and the catch below logs it.
                byte[] json = Arrays.copyOfRange(message, 42, message.length);
                String jsonStr = new String(json, "UTF-8");
                // The CRC covers the body as received, before any decryption, and is compared
                // case-insensitively with the hex taken from the header.
                String newCrc = AppUtils.crc32Hex(json);
                // "qa" frames are not logged. Every other type logs the header fields and, when
                // decrypted, the plain JSON.
                boolean isDebug = !"qa".equals(pt);
                if (isDebug) {
                    String log = "protocolType[" + pt + "]," +
                            "crc:" + crc + "," +
                            "sessionId:" + msgId + "," +
                            "jsonLen:" + json.length + "," +
                            "ip:" + serverIp + "," +
                            "port:" + serverPort;
                    AppLogger.getCommDebugLogger().info(log);
                }
                if (crc != null && crc.equalsIgnoreCase(newCrc)) {
                    boolean needDecrypt = pt.equals("dk") || pt.equals("pk");
                    // The key is looked up by the frame's session id. An empty key is only warned
                    // about and is still passed to decrypt; a DecryptException drops the frame.
                    String serverKey = ServerKeyPrefs.getKey(context, msgId);
                    if (needDecrypt) {
                        if (StringUtil2.isEmpty(serverKey)) {
                            AppLogger.getCommDebugLogger().warn("key:" + serverKey + ",sessionId:" + msgId + ",ip:" + serverIp);
                        }
                        try {
                            json = AesCrypto.decrypt(json, serverKey, AppUtils.isPkValue(pt));
                        } catch (DecryptException e) {
                            e.printStackTrace();
                            AppLogger.getCommDebugLogger().logException(e);
                            json = null;
                        }
                        if (json != null) {
                            jsonStr = new String(json, "UTF-8");
                            if (isDebug) {
                                AppLogger.getCommDebugLogger().printLong(jsonStr, 4);
                            }
                        } else {
                            AppLogger.getCommDebugLogger().error("jsonBytes is null after decrypt.");
                            return;
                        }
                    }
                    // Types other than "dk" and "pk" arrive here with the body read as plain
                    // UTF-8. Non-JSON text makes JSONObject throw, which the catch below logs.
                    JSONObject object = new JSONObject(jsonStr);
                    dispatcher.dispatchResponse(object, msgId, serverIp, serverPort);
                } else {
                    // A CRC mismatch drops the frame; it is logged only for non-"qa" types.
                    if (isDebug) {
                        String log = "messageReceived()-crc isn't equal.crc:" + crc + ",reCrc:" + newCrc;
                        AppLogger.getCommDebugLogger().error(log);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
            }
        } else {
            AppLogger.getCommDebugLogger().warn("message is null or message's length less 4.");
        }
    }
}
