/*
 * Builds outgoing protocol commands. Each send method fills a JSONObject through put, then build
 * or sendCommand hands it to buildRequest. buildRequest stamps cmd and serial, picks a session,
 * encrypts the json and frames it with pack into the bytes stored on the Command. Serials come
 * from one static AtomicLong shared by all callers. Session choice reads SessionPrefs and
 * ServerKeyPrefs, and only cmd 0 skips both. JSON and encryption errors are logged, not thrown:
 * build returns null on JSONException, and an encryption failure leaves the Command without data.
 */
package com.zenlavex.homemate.core;

import android.content.Context;

import com.google.gson.Gson;
import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DoorUserBind;
import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.bo.LinkageOutput;
import com.zenlavex.homemate.bo.MessagePush;
import com.zenlavex.homemate.bo.RemoteBind;
import com.zenlavex.homemate.bo.Room;
import com.zenlavex.homemate.bo.Scene;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.bo.TimingGroup;
import com.zenlavex.homemate.bo.WarningMember;
import com.zenlavex.homemate.bo.authority.AuthorityChoice;
import com.zenlavex.homemate.bo.authority.AuthorityEntry;
import com.zenlavex.homemate.bo.authority.BaseAuthority;
import com.zenlavex.homemate.bo.lock.BleLockAuthUnLock;
import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.exception.EncryptException;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.model.login.LoginParam;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.SessionPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;

import java.io.UnsupportedEncodingException;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

