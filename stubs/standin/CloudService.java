/*
 * Stand-in cloud storage service (not part of the app): the cloud service of the camera SDK
 * (com.velravik.video.sdk.cloud.storage.VelravikCloud), on the camera platform's host, port 8083,
 * path /apiv3/dana_cloud_service. It serves the demo account's cloud plans and file list of the
 * data file, keeps the files that the app adds, renames, moves and deletes for the run, hands out
 * the OSS store's credentials (OssStore) and where each file lies in it. Cloud recording is open
 * only for a camera that holds a plan for it; a camera plan of the account is bound to a camera
 * (and freed) as the app asks, for the run. Nothing is sold: every purchase answers unpaid, and
 * the free package is answered as taken already (no free trial is given).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public final class CloudService extends JsonCommands {

    static final int PORT = 8083;
    static final String PATH = "/apiv3/dana_cloud_service";
    /** The user holds no plan of the asked kind (read by the app as "not opened"). */
    static final int NO_PLAN = 7733;
    /** The free trial was already taken (the app then goes on to the plan). */
    static final int NO_FREE_SERVICE = 2020;
    /** An order that is not paid. */
    static final int UNPAID = 3001;
    static final int NO_SUCH_OBJECT = 3002;

    private static CloudService running;
    /** Orders reported paid: only a test's own call marks one (paid). */
    private static final Set<String> PAID = Collections.newSetFromMap(new ConcurrentHashMap<String, Boolean>());

    private final String owner;
    private final List<JsonObject> plans = new ArrayList<>();
    private final List<JsonObject> records = new ArrayList<>();
    /** object id -> the file's row, as GetObjectsList answers it (plus site_path and bucket) */
    private final Map<String, JsonObject> files = new ConcurrentHashMap<>();
    private final AtomicLong nextId = new AtomicLong(1000);
    /** The free package of the data file, which the demo account has taken already. */
    private JsonObject freePackage;

    private CloudService(JsonObject data) {
        super(data.getAsJsonObject("account"));
        owner = str(data.getAsJsonObject("account"), "userId");
        load(data);
    }

    private synchronized void load(JsonObject data) {
        plans.clear();
        records.clear();
        files.clear();
        JsonObject cloud = data.getAsJsonObject("cameraPlatform").getAsJsonObject("cloud");
        freePackage = cloud.getAsJsonObject("freePackage");
        for (JsonElement plan : array(cloud, "plans")) {
            plans.add(plan.getAsJsonObject());
        }
        for (JsonElement record : array(cloud, "records")) {
            record.getAsJsonObject().addProperty("startTime", DemoData.time(record.getAsJsonObject(), "startTime"));
            records.add(record.getAsJsonObject());
        }
        JsonObject storage = personalPlan();
        for (JsonElement element : array(cloud, "files")) {
            JsonObject file = element.getAsJsonObject();
            JsonObject row = file(str(file, "id"), str(file, "name"), str(file, "dirId"), num(file, "type", 0),
                    str(file, "cloudName"), file.has("content") ? str(file, "content").length() : 0, storage);
            row.addProperty("create_time", file.get("time").getAsLong());
            files.put(str(file, "id"), row);
            if (file.has("content")) {
                OssStore.seed(str(storage, "sitePath").substring(1) + str(file, "cloudName"), str(file, "content"));
            }
        }
    }

    /** Serves the data file's plans, files and binds again (tests that change them put them back). */
    public static synchronized void reload() {
        if (running != null) {
            running.load(DemoData.load());
        }
    }

    /** Starts the cloud service on this machine's port 8083 (the app derives it from the platform's address). */
    static synchronized void start() throws IOException {
        if (running == null) {
            running = new CloudService(DemoData.load());
            running.listen(PORT, PATH);
        }
    }

    /** Marks an order paid, for a test of what the app does with a paid order. */
    public static void paid(String orderId) {
        PAID.add(orderId);
    }

    private JsonObject personalPlan() {
        for (JsonObject plan : plans) {
            if (num(plan, "serviceType", 0) == 1) {
                return plan;
            }
        }
        return new JsonObject();
    }

    private static JsonObject file(String id, String name, String dirId, int type, String cloudName, long size, JsonObject plan) {
        JsonObject row = new JsonObject();
        row.addProperty("id", id);
        row.addProperty("object_name", name);
        row.addProperty("pre_dir_id", dirId);
        row.addProperty("object_type", type);
        row.addProperty("object_size", size);
        row.addProperty("flag", name.contains(".") && type == 0 ? name.substring(name.lastIndexOf('.') + 1) : "");
        row.addProperty("create_time", System.currentTimeMillis() / 1000);
        row.addProperty("cloud_object_name", cloudName);
        row.addProperty("site_path", str(plan, "sitePath"));
        row.addProperty("bucket", str(plan, "bucket"));
        return row;
    }

    @Override
    JsonObject answer(JsonObject request) {
        String userId = signer(request);
        if (userId == null) {
            return result(SESSION_EXPIRED);
        }
        boolean own = owner.equals(userId);
        JsonObject body = body(request);
        switch (str(request, "cmd")) {
            case "GetFreeService":
                return freeService();
            case "UserCloudInfo_v2":
                return own ? cloudInfo(body) : result(NO_PLAN);
            case "GetStatisticalCloudInfo":
                return statistics(body, own);
            case "DeviceGetCloudState2":
                return cloudState(array(body, "device_inf"), own);
            case "UserCloudToken":
            case "UserDeviceCloudToken":
                return own ? token() : result(NO_PLAN);
            case "GetObjectsList":
                return own ? objects(body, request) : result(new JsonArray());
            case "GetUploadObjectInfo_v2":
                return own ? uploadInfo(array(body, "object_infos")) : result(NO_PLAN);
            case "ObjectAdd":
                return own ? add(body) : result(NO_PLAN);
            case "BindServiceToDevice":
                return own ? bind(body) : result(NO_PLAN);
            case "ObjectModify":
                return modify(array(body, "object_infos"));
            case "ObjectDel":
                for (JsonElement id : array(body, "object_ids")) {
                    delete(id.getAsString());
                }
                return result(0);
            case "GetDownLoadObjectInfo_v2":
                return downloadInfo(array(body, "object_infos"));
            case "GetDeviceServers":
                return deviceServers(array(body, "device_ids"));
            case "UserDeviceRecordList":
                return recordList(body, request, own);
            case "UserDeviceRecordInfo_v2":
                return recordInfo(body, own);
            case "GetPayWebServers":
                return payWebServers();
            case "UserOrderCloudCheck":
                return result(PAID.contains(str(body, "out_trade_no")) ? 0 : UNPAID);
            case "UserOrderCloudAdd":
            case "SetFreeService":
            case "UserGetUpdateCloudInfo":
                return result(UNPAID);
            default:
                return result(UNKNOWN_COMMAND);
        }
    }

    /** The free package (its parts as the JSON text that the app parses), already taken by the account. */
    private JsonObject freeService() {
        JsonArray list = new JsonArray();
        if (freePackage != null) {
            JsonObject info = new JsonObject();
            info.addProperty("package_id", num(freePackage, "packageId", 0));
            info.addProperty("expire_time", freePackage.get("expireTime").getAsLong());
            info.addProperty("package_param", array(freePackage, "services").toString());
            list.add(info);
        }
        JsonObject answer = result(list);
        answer.addProperty("code", NO_FREE_SERVICE);
        return answer;
    }

    /** Binds a camera plan of the account to a camera's channel (action 1), or frees it (action 0). */
    private synchronized JsonObject bind(JsonObject body) {
        for (JsonObject plan : plans) {
            if (str(body, "id").equals(str(plan, "id")) && num(plan, "serviceType", 0) >= 3) {
                boolean bind = num(body, "action", 0) == 1;
                plan.addProperty("deviceId", bind ? str(body, "device_id") : "");
                plan.addProperty("channel", bind ? num(body, "chan_no", 1) : 0);
                return result(0);
            }
        }
        return result(NO_PLAN);
    }

    private boolean isCameraPlan(JsonObject plan, String deviceId, int channel) {
        return num(plan, "serviceType", 0) == 4 && deviceId.equals(str(plan, "deviceId")) && channel == num(plan, "channel", 1);
    }

    private JsonObject cloudInfo(JsonObject body) {
        int type = num(body, "service_type", 0);
        JsonArray devices = array(body, "device_info");
        JsonArray list = new JsonArray();
        for (JsonObject plan : plans) {
            boolean asked = devices.size() == 0 && (type == 0 || type == num(plan, "serviceType", 0));
            for (JsonElement device : devices) {
                asked |= isCameraPlan(plan, str(device.getAsJsonObject(), "device_id"), num(device.getAsJsonObject(), "chan_no", 1));
            }
            if (asked) {
                JsonObject info = new JsonObject();
                info.addProperty("id", str(plan, "id"));
                // The plan stands for its order (the app counts a plan with an order as bought).
                info.addProperty("order_id", str(plan, "id"));
                info.addProperty("service_type", num(plan, "serviceType", 0));
                info.addProperty("service_state", 1);
                info.addProperty("service_name", str(plan, "serviceName"));
                info.addProperty("space_size", num(plan, "spaceSize", 0));
                info.addProperty("used_space_size", usedMegabytes());
                info.addProperty("device_id", str(plan, "deviceId"));
                info.addProperty("chan_no", num(plan, "channel", 0));
                info.addProperty("start_time", plan.get("startTime").getAsLong());
                info.addProperty("expire_time", plan.get("expireTime").getAsLong());
                info.addProperty("site_path", str(plan, "sitePath"));
                info.addProperty("cloud_url", OssStore.host());
                info.addProperty("cloud_bucket", str(plan, "bucket"));
                info.addProperty("photo_url", OssStore.host());
                list.add(info);
            }
        }
        return list.size() == 0 ? result(NO_PLAN) : result(list);
    }

    private int usedMegabytes() {
        long bytes = 0;
        for (JsonObject file : files.values()) {
            bytes += file.get("object_size").getAsLong();
        }
        return (int) ((bytes + (1 << 20) - 1) >> 20);
    }

    /** Each kind of service (personal storage, push, doorbell, camera; or the one asked) and whether the user holds it. */
    private JsonObject statistics(JsonObject body, boolean own) {
        int asked = num(body, "service_type", 0);
        JsonArray list = new JsonArray();
        for (int type = 1; type <= 4; type++) {
            if (asked != 0 && asked != type) {
                continue;
            }
            int held = 0;
            int bound = 0;
            int space = 0;
            for (JsonObject plan : own ? plans : Collections.<JsonObject>emptyList()) {
                if (num(plan, "serviceType", 0) == type) {
                    held++;
                    bound += type < 3 || !str(plan, "deviceId").isEmpty() ? 1 : 0;
                    space += num(plan, "spaceSize", 0);
                }
            }
            JsonObject info = new JsonObject();
            info.addProperty("service_type", type);
            info.addProperty("state", held > 0 ? 1 : 0);
            info.addProperty("space_size", space);
            info.addProperty("used_space_size", type == 1 && held > 0 ? usedMegabytes() : 0);
            info.addProperty("num", held);
            info.addProperty("used_num", bound);
            list.add(info);
        }
        return result(list);
    }

    private JsonObject cloudState(JsonArray devices, boolean own) {
        JsonArray list = new JsonArray();
        for (JsonElement element : devices) {
            JsonObject device = element.getAsJsonObject();
            int state = 0;
            for (JsonObject plan : own ? plans : Collections.<JsonObject>emptyList()) {
                if (isCameraPlan(plan, str(device, "device_id"), num(device, "chan_no", 1))) {
                    state = 1;
                }
            }
            JsonObject entry = new JsonObject();
            entry.addProperty("device_id", str(device, "device_id"));
            entry.addProperty("chan_no", num(device, "chan_no", 1));
            entry.addProperty("state", state);
            list.add(entry);
        }
        return result(list);
    }

    /** A new OSS key for one hour. */
    private JsonObject token() {
        String keyId = "STS." + UUID.randomUUID().toString().replace("-", "");
        String keySecret = UUID.randomUUID().toString().replace("-", "");
        String securityToken = UUID.randomUUID().toString().replace("-", "");
        long expires = System.currentTimeMillis() + 3600 * 1000L;
        OssStore.grant(keyId, keySecret, securityToken, expires);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        JsonObject token = new JsonObject();
        token.addProperty("cloud_keyId", keyId);
        token.addProperty("cloud_keySecret", keySecret);
        token.addProperty("cloud_token", securityToken);
        token.addProperty("cloud_expireTime", format.format(new Date(expires)));
        JsonArray list = new JsonArray();
        list.add(token);
        return result(list);
    }

    private JsonObject objects(JsonObject body, JsonObject request) {
        String dirId = str(body, "dir_id");
        int types = num(body, "types", 0);
        String keyWord = str(body, "key_word");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject file : files.values()) {
            int type = num(file, "object_type", 0);
            boolean kind = types == 0 || (types == 1) == (type != 0);
            boolean place = keyWord.isEmpty() ? dirId.equals(str(file, "pre_dir_id"))
                    : str(file, "object_name").toLowerCase(Locale.ROOT).contains(keyWord.toLowerCase(Locale.ROOT));
            if (kind && place) {
                found.add(file);
            }
        }
        found.sort((a, b) -> Long.compare(b.get("create_time").getAsLong(), a.get("create_time").getAsLong()));
        int page = Math.max(1, num(request, "page", 1));
        int size = num(request, "page_size", 0) > 0 ? num(request, "page_size", 0) : Math.max(1, found.size());
        JsonArray list = new JsonArray();
        for (long i = (long) (page - 1) * size; i < found.size() && i < (long) page * size; i++) {
            list.add(found.get((int) i));
        }
        return result(list, found.size());
    }

    /** Where each new file goes in the OSS store: a new name in the plan's folder. */
    private JsonObject uploadInfo(JsonArray objects) {
        JsonObject plan = personalPlan();
        JsonArray list = new JsonArray();
        for (JsonElement element : objects) {
            String name = str(element.getAsJsonObject(), "object_name");
            JsonObject info = new JsonObject();
            info.addProperty("object_name", name);
            info.addProperty("cloud_object_name", UUID.randomUUID().toString().replace("-", "")
                    + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : ""));
            info.addProperty("site_path", str(plan, "sitePath"));
            info.addProperty("bucket", str(plan, "bucket"));
            info.addProperty("host_name", OssStore.host());
            list.add(info);
        }
        return result(list);
    }

    private JsonObject add(JsonObject body) {
        String id = "obj" + nextId.incrementAndGet();
        JsonObject plan = personalPlan();
        JsonObject row = file(id, str(body, "object_name"), str(body, "pre_dir_id"), num(body, "object_type", 0),
                str(body, "cloud_object_name"), body.has("object_size") ? body.get("object_size").getAsLong() : 0, plan);
        if (body.has("site_path") && !str(body, "site_path").isEmpty()) {
            row.addProperty("site_path", str(body, "site_path"));
        }
        files.put(id, row);
        JsonObject answer = new JsonObject();
        answer.addProperty("object_id", id);
        JsonArray list = new JsonArray();
        list.add(answer);
        return result(list);
    }

    private JsonObject modify(JsonArray changes) {
        JsonArray list = new JsonArray();
        for (JsonElement element : changes) {
            JsonObject change = element.getAsJsonObject();
            JsonObject file = files.get(str(change, "object_id"));
            if (file != null) {
                if (!str(change, "object_newname").isEmpty()) {
                    file.addProperty("object_name", str(change, "object_newname"));
                }
                if (!str(change, "pre_newdir_id").isEmpty()) {
                    file.addProperty("pre_dir_id", str(change, "pre_newdir_id"));
                }
            }
            JsonObject state = new JsonObject();
            state.addProperty("object_id", str(change, "object_id"));
            state.addProperty("state", file == null ? NO_SUCH_OBJECT : 0);
            list.add(state);
        }
        return result(list);
    }

    /** Deletes a file, or a folder with what it holds. */
    private void delete(String id) {
        JsonObject file = files.remove(id);
        if (file != null) {
            for (JsonObject inner : new ArrayList<>(files.values())) {
                if (id.equals(str(inner, "pre_dir_id"))) {
                    delete(str(inner, "id"));
                }
            }
        }
    }

    private JsonObject downloadInfo(JsonArray objects) {
        JsonArray list = new JsonArray();
        for (JsonElement element : objects) {
            JsonObject file = files.get(str(element.getAsJsonObject(), "object_id"));
            if (file == null) {
                return result(NO_SUCH_OBJECT);
            }
            JsonObject info = new JsonObject();
            info.addProperty("object_id", str(file, "id"));
            info.addProperty("bucket", str(file, "bucket"));
            info.addProperty("cloud_object_name", str(file, "cloud_object_name"));
            info.addProperty("host_name", OssStore.host());
            info.addProperty("site_path", str(file, "site_path"));
            list.add(info);
        }
        return result(list);
    }

    /** Every camera's recordings are kept by this service. */
    private static JsonObject deviceServers(JsonArray deviceIds) {
        JsonArray list = new JsonArray();
        for (JsonElement id : deviceIds) {
            JsonObject server = new JsonObject();
            server.addProperty("device_id", id.getAsString());
            server.addProperty("server", "http://127.0.0.1");
            server.addProperty("port", PORT);
            server.addProperty("path", PATH);
            list.add(server);
        }
        return result(list);
    }

    private List<JsonObject> records(JsonObject body, boolean own) {
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : own ? records : Collections.<JsonObject>emptyList()) {
            if (str(body, "device_id").equals(str(record, "deviceId")) && num(body, "chan_no", 1) == num(record, "channel", 1)) {
                found.add(record);
            }
        }
        return found;
    }

    private JsonObject recordList(JsonObject body, JsonObject request, boolean own) {
        long from = body.has("data_time") ? body.get("data_time").getAsLong() : 0;
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : records(body, own)) {
            if (record.get("startTime").getAsLong() >= from) {
                found.add(record);
            }
        }
        int size = Math.max(1, num(request, "page_size", 1));
        JsonArray list = new JsonArray();
        for (int i = (Math.max(1, num(request, "page", 1)) - 1) * size; i < found.size() && list.size() < size; i++) {
            JsonObject record = found.get(i);
            JsonObject entry = new JsonObject();
            entry.addProperty("device_id", str(record, "deviceId"));
            entry.addProperty("chan_no", num(record, "channel", 1));
            entry.addProperty("start_time", record.get("startTime").getAsLong());
            entry.addProperty("time_len", num(record, "length", 0));
            entry.addProperty("record_type", num(record, "type", 0));
            list.add(entry);
        }
        return result(list, found.size());
    }

    private JsonObject recordInfo(JsonObject body, boolean own) {
        long time = body.has("cur_time") ? body.get("cur_time").getAsLong() : 0;
        for (JsonObject record : records(body, own)) {
            long start = record.get("startTime").getAsLong();
            if (time >= start && time < start + num(record, "length", 0) * 1000L) {
                JsonObject info = new JsonObject();
                info.addProperty("save_site", 2);
                info.addProperty("save_path", str(record, "path"));
                info.addProperty("bucket", str(personalPlan(), "bucket"));
                info.addProperty("host_name", OssStore.host());
                info.addProperty("start_time", start);
                info.addProperty("time_len", num(record, "length", 0));
                JsonArray list = new JsonArray();
                list.add(info);
                return result(list);
            }
        }
        return result(NO_SUCH_OBJECT);
    }

    private static JsonObject payWebServers() {
        JsonObject server = new JsonObject();
        server.addProperty("server", "http://127.0.0.1");
        server.addProperty("port", PORT);
        server.addProperty("path", PATH);
        JsonArray list = new JsonArray();
        list.add(server);
        return result(list);
    }
}
