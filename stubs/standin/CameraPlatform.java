/*
 * Stand-in camera platform (not part of the app): the user server of the camera SDK
 * (com.velravik.video.sdk.platform.entity.Session) at velravik.cms : velravik.cms.port, path
 * /apiv3/user, plus GET /health. It signs in the token pair that the home server stand-in hands
 * out (cmd 148) and the data file's account by user name and password, lists the cameras of the
 * demo family (device_id is the camera's uid; added and deleted cameras are kept for the run;
 * only the data file's cameras are on line), and answers the alarm messages of the data file.
 * No camera firmware is newer than the one installed.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CameraPlatform extends JsonCommands {

    /** A sign-in with a wrong user name, password or token. */
    static final int LOGIN_REFUSED = 1001;
    /** A command about a camera that the user has not added. */
    static final int NO_SUCH_DEVICE = 2001;

    private static CameraPlatform running;

    private final JsonObject data;
    /** user id -> (device id -> the camera's row in the device list) */
    private final Map<String, Map<String, JsonObject>> devices = new ConcurrentHashMap<>();
    /** The cameras of the data file: the only ones that are on line. */
    private final Map<String, Boolean> cameras = new ConcurrentHashMap<>();

    private CameraPlatform(JsonObject data) {
        super(data.getAsJsonObject("account"));
        this.data = data;
        Map<String, JsonObject> own = new ConcurrentHashMap<>();
        String owner = str(data.getAsJsonObject("account"), "userId");
        for (JsonElement element : array(data, "devices")) {
            JsonObject device = element.getAsJsonObject();
            if ("camera".equals(str(device, "kind"))) {
                cameras.put(str(device, "uid"), true);
                own.put(str(device, "uid"), row(str(device, "uid"), str(device, "deviceName"), owner));
            }
        }
        devices.put(owner, own);
    }

    /** Starts the camera platform on the port that the app reads (velravik.cms.port). */
    static synchronized void start() throws IOException {
        if (running == null) {
            running = new CameraPlatform(DemoData.load());
            int port = Integer.parseInt(System.getProperty("velravik.cms.port", "8443"));
            HttpServer server = running.listen(port, "/apiv3/user");
            server.createContext("/health", exchange -> send(exchange, 200, "text/plain", "ok".getBytes(StandardCharsets.UTF_8)));
        }
    }

    /** The camera platform, the OSS store and the cloud service that points at it. */
    static void startWithStorage() {
        try {
            start();
            OssStore.start();
            CloudService.start();
        } catch (Exception e) {
            throw new IllegalStateException("camera platform stand-ins", e);
        }
    }

    private JsonObject row(String deviceId, String name, String userId) {
        JsonObject account = data.getAsJsonObject("account");
        JsonObject row = new JsonObject();
        row.addProperty("device_id", deviceId);
        row.addProperty("like_name", name);
        row.addProperty("device_type", 1);
        row.addProperty("channel_num", 1);
        row.addProperty("owner_name", userId.equals(str(account, "userId")) ? str(account, "userName") : userId);
        row.addProperty("get_type", 1);
        row.addProperty("online", cameras.containsKey(deviceId) ? 1 : 0);
        row.addProperty("location", ",");
        return row;
    }

    @Override
    JsonObject answer(JsonObject request) {
        String cmd = str(request, "cmd");
        String userId = signer(request);
        if ("UserAuth".equals(cmd)) {
            if (userId == null) {
                return result(LOGIN_REFUSED);
            }
            JsonObject body = new JsonObject();
            body.addProperty("user_id", userId);
            return result(body, 1);
        }
        if (userId == null) {
            return result(SESSION_EXPIRED);
        }
        Map<String, JsonObject> mine = devices.computeIfAbsent(userId, id -> new ConcurrentHashMap<>());
        JsonObject body = body(request);
        switch (cmd) {
            case "UserHb":
            case "UserLogout":
                return result(0);
            case "UserDeviceList":
                return page(new ArrayList<>(mine.values()), request);
            case "DeviceInfo":
                return deviceInfo(array(body, "device_ids"));
            case "DeviceCheckIsAdded":
                return checkIsAdded(array(body, "device_ids"));
            case "UserDeviceAdd":
                mine.put(str(body, "device_id"), row(str(body, "device_id"), str(body, "like_name"), userId));
                return result(0);
            case "UserDeviceDel":
                return result(mine.remove(str(body, "device_id")) == null ? NO_SUCH_DEVICE : 0);
            case "GetDevMsgList":
                return mine.containsKey(str(body, "device_id")) ? messages(body) : result(NO_SUCH_DEVICE);
            case "DeviceRomCheck":
            case "DeviceRomCheckV2":
                return romCheck(array(body, "device_ids"), mine);
            default:
                return result(UNKNOWN_COMMAND);
        }
    }

    private static JsonObject page(List<JsonObject> rows, JsonObject request) {
        int page = Math.max(1, num(request, "page", 1));
        int size = num(request, "page_size", 0) > 0 ? num(request, "page_size", 0) : rows.size();
        JsonArray list = new JsonArray();
        for (int i = (page - 1) * size; i < rows.size() && i < page * size; i++) {
            list.add(rows.get(i));
        }
        return result(list, rows.size());
    }

    /** Whether each camera is added and by whom. */
    private JsonObject checkIsAdded(JsonArray deviceIds) {
        JsonArray list = new JsonArray();
        for (JsonElement id : deviceIds) {
            JsonObject entry = new JsonObject();
            entry.addProperty("device_id", id.getAsString());
            entry.addProperty("is_added", 0);
            entry.addProperty("online", cameras.containsKey(id.getAsString()) ? 1 : 0);
            for (Map<String, JsonObject> owned : devices.values()) {
                JsonObject row = owned.get(id.getAsString());
                if (row != null) {
                    entry.addProperty("is_added", 1);
                    entry.addProperty("owner_name", str(row, "owner_name"));
                }
            }
            list.add(entry);
        }
        return result(list);
    }

    private JsonObject deviceInfo(JsonArray deviceIds) {
        JsonObject camera = data.getAsJsonObject("cameraPlatform").getAsJsonObject("camera");
        JsonArray list = new JsonArray();
        for (JsonElement id : deviceIds) {
            JsonObject entry = new JsonObject();
            entry.addProperty("device_id", id.getAsString());
            entry.addProperty("product_code", str(camera, "productCode"));
            entry.addProperty("is_media", 1);
            entry.addProperty("fac_name", str(camera, "maker"));
            list.add(entry);
        }
        return result(list);
    }

    /** Each camera runs the newest firmware there is: the one it has. */
    private JsonObject romCheck(JsonArray deviceIds, Map<String, JsonObject> mine) {
        String version = str(data.getAsJsonObject("cameraPlatform").getAsJsonObject("camera"), "romVersion");
        JsonArray list = new JsonArray();
        for (JsonElement id : deviceIds) {
            if (mine.containsKey(id.getAsString())) {
                JsonObject entry = new JsonObject();
                entry.addProperty("device_id", id.getAsString());
                entry.addProperty("rom_status", 0);
                entry.addProperty("rom_ver", version);
                entry.addProperty("rom_cur_ver", version);
                list.add(entry);
            }
        }
        return result(list);
    }

    /** The camera's alarm messages between start_time and end_time (ms), newest first. */
    private JsonObject messages(JsonObject body) {
        String deviceId = str(body, "device_id");
        int type = num(body, "msg_type", 0);
        long start = body.has("start_time") ? body.get("start_time").getAsLong() : 0;
        long end = body.has("end_time") && body.get("end_time").getAsLong() > 0 ? body.get("end_time").getAsLong() : Long.MAX_VALUE;
        List<JsonObject> found = new ArrayList<>();
        for (JsonElement element : array(data.getAsJsonObject("cameraPlatform"), "alarmMessages")) {
            JsonObject message = element.getAsJsonObject();
            long time = DemoData.time(message, "time");
            if (deviceId.equals(str(message, "uid")) && (type == 0 || type == num(message, "type", 0))
                    && time >= start && time <= end) {
                JsonObject entry = new JsonObject();
                entry.addProperty("push_id", str(message, "pushId"));
                entry.addProperty("msg_id", num(message, "msgId", 0));
                entry.addProperty("device_id", deviceId);
                entry.addProperty("msg_type", num(message, "type", 0));
                entry.addProperty("msg_title", str(message, "title"));
                entry.addProperty("msg_body", str(message, "body"));
                entry.addProperty("create_time", time);
                entry.addProperty("alarm_time", time);
                entry.addProperty("chan_no", 1);
                found.add(entry);
            }
        }
        found.sort(Comparator.comparingLong((JsonObject m) -> m.get("create_time").getAsLong()).reversed());
        int limit = num(body, "total_num", 0) > 0 ? num(body, "total_num", 0) : found.size();
        JsonArray list = new JsonArray();
        for (int i = 0; i < found.size() && i < limit; i++) {
            list.add(found.get(i));
        }
        return result(list);
    }
}