import org.json.JSONArray;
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
    /**
     * The bytes ahead of the encrypted json are 2 magic + 2 length + 2 type + 4 CRC + 32 session
     * id = 42, so the body always starts at index 42.
     */
    private static final int HEADER_LENGTH = 42;
    /**
     * Fixed width of the session id field: shorter ids are padded with spaces and longer ones are
     * cut.
     */
    private static final int SESSION_ID_LENGTH = 32;
    /**
     * Seeded from the current epoch seconds modulo 100,000,000, so the seed stays below
     * 100,000,000. For example, 1,234,567,890 seconds gives 34,567,890, and the first serial
     * handed out is 34,567,891.
     */
    private static final AtomicLong SERIAL = new AtomicLong((System.currentTimeMillis() / 1000) % 100000000L);

    /**
     * incrementAndGet is atomic, so two threads building at the same time never get the same
     * serial. Values only grow from the seed, because nothing else in this class writes SERIAL.
     */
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
        // An explicit serial, such as one passed through sendCommand, is kept as it is. Only
        // UNSET_SERIAL draws the next value from SERIAL.
        if (serial == UNSET_SERIAL) {
            serial = nextSerial();
        }
        if (requestConfig == null) {
            requestConfig = RequestConfig.getAllRequestStateConfig();
        }
        // cmd and serial are written into the caller's own jsonObject, replacing any existing keys
        // of those names. The encrypted body therefore always carries the same values stored on
        // the Command.
        jsonObject.put("cmd", cmd);
        jsonObject.put("serial", serial);
        Command command = new Command();
        command.setCmd(cmd);
        command.setSerial(serial);
        command.setJsonObject(jsonObject);
        command.setRequestConfig(requestConfig);
        // uid is read after the send method's put calls, so a uid merged in from a bo or
        // JSONObject counts as well. It picks the gateway session below, and it is copied to the
        // Command only when StringUtil2.isEmpty returns false.
        String uid = jsonObject.optString("uid", null);
        if (!StringUtil2.isEmpty(uid)) {
            command.setUid(uid);
        }
        // cmd 0 is the key request built by sendVersionInfo. It has no session id, so no session
        // key is looked up and the packet is typed pk.
        boolean isPk = cmd == 0;
        String sessionId = null;
        if (!isPk) {
            // 可发往网关或服务器的命令（state 0），没有网关会话时发给服务器
            if (requestConfig.state == 0 && requestConfig.target == 0 && SessionPrefs.getGatewaySessionId(context, uid) == null) {
                requestConfig.target = 1;
            }
            // Any target other than 1 uses the gateway session for uid. That id may be null, and
            // then no key is fetched below.
            if (requestConfig.target == 1) {
                sessionId = SessionPrefs.getServerSessionId(context);
            } else {
                sessionId = SessionPrefs.getGatewaySessionId(context, uid);
            }
        }
        // A null sessionId, from cmd 0 or from no stored session, means a null key is passed to
        // AesCrypto.encrypt.
        String key = sessionId == null ? null : ServerKeyPrefs.getKey(context, sessionId);
        try {
            // The json text is UTF-8 encoded before encryption, and isPk selects the mode
            // AesCrypto uses with the key, which may be null.
            byte[] body = AesCrypto.encrypt(jsonObject.toString().getBytes("UTF-8"), key, isPk);
            // The CRC covers the encrypted bytes, not the plain json. The same hex string is kept
            // on the Command and packed into bytes 6-9.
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

    /**
     * Frames the encrypted body behind the 42-byte header. type must have at least two characters
     * and crc must decode to at least four bytes, because exactly two and four are copied. The
     * body is copied unchanged from index 42 to the end.
     */
    private static byte[] pack(String type, String crc, String sessionId, byte[] body) throws UnsupportedEncodingException {
        int packetLen = HEADER_LENGTH + body.length;
        byte[] packet = new byte[packetLen];
        packet[0] = 'h';
        packet[1] = 'd';
        // The length is big-endian and includes the header. For example, a 158-byte body gives
        // 200, written as 0x00 then 0xC8. Only the low 16 bits are written, so a length above
        // 65535 loses its higher bits.
        packet[2] = (byte) ((packetLen >> 8) & 0xff);
        packet[3] = (byte) (packetLen & 0xff);
        // Each type character is cast straight to one byte, which holds for the ASCII values pk
        // and dk.
        packet[4] = (byte) type.charAt(0);
        packet[5] = (byte) type.charAt(1);
        byte[] crcBytes = StringUtil2.hexToBytes(crc);
        System.arraycopy(crcBytes, 0, packet, 6, 4);
        // A null sessionId becomes 32 spaces. A 20-character id gets 12 spaces appended, and an id
        // longer than 32 characters is cut to 32.
        StringBuilder session = new StringBuilder(sessionId == null ? "" : sessionId);
        while (session.length() < SESSION_ID_LENGTH) {
            session.append(' ');
        }
        byte[] sessionBytes = session.substring(0, SESSION_ID_LENGTH).getBytes("UTF-8");
        // An id with non-ASCII characters can exceed 32 bytes in UTF-8, and the min keeps the copy
        // inside bytes 10-41.
        System.arraycopy(sessionBytes, 0, packet, 10, Math.min(SESSION_ID_LENGTH, sessionBytes.length));
        System.arraycopy(body, 0, packet, HEADER_LENGTH, body.length);
        return packet;
    }

    /**
     * Every send method that passes no serial comes through here. It always asks for a new serial
     * and turns a JSONException into a logged null return, so callers must check for null.
     */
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
        // Handles errors the same way as build, but passes the caller's serial through. A rebuilt
        // command keeps its earlier serial, while the session id and key are read from the prefs
        // again.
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
        // optInt returns 0 when cmd is missing or not a number, which would rebuild the json as a
        // cmd 0 packet in pk mode. requestConfig is null here, so the all-state config is used.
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
        // cmd 0 is the only code that skips the session lookup, so this request can be packed
        // before any session exists.
        return build(context, jsonObject, 0, requestConfig);
    }

    /**
     * Shared Gson instance that put uses to turn lists and bos into JSON text. A Gson instance can
     * be shared across threads.
     */
    private static final Gson GSON = new Gson();

    /**
     * 把参数放入请求：简单值（字符串、数字、布尔、JSONArray）按名字放入；列表转成JSONArray；
     * JSONObject和其它对象（bo）的字段直接并入请求。null不放入。
     */
    private static void put(JSONObject request, String name, Object value) {
        // A null value leaves no key at all, so the receiver sees the field missing rather than
        // JSON null. Primitive arguments from the send methods are boxed and are never skipped.
        if (value == null) {
            return;
        }
        try {
            // Boxed int, long and boolean arguments land here. For example, put(request, "type",
            // 3) stores "type":3.
            if (value instanceof String || value instanceof Number || value instanceof Boolean || value instanceof JSONArray) {
                request.put(name, value);
            } else if (value instanceof Collection) {
                request.put(name, new JSONArray(GSON.toJson(value)));
            } else {
                // Here name is ignored and each top-level field of the object is copied into
                // request, overwriting keys already there. A bo with fields uid and name adds uid
                // and name at the top level, not a nested object. Gson leaves out null fields by
                // default, so they add no keys.
                JSONObject fields = value instanceof JSONObject ? (JSONObject) value : new JSONObject(GSON.toJson(value));
                Iterator<String> keys = fields.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    request.put(key, fields.get(key));
                }
            }
        } catch (JSONException e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * All three values are Strings, so any null one is simply missing from the cmd 9 json.
     */
    public static Command sendFloorRename(Context context, String userName, String floorId, String floorName) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "floorId", floorId);
        put(request, "floorName", floorName);
        return build(context, request, 9, null);
    }

    /**
     * LoginParam goes through put's merge branch, so its fields sit at the top level of the json
     * and no key named param appears. The caller's requestConfig is forwarded, and a null config
     * still falls back to the all-state config.
     */
    public static Command sendLogin(Context context, LoginParam param, RequestConfig requestConfig) {
        JSONObject request = new JSONObject();
        put(request, "param", param);
        return build(context, request, 2, requestConfig);
    }

    /**
     * No uid key is written, so the Command gets no uid. If the config targets the gateway, the
     * session lookup runs with a null uid.
     */
    public static Command sendPushRegister(Context context, String deviceId, String platform, String appVersion) {
        JSONObject request = new JSONObject();
        put(request, "deviceId", deviceId);
        put(request, "platform", platform);
        put(request, "appVersion", appVersion);
        return build(context, request, 83, null);
    }

    /**
     * The uid passed here also becomes the Command's uid and selects which gateway session
     * buildRequest reads.
     */
    public static Command sendFamilyDeviceQuery(Context context, String uid) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        return build(context, request, 230, null);
    }

    /**
     * Shares cmd 32 with sendEmptyQuery. This form adds uid and localId, and either one is dropped
     * when null.
     */
    public static Command sendUserFamilyQuery(Context context, String uid, String localId) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "localId", localId);
        return build(context, request, 32, null);
    }

    /**
     * The json holds only the cmd and serial that buildRequest adds, so the encrypted body is just
     * those two keys.
     */
    public static Command sendEmptyQuery(Context context) {
        JSONObject request = new JSONObject();
        return build(context, request, 32, null);
    }

    /**
     * type is an int, so it is always present. password is put into the json as given and travels
     * inside the encrypted body.
     */
    public static Command sendCameraAdd(Context context, String deviceId, String uid, int type, String password) {
        JSONObject request = new JSONObject();
        put(request, "deviceId", deviceId);
        put(request, "uid", uid);
        put(request, "type", type);
        put(request, "password", password);
        return build(context, request, 54, null);
    }

    /**
     * LoadTarget takes put's last branch, so no key called target is written; whatever top-level
     * fields Gson produces for it are copied in instead. The caller's requestConfig is forwarded.
     */
    public static Command sendLoadPage(Context context, LoadTarget target, String uid, long updateTime, int pageIndex, String dataType, RequestConfig requestConfig) {
        JSONObject request = new JSONObject();
        put(request, "target", target);
        put(request, "uid", uid);
        put(request, "updateTime", updateTime);
        put(request, "pageIndex", pageIndex);
        put(request, "dataType", dataType);
        return build(context, request, 4, requestConfig);
    }

    /**
     * gatewayUid is stored as an ordinary key. Only the uid key drives session routing and the
     * Command's uid.
     */
    public static Command sendRoomDelete(Context context, String gatewayUid, String uid) {
        JSONObject request = new JSONObject();
        put(request, "gatewayUid", gatewayUid);
        put(request, "uid", uid);
        return build(context, request, 13, null);
    }

    /**
     * Without a uid key, buildRequest leaves the Command's uid unset.
     */
    public static Command sendPasswordCheck(Context context, String password) {
        JSONObject request = new JSONObject();
        put(request, "password", password);
        return build(context, request, 74, null);
    }

    /**
     * The MessagePush fields are merged flat. A null bo leaves only cmd and serial in the request.
     */
    public static Command sendPushSetting(Context context, MessagePush messagePush) {
        JSONObject request = new JSONObject();
        put(request, "messagePush", messagePush);
        return build(context, request, 97, null);
    }

    /**
     * shutdown is boxed to Boolean and always written as true or false. The three Strings are
     * dropped when null.
     */
    public static Command sendDeviceEnable(Context context, String uid, String familyId, String deviceId, boolean shutdown) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "shutdown", shutdown);
        return build(context, request, 155, null);
    }

    /**
     * Carries uid for routing plus deviceId, sent as cmd 206.
     */
    public static Command sendExtAddrQuery(Context context, String uid, String deviceId) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "deviceId", deviceId);
        return build(context, request, 206, null);
    }

    /**
     * value is a String, so it is written as JSON text, for example "1" rather than 1.
     */
    public static Command sendGeneralGate(Context context, String uid, String familyId, String deviceId, String value) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "value", value);
        return build(context, request, 245, null);
    }

    /**
     * protect, electricValue and electricTime are primitives, so all three always appear,
     * including false or 0.
     */
    public static Command sendDeviceDelay(Context context, String uid, String familyId, String deviceId, boolean protect, int electricValue, int electricTime) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "protect", protect);
        put(request, "electricValue", electricValue);
        put(request, "electricTime", electricTime);
        return build(context, request, 156, null);
    }

    /**
     * deviceIds becomes a JSON array of strings. An empty list still writes [], while a null list
     * writes nothing.
     */
    public static Command sendDeviceRelease(Context context, String uid, String familyId, List<String> deviceIds) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceIds", deviceIds);
        return build(context, request, 154, null);
    }

    /**
     * attribute is always written, including 0.
     */
    public static Command sendDeviceAttribute(Context context, String uid, String deviceId, int attribute) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "deviceId", deviceId);
        put(request, "attribute", attribute);
        return build(context, request, 169, null);
    }

    /**
     * uid routes the command, and sceneType is always present as a number.
     */
    public static Command sendSceneAdd(Context context, String uid, String familyId, String sceneName, int sceneType) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "sceneName", sceneName);
        put(request, "sceneType", sceneType);
        return build(context, request, 191, null);
    }

    /**
     * There is no uid key, so the Command carries no uid. isPause is an int passed through as
     * given.
     */
    public static Command sendSceneUpdate(Context context, String familyId, String sceneId, String name, int sceneType, int isPause) {
        JSONObject request = new JSONObject();
        put(request, "familyId", familyId);
        put(request, "sceneId", sceneId);
        put(request, "name", name);
        put(request, "sceneType", sceneType);
        put(request, "isPause", isPause);
        return build(context, request, 192, null);
    }

    /**
     * Here type is a String, unlike the int type used by other senders, so it is written as text.
     */
    public static Command sendDeviceCommandBasic(Context context, String uid, String userName, String deviceId, String extAddr, int channelNo, String buttonName, String type) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "deviceId", deviceId);
        put(request, "extAddr", extAddr);
        put(request, "channelNo", channelNo);
        put(request, "buttonName", buttonName);
        put(request, "type", type);
        return build(context, request, 25, null);
    }

    /**
     * roomType is always written. A null floorId or roomName is simply missing.
     */
    public static Command sendRoomUpdate(Context context, String userName, String roomId, String roomName, String floorId, int roomType) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "roomId", roomId);
        put(request, "roomName", roomName);
        put(request, "floorId", floorId);
        put(request, "roomType", roomType);
        return build(context, request, 10, null);
    }

    /**
     * extAddr is optional: when it is null, only uid, familyId and deviceId reach the cmd 18 json.
     */
    public static Command sendDeviceDelete(Context context, String uid, String familyId, String deviceId, String extAddr) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "extAddr", extAddr);
        return build(context, request, 18, null);
    }

    /**
     * The first argument is stored under the key gatewayid. This overload is separate from the
     * two-String sendFamilyCreate, which uses cmd 173 and the application context.
     */
    public static Command sendFamilyCreate(Context context, String gatewayid, String familyId) {
        JSONObject request = new JSONObject();
        put(request, "gatewayid", gatewayid);
        put(request, "familyId", familyId);
        return build(context, request, 215, null);
    }

    /**
     * Uses cmd 208, the same code as sendFirmwareUpgrade; only the json keys differ.
     */
    public static Command sendFamilyIdQuery(Context context, String familyId) {
        JSONObject request = new JSONObject();
        put(request, "familyId", familyId);
        return build(context, request, 208, null);
    }

    /**
     * uidList becomes a JSON array. There is no top-level uid key, so no uid is set on the
     * Command.
     */
    public static Command sendUidListSync(Context context, List<String> uidList) {
        JSONObject request = new JSONObject();
        put(request, "uidList", uidList);
        return build(context, request, 233, null);
    }

    /**
     * Has no uid key, so routing falls back to the config's target with a null uid.
     */
    public static Command sendDoorUserName(Context context, String extAddr, String userId, String userDeviceNameId, String name) {
        JSONObject request = new JSONObject();
        put(request, "extAddr", extAddr);
        put(request, "userId", userId);
        put(request, "userDeviceNameId", userDeviceNameId);
        put(request, "name", name);
        return build(context, request, 107, null);
    }

    /**
     * DoorUserBind's fields are merged at the top level first, and authorizedId is put afterwards.
     * If the bo also has an authorizedId field, the explicit long replaces it.
     */
    public static Command sendDoorUserAdd(Context context, DoorUserBind doorUserBind, long authorizedId) {
        JSONObject request = new JSONObject();
        put(request, "doorUserBind", doorUserBind);
        put(request, "authorizedId", authorizedId);
        return build(context, request, 242, null);
    }

    /**
     * Goes through sendCommand with the caller's serial, and UNSET_SERIAL still draws a new one.
     * attrs is a Map, which put treats as an object, so its entries are merged at the top level
     * after the DoorUserBind fields and overwrite bo fields of the same name. Returns null on
     * JSONException, like build.
     */
    public static Command sendDoorUserExtra(Context context, DoorUserBind doorUserBind, Map<String,Object> attrs, long serial) {
        JSONObject request = new JSONObject();
        put(request, "doorUserBind", doorUserBind);
        put(request, "attrs", attrs);
        return sendCommand(context, request, 244, serial, null);
    }

    /**
     * Three String fields sent as cmd 257, with no uid for routing.
     */
    public static Command sendBlueDevicePassword(Context context, String userId, String authCode, String bsKey) {
        JSONObject request = new JSONObject();
        put(request, "userId", userId);
        put(request, "authCode", authCode);
        put(request, "bsKey", bsKey);
        return build(context, request, 257, null);
    }

    /**
     * All keys come from the merged BleLockAuthUnLock. A uid field in it, if present, sets the
     * Command's uid and session.
     */
    public static Command sendBleUnlock(Context context, BleLockAuthUnLock bleLockAuthUnLock) {
        JSONObject request = new JSONObject();
        put(request, "bleLockAuthUnLock", bleLockAuthUnLock);
        return build(context, request, 246, null);
    }

    /**
     * Same key layout as sendDoorUserAdd, but sent as cmd 243.
     */
    public static Command sendDoorUserUpdate(Context context, DoorUserBind doorUserBind, long authorizedId) {
        JSONObject request = new JSONObject();
        put(request, "doorUserBind", doorUserBind);
        put(request, "authorizedId", authorizedId);
        return build(context, request, 243, null);
    }

    /**
     * Only uid is sent, and it also routes the command.
     */
    public static Command sendUidQuery(Context context, String uid) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        return build(context, request, 248, null);
    }

    /**
     * authorizedId is an int here, unlike the long used by the door-user senders. The Device
     * fields are merged first, so a uid field on Device sets the Command's uid.
     */
    public static Command sendDeviceUser(Context context, Device device, int authorizedId) {
        JSONObject request = new JSONObject();
        put(request, "device", device);
        put(request, "authorizedId", authorizedId);
        return build(context, request, 247, null);
    }

    /**
     * callTime and callDataType are always written. authorizedUnlockId is a String and is dropped
     * when null.
     */
    public static Command sendDeviceCallPhone(Context context, String userId, String deviceId, String callPhoneNo, String authorizedUnlockId, int callTime, int callDataType) {
        JSONObject request = new JSONObject();
        put(request, "userId", userId);
        put(request, "deviceId", deviceId);
        put(request, "callPhoneNo", callPhoneNo);
        put(request, "authorizedUnlockId", authorizedUnlockId);
        put(request, "callTime", callTime);
        put(request, "callDataType", callDataType);
        return build(context, request, 105, null);
    }

    /**
     * Three String keys, and any null one is missing from the cmd 106 json.
     */
    public static Command sendLockAuthorizedRemove(Context context, String userId, String deviceId, String authorizedUnlockId) {
        JSONObject request = new JSONObject();
        put(request, "userId", userId);
        put(request, "deviceId", deviceId);
        put(request, "authorizedUnlockId", authorizedUnlockId);
        return build(context, request, 106, null);
    }

    /**
     * Carries extAddr alongside the ids used by sendLockAuthorizedRemove, sent as cmd 108.
     */
    public static Command sendPhoneBind(Context context, String userId, String deviceId, String extAddr, String authorizedUnlockId) {
        JSONObject request = new JSONObject();
        put(request, "userId", userId);
        put(request, "deviceId", deviceId);
        put(request, "extAddr", extAddr);
        put(request, "authorizedUnlockId", authorizedUnlockId);
        return build(context, request, 108, null);
    }

    /**
     * uid routes the command, and familyId is added when non-null.
     */
    public static Command sendDeviceTypeSsid(Context context, String uid, String familyId) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        return build(context, request, 66, null);
    }

    /**
     * One of three senders that use cmd 115. This one carries extAddr, modelNo, deviceTypeNew and
     * factory, so the keys present tell the forms apart.
     */
    public static Command sendDeviceAdd(Context context, String uid, String familyId, String extAddr, int deviceType, String modelNo, String name, String deviceTypeNew, String factory) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "extAddr", extAddr);
        put(request, "deviceType", deviceType);
        put(request, "modelNo", modelNo);
        put(request, "name", name);
        put(request, "deviceTypeNew", deviceTypeNew);
        put(request, "factory", factory);
        return build(context, request, 115, null);
    }

    /**
     * Also cmd 115, with remoteId, model and extLongAddr in place of modelNo and factory.
     */
    public static Command sendDeviceAddIr(Context context, String uid, String familyId, String remoteId, int deviceType, String extAddr, String name, String model, String extLongAddr) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "remoteId", remoteId);
        put(request, "deviceType", deviceType);
        put(request, "extAddr", extAddr);
        put(request, "name", name);
        put(request, "model", model);
        put(request, "extLongAddr", extLongAddr);
        return build(context, request, 115, null);
    }

    /**
     * The third cmd 115 form, keyed by appId and mac. jdgParam is always written as an int.
     */
    public static Command sendDeviceAddAppId(Context context, String uid, String familyId, int deviceType, String appId, int jdgParam, String mac, String extLongAddr, String deviceName, String model) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceType", deviceType);
        put(request, "appId", appId);
        put(request, "jdgParam", jdgParam);
        put(request, "mac", mac);
        put(request, "extLongAddr", extLongAddr);
        put(request, "deviceName", deviceName);
        put(request, "model", model);
        return build(context, request, 115, null);
    }

    /**
     * endpointId and brightness are always written, including 0.
     */
    public static Command sendDeviceBrightness(Context context, String uid, String familyId, String deviceId, int endpointId, int brightness) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "endpointId", endpointId);
        put(request, "brightness", brightness);
        return build(context, request, 150, null);
    }

    /**
     * All nine int arguments are always written. The five Strings, remark and extra among them,
     * are dropped when null.
     */
    public static Command sendCountdownUpdate(Context context, String uid, String userName, String deviceId, String countdownId, int status, int hour, int minute, int week, int repeat, String remark, int duration, int enable, String extra) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "deviceId", deviceId);
        put(request, "countdownId", countdownId);
        put(request, "status", status);
        put(request, "hour", hour);
        put(request, "minute", minute);
        put(request, "week", week);
        put(request, "repeat", repeat);
        put(request, "remark", remark);
        put(request, "duration", duration);
        put(request, "enable", enable);
        put(request, "extra", extra);
        return build(context, request, 110, null);
    }

    /**
     * sensorId is optional, while dataType is always sent as a number.
     */
    public static Command sendDataTypeQuery(Context context, String uid, String deviceId, String sensorId, int dataType) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "deviceId", deviceId);
        put(request, "sensorId", sensorId);
        put(request, "dataType", dataType);
        return build(context, request, 163, null);
    }

    /**
     * Only uid is written, so it alone decides routing for cmd 72.
     */
    public static Command createDeviceUnbindCommand(Context context, String uid) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        return build(context, request, 72, null);
    }

    /**
     * Takes no Context and reads the prefs through ViHomeApplication.getAppContext(), so callers
     * don't need to pass one.
     */
    public static Command sendTokenUpdate(String token, String uid) {
        JSONObject request = new JSONObject();
        put(request, "token", token);
        put(request, "uid", uid);
        return build(ViHomeApplication.getAppContext(), request, 265, null);
    }

    /**
     * timingGroup is merged flat, while timings becomes an array under its own name, so the
     * group's fields and the timings key share one level.
     */
    public static Command sendTimingGroupAdd(Context context, TimingGroup timingGroup, List<Timing> timings) {
        JSONObject request = new JSONObject();
        put(request, "timingGroup", timingGroup);
        put(request, "timings", timings);
        return build(context, request, 133, null);
    }

    /**
     * irId, remoteId and keyName are Strings and are dropped when null.
     */
    public static Command sendIrKeyAdd(Context context, String uid, String userName, String irId, String remoteId, String keyName) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "irId", irId);
        put(request, "remoteId", remoteId);
        put(request, "keyName", keyName);
        return build(context, request, 64, null);
    }

    /**
     * mode, type and flag are always written. There is no uid key, so routing has a null uid.
     */
    public static Command sendSecurityArm(Context context, String userName, String familyId, String securityId, int mode, int type, int flag) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "familyId", familyId);
        put(request, "securityId", securityId);
        put(request, "mode", mode);
        put(request, "type", type);
        put(request, "flag", flag);
        return build(context, request, 117, null);
    }

    /**
     * Each of the three lists is written only when non-null, so a caller can send adds alone by
     * passing null for the others. An empty list still sends [].
     */
    public static Command sendWarningMembers(Context context, String userId, String securityId, int warningType, List<WarningMember> warningMemberAddList, List<WarningMember> warningMemberModifyList, List<WarningMember> warningMemberDeleteList) {
        JSONObject request = new JSONObject();
        put(request, "userId", userId);
        put(request, "securityId", securityId);
        put(request, "warningType", warningType);
        put(request, "warningMemberAddList", warningMemberAddList);
        put(request, "warningMemberModifyList", warningMemberModifyList);
        put(request, "warningMemberDeleteList", warningMemberDeleteList);
        return build(context, request, 131, null);
    }

    /**
     * deviceIds becomes an array, and no uid reaches the Command.
     */
    public static Command sendDeviceIdList(Context context, List<String> deviceIds) {
        JSONObject request = new JSONObject();
        put(request, "deviceIds", deviceIds);
        return build(context, request, 100, null);
    }

    /**
     * All seven control values are Strings, so each is written as text, and a null one is left
     * out.
     */
    public static Command sendDryerControl(Context context, String uid, String familyId, String deviceId, String forward, String backward, String light, String signalLight, String clotherHanger, String yangGan, String quJiFan) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "forward", forward);
        put(request, "backward", backward);
        put(request, "light", light);
        put(request, "signalLight", signalLight);
        put(request, "clotherHanger", clotherHanger);
        put(request, "yangGan", yangGan);
        put(request, "quJiFan", quJiFan);
        return build(context, request, 98, null);
    }

    /**
     * day, hour, min and status are always present as numbers.
     */
    public static Command sendDeviceDryerTime(Context context, String uid, String familyId, String deviceId, int day, int hour, int min, int status) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "day", day);
        put(request, "hour", hour);
        put(request, "min", min);
        put(request, "status", status);
        return build(context, request, 101, null);
    }

    /**
     * The Timing fields are merged after userName and familyId, so a Timing field with either name
     * replaces the argument.
     */
    public static Command sendTimingUpdate(Context context, String userName, String familyId, Timing timing) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "familyId", familyId);
        put(request, "timing", timing);
        return build(context, request, 211, null);
    }

    /**
     * Uses cmd 236, shared with sendRoomAuthority, and reads the prefs through the application
     * context.
     */
    public static Command sendFamilyMemberUid(String userName, String familyId, String uid) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "familyId", familyId);
        put(request, "uid", uid);
        return build(ViHomeApplication.getAppContext(), request, 236, null);
    }

    /**
     * text and language are Strings sent as cmd 238, and uid routes the command.
     */
    public static Command sendVoiceText(String uid, String familyId, String language, String text) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "language", language);
        put(request, "text", text);
        return build(ViHomeApplication.getAppContext(), request, 238, null);
    }

    /**
     * Uses the application context and sends only uid and language.
     */
    public static Command sendFamilyTokenUpdate(String uid, String language) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "language", language);
        return build(ViHomeApplication.getAppContext(), request, 239, null);
    }

    /**
     * uid is put before the Timing is merged, so a uid field on the Timing replaces it, and
     * buildRequest then routes by that merged value.
     */
    public static Command createDeleteTimingCommand(Context context, String uid, String userName, Timing timing) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "timing", timing);
        return build(context, request, 212, null);
    }

    /**
     * Three keys sent as cmd 26, routed by uid.
     */
    public static Command sendDeviceSort(Context context, String uid, String userName, String deviceId) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "deviceId", deviceId);
        return build(context, request, 26, null);
    }

    /**
     * password is put as given and travels only inside the encrypted body.
     */
    public static Command sendPasswordChange(Context context, String userName, String password) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "password", password);
        return build(context, request, 36, null);
    }

    /**
     * userNames becomes a JSON array of strings, and there is no uid key.
     */
    public static Command sendAccessTokens(Context context, List<String> userNames) {
        JSONObject request = new JSONObject();
        put(request, "userNames", userNames);
        return build(context, request, 137, null);
    }

    /**
     * familyId and appId are the only keys, sent as cmd 148.
     */
    public static Command sendFamilyCodeJoin(Context context, String familyId, String appId) {
        JSONObject request = new JSONObject();
        put(request, "familyId", familyId);
        put(request, "appId", appId);
        return build(context, request, 148, null);
    }

    /**
     * command is a String key, separate from the cmd key that buildRequest adds. The four value
     * ints are always written.
     */
    public static Command sendFrequentlyModeUpdate(Context context, String uid, String frequentlyMode, String frequentlyModeId, String name, String command, int value1, int value2, int value3, int value4) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "frequentlyMode", frequentlyMode);
        put(request, "frequentlyModeId", frequentlyModeId);
        put(request, "name", name);
        put(request, "command", command);
        put(request, "value1", value1);
        put(request, "value2", value2);
        put(request, "value3", value3);
        put(request, "value4", value4);
        return build(context, request, 104, null);
    }

    /**
     * modeLearning is always written, while switchValue is a String dropped when null.
     */
    public static Command createDeviceSearchCommand(Context context, String uid, String userName, String switchValue, int modeLearning) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "switchValue", switchValue);
        put(request, "modeLearning", modeLearning);
        return build(context, request, 5, null);
    }

    /**
     * There is no uid key. state here is a plain json field and has nothing to do with
     * RequestConfig.state.
     */
    public static Command sendRegister(Context context, String account, String password, String code, String country, String state, String city) {
        JSONObject request = new JSONObject();
        put(request, "account", account);
        put(request, "password", password);
        put(request, "code", code);
        put(request, "country", country);
        put(request, "state", state);
        put(request, "city", city);
        return build(context, request, 51, null);
    }

    /**
     * The JSONArray takes put's first branch and is stored unchanged under uid, so that key holds
     * an array, not a single id.
     */
    public static Command sendAccountArray(Context context, JSONArray uid) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        return build(context, request, 252, null);
    }

    /**
     * Same keys as sendAlarmLevel; only the cmd differs, 152 here and 149 there.
     */
    public static Command sendMuteStatus(Context context, String userName, String uid, String alarmData, int value1, int value2) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "uid", uid);
        put(request, "alarmData", alarmData);
        put(request, "value1", value1);
        put(request, "value2", value2);
        return build(context, request, 152, null);
    }

    /**
     * value1 and value2 are always written, and alarmData is dropped when null.
     */
    public static Command sendAlarmLevel(Context context, String userName, String uid, String alarmData, int value1, int value2) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "uid", uid);
        put(request, "alarmData", alarmData);
        put(request, "value1", value1);
        put(request, "value2", value2);
        return build(context, request, 149, null);
    }

    /**
     * registerType is always sent. The seven String fields are each optional.
     */
    public static Command sendThirdRegister(Context context, String thirdId, String accountName, String accountPassword, int registerType, String registerToken, String country, String state, String city) {
        JSONObject request = new JSONObject();
        put(request, "thirdId", thirdId);
        put(request, "accountName", accountName);
        put(request, "accountPassword", accountPassword);
        put(request, "registerType", registerType);
        put(request, "registerToken", registerToken);
        put(request, "country", country);
        put(request, "state", state);
        put(request, "city", city);
        return build(context, request, 121, null);
    }

    /**
     * codeType is always sent as a number.
     */
    public static Command sendEmailCodeType(Context context, String email, int codeType) {
        JSONObject request = new JSONObject();
        put(request, "email", email);
        put(request, "codeType", codeType);
        return build(context, request, 68, null);
    }

    /**
     * Both values are Strings sent as cmd 69, with no uid.
     */
    public static Command sendEmailVerify(Context context, String email, String code) {
        JSONObject request = new JSONObject();
        put(request, "email", email);
        put(request, "code", code);
        return build(context, request, 69, null);
    }

    /**
     * paramType is an int, while paramValue is sent as a String.
     */
    public static Command createDeviceSettingCommand(Context context, String userName, String uid, String deviceId, String paramId, int paramType, String paramValue) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "uid", uid);
        put(request, "deviceId", deviceId);
        put(request, "paramId", paramId);
        put(request, "paramType", paramType);
        put(request, "paramValue", paramValue);
        return build(context, request, 185, null);
    }

    /**
     * updateTime is a long and is written exactly, along with the int pullPageNum.
     */
    public static Command sendUserDataPage(Context context, String userName, String uid, String deviceId, long updateTime, int pullPageNum, String dataType) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "uid", uid);
        put(request, "deviceId", deviceId);
        put(request, "updateTime", updateTime);
        put(request, "pullPageNum", pullPageNum);
        put(request, "dataType", dataType);
        return build(context, request, 147, null);
    }

    /**
     * state is a json field here and has nothing to do with RequestConfig.state.
     */
    public static Command sendSceneTrigger(Context context, String uid, String sceneNo, int state) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "sceneNo", sceneNo);
        put(request, "state", state);
        return build(context, request, 197, null);
    }

    /**
     * The JSONObject argument is merged key by key into the top level, not nested under
     * jsonObject. Its keys overwrite uid and individualAddr if they repeat them, and a merged uid
     * then drives routing.
     */
    public static Command createBindDeviceCommand(Context context, String uid, String individualAddr, JSONObject jsonObject) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "individualAddr", individualAddr);
        put(request, "jsonObject", jsonObject);
        return build(context, request, 48, null);
    }

    /**
     * Also cmd 48. extra is merged flat after datas, so a datas key inside extra replaces the
     * String argument.
     */
    public static Command createBindDeviceWithSsidCommand(Context context, String uid, String individualAddr, String datas, JSONObject extra) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "individualAddr", individualAddr);
        put(request, "datas", datas);
        put(request, "extra", extra);
        return build(context, request, 48, null);
    }

    /**
     * Only thirdId is sent, so the Command has no uid.
     */
    public static Command sendThirdAccountDelete(Context context, String thirdId) {
        JSONObject request = new JSONObject();
        put(request, "thirdId", thirdId);
        return build(context, request, 126, null);
    }

    /**
     * roomType is always written, and uid routes the command.
     */
    public static Command sendRoomCreate(Context context, String uid, String roomName, String floorId, int roomType) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "roomName", roomName);
        put(request, "floorId", floorId);
        put(request, "roomType", roomType);
        return build(context, request, 8, null);
    }

    /**
     * thirdType is always present. The five Strings are each dropped when null.
     */
    public static Command sendThirdLogin(Context context, String thirdId, String thirdAccount, String thirdPassword, String thirdToken, int thirdType, String thirdExtra) {
        JSONObject request = new JSONObject();
        put(request, "thirdId", thirdId);
        put(request, "thirdAccount", thirdAccount);
        put(request, "thirdPassword", thirdPassword);
        put(request, "thirdToken", thirdToken);
        put(request, "thirdType", thirdType);
        put(request, "thirdExtra", thirdExtra);
        return build(context, request, 122, null);
    }

    /**
     * Forwards requestConfig, so the caller can aim at the gateway or the server. With a state 0,
     * target 0 config and no gateway session for uid, buildRequest switches to the server. All ten
     * int fields and forAllDevice are always written.
     */
    public static Command sendDeviceControl(Context context, String uid, String familyId, String deviceId, int controlSourceType, int controlSourceNo, String command, int value1, int value2, int value3, int value4, int irKey, int startTime, int controlSource, boolean forAllDevice, RequestConfig requestConfig) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "controlSourceType", controlSourceType);
        put(request, "controlSourceNo", controlSourceNo);
        put(request, "command", command);
        put(request, "value1", value1);
        put(request, "value2", value2);
        put(request, "value3", value3);
        put(request, "value4", value4);
        put(request, "irKey", irKey);
        put(request, "startTime", startTime);
        put(request, "controlSource", controlSource);
        put(request, "forAllDevice", forAllDevice);
        return build(context, request, 15, requestConfig);
    }

    /**
     * Also cmd 15, but always with the default config, and with endTime, isWeekLoop and cmdToHub
     * in place of the control-source keys.
     */
    public static Command sendDeviceControlExt(Context context, String uid, String familyId, String deviceId, String command, int value1, int value2, int value3, int value4, int irKey, int startTime, int controlSource, int endTime, int isWeekLoop, String cmdToHub) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "command", command);
        put(request, "value1", value1);
        put(request, "value2", value2);
        put(request, "value3", value3);
        put(request, "value4", value4);
        put(request, "irKey", irKey);
        put(request, "startTime", startTime);
        put(request, "controlSource", controlSource);
        put(request, "endTime", endTime);
        put(request, "isWeekLoop", isWeekLoop);
        put(request, "cmdToHub", cmdToHub);
        return build(context, request, 15, null);
    }

    /**
     * familyType is always sent, and uid routes the command.
     */
    public static Command sendFamilyInviteType(Context context, String uid, int familyType) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyType", familyType);
        return build(context, request, 178, null);
    }

    /**
     * maxSequence, minSequence and type are always present, even when 0.
     */
    public static Command sendFamilyTableRecords(Context context, String uid, String familyId, String deviceId, int maxSequence, int minSequence, int type) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "maxSequence", maxSequence);
        put(request, "minSequence", minSequence);
        put(request, "type", type);
        return build(context, request, 172, null);
    }

    /**
     * isPreset and deviceType are always written. The six Strings are each optional.
     */
    public static Command sendDeviceUpdate(Context context, String uid, String userName, String deviceId, String deviceName, int deviceType, String roomId, String irDeviceId, String extraId, int isPreset) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "deviceId", deviceId);
        put(request, "deviceName", deviceName);
        put(request, "deviceType", deviceType);
        put(request, "roomId", roomId);
        put(request, "irDeviceId", irDeviceId);
        put(request, "extraId", extraId);
        put(request, "isPreset", isPreset);
        return build(context, request, 73, null);
    }

    /**
     * pageSize and flag are always written along with the two sequence bounds.
     */
    public static Command sendRemoteRecordPage(Context context, String uid, String userName, String familyId, String deviceId, int maxSequence, int minSequence, int pageSize, int flag) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "maxSequence", maxSequence);
        put(request, "minSequence", minSequence);
        put(request, "pageSize", pageSize);
        put(request, "flag", flag);
        return build(context, request, 130, null);
    }

    /**
     * uid2 is an ordinary key; only uid picks the session.
     */
    public static Command sendSubDeviceType(Context context, String uid, String uid2, String deviceId, int subDeviceType) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "uid2", uid2);
        put(request, "deviceId", deviceId);
        put(request, "subDeviceType", subDeviceType);
        return build(context, request, 218, null);
    }

    /**
     * sceneBindList becomes an array of objects whose field names come from SceneBind through
     * Gson.
     */
    public static Command sendSceneBindAdd(Context context, String uid, String sceneId, List<SceneBind> sceneBindList) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "sceneId", sceneId);
        put(request, "sceneBindList", sceneBindList);
        return build(context, request, 194, null);
    }

    /**
     * There is no uid key, so a gateway-targeted config looks up its session with a null uid.
     */
    public static Command sendSceneBindModify(Context context, String sceneId, String userName, List<SceneBind> batch) {
        JSONObject request = new JSONObject();
        put(request, "sceneId", sceneId);
        put(request, "userName", userName);
        put(request, "batch", batch);
        return build(context, request, 196, null);
    }

    /**
     * uid5 is an ordinary key; only uid picks the session. binds becomes an array.
     */
    public static Command sendSceneBindDelete(Context context, String uid5, String uid, List<SceneBind> binds) {
        JSONObject request = new JSONObject();
        put(request, "uid5", uid5);
        put(request, "uid", uid);
        put(request, "binds", binds);
        return build(context, request, 195, null);
    }

    /**
     * The two lists become arrays of LinkageCondition and LinkageOutput objects, and linkageType
     * is sent as text.
     */
    public static Command sendLinkageAdd(Context context, String uid, String familyId, String linkageId, String linkageName, String linkageType, List<LinkageCondition> linkageConditions, List<LinkageOutput> linkageOutputs) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "linkageId", linkageId);
        put(request, "linkageName", linkageName);
        put(request, "linkageType", linkageType);
        put(request, "linkageConditions", linkageConditions);
        put(request, "linkageOutputs", linkageOutputs);
        return build(context, request, 164, null);
    }

    /**
     * Six add, modify and delete lists, each left out when null, so a caller changing only outputs
     * can pass null for the condition lists.
     */
    public static Command sendLinkageUpdate(Context context, String uid, String userName, int type, String linkageId, String linkageName, String conditionRelation, List<LinkageCondition> linkageConditionAddList, List<LinkageOutput> linkageOutputAddList, List<LinkageCondition> linkageConditionModifyList, List<LinkageOutput> linkageOutputModifyList, List<LinkageCondition> linkageConditionDeleteList, List<LinkageOutput> linkageOutputDeleteList) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "type", type);
        put(request, "linkageId", linkageId);
        put(request, "linkageName", linkageName);
        put(request, "conditionRelation", conditionRelation);
        put(request, "linkageConditionAddList", linkageConditionAddList);
        put(request, "linkageOutputAddList", linkageOutputAddList);
        put(request, "linkageConditionModifyList", linkageConditionModifyList);
        put(request, "linkageOutputModifyList", linkageOutputModifyList);
        put(request, "linkageConditionDeleteList", linkageConditionDeleteList);
        put(request, "linkageOutputDeleteList", linkageOutputDeleteList);
        return build(context, request, 165, null);
    }

    /**
     * Three String keys sent as cmd 221.
     */
    public static Command sendRemoteBindDelete(Context context, String uid, String userName, String remoteBindId) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "remoteBindId", remoteBindId);
        return build(context, request, 221, null);
    }

    /**
     * Here remoteBind is a List and is written as an array, whereas sendRemoteBindAdd's single bo
     * is merged flat.
     */
    public static Command sendRemoteBindListDelete(Context context, String uid, String userId, List<RemoteBind> remoteBind) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userId", userId);
        put(request, "remoteBind", remoteBind);
        return build(context, request, 29, null);
    }

    /**
     * Same layout as sendRemoteBindListDelete but sent as cmd 28.
     */
    public static Command sendRemoteBindAll(Context context, String uid, String userId, List<RemoteBind> remoteBind) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userId", userId);
        put(request, "remoteBind", remoteBind);
        return build(context, request, 28, null);
    }

    /**
     * A single RemoteBind is merged at the top level, so no remoteBind key appears, and a uid
     * field on it replaces the argument.
     */
    public static Command sendRemoteBindAdd(Context context, String uid, String userId, RemoteBind remoteBind) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userId", userId);
        put(request, "remoteBind", remoteBind);
        return build(context, request, 219, null);
    }

    /**
     * remoteBindIds becomes an array of strings, sent as cmd 30.
     */
    public static Command sendRemoteBindIdList(Context context, String uid, String userName, List<String> remoteBindIds) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "remoteBindIds", remoteBindIds);
        return build(context, request, 30, null);
    }

    /**
     * newBind is merged flat after uid and userId, so its fields can replace either of them.
     */
    public static Command sendRemoteBindUpdate(Context context, String uid, String userId, RemoteBind newBind) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userId", userId);
        put(request, "newBind", newBind);
        return build(context, request, 220, null);
    }

    /**
     * Only uid is sent, and it also routes cmd 141.
     */
    public static Command sendUserNameQuery(Context context, String uid) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        return build(context, request, 141, null);
    }

    /**
     * countdownId and deviceId are optional. uid routes the command.
     */
    public static Command sendCountdownDelete(Context context, String uid, String countdownId, String deviceId) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "countdownId", countdownId);
        put(request, "deviceId", deviceId);
        return build(context, request, 111, null);
    }

    /**
     * nickname is the only key, so the Command has no uid.
     */
    public static Command sendNickname(Context context, String nickname) {
        JSONObject request = new JSONObject();
        put(request, "nickname", nickname);
        return build(context, request, 70, null);
    }

    /**
     * uid and floorId are sent as cmd 12.
     */
    public static Command sendFloorDelete(Context context, String uid, String floorId) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "floorId", floorId);
        return build(context, request, 12, null);
    }

    /**
     * Shares cmd 208 with sendFamilyIdQuery. infos is the only list and becomes a JSON array.
     */
    public static Command sendFirmwareUpgrade(Context context, String uid, int firmwareType, String deviceModel, List<FirmwareVersionInfo> infos) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "firmwareType", firmwareType);
        put(request, "deviceModel", deviceModel);
        put(request, "infos", infos);
        return build(context, request, 208, null);
    }

    /**
     * typeList becomes an array of strings, next to code, uid and macAddress.
     */
    public static Command sendTypeQuery(Context context, String code, String uid, String macAddress, List<String> typeList) {
        JSONObject request = new JSONObject();
        put(request, "code", code);
        put(request, "uid", uid);
        put(request, "macAddress", macAddress);
        put(request, "typeList", typeList);
        return build(context, request, 255, null);
    }

    /**
     * arm is always written as a number.
     */
    public static Command sendDeviceDelayTime(Context context, String uid, String deviceId, int arm) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "deviceId", deviceId);
        put(request, "arm", arm);
        return build(context, request, 151, null);
    }

    /**
     * maxMsgUpdateTime is a long and is written exactly.
     */
    public static Command sendFamilyUpdateTime(Context context, String uid, long maxMsgUpdateTime) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "maxMsgUpdateTime", maxMsgUpdateTime);
        return build(context, request, 171, null);
    }

    /**
     * cmd and serial come from the caller and go through sendCommand, so a given serial is reused.
     * errorCode is stored under the key status.
     */
    public static Command sendMessageStatus(Context context, int cmd, String messageId, long serial, int errorCode) {
        JSONObject request = new JSONObject();
        put(request, "messageId", messageId);
        put(request, "status", errorCode);
        return sendCommand(context, request, cmd, serial, null);
    }

    /**
     * Shares cmd 201 with sendUidListQuery and reads the prefs through the application context.
     */
    public static Command sendUserType(String userId, int type) {
        JSONObject request = new JSONObject();
        put(request, "userId", userId);
        put(request, "type", type);
        return build(ViHomeApplication.getAppContext(), request, 201, null);
    }

    /**
     * type is always sent, and uid routes the command.
     */
    public static Command sendLoginLocal(Context context, String uid, String familyId, int type) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "type", type);
        return build(context, request, 56, null);
    }

    /**
     * list becomes an array of AuthorityChoice objects, and type is always written.
     */
    public static Command sendAuthorityList(String familyId, String uid, int type, List<AuthorityChoice> list) {
        JSONObject request = new JSONObject();
        put(request, "familyId", familyId);
        put(request, "uid", uid);
        put(request, "type", type);
        put(request, "list", list);
        return build(ViHomeApplication.getAppContext(), request, 260, null);
    }

    /**
     * Uses cmd 237, shared with sendAuthorityData. entryList1s becomes an array.
     */
    public static Command sendDeviceAuthority(String appUserId, String familyId, List<AuthorityEntry> entryList1s) {
        JSONObject request = new JSONObject();
        put(request, "appUserId", appUserId);
        put(request, "familyId", familyId);
        put(request, "entryList1s", entryList1s);
        return build(ViHomeApplication.getAppContext(), request, 237, null);
    }

    /**
     * type is always sent, and there is no uid key.
     */
    public static Command sendFamilyJoinType(String appUserId, int type) {
        JSONObject request = new JSONObject();
        put(request, "appUserId", appUserId);
        put(request, "type", type);
        return build(ViHomeApplication.getAppContext(), request, 227, null);
    }

    /**
     * Both ids are Strings, and uid also routes the command.
     */
    public static Command sendFamilyMemberQuery(String familyId, String uid) {
        JSONObject request = new JSONObject();
        put(request, "familyId", familyId);
        put(request, "uid", uid);
        return build(ViHomeApplication.getAppContext(), request, 259, null);
    }

    /**
     * The only key written is userId, sent as cmd 240.
     */
    public static Command sendUserNameQueryByName(String userId) {
        JSONObject request = new JSONObject();
        put(request, "userId", userId);
        return build(ViHomeApplication.getAppContext(), request, 240, null);
    }

    /**
     * userId is an int here. cmd 236 matches sendFamilyMemberUid.
     */
    public static Command sendRoomAuthority(String appUserId, String familyId, String roomId, int userId) {
        JSONObject request = new JSONObject();
        put(request, "appUserId", appUserId);
        put(request, "familyId", familyId);
        put(request, "roomId", roomId);
        put(request, "userId", userId);
        return build(ViHomeApplication.getAppContext(), request, 236, null);
    }

    /**
     * uidList becomes an array, and no uid reaches the Command.
     */
    public static Command sendUidListQuery(Context context, List<String> uidList) {
        JSONObject request = new JSONObject();
        put(request, "uidList", uidList);
        return build(context, request, 201, null);
    }

    /**
     * Only familyUserId is written, sent as cmd 202.
     */
    public static Command sendFamilyUserDelete(String familyUserId) {
        JSONObject request = new JSONObject();
        put(request, "familyUserId", familyUserId);
        return build(ViHomeApplication.getAppContext(), request, 202, null);
    }

    /**
     * userId and familyId are sent as cmd 256 through the application context.
     */
    public static Command sendFamilyQueryAll(String userId, String familyId) {
        JSONObject request = new JSONObject();
        put(request, "userId", userId);
        put(request, "familyId", familyId);
        return build(ViHomeApplication.getAppContext(), request, 256, null);
    }

    /**
     * The two-String overload, sent as cmd 173 with no uid.
     */
    public static Command sendFamilyCreate(String userId, String familyName) {
        JSONObject request = new JSONObject();
        put(request, "userId", userId);
        put(request, "familyName", familyName);
        return build(ViHomeApplication.getAppContext(), request, 173, null);
    }

    /**
     * uid routes the command, and familyId is optional.
     */
    public static Command sendFamilyUserQuery(String uid, String familyId) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        return build(ViHomeApplication.getAppContext(), request, 179, null);
    }

    /**
     * appUserId and joinCode are sent as cmd 226.
     */
    public static Command sendUserFamilyJoin(String appUserId, String joinCode) {
        JSONObject request = new JSONObject();
        put(request, "appUserId", appUserId);
        put(request, "joinCode", joinCode);
        return build(ViHomeApplication.getAppContext(), request, 226, null);
    }

    /**
     * manageList and ctrlList become arrays of Room and Device objects. br is a JSONObject merged
     * last, so its keys can replace any earlier key, including appUserId or familyId.
     */
    public static Command sendUserAuthority(String appUserId, String familyId, String nickName, int userType, List<Room> manageList, List<Device> ctrlList, JSONObject br) {
        JSONObject request = new JSONObject();
        put(request, "appUserId", appUserId);
        put(request, "familyId", familyId);
        put(request, "nickName", nickName);
        put(request, "userType", userType);
        put(request, "manageList", manageList);
        put(request, "ctrlList", ctrlList);
        put(request, "br", br);
        return build(ViHomeApplication.getAppContext(), request, 176, null);
    }

    /**
     * Same as sendUserAuthority plus a scenes array, on the same cmd 176. br is still merged last.
     */
    public static Command sendUserAuthorityWithScene(String appUserId, String familyId, String nickName, int userType, List<Room> manageList, List<Device> ctrlList, List<Scene> scenes, JSONObject br) {
        JSONObject request = new JSONObject();
        put(request, "appUserId", appUserId);
        put(request, "familyId", familyId);
        put(request, "nickName", nickName);
        put(request, "userType", userType);
        put(request, "manageList", manageList);
        put(request, "ctrlList", ctrlList);
        put(request, "scenes", scenes);
        put(request, "br", br);
        return build(ViHomeApplication.getAppContext(), request, 176, null);
    }

    /**
     * familyId and nickName are sent as cmd 207.
     */
    public static Command sendFamilyNickname(String familyId, String nickName) {
        JSONObject request = new JSONObject();
        put(request, "familyId", familyId);
        put(request, "nickName", nickName);
        return build(ViHomeApplication.getAppContext(), request, 207, null);
    }

    /**
     * authority is always sent as a number.
     */
    public static Command sendFamilyAdmin(String familyId, String appUserId, int authority) {
        JSONObject request = new JSONObject();
        put(request, "familyId", familyId);
        put(request, "appUserId", appUserId);
        put(request, "authority", authority);
        return build(ViHomeApplication.getAppContext(), request, 231, null);
    }

    /**
     * The name is written under the key fmaliyName.
     */
    public static Command sendFamilyUpdate(String appUserId, String familyId, String fmaliyName) {
        JSONObject request = new JSONObject();
        put(request, "appUserId", appUserId);
        put(request, "familyId", familyId);
        put(request, "fmaliyName", fmaliyName);
        return build(ViHomeApplication.getAppContext(), request, 174, null);
    }

    /**
     * uid routes the command, and familyId is optional.
     */
    public static Command sendFamilyQuery(String familyId, String uid) {
        JSONObject request = new JSONObject();
        put(request, "familyId", familyId);
        put(request, "uid", uid);
        return build(ViHomeApplication.getAppContext(), request, 234, null);
    }

    /**
     * Same keys as sendUserFamilyJoin but sent as cmd 232.
     */
    public static Command sendUserFamilyQueryById(String appUserId, String joinCode) {
        JSONObject request = new JSONObject();
        put(request, "appUserId", appUserId);
        put(request, "joinCode", joinCode);
        return build(ViHomeApplication.getAppContext(), request, 232, null);
    }

    /**
     * Only familyId is sent, as cmd 241.
     */
    public static Command sendFamilyQueryById(String familyId) {
        JSONObject request = new JSONObject();
        put(request, "familyId", familyId);
        return build(ViHomeApplication.getAppContext(), request, 241, null);
    }

    /**
     * userId and familyId are sent as cmd 175, with no uid key.
     */
    public static Command sendFamilyLeave(String userId, String familyId) {
        JSONObject request = new JSONObject();
        put(request, "userId", userId);
        put(request, "familyId", familyId);
        return build(ViHomeApplication.getAppContext(), request, 175, null);
    }

    /**
     * appUserId and familyId are sent as cmd 203.
     */
    public static Command sendFamilyInvite(String appUserId, String familyId) {
        JSONObject request = new JSONObject();
        put(request, "appUserId", appUserId);
        put(request, "familyId", familyId);
        return build(ViHomeApplication.getAppContext(), request, 203, null);
    }

    /**
     * familyId2 is an ordinary key, and uid routes the command.
     */
    public static Command sendFamilyUidBind(String familyId, String familyId2, String uid) {
        JSONObject request = new JSONObject();
        put(request, "familyId", familyId);
        put(request, "familyId2", familyId2);
        put(request, "uid", uid);
        return build(ViHomeApplication.getAppContext(), request, 235, null);
    }

    /**
     * userId and deviceId are sent as cmd 128.
     */
    public static Command sendDeviceInfoQuery(Context context, String userId, String deviceId) {
        JSONObject request = new JSONObject();
        put(request, "userId", userId);
        put(request, "deviceId", deviceId);
        return build(context, request, 128, null);
    }

    /**
     * Puts its own cmd argument under the key cmd before building with code 67.
     */
    public static Command sendEmailCode(Context context, int cmd, String account, String code) {
        JSONObject request = new JSONObject();
        put(request, "cmd", cmd);
        put(request, "account", account);
        put(request, "code", code);
        return build(context, request, 67, null);
    }

    /**
     * Only uid is sent, and it also routes cmd 132.
     */
    public static Command sendFamilyWarningQuery(Context context, String uid) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        return build(context, request, 132, null);
    }

    /**
     * page becomes a JSON array through Gson, whatever its element type. The four ints are always
     * written.
     */
    public static Command sendRecordList(Context context, String deviceId, int deviceType, int pageCount, int pageIndex, int size, List<?> page) {
        JSONObject request = new JSONObject();
        put(request, "deviceId", deviceId);
        put(request, "deviceType", deviceType);
        put(request, "pageCount", pageCount);
        put(request, "pageIndex", pageIndex);
        put(request, "size", size);
        put(request, "page", page);
        return build(context, request, 251, null);
    }

    /**
     * time and enable are always present, whatever their values.
     */
    public static Command sendDeviceDelayEnable(Context context, String userName, String uid, String deviceId, int time, boolean enable) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "uid", uid);
        put(request, "deviceId", deviceId);
        put(request, "time", time);
        put(request, "enable", enable);
        return build(context, request, 118, null);
    }

    /**
     * homeName is optional, and uid routes the command.
     */
    public static Command sendUserHome(Context context, String userName, String uid, String homeName) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "uid", uid);
        put(request, "homeName", homeName);
        return build(context, request, 11, null);
    }

    /**
     * Three String keys sent as cmd 166.
     */
    public static Command sendLinkageDelete(Context context, String uid, String familyId, String linkageId) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "linkageId", linkageId);
        return build(context, request, 166, null);
    }

    /**
     * array is a JSONArray stored unchanged under its name, with no Gson round trip.
     */
    public static Command sendTableData(Context context, String uid, String dataType, JSONArray array) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "dataType", dataType);
        put(request, "array", array);
        return build(context, request, 253, null);
    }

    /**
     * type and isPause are always written, and timingId is optional.
     */
    public static Command sendTimingPause(Context context, String uid, String userName, int type, String timingId, int isPause) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "type", type);
        put(request, "timingId", timingId);
        put(request, "isPause", isPause);
        return build(context, request, 213, null);
    }

    /**
     * The Timing is merged after uid and familyId, so its fields of the same names replace the
     * arguments.
     */
    public static Command sendTimingAdd(Context context, String uid, String familyId, Timing timing) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "timing", timing);
        return build(context, request, 210, null);
    }

    /**
     * pauseState is always written, even when 0.
     */
    public static Command createActivateCountdownCommand(Context context, String uid, String userName, String deviceId, int pauseState) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "userName", userName);
        put(request, "deviceId", deviceId);
        put(request, "pauseState", pauseState);
        return build(context, request, 112, null);
    }

    /**
     * smsType is always sent, and there is no uid key.
     */
    public static Command sendPhoneCode(Context context, String phone, int smsType) {
        JSONObject request = new JSONObject();
        put(request, "phone", phone);
        put(request, "smsType", smsType);
        return build(context, request, 49, null);
    }

    /**
     * isPause is always written, and linkageExtra is optional.
     */
    public static Command sendLinkagePause(Context context, String linkageId, String familyId, String linkageExtra, int isPause) {
        JSONObject request = new JSONObject();
        put(request, "linkageId", linkageId);
        put(request, "familyId", familyId);
        put(request, "linkageExtra", linkageExtra);
        put(request, "isPause", isPause);
        return build(context, request, 167, null);
    }

    /**
     * No uid key is ever put directly, so only a uid field inside the merged group can set the
     * Command's uid.
     */
    public static Command sendTimingGroupUpdate(Context context, TimingGroup group, List<Timing> timings) {
        JSONObject request = new JSONObject();
        put(request, "group", group);
        put(request, "timings", timings);
        return build(context, request, 134, null);
    }

    /**
     * floorName is a String dropped when null.
     */
    public static Command sendUserFloorName(Context context, String uid, String familyId, String floorName) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "floorName", floorName);
        return build(context, request, 7, null);
    }

    /**
     * Only the group id and the isPause flag are sent.
     */
    public static Command sendTimingGroupPause(Context context, String timingGroupId, int isPause) {
        JSONObject request = new JSONObject();
        put(request, "timingGroupId", timingGroupId);
        put(request, "isPause", isPause);
        return build(context, request, 136, null);
    }

    /**
     * jsonArray is stored unchanged, and maxCount is always written.
     */
    public static Command sendFamilyConditionRecords(Context context, String uid, JSONArray jsonArray, int maxCount) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "jsonArray", jsonArray);
        put(request, "maxCount", maxCount);
        return build(context, request, 250, null);
    }

    /**
     * delaySecond is a String while restSecond is an int, so one is written as text and the other
     * as a number.
     */
    public static Command sendCountdownAdd(Context context, String uid, String familyId, String deviceId, String extAddr, int countdownCmd, int countdownMode, int status, int restHour, int restMinute, String countdownId, int restSecond, int duration, String delaySecond) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceId", deviceId);
        put(request, "extAddr", extAddr);
        put(request, "countdownCmd", countdownCmd);
        put(request, "countdownMode", countdownMode);
        put(request, "status", status);
        put(request, "restHour", restHour);
        put(request, "restMinute", restMinute);
        put(request, "countdownId", countdownId);
        put(request, "restSecond", restSecond);
        put(request, "duration", duration);
        put(request, "delaySecond", delaySecond);
        return build(context, request, 109, null);
    }

    /**
     * verifyType is always sent as a number.
     */
    public static Command sendThirdQuery(Context context, String thirdId, int verifyType) {
        JSONObject request = new JSONObject();
        put(request, "thirdId", thirdId);
        put(request, "verifyType", verifyType);
        return build(context, request, 123, null);
    }

    /**
     * type is always written, and uid routes the command.
     */
    public static Command sendIrKeyUpdate(Context context, String uid, String familyId, String deviceIrId, String remoteId, int type) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "deviceIrId", deviceIrId);
        put(request, "remoteId", remoteId);
        put(request, "type", type);
        return build(context, request, 65, null);
    }

    /**
     * Only timingGroupId is sent, as cmd 135.
     */
    public static Command createDeleteTimingGroupCommand(Context context, String timingGroupId) {
        JSONObject request = new JSONObject();
        put(request, "timingGroupId", timingGroupId);
        return build(context, request, 135, null);
    }

    /**
     * modeClearRobot is always written, and there is no uid key.
     */
    public static Command createDeleteSceneCommand(Context context, String userName, String sceneNo, int modeClearRobot) {
        JSONObject request = new JSONObject();
        put(request, "userName", userName);
        put(request, "sceneNo", sceneNo);
        put(request, "modeClearRobot", modeClearRobot);
        return build(context, request, 193, null);
    }

    /**
     * keyNumber, keyType and siid are always written.
     */
    public static Command sendKeyAdd(Context context, String uid, String familyId, String remoteId, String extAddr, int keyNumber, String keyName, int keyType, int siid) {
        JSONObject request = new JSONObject();
        put(request, "uid", uid);
        put(request, "familyId", familyId);
        put(request, "remoteId", remoteId);
        put(request, "extAddr", extAddr);
        put(request, "keyNumber", keyNumber);
        put(request, "keyName", keyName);
        put(request, "keyType", keyType);
        put(request, "siid", siid);
        return build(context, request, 63, null);
    }

    /**
     * phone and code are sent as cmd 50.
     */
    public static Command sendPhoneVerify(Context context, String phone, String code) {
        JSONObject request = new JSONObject();
        put(request, "phone", phone);
        put(request, "code", code);
        return build(context, request, 50, null);
    }

    /**
     * Shares cmd 237 with sendDeviceAuthority, but uses the Context passed in. authorities becomes
     * a JSON array.
     */
    public static Command sendAuthorityData(Context context, String familyId, String userName, int requestType, List<BaseAuthority> authorities) {
        JSONObject request = new JSONObject();
        put(request, "familyId", familyId);
        put(request, "userName", userName);
        put(request, "requestType", requestType);
        put(request, "authorities", authorities);
        return build(context, request, 237, null);
    }
}
