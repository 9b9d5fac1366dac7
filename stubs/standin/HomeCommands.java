/*
 * Stand-in home server's commands (not part of the app): answers the app's message protocol
 * commands from the demo family of demo-family.json and keeps what the app writes, in memory for
 * the run. Written from what the app's request models send (core/RequestFactory) and what its
 * reply handlers read (core/ResponseDispatcher, the request models). A command not known here
 * is answered with its cmd, serial and the failure status 1.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

final class HomeCommands {

    /** Status the app shows as a failure ("Failed"). */
    private static final int FAIL = 1;
    /** Status the app shows as a wrong account or password. */
    private static final int WRONG_PASSWORD = 12;
    /** Status for a command that names something the server does not have. */
    private static final int NOT_FOUND = 26;
    /** Status for a wrong verification code (the app shows it as wrong; 14 is an expired one). */
    private static final int WRONG_CODE = 15;
    /** Status for an account that is registered already (the app shows that the account exists). */
    private static final int ACCOUNT_EXISTS = 350;
    /** Status for a code asked to bind an email that an account holds already. */
    private static final int EMAIL_BOUND = 19;
    /** The email code type of a new email to bind (the email binding screen's). */
    private static final int CODE_TYPE_BIND_EMAIL = 4;
    /** Statuses of a family invitation: no such account, the inviter itself, a member already. */
    private static final int INVITE_UNREGISTERED = 31;
    private static final int INVITE_YOURSELF = 32;
    private static final int INVITE_MEMBER = 33;
    /** The icon server's status for a session not signed in: the app signs in again and retries the upload. */
    static final int ICON_NOT_SIGNED_IN = 52;
    /** A reply page stays well under the frame's 64 KB limit once encrypted. */
    private static final int PAGE_BYTES = 30000;

    /** Tables of the data load (cmd 147), in the order they are sent. */
    private static final String[] LOAD_TABLES = {"floor", "room", "gateway", "userGatewayBind", "device",
            "deviceStatus", "cameraInfo", "scene", "sceneBind", "timing", "security", "linkage",
            "linkageCondition", "linkageOutput", "countdown", "timingGroup", "messagePush", "deviceIr",
            "securityWarning", "warningMember", "deviceSetting", "remoteBind",
            "sensorDataLast", "sensorEvent", "frequentlyMode"};
    /** Tables whose rows the app stamps with the uid that its table load (cmd 4) names (LoadDataSaver): that uid's rows only. */
    private static final List<String> UID_TABLES = Arrays.asList("device", "deviceIr", "standardIr", "standardIrDevice");

    private final Map<String, HomeServer.Session> sessions;
    private final List<JsonObject> accounts = new ArrayList<>();
    private final List<JsonObject> families = new ArrayList<>();
    /** Table name -> rows of every family. */
    private final Map<String, List<JsonObject>> tables = new LinkedHashMap<>();
    /** Push registration (the phone's deviceId, cmd 83) -> its user. */
    private final Map<String, String> pushRegistrations = new LinkedHashMap<>();
    /** Account (phone or email) -> verification code last sent to it. */
    private final Map<String, String> codes = new LinkedHashMap<>();
    private final SecureRandom random = new SecureRandom();
    /** Carries out the actions of scenes and linkages after their delays (one thread for every reload). */
    private static final ScheduledExecutorService ACTIONS = Executors.newSingleThreadScheduledExecutor(task -> {
        Thread thread = new Thread(task, "home server stand-in actions");
        thread.setDaemon(true);
        return thread;
    });
    /** Devices that wait to be bound (uid, model, the name and type they get once bound). */
    private final JsonArray unboundDevices;
    /** Readings of the distribution boxes: deviceId -> attribute id -> value. */
    private final JsonArray boxReadings;
    /** Hourly readings of the sensors: deviceId, dataType and its readings {time, average, max, min}. */
    private final JsonArray hourReadings;
    /** Readings that detectors report (cmd 143) once the app asks for their reading, in turn. */
    private final JsonArray sensorReports;

    HomeCommands(JsonObject data, Map<String, HomeServer.Session> sessions) {
        this.sessions = sessions;
        for (String table : LOAD_TABLES) {
            tables.put(table, new ArrayList<JsonObject>());
        }
        // Families, their members (the app's familyMember rows) and open invitations.
        tables.put("family", families);
        tables.put("familyMember", new ArrayList<JsonObject>());
        tables.put("familyInvite", new ArrayList<JsonObject>());
        // What a host (the MixPad) is given to control: devices (authorityType 1) and scenes (2), by
        // the host's uid; a member's authorities: a room (0), device (1) or scene (2), by familyId and userId.
        tables.put("authority", new ArrayList<JsonObject>());
        JsonObject account = data.getAsJsonObject("account");
        // The app sends the MD5 of the password; the data file holds the password itself.
        account.addProperty("md5Password", md5(account.get("password").getAsString()));
        accounts.add(account);
        String userId = account.get("userId").getAsString();
        JsonObject family = data.getAsJsonObject("family");
        String familyId = family.get("familyId").getAsString();
        family.addProperty("userId", userId);
        setIfAbsent(family, "creator", userId);
        setIfAbsent(family, "userType", 0);
        setIfAbsent(family, "isAdmin", 1);
        families.add(stamp(family));
        addMember(familyId, userId, 0);
        for (JsonElement member : data.getAsJsonArray("members")) {
            JsonObject given = member.getAsJsonObject();
            withFields(addMember(familyId, optString(given, "userId"), given.get("userType").getAsInt()), given);
        }
        addRows("floor", data.getAsJsonArray("floors"), familyId);
        addRows("room", data.getAsJsonArray("rooms"), null);
        JsonObject gateway = data.getAsJsonObject("gateway");
        setIfAbsent(gateway, "gatewayId", gateway.get("uid").getAsString());
        tables.get("gateway").add(stamp(gateway));
        addRows("device", data.getAsJsonArray("devices"), null);
        addRows("deviceStatus", data.getAsJsonArray("deviceStatus"), null);
        addRows("cameraInfo", data.getAsJsonArray("cameraInfo"), null);
        addRows("scene", data.getAsJsonArray("scenes"), familyId);
        addRows("authority", data.getAsJsonArray("authorities"), null);
        addRows("timing", data.getAsJsonArray("timings"), null);
        addRows("security", data.getAsJsonArray("security"), familyId);
        addRows("linkage", data.getAsJsonArray("linkages"), familyId);
        addMessages(data.getAsJsonObject("messages"), familyId);
        addRows("deviceIr", data.getAsJsonArray("deviceIr"), null);
        addRows("sensorDataLast", data.getAsJsonArray("sensorDataLast"), null);
        addRows("sensorEvent", data.getAsJsonArray("sensorEvent"), null);
        addRows("frequentlyMode", data.getAsJsonArray("frequentlyModes"), null);
        tables.put("statusRecord", new ArrayList<JsonObject>());
        addRows("statusRecord", data.getAsJsonArray("statusRecords"), familyId);
        // The RF hub's device brands (a table of the server's, served with each family's tables).
        tables.put("deviceBrand", new ArrayList<JsonObject>());
        addRows("deviceBrand", data.getAsJsonArray("deviceBrands"), familyId);
        unboundDevices = data.has("unboundDevices") ? data.getAsJsonArray("unboundDevices") : new JsonArray();
        boxReadings = data.has("distributionBox") ? data.getAsJsonArray("distributionBox") : new JsonArray();
        hourReadings = data.has("sensorHours") ? data.getAsJsonArray("sensorHours") : new JsonArray();
        sensorReports = data.has("sensorReports") ? data.getAsJsonArray("sensorReports") : new JsonArray();
        // The boxes' energy of each month (table energyUploadMonth, loaded with cmd 4): monthsAgo
        // counts back from this month, which the box's screen shows.
        tables.put("energyUploadMonth", new ArrayList<JsonObject>());
        JsonArray energyMonths = data.has("energyUploadMonth") ? data.getAsJsonArray("energyUploadMonth") : new JsonArray();
        for (JsonElement element : energyMonths) {
            JsonObject row = element.getAsJsonObject();
            Calendar month = Calendar.getInstance();
            month.add(Calendar.MONTH, -row.remove("monthsAgo").getAsInt());
            row.addProperty("month", new SimpleDateFormat("yyyy-MM", Locale.US).format(month.getTime()));
            row.addProperty("energyUploadMonthId", "energy" + optString(row, "deviceId") + optString(row, "month"));
        }
        addRows("energyUploadMonth", energyMonths, familyId);
        // The family holds the gateway and every device uid: a user-gateway bind for each.
        Set<String> uids = new java.util.LinkedHashSet<>();
        uids.add(gateway.get("uid").getAsString());
        for (JsonObject device : tables.get("device")) {
            uids.add(device.get("uid").getAsString());
        }
        for (String uid : uids) {
            JsonObject bind = new JsonObject();
            bind.addProperty("bindId", "bind" + uid);
            bind.addProperty("uid", uid);
            bind.addProperty("userId", userId);
            bind.addProperty("familyId", familyId);
            bind.addProperty("userType", 0);
            tables.get("userGatewayBind").add(stamp(bind));
        }
        for (JsonObject timing : tables.get("timing")) {
            JsonObject device = find("device", "deviceId", timing.get("deviceId").getAsString());
            if (device != null) {
                setIfAbsent(timing, "uid", device.get("uid").getAsString());
            }
        }
    }

    // ------------------------------------------------------------------ dispatch

    /** The replies to one request, in the order they are sent. */
    synchronized List<JsonObject> handle(HomeServer.Session session, JsonObject request) {
        int cmd = request.get("cmd").getAsInt();
        JsonObject reply;
        switch (cmd) {
            case 2:
                reply = login(session, request);
                break;
            case 4:
                reply = loadTable(session, request);
                break;
            case 32:
                reply = reply(request, 0);
                copy(request, reply, "uid");
                break;
            case 147:
                return loadData(session, request);
            case 148:
                reply = cameraPlatformToken(session, request);
                break;
            case 15:
                reply = control(request);
                break;
            case 238:
                reply = voiceControl(request);
                break;
            case 115:
                reply = request.has("remoteId") ? addRemote(request) : request.has("jdgParam") ? addRfDevice(request) : reply(request, 0);
                break;
            case 66:
                // Wi-Fi devices that wait to be bound: the data file's unbound devices not bound yet.
                reply = reply(request, 0);
                reply.add("deviceList", unboundDevices);
                break;
            case 48:
                reply = bindDevice(session, request);
                break;
            case 63:
                reply = addIrKey(request);
                break;
            case 64:
                reply = renameIrKey(request);
                break;
            case 98:
                reply = reply(request, 0);
                copy(request, reply, "uid");
                copy(request, reply, "deviceId");
                break;
            case 150:
                reply = brightness(request);
                break;
            case 169:
                reply = boxReading(request);
                break;
            case 163:
                reply = sensorHours(request);
                break;
            case 130:
                reply = statusRecords(request);
                break;
            case 185:
                reply = deviceSetting(request);
                break;
            case 104:
                reply = frequentlyMode(request);
                break;
            case 206:
                reply = boxVoltages(request);
                break;
            case 245:
                reply = setMainBreak(request);
                break;
            case 154:
                reply = sortWeights(request);
                break;
            case 201:
                reply = familyList(request);
                break;
            case 230:
                reply = onlineStatus(request);
                break;
            case 208:
                // Hub upgrade states: no hub of the family is upgrading.
                reply = reply(request, 0);
                reply.add("upgradeStatuses", new JsonArray());
                break;
            case 255:
                // A device's firmware versions: none newer than the device's own.
                reply = reply(request, 0);
                copy(request, reply, "uid");
                reply.addProperty("needUpgrade", 0);
                break;
            case 7:
                reply = addFloor(request);
                break;
            case 9:
                reply = modifyFloor(request);
                break;
            case 12:
                reply = deleteFloor(request);
                break;
            case 8:
                reply = addRoom(request);
                break;
            case 10:
                reply = modifyRoom(request);
                break;
            case 13:
                reply = deleteRoom(request);
                break;
            case 14:
            case 73:
            case 218:
                reply = modifyDevice(request);
                break;
            case 18:
                reply = deleteDevice(request);
                break;
            case 210:
            case 211:
            case 212:
                reply = writeTiming(request);
                break;
            case 213:
                reply = pauseTiming(request);
                break;
            case 191:
            case 192:
            case 193:
                reply = writeScene(request);
                break;
            case 197:
                reply = startScene(request);
                break;
            case 219:
                reply = remoteBind(request);
                break;
            case 194:
            case 195:
            case 196:
                reply = writeSceneBinds(request);
                break;
            case 165:
                reply = setLinkage(request);
                break;
            case 117:
                reply = armSecurity(request);
                break;
            case 131:
                reply = securityWarning(session, request);
                break;
            case 132:
                reply = callCount(session, request);
                break;
            case 172:
                reply = queryMessages(session, request);
                break;
            case 250:
                reply = searchMessages(session, request);
                break;
            case 164:
            case 166:
            case 167:
                reply = writeLinkage(request);
                break;
            case 173:
                reply = addFamily(session, request);
                break;
            case 174:
                reply = modifyFamily(request);
                break;
            case 175:
                reply = deleteFamily(session, request);
                break;
            case 179:
                reply = familyMembers(request);
                break;
            case 202:
                reply = deleteMember(request);
                break;
            case 203:
                reply = leaveFamily(request);
                break;
            case 231:
                reply = setAdmin(request);
                break;
            case 235:
                // The MixPad's devices name no family (familyId2 only); a member's name it.
                reply = request.has("familyId") ? authorities(request) : hostAuthorities(request, 1);
                break;
            case 237:
                reply = request.has("entryList1s") ? setMemberAuthorities(request) : setAuthorities(request);
                break;
            case 207:
                reply = memberNickname(request);
                break;
            case 259:
                // A host's (the MixPad's) uid names its scenes, as cmd 235 without a family names its devices.
                reply = find("device", "uid", optString(request, "uid")) != null ? hostAuthorities(request, 2) : authorities(request);
                break;
            case 234:
                reply = authorities(request);
                break;
            case 236:
            case 260:
                reply = setMemberAuthorities(request);
                break;
            case 176:
                reply = invite(session, request);
                break;
            case 178:
                reply = answerInvitation(session, request);
                break;
            case 240:
                reply = adminFamilies(request);
                break;
            case 226:
                reply = joinFamily(session, request);
                break;
            case 70:
                reply = modifyNickname(session, request);
                break;
            case 82:
                // The app's acknowledgement of a pushed message is sent as a request without answer.
                return Collections.emptyList();
            case 49:
            case 68:
                reply = sendCode(request);
                break;
            case 50:
            case 69:
                reply = checkCode(session, request);
                break;
            case 67:
                reply = bindAccount(session, request);
                break;
            case 51:
                reply = register(request);
                break;
            case 74:
                reply = resetPassword(session, request);
                break;
            case 36:
                reply = changePassword(session, request);
                break;
            case 97:
                reply = messagePush(session, request);
                break;
            case 83:
                reply = pushRegister(session, request);
                break;
            case 241:
                reply = scannedFamily(request);
                break;
            case 65:
                reply = deleteIrKey(request);
                break;
            case 5:
                // Permit join: the hub opens its join window (the app names the family in uid); no device joins.
                reply = reply(request, 0);
                copyAs(request, "uid", reply, "familyId");
                break;
            case 152:
                reply = alarmMute(request);
                break;
            case 25:
            case 26:
                // The IR hub starts (25) or stops (26) learning a key; no remote is pointed at it, so no code follows.
                reply = reply(request, 0);
                copy(request, reply, "uid");
                break;
            default:
                // A command that the stand-in does not carry out fails, as the app shows failures.
                reply = reply(request, FAIL);
                break;
        }
        HomeServer.log("cmd " + cmd + " serial " + request.get("serial") + " -> status " + reply.get("status"));
        return Collections.singletonList(reply);
    }

    /**
     * What follows once the command's reply is out: the device carries out a control (cmd 15), a
     * scene runs (cmd 197), the user signed in is sent its open invitations (cmd 2), a user who
     * joined a family the acceptance (cmd 226).
     */
    synchronized void afterReply(HomeServer.Session session, JsonObject request) {
        int cmd = request.get("cmd").getAsInt();
        if (cmd == 15) {
            act(session, "wp control".equals(optString(request, "command")) ? kettleState(request) : floorHeatState(request));
        } else if (cmd == 238) {
            JsonObject device = voiceDevice(request);
            if (device != null) {
                act(session, voiceOrder(request, device));
            }
        } else if (cmd == 98) {
            session.push(clothesHorseReport(request));
        } else if (cmd == 197) {
            runScene(session, optString(request, "sceneNo"));
        } else if (cmd == 2 || cmd == 226) {
            familyMessages(session, request);
        } else if (cmd == 176 || cmd == 175 || cmd == 202 || cmd == 203) {
            pushToOthers(session, request);
        } else if (cmd == 152) {
            JsonObject report = sensorEventReport(optString(request, "alarmData"));
            if (report != null) {
                session.push(report);
            }
        } else if (cmd == 4 && "sensorDataLast".equals(optString(request, "tableName"))) {
            reportReadings(session, optString(request, "deviceId"));
        } else if (cmd == 64 || cmd == 65) {
            irKeyChanged(session, request);
        } else if (cmd == 115 && request.has("jdgParam")) {
            rfDeviceAdded(session, request);
        }
    }

    /** cmd 152: a detector's alarm sound (value1), kept as its sensorEvent row's muteStatus (alarmData names the device). */
    private JsonObject alarmMute(JsonObject request) {
        JsonObject event = find("sensorEvent", "deviceId", optString(request, "alarmData"));
        JsonObject reply = reply(request, event == null ? NOT_FOUND : 0);
        copy(request, reply, "uid");
        if (event != null) {
            copyAs(request, "value1", event, "muteStatus");
            stamp(event);
        }
        return reply;
    }

    /** The detector's report of its state (cmd 144): its sensorEvent row, which the app keeps. */
    private JsonObject sensorEventReport(String deviceId) {
        JsonObject event = find("sensorEvent", "deviceId", deviceId);
        if (event == null) {
            return null;
        }
        JsonObject report = event.deepCopy();
        report.addProperty("cmd", 144);
        report.addProperty("serial", nextSerial());
        report.addProperty("status", 0);
        return report;
    }

    /**
     * The readings that the detector took (the data file's sensorReports), reported once the app asks
     * for its reading: one a second (cmd 143), each kept as its sensorDataLast row.
     */
    private void reportReadings(HomeServer.Session session, String deviceId) {
        long delay = 0;
        for (java.util.Iterator<JsonElement> readings = sensorReports.iterator(); readings.hasNext(); ) {
            JsonObject reading = readings.next().getAsJsonObject();
            if (deviceId == null || !deviceId.equals(optString(reading, "deviceId"))) {
                continue;
            }
            readings.remove();
            delay += 1000;
            ACTIONS.schedule(() -> {
                synchronized (HomeCommands.this) {
                    JsonObject report = reading.deepCopy();
                    report.addProperty("timestamp", System.currentTimeMillis() / 1000);
                    JsonObject last = find("sensorDataLast", "deviceId", deviceId);
                    if (last != null) {
                        for (Map.Entry<String, JsonElement> field : report.entrySet()) {
                            last.add(field.getKey(), field.getValue());
                        }
                        stamp(last);
                    }
                    report.addProperty("cmd", 143);
                    report.addProperty("serial", nextSerial());
                    report.addProperty("status", 0);
                    session.push(report);
                }
            }, delay, TimeUnit.MILLISECONDS);
        }
    }

    /** The messages (cmd 82) of a sign-in (the user's open invitations) and of a join (its acceptance). */
    private void familyMessages(HomeServer.Session session, JsonObject request) {
        int cmd = request.get("cmd").getAsInt();
        if (cmd == 2 && session.userId != null) {
            for (JsonObject invitation : tables.get("familyInvite")) {
                JsonObject push = session.userId.equals(optString(invitation, "userId")) ? invitationPush(invitation) : null;
                if (push != null) {
                    session.push(push);
                }
            }
        }
        JsonObject joined = cmd == 226 ? find("family", "familyId", optString(request, "joinCode")) : null;
        if (joined != null && member(optString(joined, "familyId"), session.userId) != null) {
            JsonObject data = new JsonObject();
            copy(joined, data, "familyId");
            copy(joined, data, "familyName");
            data.addProperty("familyJoinId", newId("join"));
            data.addProperty("result", 1);
            session.push(infoPush(36, joined, "You joined " + joined.get("familyName").getAsString(), data));
        }
    }

    /** An open invitation as its message (cmd 82, info type 31) to the invited user, or null. */
    private JsonObject invitationPush(JsonObject invitation) {
        JsonObject family = find("family", "familyId", optString(invitation, "familyId"));
        JsonObject inviter = accountById(optString(invitation, "inviteUserId"));
        if (invitation.get("delFlag").getAsInt() != 0 || family == null || inviter == null) {
            return null;
        }
        JsonObject data = new JsonObject();
        copy(invitation, data, "familyInviteId");
        copy(family, data, "familyId");
        copy(family, data, "familyName");
        data.add("userId", inviter.get("userId"));
        data.add("userName", inviter.get("userName"));
        return infoPush(31, family, inviter.get("userName").getAsString() + " invites you to join "
                + family.get("familyName").getAsString(), data);
    }

    /**
     * The messages (cmd 82) to the users signed in elsewhere: an invitation (176) to the invited
     * user, a family deleted (175, info type 33) to its other members, a member removed (202) or
     * leaving (203) to that member (info type 34).
     */
    private void pushToOthers(HomeServer.Session session, JsonObject request) {
        int cmd = request.get("cmd").getAsInt();
        if (cmd == 176) {
            JsonObject invitee = findAccount(optString(request, "nickName"));
            for (JsonObject invitation : familyRows("familyInvite", optString(request, "familyId"))) {
                JsonObject push = invitee != null && invitee.get("userId").getAsString().equals(optString(invitation, "userId"))
                        ? invitationPush(invitation) : null;
                if (push != null) {
                    pushTo(optString(invitation, "userId"), session, push);
                }
            }
            return;
        }
        String familyId = optString(request, "familyId");
        JsonObject family = null;
        for (JsonObject row : families) {
            if (row.get("familyId").getAsString().equals(familyId)) {
                family = row;
            }
        }
        if (cmd == 175 && family != null && family.get("delFlag").getAsInt() != 0) {
            for (JsonObject member : familyRows("familyMember", familyId)) {
                pushTo(optString(member, "userId"), session, familyGone(33, family, optString(member, "userId"),
                        family.get("familyName").getAsString() + " has been deleted"));
            }
        } else if (cmd == 202 || cmd == 203) {
            for (JsonObject member : tables.get("familyMember")) {
                boolean named = cmd == 202 ? Objects.equals(optString(request, "familyUserId"), optString(member, "familyUserId"))
                        : Objects.equals(familyId, optString(member, "familyId")) && Objects.equals(optString(request, "appUserId"), optString(member, "userId"));
                JsonObject memberFamily = find("family", "familyId", optString(member, "familyId"));
                if (named && member.get("delFlag").getAsInt() != 0 && memberFamily != null) {
                    pushTo(optString(member, "userId"), session, familyGone(34, memberFamily, optString(member, "userId"),
                            "You are no longer a member of " + memberFamily.get("familyName").getAsString()));
                }
            }
        }
    }

    /** A family deleted (33) or left (34) as its message: the family and the user who is out of it. */
    private JsonObject familyGone(int infoType, JsonObject family, String userId, String text) {
        JsonObject data = new JsonObject();
        copy(family, data, "familyId");
        copy(family, data, "familyName");
        data.addProperty("userId", userId);
        return infoPush(infoType, family, text, data);
    }

    /** Sends the message to each session of the user other than the one that asked. */
    private void pushTo(String userId, HomeServer.Session asking, JsonObject push) {
        for (HomeServer.Session other : sessions.values()) {
            if (other != asking && userId != null && userId.equals(other.userId)) {
                other.push(push);
            }
        }
    }

    /**
     * The device takes the values that the action's command sets as its state, keeps the rest, and
     * reports it (cmd 42), as it does for a control; when the state changed, the linkages whose
     * device condition it now meets run.
     */
    private void act(HomeServer.Session session, JsonObject action) {
        JsonObject status = find("deviceStatus", "deviceId", optString(action, "deviceId"));
        if (status == null) {
            return;
        }
        boolean changed = false;
        for (String field : valuesSet(action)) {
            if (action.has(field) && !action.get(field).equals(status.get(field))) {
                status.add(field, action.get(field));
                changed = true;
            }
        }
        stamp(status);
        HomeServer.log("device " + optString(status, "deviceId") + " " + commandOf(action) + " -> value1 " + status.get("value1"));
        JsonObject report = new JsonObject();
        report.addProperty("cmd", 42);
        report.addProperty("serial", nextSerial());
        report.addProperty("status", 0);
        for (String field : new String[]{"uid", "deviceId", "value1", "value2", "value3", "value4", "online"}) {
            copy(status, report, field);
        }
        report.addProperty("statusType", 0);
        report.addProperty("updateTimeSec", System.currentTimeMillis() / 1000);
        session.push(report);
        if (changed) {
            runLinkages(session, status);
        }
    }

    /** Commands that set value1 alone (on or off, a curtain's position, a lock); the app sends their other values as 0. */
    private static final List<String> VALUE1_ONLY = Arrays.asList("on", "off", "toggle", "open", "close", "stop", "lock door", "unlock door");
    /** Commands that set value1 and value2: a light's level, a fresh-air unit's modes (it sends value3 and value4 as 0). */
    private static final List<String> VALUE1_AND_2 = Arrays.asList("move to level", "operate mode", "cycle mode", "fan mode");

    /**
     * The values that the action's command sets, from value1: on, off and the like value1; move to
     * level and the fresh-air unit's modes value1 and value2; color temperature value1 to value3; a
     * floor heating's temperature setting value1 and the set temperature (value3 is the room's,
     * which the unit measures); other commands all four.
     */
    private String[] valuesSet(JsonObject action) {
        String command = commandOf(action);
        int set = 4;
        if (VALUE1_ONLY.contains(command)) {
            set = 1;
        } else if ("color temperature".equals(command)) {
            set = 3;
        } else if (VALUE1_AND_2.contains(command)) {
            set = 2;
        } else {
            JsonObject device = find("device", "deviceId", optString(action, "deviceId"));
            if (device != null && intOf(device, "deviceType") == 112) {
                set = 2;
            }
        }
        return Arrays.copyOf(new String[]{"value1", "value2", "value3", "value4"}, set);
    }

    /** Each kept bind of the scene, after its delay. */
    private void runScene(HomeServer.Session session, String sceneNo) {
        for (JsonObject bind : tables.get("sceneBind")) {
            if (bind.get("delFlag").getAsInt() == 0 && optString(bind, "sceneNo").equals(sceneNo)) {
                later(session, bind);
            }
        }
    }

    /** The outputs of each running linkage with a device condition (linkage type 0) that the state meets. */
    private void runLinkages(HomeServer.Session session, JsonObject status) {
        Set<String> met = new HashSet<>();
        for (JsonObject condition : tables.get("linkageCondition")) {
            JsonObject linkage = find("linkage", "linkageId", optString(condition, "linkageId"));
            if (linkage != null && linkage.get("isPause").getAsInt() == 0 && condition.get("delFlag").getAsInt() == 0
                    && intOf(condition, "linkageType") == 0 && optString(status, "deviceId").equals(optString(condition, "deviceId"))) {
                // The status type names the value compared (1 to 4); condition 3 is "at least", 4 "at most", else equal.
                int value = intOf(status, "value" + Math.max(1, Math.min(4, intOf(condition, "statusType"))));
                int wanted = intOf(condition, "value");
                int operator = intOf(condition, "condition");
                if (operator == 3 ? value >= wanted : operator == 4 ? value <= wanted : value == wanted) {
                    met.add(optString(linkage, "linkageId"));
                }
            }
        }
        for (JsonObject output : tables.get("linkageOutput")) {
            if (output.get("delFlag").getAsInt() == 0 && met.contains(optString(output, "linkageId"))) {
                later(session, output);
            }
        }
    }

    /** A scene's or linkage's action after its delay (tenths of a second): a device's, or another scene ("scene control"). */
    private void later(HomeServer.Session session, JsonObject action) {
        ACTIONS.schedule(() -> {
            synchronized (HomeCommands.this) {
                if ("scene control".equals(commandOf(action))) {
                    runScene(session, optString(action, "deviceId"));
                } else if (String.valueOf(commandOf(action)).endsWith(" security")) {
                    armByOutput(action);
                } else {
                    act(session, action);
                }
            }
        }, intOf(action, "delayTime") * 100L, TimeUnit.MILLISECONDS);
    }

    /**
     * A linkage's security output (or a scene's security bind, whose device is the family) arms the
     * family as cmd 117 does: "outside security" the security away, "inside security" the one at
     * home; "cancel security" disarms.
     */
    private void armByOutput(JsonObject output) {
        JsonObject linkage = find("linkage", "linkageId", optString(output, "linkageId"));
        String familyId = linkage != null ? optString(linkage, "familyId") : optString(output, "deviceId");
        int secType = "outside security".equals(commandOf(output)) ? 1 : 0;
        for (JsonObject security : familyRows("security", familyId)) {
            if (security.get("delFlag").getAsInt() == 0 && security.get("secType").getAsInt() == secType) {
                JsonObject request = new JsonObject();
                request.addProperty("cmd", 117);
                request.addProperty("serial", nextSerial());
                request.addProperty("familyId", familyId);
                request.add("securityId", security.get("securityId"));
                request.addProperty("mode", "cancel security".equals(commandOf(output)) ? 1 : 0);
                HomeServer.log("linkage " + optString(output, "linkageId") + " " + commandOf(output) + " -> status " + armSecurity(request).get("status"));
                return;
            }
        }
    }

    /** A control names its command "command"; binds and outputs keep it as "order". */
    private static String commandOf(JsonObject action) {
        return action.has("order") ? optString(action, "order") : optString(action, "command");
    }

    private static int intOf(JsonObject row, String field) {
        return row.has(field) && !row.get(field).isJsonNull() ? row.get(field).getAsInt() : 0;
    }

    static JsonObject reply(JsonObject request, int status) {
        JsonObject reply = new JsonObject();
        reply.add("cmd", request.get("cmd"));
        reply.add("serial", request.get("serial"));
        reply.addProperty("status", status);
        return reply;
    }

    // ------------------------------------------------------------------ sign-in

    private JsonObject login(HomeServer.Session session, JsonObject request) {
        session.userId = null;
        JsonObject account = findAccount(optString(request, "userName"));
        String password = optString(request, "md5Password");
        if (account == null || password == null || !account.get("md5Password").getAsString().equalsIgnoreCase(password)) {
            return reply(request, WRONG_PASSWORD);
        }
        String userId = account.get("userId").getAsString();
        session.userId = userId;
        JsonObject reply = reply(request, 0);
        reply.addProperty("userId", userId);
        return reply;
    }

    private JsonObject familyList(JsonObject request) {
        String userId = optString(request, "userId");
        JsonObject reply = reply(request, 0);
        reply.addProperty("userId", userId);
        reply.add("type", request.get("type"));
        // Type 1 asks for the user's deleted families that can be recovered; others for the live ones.
        int deleted = request.has("type") && request.get("type").getAsInt() == 1 ? 1 : 0;
        reply.add("familyList", familiesOf(userId, false, deleted));
        return reply;
    }

    /**
     * The families (deleted 1: the deleted ones) that the user belongs to (only those it
     * administers, when adminOnly), with its role in each.
     */
    private JsonArray familiesOf(String userId, boolean adminOnly, int deleted) {
        JsonArray list = new JsonArray();
        for (JsonObject member : tables.get("familyMember")) {
            int userType = member.get("userType").getAsInt();
            for (JsonObject family : families) {
                if (family.get("familyId").equals(member.get("familyId")) && family.get("delFlag").getAsInt() == deleted
                        && member.get("delFlag").getAsInt() == 0 && userId != null && userId.equals(optString(member, "userId"))
                        && (!adminOnly || userType == 0)) {
                    JsonObject entry = family.deepCopy();
                    entry.addProperty("userId", userId);
                    entry.addProperty("userType", userType);
                    entry.addProperty("isAdmin", userType == 0 ? 1 : 0);
                    list.add(entry);
                }
            }
        }
        return list;
    }

    private JsonObject onlineStatus(JsonObject request) {
        // The online status query names the family in its uid field.
        String familyId = optString(request, "uid");
        JsonObject reply = reply(request, 0);
        JsonArray online = new JsonArray();
        for (JsonObject bind : familyRows("userGatewayBind", familyId)) {
            JsonObject entry = new JsonObject();
            entry.add("uid", bind.get("uid"));
            entry.addProperty("online", 1);
            online.add(entry);
        }
        reply.add("onlineStatus", online);
        return reply;
    }

    private JsonObject cameraPlatformToken(HomeServer.Session session, JsonObject request) {
        if (session.userId == null) {
            return reply(request, WRONG_PASSWORD);
        }
        String[] token = CameraPlatformTokens.issue(session.userId);
        JsonObject reply = reply(request, 0);
        reply.addProperty("accessToken", token[0]);
        reply.addProperty("tokenSecret", token[1]);
        return reply;
    }

    // ------------------------------------------------------------------ data load

    /**
     * cmd 147: every table of the family, changed since updateTime, one page a reply; the first
     * request of a load (page 0) is answered with every page, a page asked again with that page.
     */
    private List<JsonObject> loadData(HomeServer.Session session, JsonObject request) {
        String familyId = optString(request, "deviceId");
        long since = request.has("updateTime") ? request.get("updateTime").getAsLong() : 0L;
        List<List<Object[]>> pages = pages(familyId, null, since, LOAD_TABLES);
        int asked = request.has("pullPageNum") ? request.get("pullPageNum").getAsInt() : 0;
        List<JsonObject> replies = new ArrayList<>();
        for (int pageIndex = Math.max(1, asked); pageIndex <= (asked > 0 ? asked : Math.max(1, pages.size())); pageIndex++) {
            replies.add(loadDataPage(session, request, pages, pageIndex));
        }
        HomeServer.log("cmd 147 serial " + request.get("serial") + " -> status 0, " + replies.size() + " of " + pages.size() + " pages");
        return replies;
    }

    private JsonObject loadDataPage(HomeServer.Session session, JsonObject request, List<List<Object[]>> pages, int pageIndex) {
        JsonObject reply = reply(request, 0);
        reply.addProperty("userId", session.userId != null ? session.userId : optString(request, "uid"));
        reply.addProperty("tPage", pages.size());
        reply.addProperty("pageIndex", pageIndex);
        JsonArray tableNames = new JsonArray();
        if (pageIndex <= pages.size()) {
            for (Object[] entry : pages.get(pageIndex - 1)) {
                String table = (String) entry[0];
                if (!reply.has(table)) {
                    reply.add(table, new JsonArray());
                    tableNames.add(table);
                }
                reply.getAsJsonArray(table).add((JsonObject) entry[1]);
            }
        }
        for (JsonObject account : accounts) {
            if (pageIndex == 1 && account.get("userId").getAsString().equals(session.userId)) {
                // The signed-in user's own row of the account table (its email and phone, its
                // nickname as the app's userName; no password).
                JsonObject row = account.deepCopy();
                row.remove("password");
                row.remove("md5Password");
                row.add("userName", row.remove("nickname"));
                reply.add("account", new JsonArray());
                reply.getAsJsonArray("account").add(row);
                tableNames.add("account");
            }
        }
        reply.add("tableNameList", tableNames);
        return reply;
    }

    /** cmd 4: one table of the family, all its rows (of a table that the app stamps: the uid's rows), one page a reply. */
    private JsonObject loadTable(HomeServer.Session session, JsonObject request) {
        String tableName = optString(request, "tableName");
        if (tableName == null) {
            tableName = optString(request, "dataType");
        }
        String familyId = optString(request, "familyId");
        JsonObject reply = reply(request, 0);
        reply.add("uid", request.get("uid"));
        reply.addProperty("tableName", tableName);
        if (!tables.containsKey(tableName)) {
            reply.addProperty("tPage", 0);
            reply.addProperty("pageIndex", 0);
            return reply;
        }
        String uid = UID_TABLES.contains(tableName) ? optString(request, "uid") : null;
        List<List<Object[]>> pages = pages(familyId, uid, 0L, new String[]{tableName});
        int pageIndex = Math.max(1, request.has("pageIndex") ? request.get("pageIndex").getAsInt() : 1);
        reply.addProperty("tPage", pages.size());
        reply.addProperty("pageIndex", pageIndex);
        JsonArray all = new JsonArray();
        if (pageIndex <= pages.size()) {
            for (Object[] entry : pages.get(pageIndex - 1)) {
                all.add((JsonObject) entry[1]);
            }
        }
        reply.add("allList", all);
        return reply;
    }

    /** The family's rows of the tables (of the uid, if given), changed since the time, cut into pages of {table, row}. */
    private List<List<Object[]>> pages(String familyId, String uid, long since, String[] tableNames) {
        List<List<Object[]>> pages = new ArrayList<>();
        List<Object[]> page = new ArrayList<>();
        int bytes = 0;
        for (String table : tableNames) {
            for (JsonObject row : familyRows(table, familyId)) {
                long updated = row.get("updateTimeSec").getAsLong() * 1000L;
                boolean deleted = row.get("delFlag").getAsInt() != 0;
                if ((since <= 0 ? deleted : updated < since - 1000L) || uid != null && !uid.equals(optString(row, "uid"))) {
                    continue;
                }
                int size = row.toString().getBytes(StandardCharsets.UTF_8).length + table.length() + 8;
                if (bytes + size > PAGE_BYTES && !page.isEmpty()) {
                    pages.add(page);
                    page = new ArrayList<>();
                    bytes = 0;
                }
                page.add(new Object[]{table, row});
                bytes += size;
            }
        }
        if (!page.isEmpty()) {
            pages.add(page);
        }
        return pages;
    }

    /** The rows of a table that belong to the family (deleted rows too). */
    private List<JsonObject> familyRows(String table, String familyId) {
        List<JsonObject> rows = new ArrayList<>();
        Set<String> uids = new HashSet<>();
        Set<String> floorIds = new HashSet<>();
        Set<String> deviceIds = new HashSet<>();
        for (JsonObject bind : tables.get("userGatewayBind")) {
            if (familyId != null && familyId.equals(optString(bind, "familyId")) && bind.get("delFlag").getAsInt() == 0) {
                uids.add(optString(bind, "uid"));
            }
        }
        for (JsonObject floor : tables.get("floor")) {
            if (familyId != null && familyId.equals(optString(floor, "familyId"))) {
                floorIds.add(optString(floor, "floorId"));
            }
        }
        for (JsonObject device : tables.get("device")) {
            if (uids.contains(optString(device, "uid"))) {
                deviceIds.add(optString(device, "deviceId"));
            }
        }
        Set<String> linkageIds = new HashSet<>();
        for (JsonObject linkage : tables.get("linkage")) {
            if (familyId != null && familyId.equals(optString(linkage, "familyId"))) {
                linkageIds.add(optString(linkage, "linkageId"));
            }
        }
        List<JsonObject> all = tables.get(table);
        if (all == null) {
            return rows;
        }
        for (JsonObject row : all) {
            boolean belongs;
            if (row.has("familyId")) {
                belongs = familyId != null && familyId.equals(optString(row, "familyId"));
            } else if (row.has("linkageId")) {
                belongs = linkageIds.contains(optString(row, "linkageId"));
            } else if (row.has("floorId")) {
                belongs = floorIds.contains(optString(row, "floorId"));
            } else if (row.has("deviceId") && !"gateway".equals(table) && !"cameraInfo".equals(table)) {
                belongs = deviceIds.contains(optString(row, "deviceId"));
            } else {
                belongs = uids.contains(optString(row, "uid"));
            }
            if (belongs) {
                rows.add(row);
            }
        }
        return rows;
    }

    // ------------------------------------------------------------------ control

    /** cmd 15: the device is known; it takes the values that the command sets as its state in afterReply. */
    private JsonObject control(JsonObject request) {
        String deviceId = optString(request, "deviceId");
        JsonObject status = find("deviceStatus", "deviceId", deviceId);
        if (status == null) {
            JsonObject device = find("device", "deviceId", deviceId);
            if (device == null) {
                JsonObject reply = reply(request, NOT_FOUND);
                copy(request, reply, "uid");
                return reply;
            }
            status = new JsonObject();
            status.addProperty("statusId", "status" + deviceId);
            status.add("uid", device.get("uid"));
            status.addProperty("deviceId", deviceId);
            status.addProperty("online", 1);
            tables.get("deviceStatus").add(stamp(status));
        }
        JsonObject reply = reply(request, 0);
        copy(status, reply, "uid");
        reply.addProperty("deviceId", deviceId);
        return reply;
    }

    /** Words that turn a device on or off in a voice command (Chinese and English), spaces left out. */
    private static final String[] VOICE_ON = {"打开", "开启", "开", "turnon", "switchon"};
    private static final String[] VOICE_OFF = {"关闭", "关掉", "关", "turnoff", "switchoff"};

    /**
     * cmd 238: the text names a device of the family and an on or off word; the device is
     * switched (value1 0 is on) and its state reported by afterReply. The dialogue names the
     * device that the server controlled; a text that names none gets no dialogue.
     */
    private JsonObject voiceControl(JsonObject request) {
        JsonObject reply = reply(request, 0);
        reply.addProperty("askType", 0);
        JsonObject device = voiceDevice(request);
        if (device == null) {
            return reply;
        }
        boolean on = voiceOn(request, device);
        control(voiceOrder(request, device));
        String name = optString(device, "deviceName");
        boolean zh = String.valueOf(optString(request, "language")).startsWith("zh");
        JsonObject action = new JsonObject();
        action.addProperty("command", on ? "on" : "off");
        JsonObject item = new JsonObject();
        item.addProperty("controlType", 1);
        item.add("deviceId", device.get("deviceId"));
        item.add("action", action);
        JsonObject object = new JsonObject();
        object.add("item", item);
        JsonArray objects = new JsonArray();
        objects.add(object);
        JsonObject dialoge = new JsonObject();
        dialoge.addProperty("type", 2);
        dialoge.addProperty("text", zh ? (on ? "已打开" : "已关闭") + name : name + (on ? " is on" : " is off"));
        dialoge.add("objects", objects);
        reply.add("dialoge", dialoge);
        return reply;
    }

    /** The control that a voice text asks of the device. */
    private JsonObject voiceOrder(JsonObject request, JsonObject device) {
        boolean on = voiceOn(request, device);
        JsonObject order = new JsonObject();
        order.add("cmd", request.get("cmd"));
        order.add("serial", request.get("serial"));
        order.add("deviceId", device.get("deviceId"));
        order.addProperty("command", on ? "on" : "off");
        order.addProperty("value1", on ? 0 : 1);
        return order;
    }

    /** The family's device whose name the voice text holds (the longest such name) when the text also holds an on or off word. */
    private JsonObject voiceDevice(JsonObject request) {
        String text = voiceWords(optString(request, "text"));
        JsonObject named = null;
        for (JsonObject device : familyRows("device", optString(request, "familyId"))) {
            String name = voiceWords(optString(device, "deviceName"));
            if (device.get("delFlag").getAsInt() == 0 && !name.isEmpty() && text.contains(name)
                    && (named == null || name.length() > voiceWords(optString(named, "deviceName")).length())) {
                named = device;
            }
        }
        return named != null && voiceOn(request, named) != null ? named : null;
    }

    /** True for an on word in the text beside the device's name, false for an off word, null for neither. */
    private static Boolean voiceOn(JsonObject request, JsonObject device) {
        String rest = voiceWords(optString(request, "text")).replace(voiceWords(optString(device, "deviceName")), " ");
        for (String word : VOICE_OFF) {
            if (rest.contains(word)) {
                return false;
            }
        }
        for (String word : VOICE_ON) {
            if (rest.contains(word)) {
                return true;
            }
        }
        return null;
    }

    private static String voiceWords(String text) {
        return text == null ? "" : text.toLowerCase(Locale.ROOT).replaceAll("\\s+", "");
    }

    /** A kettle's mode command (value1 names the bit of its state, value2 sets or clears it) as the action its new state is. */
    private JsonObject kettleState(JsonObject request) {
        JsonObject status = find("deviceStatus", "deviceId", optString(request, "deviceId"));
        int bit = 1 << request.get("value1").getAsInt();
        int state = status != null && status.has("value1") ? status.get("value1").getAsInt() : 0;
        JsonObject action = new JsonObject();
        action.add("deviceId", request.get("deviceId"));
        action.add("command", request.get("command"));
        action.addProperty("value1", request.get("value2").getAsInt() == 1 ? state | bit : state & ~bit);
        return action;
    }

    /** A floor heating (type 112) switched on reports its heating mode, 8, as value1; other controls report as sent. */
    private JsonObject floorHeatState(JsonObject request) {
        JsonObject device = find("device", "deviceId", optString(request, "deviceId"));
        if (device == null || !device.has("deviceType") || device.get("deviceType").getAsInt() != 112 || !"on".equals(optString(request, "command"))) {
            return request;
        }
        JsonObject action = request.deepCopy();
        action.addProperty("value1", 8);
        return action;
    }

    /**
     * A clothes horse's control (cmd 98: up, stop or down in its "forward") moves its motor; the
     * state it reports (cmd 99): the motor's position, 0 up, 50 stopped between, 100 down.
     */
    private JsonObject clothesHorseReport(JsonObject request) {
        String order = optString(request, "forward");
        JsonObject report = new JsonObject();
        report.addProperty("cmd", 99);
        report.addProperty("serial", nextSerial());
        report.addProperty("status", 0);
        copy(request, report, "uid");
        copy(request, report, "deviceId");
        report.addProperty("motorState", order);
        report.addProperty("motorPosition", "up".equals(order) ? 0 : "down".equals(order) ? 100 : 50);
        report.addProperty("online", 1);
        return report;
    }

    /** cmd 169: one attribute of a distribution box's readings, from the data file. */
    private JsonObject boxReading(JsonObject request) {
        String deviceId = optString(request, "deviceId");
        String attribute = request.get("attribute").getAsString();
        for (JsonElement box : boxReadings) {
            JsonObject readings = box.getAsJsonObject();
            if (deviceId.equals(optString(readings, "deviceId")) && readings.getAsJsonObject("attributes").has(attribute)) {
                JsonObject reply = reply(request, 0);
                copy(request, reply, "uid");
                reply.addProperty("deviceId", deviceId);
                reply.addProperty("attributeId", request.get("attribute").getAsInt());
                reply.add("attrValue", readings.getAsJsonObject("attributes").get(attribute));
                return reply;
            }
        }
        return reply(request, NOT_FOUND);
    }

    /**
     * cmd 163: a sensor's hourly readings of the data type, from the data file (sensorId names the
     * device; the app sends the family id as deviceId).
     */
    private JsonObject sensorHours(JsonObject request) {
        String sensorId = optString(request, "sensorId");
        if (find("device", "deviceId", sensorId) == null) {
            return reply(request, NOT_FOUND);
        }
        JsonArray data = new JsonArray();
        for (JsonElement sensor : hourReadings) {
            JsonObject hours = sensor.getAsJsonObject();
            if (sensorId.equals(optString(hours, "deviceId")) && request.has("dataType")
                    && hours.get("dataType").getAsInt() == request.get("dataType").getAsInt()) {
                data.addAll(hours.getAsJsonArray("readings"));
            }
        }
        JsonObject reply = reply(request, 0);
        copy(request, reply, "uid");
        copyAs(request, "deviceId", reply, "familyId");
        copyAs(request, "sensorId", reply, "deviceId");
        copy(request, reply, "dataType");
        reply.add("data", data);
        return reply;
    }

    /**
     * cmd 130: a page of the device's status records (door events, lock openings) of the data
     * file, newest first: maxSequence and minSequence (-1: none) bound the sequence, a flag other
     * than 0 asks for the records of that type (1: abnormal), pageSize bounds the count.
     */
    private JsonObject statusRecords(JsonObject request) {
        String deviceId = optString(request, "deviceId");
        int max = intOf(request, "maxSequence");
        int min = intOf(request, "minSequence");
        int flag = intOf(request, "flag");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject record : tables.get("statusRecord")) {
            int sequence = intOf(record, "sequence");
            if (record.get("delFlag").getAsInt() == 0 && Objects.equals(deviceId, optString(record, "deviceId"))
                    && (flag == 0 || intOf(record, "type") == flag) && (max < 0 || sequence < max) && (min < 0 || sequence > min)) {
                found.add(record);
            }
        }
        found.sort((a, b) -> intOf(b, "sequence") - intOf(a, "sequence"));
        int size = request.has("pageSize") ? intOf(request, "pageSize") : 20;
        JsonArray list = new JsonArray();
        for (JsonObject record : found.subList(0, Math.min(found.size(), size))) {
            list.add(record);
        }
        JsonObject reply = reply(request, 0);
        copy(request, reply, "uid");
        copy(request, reply, "deviceId");
        reply.add("statusRecordList", list);
        return reply;
    }

    /** cmd 104: a curtain's common position (frequentlyModeId): its new name, command and values. */
    private JsonObject frequentlyMode(JsonObject request) {
        JsonObject mode = find("frequentlyMode", "frequentlyModeId", optString(request, "frequentlyModeId"));
        JsonObject device = mode == null ? null : find("device", "deviceId", optString(mode, "deviceId"));
        if (device == null) {
            return reply(request, NOT_FOUND);
        }
        for (String field : new String[]{"name", "command", "value1", "value2", "value3", "value4"}) {
            copy(request, mode, field);
        }
        stamp(mode);
        JsonObject reply = reply(request, 0);
        copy(device, reply, "uid");
        copy(mode, reply, "frequentlyModeId");
        copy(mode, reply, "updateTime");
        return reply;
    }

    /** cmd 185: a device's setting (paramId, paramType, paramValue; the alarm host's keep_time, media_type), kept and answered. */
    private JsonObject deviceSetting(JsonObject request) {
        String deviceId = optString(request, "deviceId");
        String paramId = optString(request, "paramId");
        if (find("device", "deviceId", deviceId) == null || paramId == null) {
            return reply(request, NOT_FOUND);
        }
        JsonObject setting = null;
        for (JsonObject row : tables.get("deviceSetting")) {
            if (deviceId.equals(optString(row, "deviceId")) && paramId.equals(optString(row, "paramId"))) {
                setting = row;
            }
        }
        if (setting == null) {
            setting = new JsonObject();
            setting.addProperty("settingId", newId("setting"));
            setting.addProperty("deviceId", deviceId);
            setting.addProperty("paramId", paramId);
            tables.get("deviceSetting").add(setting);
        }
        copy(request, setting, "uid");
        copy(request, setting, "paramType");
        copy(request, setting, "paramValue");
        stamp(setting);
        return withFields(reply(request, 0), setting);
    }

    /**
     * cmd 48: the signed-in admin binds a device that waits unbound (uid): it joins the user's
     * family (its default room) as its own gateway and device; the reply carries the rows that
     * ResponseDispatcher.handleDeviceBind stores.
     */
    private JsonObject bindDevice(HomeServer.Session session, JsonObject request) {
        String uid = optString(request, "uid");
        JsonObject unbound = null;
        for (JsonElement element : unboundDevices) {
            if (Objects.equals(uid, optString(element.getAsJsonObject(), "uid"))) {
                unbound = element.getAsJsonObject();
            }
        }
        JsonArray admin = session.userId == null ? new JsonArray() : familiesOf(session.userId, true, 0);
        if (unbound == null || admin.size() == 0) {
            JsonObject reply = reply(request, NOT_FOUND);
            reply.addProperty("uid", uid);
            return reply;
        }
        String familyId = optString(admin.get(0).getAsJsonObject(), "familyId");
        String roomId = "";
        for (JsonObject room : familyRows("room", familyId)) {
            if (room.get("delFlag").getAsInt() == 0 && intOf(room, "roomType") == -1) {
                roomId = optString(room, "roomId");
            }
        }
        unboundDevices.remove(unbound);
        JsonObject gateway = new JsonObject();
        gateway.addProperty("uid", uid);
        gateway.addProperty("gatewayId", uid);
        copy(unbound, gateway, "model");
        tables.get("gateway").add(stamp(gateway));
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", newId("device"));
        device.addProperty("uid", uid);
        device.addProperty("roomId", roomId);
        for (String field : new String[]{"deviceName", "deviceType", "model"}) {
            copy(unbound, device, field);
        }
        tables.get("device").add(stamp(device));
        JsonObject status = new JsonObject();
        status.addProperty("statusId", "status" + device.get("deviceId").getAsString());
        status.addProperty("uid", uid);
        status.add("deviceId", device.get("deviceId"));
        for (String field : new String[]{"value1", "value2", "value3", "value4"}) {
            status.addProperty(field, 0);
        }
        status.addProperty("online", 1);
        tables.get("deviceStatus").add(stamp(status));
        JsonObject bind = new JsonObject();
        bind.addProperty("bindId", "bind" + uid);
        bind.addProperty("uid", uid);
        bind.addProperty("userId", session.userId);
        bind.addProperty("familyId", familyId);
        bind.addProperty("userType", 0);
        tables.get("userGatewayBind").add(stamp(bind));
        JsonObject reply = reply(request, 0);
        reply.addProperty("uid", uid);
        copy(unbound, reply, "model");
        reply.add("gateway", gateway);
        reply.add("device", device);
        reply.add("deviceStatus", status);
        reply.add("userGatewayBind", bind);
        return reply;
    }

    /** cmd 206: the mains voltage of each device on the box's address (named in deviceId). */
    private JsonObject boxVoltages(JsonObject request) {
        JsonArray data = new JsonArray();
        for (JsonElement box : boxReadings) {
            JsonObject readings = box.getAsJsonObject();
            JsonObject device = find("device", "deviceId", optString(readings, "deviceId"));
            if (device != null && optString(request, "deviceId").equals(optString(device, "extAddr"))) {
                JsonObject entry = new JsonObject();
                entry.add("deviceId", device.get("deviceId"));
                entry.add("attrValue", readings.getAsJsonObject("attributes").get("0"));
                data.add(entry);
            }
        }
        JsonObject reply = reply(request, 0);
        copy(request, reply, "uid");
        reply.add("data", data);
        return reply;
    }

    /**
     * cmd 245 from SetMainBreakActivity (DistributionBoxMainBreakModel): the box deviceId takes
     * value (a breaker's deviceId, or "" for none) as its main breaker, kept as its deviceSetting
     * "general_gate" (the row that the app writes on success and loads with the family's data).
     */
    private JsonObject setMainBreak(JsonObject request) {
        String deviceId = optString(request, "deviceId");
        if (find("device", "deviceId", deviceId) == null) {
            return reply(request, NOT_FOUND);
        }
        JsonObject setting = null;
        for (JsonObject row : tables.get("deviceSetting")) {
            if (deviceId.equals(optString(row, "deviceId")) && "general_gate".equals(optString(row, "paramId"))) {
                setting = row;
            }
        }
        if (setting == null) {
            setting = new JsonObject();
            setting.addProperty("deviceId", deviceId);
            setting.addProperty("paramId", "general_gate");
            setting.addProperty("paramType", 2);
            tables.get("deviceSetting").add(setting);
        }
        setting.add("paramValue", request.get("value"));
        stamp(setting);
        JsonObject reply = reply(request, 0);
        copy(request, reply, "uid");
        return reply;
    }

    /**
     * cmd 154 from ControllerSortActivity (DeviceSortModel): the breakers in the order the user
     * left them, kept as each one's deviceSetting "sort_weight" 1, 2, ... (the rows that the app
     * writes on success and loads with the family's data, by which its breaker lists sort).
     */
    private JsonObject sortWeights(JsonObject request) {
        JsonArray deviceIds = request.getAsJsonArray("deviceIds");
        for (int i = 0; deviceIds != null && i < deviceIds.size(); i++) {
            JsonObject device = find("device", "deviceId", deviceIds.get(i).getAsString());
            if (device == null) {
                return reply(request, NOT_FOUND);
            }
            JsonObject weight = new JsonObject();
            weight.add("uid", device.get("uid"));
            weight.add("deviceId", device.get("deviceId"));
            weight.addProperty("paramId", "sort_weight");
            weight.addProperty("paramType", 1);
            weight.addProperty("paramValue", String.valueOf(i + 1));
            deviceSetting(weight);
        }
        JsonObject reply = reply(request, 0);
        copy(request, reply, "uid");
        return reply;
    }

    // ------------------------------------------------------------------ writes

    private JsonObject addFloor(JsonObject request) {
        JsonObject floor = new JsonObject();
        floor.addProperty("floorId", newId("floor"));
        floor.add("floorName", request.get("floorName"));
        // cmd 7 names the family in its uid field (the app stores the new floor under it).
        floor.add("familyId", request.get("uid"));
        floor.addProperty("sequence", tables.get("floor").size() + 1);
        tables.get("floor").add(stamp(floor));
        return withFields(reply(request, 0), floor);
    }

    private JsonObject modifyFloor(JsonObject request) {
        JsonObject floor = find("floor", "floorId", optString(request, "floorId"));
        if (floor == null) {
            return reply(request, NOT_FOUND);
        }
        floor.add("floorName", request.get("floorName"));
        return withFields(reply(request, 0), stamp(floor));
    }

    private JsonObject deleteFloor(JsonObject request) {
        String floorId = optString(request, "floorId");
        JsonObject floor = find("floor", "floorId", floorId);
        if (floor == null) {
            return reply(request, NOT_FOUND);
        }
        delete(floor);
        for (JsonObject room : tables.get("room")) {
            if (floorId.equals(optString(room, "floorId")) && room.get("delFlag").getAsInt() == 0) {
                delete(room);
            }
        }
        JsonObject reply = reply(request, 0);
        reply.addProperty("floorId", floorId);
        return reply;
    }

    private JsonObject addRoom(JsonObject request) {
        String floorId = optString(request, "floorId");
        if (find("floor", "floorId", floorId) == null) {
            return reply(request, NOT_FOUND);
        }
        int sequence = 0;
        for (JsonObject room : tables.get("room")) {
            if (floorId.equals(optString(room, "floorId"))) {
                sequence = Math.max(sequence, room.has("sequence") ? room.get("sequence").getAsInt() : 0);
            }
        }
        JsonObject room = new JsonObject();
        room.addProperty("roomId", newId("room"));
        room.add("roomName", request.get("roomName"));
        room.addProperty("floorId", floorId);
        room.add("roomType", request.get("roomType"));
        room.addProperty("sequence", sequence + 1);
        tables.get("room").add(stamp(room));
        return withFields(reply(request, 0), room);
    }

    private JsonObject modifyRoom(JsonObject request) {
        JsonObject room = find("room", "roomId", optString(request, "roomId"));
        if (room == null) {
            return reply(request, NOT_FOUND);
        }
        for (String field : new String[]{"roomName", "floorId", "roomType"}) {
            copy(request, room, field);
        }
        return withFields(reply(request, 0), stamp(room));
    }

    /** cmd 13 names the room in its uid field. */
    private JsonObject deleteRoom(JsonObject request) {
        String roomId = optString(request, "uid");
        JsonObject room = find("room", "roomId", roomId);
        if (room == null) {
            return reply(request, NOT_FOUND);
        }
        delete(room);
        // The room's devices move to the family's default room (roomType -1), as DeleteRoomRequest does.
        String defaultRoomId = "";
        JsonObject floor = find("floor", "floorId", optString(room, "floorId"));
        for (JsonObject other : floor == null ? new ArrayList<JsonObject>() : familyRows("room", optString(floor, "familyId"))) {
            if (other.get("delFlag").getAsInt() == 0 && intOf(other, "roomType") == -1) {
                defaultRoomId = optString(other, "roomId");
            }
        }
        for (JsonObject device : tables.get("device")) {
            if (roomId.equals(optString(device, "roomId"))) {
                device.addProperty("roomId", defaultRoomId);
                stamp(device);
            }
        }
        JsonObject reply = reply(request, 0);
        reply.addProperty("roomId", roomId);
        return reply;
    }

    /**
     * cmd 115 from RemoteNameAddActivity: a remote of an IR hub. Its values arrive as that screen's
     * call through HomeApi.startAddDevice and AddDeviceBase.addRemoteDevice places them: the name
     * typed in remoteId, the room in extAddr, the hub's deviceId in model, the company "-1" (a
     * remote learned key by key, of no IR code brand) in extLongAddr. The remote takes the
     * hub's uid, model and appDeviceId (the app relates it to its hub by them) and an IR device id
     * of its own (a number: its key pages parse it).
     */
    private JsonObject addRemote(JsonObject request) {
        JsonObject hub = find("device", "deviceId", optString(request, "model"));
        if (hub == null) {
            return reply(request, NOT_FOUND);
        }
        JsonObject remote = new JsonObject();
        remote.addProperty("deviceId", newId("device"));
        remote.add("deviceName", request.get("remoteId"));
        remote.add("deviceType", request.get("deviceType"));
        remote.add("roomId", request.get("extAddr"));
        remote.add("company", request.get("extLongAddr"));
        for (String field : new String[]{"uid", "model", "appDeviceId"}) {
            copy(hub, remote, field);
        }
        remote.addProperty("irDeviceId", String.valueOf(90000 + tables.get("device").size()));
        tables.get("device").add(stamp(remote));
        return withFields(reply(request, 0), remote);
    }

    /**
     * cmd 63 from a custom remote's key name screen (AddIrKeyBase): a key named keyName on the
     * remote remoteId, kept as the remote's deviceIr row (no IR code: the hub learns none) and
     * answered as that row, which ResponseDispatcher.handleAddIrKey reads.
     */
    private JsonObject addIrKey(JsonObject request) {
        JsonObject remote = find("device", "deviceId", optString(request, "remoteId"));
        if (remote == null) {
            return reply(request, NOT_FOUND);
        }
        int sequence = 0;
        for (JsonObject key : tables.get("deviceIr")) {
            if (remote.get("deviceId").equals(key.get("deviceId")) && key.get("delFlag").getAsInt() == 0) {
                sequence = Math.max(sequence, intOf(key, "sequence"));
            }
        }
        JsonObject key = new JsonObject();
        key.addProperty("deviceIrId", newId("deviceir"));
        key.add("deviceId", remote.get("deviceId"));
        key.add("uid", remote.get("uid"));
        // The IR hub's key add screen (EditIrButtonActivity, through IrApi.addIrKey) places the name in extAddr.
        key.add("keyName", request.has("keyName") ? request.get("keyName") : request.get("extAddr"));
        key.addProperty("command", "");
        key.addProperty("length", 0);
        key.addProperty("sequence", sequence + 1);
        tables.get("deviceIr").add(stamp(key));
        return withFields(reply(request, 0), key);
    }

    /** cmd 64 from ModifySelfRemoteActivity: the key irId takes the name keyName. */
    private JsonObject renameIrKey(JsonObject request) {
        JsonObject key = find("deviceIr", "deviceIrId", optString(request, "irId"));
        if (key == null) {
            return reply(request, NOT_FOUND);
        }
        copy(request, key, "keyName");
        stamp(key);
        JsonObject reply = reply(request, 0);
        copy(key, reply, "uid");
        return reply;
    }

    /** cmd 65 from ModifySelfRemoteActivity: the key deviceIrId is deleted. */
    private JsonObject deleteIrKey(JsonObject request) {
        JsonObject key = find("deviceIr", "deviceIrId", optString(request, "deviceIrId"));
        if (key == null) {
            return reply(request, NOT_FOUND);
        }
        delete(key);
        JsonObject reply = reply(request, 0);
        copy(key, reply, "uid");
        copy(key, reply, "deviceIrId");
        return reply;
    }

    /**
     * cmd 115 from an RF hub's pairing step (PairStepFragment through HomeApi.startAddDeviceDirect
     * and AddDeviceBase.addDeviceWithType): a device of the brand picked, on the hub. Its values
     * arrive as that call places them: the hub's uid in uid, the device type in jdgParam, the name
     * the app gave it in appId, the room in mac. The device takes the hub's uid and model (the
     * app's RF screens know an RF device by them), with its state row (off: value1 1; online), and
     * is answered as its row, which ResponseDispatcher.handleAddDevice reads
     * (DataParser2.parseDeviceRecord).
     */
    private JsonObject addRfDevice(JsonObject request) {
        JsonObject hub = find("device", "uid", optString(request, "uid"));
        if (hub == null) {
            return reply(request, NOT_FOUND);
        }
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", newId("device"));
        device.add("deviceName", request.get("appId"));
        device.add("deviceType", request.get("jdgParam"));
        device.add("roomId", request.get("mac"));
        copy(hub, device, "uid");
        copy(hub, device, "model");
        tables.get("device").add(stamp(device));
        JsonObject status = new JsonObject();
        status.addProperty("statusId", "status" + device.get("deviceId").getAsString());
        copy(device, status, "uid");
        copy(device, status, "deviceId");
        status.addProperty("value1", 1);
        status.addProperty("online", 1);
        tables.get("deviceStatus").add(stamp(status));
        return withFields(reply(request, 0), device);
    }

    /**
     * After an RF device's add: the table update notice (cmd 113) of the hub's family for its
     * device and deviceStatus tables, on which the app loads them (the device's state row with them).
     */
    private void rfDeviceAdded(HomeServer.Session session, JsonObject request) {
        JsonObject added = null;
        for (JsonObject device : tables.get("device")) {
            if (Objects.equals(optString(request, "uid"), optString(device, "uid"))) {
                added = device;
            }
        }
        String familyId = added == null ? null : familyOfTarget(optString(added, "deviceId"));
        if (familyId == null) {
            return;
        }
        JsonArray changed = new JsonArray();
        for (String table : new String[]{"device", "deviceStatus"}) {
            JsonObject tableInfo = new JsonObject();
            tableInfo.addProperty("tableName", table);
            tableInfo.add("lastUpdateTime", added.get("updateTimeSec"));
            changed.add(tableInfo);
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("cmd", 113);
        notice.addProperty("serial", nextSerial());
        notice.addProperty("status", 0);
        copy(added, notice, "uid");
        notice.addProperty("familyId", familyId);
        notice.add("tableNameList", changed);
        session.push(notice);
    }

    /**
     * After a key's rename (cmd 64) or delete (cmd 65): the update notice (cmd 113) of the key's hub
     * (uid) in the remote's family, of the server's data (dataSource 1), on which the app loads the
     * family's data again (cmd 147), each row with its own uid.
     */
    private void irKeyChanged(HomeServer.Session session, JsonObject request) {
        // The key's row, deleted ones too (find leaves them out).
        String keyId = optString(request, request.has("irId") ? "irId" : "deviceIrId");
        JsonObject key = null;
        for (JsonObject row : tables.get("deviceIr")) {
            if (Objects.equals(keyId, optString(row, "deviceIrId"))) {
                key = row;
            }
        }
        String familyId = key == null ? null : familyOfTarget(optString(key, "deviceId"));
        if (familyId == null) {
            return;
        }
        JsonObject notice = new JsonObject();
        notice.addProperty("cmd", 113);
        notice.addProperty("serial", nextSerial());
        notice.addProperty("status", 0);
        copy(key, notice, "uid");
        notice.addProperty("familyId", familyId);
        notice.addProperty("dataSource", 1);
        session.push(notice);
    }

    /**
     * A music player bound at the music service joins the user's first family (the data load
     * that the app runs after the binding brings it): a device of type 57 on its own uid, in the
     * family's first room, whose irDeviceId is the player's id at the music service.
     */
    synchronized void addMusicPlayer(String userId, JsonObject player) {
        String uid = player.get("deviceSN").getAsString();
        String familyId = null;
        for (JsonObject member : tables.get("familyMember")) {
            if (familyId == null && userId.equals(optString(member, "userId")) && member.get("delFlag").getAsInt() == 0) {
                familyId = optString(member, "familyId");
            }
        }
        if (familyId == null || find("device", "uid", uid) != null) {
            return;
        }
        List<JsonObject> rooms = familyRows("room", familyId);
        JsonObject device = new JsonObject();
        device.addProperty("deviceId", "dev" + uid);
        device.addProperty("uid", uid);
        copy(player, device, "deviceName");
        device.addProperty("deviceType", 57);
        device.addProperty("model", "music");
        device.addProperty("irDeviceId", player.get("deviceId").getAsString());
        device.addProperty("roomId", rooms.isEmpty() ? "" : optString(rooms.get(0), "roomId"));
        tables.get("device").add(stamp(device));
        JsonObject status = new JsonObject();
        status.addProperty("statusId", "status" + uid);
        status.addProperty("deviceId", "dev" + uid);
        status.addProperty("uid", uid);
        status.addProperty("value1", 1);
        for (String field : new String[]{"value2", "value3", "value4"}) {
            status.addProperty(field, 0);
        }
        status.addProperty("online", 1);
        tables.get("deviceStatus").add(stamp(status));
        JsonObject bind = new JsonObject();
        bind.addProperty("bindId", "bind" + uid);
        bind.addProperty("uid", uid);
        bind.addProperty("userId", userId);
        bind.addProperty("familyId", familyId);
        bind.addProperty("userType", 0);
        tables.get("userGatewayBind").add(stamp(bind));
    }

    /** cmd 14, 73 and 218 (a sensor's kind): the device keeps the name, room, IR id, type and sub type sent. */
    private JsonObject modifyDevice(JsonObject request) {
        JsonObject device = find("device", "deviceId", optString(request, "deviceId"));
        if (device == null) {
            return reply(request, NOT_FOUND);
        }
        for (String field : new String[]{"deviceName", "roomId", "irDeviceId", "deviceType", "subDeviceType"}) {
            copy(request, device, field);
        }
        stamp(device);
        JsonObject reply = reply(request, 0);
        copy(device, reply, "uid");
        copy(device, reply, "deviceId");
        return reply;
    }

    /** cmd 150: a detector's light takes the brightness sent (its sensorEvent row, loaded by the app). */
    private JsonObject brightness(JsonObject request) {
        JsonObject event = find("sensorEvent", "deviceId", optString(request, "deviceId"));
        if (event == null) {
            JsonObject reply = reply(request, NOT_FOUND);
            copy(request, reply, "uid");
            return reply;
        }
        copy(request, event, "brightness");
        stamp(event);
        JsonObject reply = reply(request, 0);
        copy(request, reply, "uid");
        return reply;
    }

    /**
     * cmd 18: the device named (with the other endpoints of its extAddr on the uid), or with no deviceId every
     * device of the uid and its bind, leaves the family; the reply lists them deleted.
     */
    private JsonObject deleteDevice(JsonObject request) {
        String uid = optString(request, "uid");
        String deviceId = optString(request, "deviceId");
        String extAddr = optString(request, "extAddr");
        JsonArray deleted = new JsonArray();
        for (JsonObject device : tables.get("device")) {
            boolean ofUid = uid != null && uid.equals(optString(device, "uid"));
            if (deviceId != null ? deviceId.equals(optString(device, "deviceId")) || ofUid && extAddr != null
                    && extAddr.equals(optString(device, "extAddr")) : ofUid) {
                delete(device);
                deleted.add(device);
            }
        }
        for (JsonObject bind : tables.get("userGatewayBind")) {
            if (deviceId == null && uid != null && uid.equals(optString(bind, "uid"))) {
                delete(bind);
            }
        }
        JsonObject reply = reply(request, deleted.size() == 0 ? NOT_FOUND : 0);
        reply.addProperty("uid", uid);
        reply.add("devices", deleted);
        return reply;
    }

    /** 210 add, 211 modify, 212 delete a timing (its fields are the request's own, as in the reply). */
    private JsonObject writeTiming(JsonObject request) {
        int cmd = request.get("cmd").getAsInt();
        JsonObject given = request.deepCopy();
        given.remove("cmd");
        given.remove("serial");
        JsonObject timing = find("timing", "timingId", optString(given, "timingId"));
        if (cmd == 210) {
            timing = given.deepCopy();
            timing.addProperty("timingId", newId("timing"));
            // A new timer runs: the app shows a timer on when isPause is 1 (TimingAdapter).
            timing.addProperty("isPause", 1);
            JsonObject device = find("device", "deviceId", optString(timing, "deviceId"));
            if (device != null) {
                timing.add("uid", device.get("uid"));
            }
            tables.get("timing").add(stamp(timing));
        } else if (timing == null) {
            return reply(request, NOT_FOUND);
        } else if (cmd == 211) {
            for (Map.Entry<String, JsonElement> field : given.entrySet()) {
                if (!field.getKey().equals("timingId") && !field.getValue().isJsonNull()) {
                    timing.add(field.getKey(), field.getValue());
                }
            }
            stamp(timing);
        } else {
            delete(timing);
        }
        return withFields(reply(request, 0), timing);
    }

    /** cmd 213: a timer switched on (isPause 1) or off (0). */
    private JsonObject pauseTiming(JsonObject request) {
        JsonObject timing = find("timing", "timingId", optString(request, "timingId"));
        if (timing == null || !request.has("isPause")) {
            return reply(request, NOT_FOUND);
        }
        timing.add("isPause", request.get("isPause"));
        stamp(timing);
        JsonObject reply = reply(request, 0);
        copy(timing, reply, "uid");
        copy(timing, reply, "timingId");
        copy(timing, reply, "isPause");
        return reply;
    }

    /** 191 add, 192 modify, 193 delete a scene of the family. */
    private JsonObject writeScene(JsonObject request) {
        int cmd = request.get("cmd").getAsInt();
        JsonObject reply = reply(request, 0);
        if (cmd == 191) {
            JsonObject scene = new JsonObject();
            scene.addProperty("sceneNo", newId("scene"));
            scene.addProperty("sceneId", tables.get("scene").size() + 1);
            scene.add("sceneName", request.get("sceneName"));
            scene.add("familyId", request.get("familyId"));
            scene.addProperty("sceneSequence", tables.get("scene").size() + 1);
            // An ordinary scene of the user (onOffFlag 0 and 1 are the family's on and off scenes).
            scene.addProperty("onOffFlag", 2);
            // The scene type field carries the scene's picture (the app stores it as pic).
            copyAs(request, "sceneType", scene, "pic");
            tables.get("scene").add(stamp(scene));
            reply.add("scene", scene);
            return reply;
        }
        String sceneNo = cmd == 192 ? optString(request, "sceneId") : optString(request, "sceneNo");
        JsonObject scene = find("scene", "sceneNo", sceneNo);
        if (scene == null) {
            return reply(request, NOT_FOUND);
        }
        if (cmd == 192) {
            if (request.has("name")) {
                scene.add("sceneName", request.get("name"));
            }
            copyAs(request, "sceneType", scene, "pic");
            stamp(scene);
        } else {
            delete(scene);
        }
        reply.addProperty("sceneNo", sceneNo);
        return reply;
    }

    /**
     * 194 adds binds (a device's action with its delay) to a scene, 195 changes, 196 deletes them;
     * the reply lists those done (196: their ids).
     */
    private JsonObject writeSceneBinds(JsonObject request) {
        int cmd = request.get("cmd").getAsInt();
        String sceneNo = optString(request, cmd == 195 ? "uid5" : "sceneId");
        JsonObject scene = find("scene", "sceneNo", sceneNo);
        String listName = cmd == 194 ? "sceneBindList" : cmd == 195 ? "binds" : "batch";
        if (scene == null || !request.has(listName)) {
            return reply(request, NOT_FOUND);
        }
        JsonArray done = new JsonArray();
        for (JsonElement element : request.getAsJsonArray(listName)) {
            JsonObject given = element.getAsJsonObject();
            JsonObject bind = find("sceneBind", "sceneBindId", optString(given, "sceneBindId"));
            if (cmd == 194) {
                bind = given.deepCopy();
                bind.addProperty("sceneBindId", newId("sceneBind"));
                bind.addProperty("sceneNo", sceneNo);
                bind.add("familyId", scene.get("familyId"));
                tables.get("sceneBind").add(stamp(bind));
            } else if (bind == null) {
                continue;
            } else if (cmd == 195) {
                for (String field : new String[]{"deviceId", "order", "value1", "value2", "value3", "value4", "delayTime", "actionName", "keyName"}) {
                    copy(given, bind, field);
                }
                stamp(bind);
            } else {
                delete(bind);
            }
            done.add(bind);
        }
        JsonObject reply = reply(request, 0);
        reply.addProperty("sceneNo", sceneNo);
        reply.add("successList", done);
        return reply;
    }

    /**
     * cmd 219: binds a key of a panel or remote (keyNo of the device) to a scene (bindedDeviceId,
     * the scene's sceneNo; the bind's fields stand in the request); a key bound before is bound
     * anew. The reply is the bind's row.
     */
    private JsonObject remoteBind(JsonObject given) {
        JsonObject request = given;
        JsonObject device = find("device", "deviceId", optString(given, "deviceId"));
        if (device == null || find("scene", "sceneNo", optString(given, "bindedDeviceId")) == null) {
            return reply(request, NOT_FOUND);
        }
        JsonObject bind = null;
        for (JsonObject row : tables.get("remoteBind")) {
            if (row.get("delFlag").getAsInt() == 0 && optString(row, "deviceId").equals(optString(given, "deviceId"))
                    && row.get("keyNo").getAsInt() == given.get("keyNo").getAsInt()) {
                bind = row;
            }
        }
        if (bind == null) {
            bind = new JsonObject();
            bind.addProperty("remoteBindId", newId("remoteBind"));
            tables.get("remoteBind").add(bind);
        }
        for (String field : new String[]{"deviceId", "keyNo", "keyAction", "bindedDeviceId", "command", "value1", "value2", "value3", "value4"}) {
            copy(given, bind, field);
        }
        bind.add("uid", device.get("uid"));
        stamp(bind);
        JsonObject reply = reply(request, 0);
        reply.add("remoteBind", bind);
        return reply;
    }

    /** cmd 197: starts a scene of the family; the reply names the scene the app started. */
    private JsonObject startScene(JsonObject request) {
        String sceneNo = optString(request, "sceneNo");
        JsonObject reply = reply(request, find("scene", "sceneNo", sceneNo) == null ? NOT_FOUND : 0);
        reply.addProperty("sceneNo", sceneNo);
        return reply;
    }

    /**
     * cmd 117: mode 0 arms the security named (isArm 0 at home, secType 0; 2 outside) and disarms
     * the family's other one, any other mode disarms them all (isArm 1); alarms are cleared.
     */
    private JsonObject armSecurity(JsonObject request) {
        String familyId = optString(request, "familyId");
        JsonObject security = find("security", "securityId", optString(request, "securityId"));
        if (security == null || !optString(security, "familyId").equals(familyId)) {
            return reply(request, NOT_FOUND);
        }
        int mode = request.has("mode") ? request.get("mode").getAsInt() : 1;
        for (JsonObject row : familyRows("security", familyId)) {
            if (row.get("delFlag").getAsInt() == 0) {
                boolean armed = mode == 0 && row == security;
                row.addProperty("isArm", armed ? (row.get("secType").getAsInt() == 0 ? 0 : 2) : 1);
                row.addProperty("isOccurred", 0);
                stamp(row);
            }
        }
        JsonObject reply = reply(request, 0);
        reply.addProperty("familyId", familyId);
        return reply;
    }

    /**
     * cmd 131: the user's alarm notice (warningType 0 app only, 1 app and phone) of a security
     * (securityId names a security, or the family for its devices, or a lock) and its phone
     * contacts: the add and modify lists are kept (a contact without warningMemberId is new), the
     * delete list removed. The reply names the notice (as "secWarnindId") and lists what was done.
     */
    private JsonObject securityWarning(HomeServer.Session session, JsonObject request) {
        String userId = request.has("userId") ? optString(request, "userId") : session.userId;
        String securityId = optString(request, "securityId");
        String familyId = familyOfTarget(securityId);
        if (userId == null || familyId == null) {
            return reply(request, NOT_FOUND);
        }
        JsonObject warning = null;
        for (JsonObject row : tables.get("securityWarning")) {
            if (row.get("delFlag").getAsInt() == 0 && userId.equals(optString(row, "userId")) && securityId.equals(optString(row, "securityId"))) {
                warning = row;
            }
        }
        if (warning == null) {
            warning = new JsonObject();
            warning.addProperty("secWarningId", newId("secwarning"));
            warning.addProperty("userId", userId);
            warning.addProperty("securityId", securityId);
            warning.addProperty("familyId", familyId);
            tables.get("securityWarning").add(warning);
        }
        if (request.has("warningType")) {
            warning.add("warningType", request.get("warningType"));
        }
        stamp(warning);
        JsonArray added = new JsonArray();
        JsonArray modified = new JsonArray();
        for (String list : new String[]{"warningMemberAddList", "warningMemberModifyList"}) {
            for (JsonElement element : listOf(request, list)) {
                JsonObject given = element.getAsJsonObject();
                JsonObject member = find("warningMember", "warningMemberId", optString(given, "warningMemberId"));
                if (member == null) {
                    member = new JsonObject();
                    member.addProperty("warningMemberId", newId("warningmember"));
                    member.add("secWarningId", warning.get("secWarningId"));
                    member.addProperty("familyId", familyId);
                    tables.get("warningMember").add(member);
                    added.add(member);
                } else {
                    modified.add(member);
                }
                for (String field : new String[]{"memberName", "memberPhone", "memberSortNum", "deviceId", "authorizedId"}) {
                    copy(given, member, field);
                }
                stamp(member);
            }
        }
        JsonArray deleted = new JsonArray();
        for (JsonElement element : listOf(request, "warningMemberDeleteList")) {
            JsonObject member = find("warningMember", "warningMemberId", optString(element.getAsJsonObject(), "warningMemberId"));
            if (member != null) {
                delete(member);
                deleted.add(member);
            }
        }
        JsonObject reply = reply(request, 0);
        reply.add("secWarnindId", warning.get("secWarningId"));
        copy(warning, reply, "warningType");
        copy(warning, reply, "updateTime");
        reply.add("warningMemberAddList", added);
        reply.add("warningMemberModifyList", modified);
        reply.add("warningMemberDeleteList", deleted);
        return reply;
    }

    /** The family that an alarm notice's target belongs to: a security's, the family itself, or a device's. */
    private String familyOfTarget(String targetId) {
        JsonObject security = find("security", "securityId", targetId);
        if (security != null) {
            return optString(security, "familyId");
        } else if (find("family", "familyId", targetId) != null) {
            return targetId;
        }
        JsonObject device = find("device", "deviceId", targetId);
        JsonObject bind = device == null ? null : find("userGatewayBind", "uid", optString(device, "uid"));
        return bind == null ? null : optString(bind, "familyId");
    }

    /** cmd 132: the alarm phone calls left to the user; none are bought, so none are left. */
    private JsonObject callCount(HomeServer.Session session, JsonObject request) {
        if (session.userId == null) {
            return reply(request, WRONG_PASSWORD);
        }
        JsonObject reply = reply(request, 0);
        reply.addProperty("secLeftCallCountId", "callcount" + session.userId);
        reply.addProperty("userId", session.userId);
        reply.addProperty("leftCount", 0);
        return reply;
    }

    /**
     * The family's messages of the data file: "common" rows (each of a category "type", numbered
     * by sequence and within the category by classifiedSequence) and "security" rows; the message
     * types of the family are the categories of its common messages.
     */
    private void addMessages(JsonObject messages, String familyId) {
        tables.put("messageCommon", new ArrayList<JsonObject>());
        tables.put("messageSecurity", new ArrayList<JsonObject>());
        tables.put("messageType", new ArrayList<JsonObject>());
        addRows("messageCommon", messages.getAsJsonArray("common"), familyId);
        addRows("messageSecurity", messages.getAsJsonArray("security"), familyId);
        for (JsonObject message : tables.get("messageCommon")) {
            String type = message.get("type").getAsString();
            if (find("messageType", "typeId", "type" + type) == null) {
                JsonObject row = new JsonObject();
                row.addProperty("typeId", "type" + type);
                row.addProperty("type", message.get("type").getAsInt());
                row.addProperty("familyId", familyId);
                tables.get("messageType").add(stamp(row));
            }
        }
    }

    /**
     * cmd 172: a page of the family's messages, newest first. The query names the family in its
     * uid field, the category in familyId (-1 or empty: all), the table in deviceId and the page
     * size in type; maxSequence and minSequence (-1: none) bound the sequence, or the category's
     * classifiedSequence when a category is given.
     */
    private JsonObject queryMessages(HomeServer.Session session, JsonObject request) {
        String table = optString(request, "deviceId");
        if (!"messageCommon".equals(table) && !"messageSecurity".equals(table)) {
            return reply(request, NOT_FOUND);
        }
        String category = optString(request, "familyId");
        int type = category == null || category.isEmpty() ? -1 : Integer.parseInt(category);
        String order = type > 0 ? "classifiedSequence" : "sequence";
        int max = request.get("maxSequence").getAsInt();
        int min = request.get("minSequence").getAsInt();
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : familyRows(table, optString(request, "uid"))) {
            int sequence = row.get(order).getAsInt();
            if (row.get("delFlag").getAsInt() == 0 && (type <= 0 || row.get("type").getAsInt() == type)
                    && (max < 0 || sequence < max) && (min < 0 || sequence > min)) {
                found.add(row);
            }
        }
        found.sort((a, b) -> b.get(order).getAsInt() - a.get(order).getAsInt());
        JsonArray data = new JsonArray();
        for (JsonObject row : found.subList(0, Math.min(found.size(), request.get("type").getAsInt()))) {
            JsonObject message = row.deepCopy();
            message.addProperty("userId", session.userId);
            data.add(message);
        }
        JsonObject reply = reply(request, 0);
        reply.addProperty("tableName", table);
        reply.add("data", data);
        return reply;
    }

    /**
     * cmd 250: the family's (uid) security messages that the filter asks for (jsonArray: the table
     * with maxSequence and minSequence, the devices and the days picked; none picked: all), newest
     * first, at most maxCount; the reply lists them under the table's name.
     */
    private JsonObject searchMessages(HomeServer.Session session, JsonObject request) {
        JsonObject filter = listOf(request, "jsonArray").size() == 0 ? new JsonObject() : listOf(request, "jsonArray").get(0).getAsJsonObject();
        if (!"messageSecurity".equals(optString(filter, "tableName"))) {
            return reply(request, NOT_FOUND);
        }
        Set<String> devices = new HashSet<>();
        for (JsonElement device : listOf(filter, "device")) {
            devices.add(optString(device.getAsJsonObject(), "deviceId"));
        }
        Set<String> days = new HashSet<>();
        for (JsonElement day : listOf(filter, "date")) {
            days.add(optString(day.getAsJsonObject(), "day"));
        }
        int max = intOf(filter, "maxSequence");
        int min = intOf(filter, "minSequence");
        SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject row : familyRows("messageSecurity", optString(request, "uid"))) {
            int sequence = intOf(row, "sequence");
            String day = dayFormat.format(new Date(row.get("time").getAsLong() * 1000L));
            if (row.get("delFlag").getAsInt() == 0 && (devices.isEmpty() || devices.contains(optString(row, "deviceId")))
                    && (days.isEmpty() || days.contains(day)) && (max < 0 || sequence < max) && (min < 0 || sequence > min)) {
                found.add(row);
            }
        }
        found.sort((a, b) -> intOf(b, "sequence") - intOf(a, "sequence"));
        JsonArray data = new JsonArray();
        for (JsonObject row : found.subList(0, Math.min(found.size(), request.has("maxCount") ? intOf(request, "maxCount") : 20))) {
            JsonObject message = row.deepCopy();
            message.addProperty("userId", session.userId);
            data.add(message);
        }
        JsonObject reply = reply(request, 0);
        JsonArray tableNames = new JsonArray();
        tableNames.add("messageSecurity");
        reply.add("tableNameList", tableNames);
        reply.add("messageSecurity", data);
        return reply;
    }

    /** 164 add, 166 delete, 167 pause a linkage of the family. */
    private JsonObject writeLinkage(JsonObject request) {
        int cmd = request.get("cmd").getAsInt();
        JsonObject reply = reply(request, 0);
        copy(request, reply, "uid");
        if (cmd == 164) {
            String linkageId = newId("linkage");
            JsonObject linkage = new JsonObject();
            linkage.addProperty("linkageId", linkageId);
            linkage.add("linkageName", request.get("linkageName"));
            linkage.add("familyId", request.get("familyId"));
            linkage.addProperty("isPause", 0);
            tables.get("linkage").add(stamp(linkage));
            reply.add("linkage", linkage);
            reply.add("linkageConditionList", linkageParts(request, "linkageConditions", "linkageCondition", "linkageConditionId", linkageId));
            reply.add("linkageOutputList", linkageParts(request, "linkageOutputs", "linkageOutput", "linkageOutputId", linkageId));
            return reply;
        }
        String linkageId = optString(request, "linkageId");
        JsonObject linkage = find("linkage", "linkageId", linkageId);
        if (linkage == null) {
            return reply(request, NOT_FOUND);
        }
        if (cmd == 166) {
            delete(linkage);
            JsonArray success = new JsonArray();
            success.add(linkageId);
            reply.add("successList", success);
        } else {
            linkage.add("isPause", request.get("isPause"));
            stamp(linkage);
        }
        reply.addProperty("linkageId", linkageId);
        return reply;
    }

    /** cmd 165: a linkage's new name and its conditions and outputs added, changed and deleted. */
    private JsonObject setLinkage(JsonObject request) {
        String linkageId = optString(request, "linkageId");
        JsonObject linkage = find("linkage", "linkageId", linkageId);
        if (linkage == null) {
            return reply(request, NOT_FOUND);
        }
        copy(request, linkage, "linkageName");
        copy(request, linkage, "conditionRelation");
        stamp(linkage);
        JsonObject reply = reply(request, 0);
        copy(request, reply, "uid");
        for (String field : new String[]{"linkageId", "linkageName", "conditionRelation"}) {
            copy(linkage, reply, field);
        }
        copy(request, reply, "type");
        String[][] parts = {{"linkageCondition", "linkageConditionId"}, {"linkageOutput", "linkageOutputId"}};
        for (String[] part : parts) {
            String list = part[0] + "AddList";
            reply.add(list, linkageParts(request, list, part[0], part[1], linkageId));
            JsonArray modified = new JsonArray();
            for (JsonElement element : listOf(request, part[0] + "ModifyList")) {
                JsonObject row = find(part[0], part[1], optString(element.getAsJsonObject(), part[1]));
                if (row != null) {
                    for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                        row.add(field.getKey(), field.getValue());
                    }
                    modified.add(stamp(row));
                }
            }
            reply.add(part[0] + "ModifyList", modified);
            JsonArray deleted = new JsonArray();
            for (JsonElement element : listOf(request, part[0] + "DeleteList")) {
                JsonObject row = find(part[0], part[1], optString(element.getAsJsonObject(), part[1]));
                if (row != null) {
                    delete(row);
                    JsonObject id = new JsonObject();
                    id.add(part[1], row.get(part[1]));
                    deleted.add(id);
                }
            }
            reply.add(part[0] + "DeleteList", deleted);
        }
        return reply;
    }

    private static JsonArray listOf(JsonObject request, String listName) {
        return request.has(listName) && request.get(listName).isJsonArray() ? request.getAsJsonArray(listName) : new JsonArray();
    }

    private JsonArray linkageParts(JsonObject request, String listName, String table, String idName, String linkageId) {
        JsonArray stored = new JsonArray();
        if (request.has(listName) && request.get(listName).isJsonArray()) {
            for (JsonElement element : request.getAsJsonArray(listName)) {
                JsonObject part = element.getAsJsonObject().deepCopy();
                part.addProperty(idName, newId(table));
                part.addProperty("linkageId", linkageId);
                tables.get(table).add(stamp(part));
                stored.add(part);
            }
        }
        return stored;
    }

    private JsonObject addFamily(HomeServer.Session session, JsonObject request) {
        String userId = optString(request, "userId");
        if (userId == null) {
            userId = session.userId;
        }
        JsonObject family = new JsonObject();
        family.addProperty("familyId", newId("family"));
        family.add("familyName", request.get("familyName"));
        family.addProperty("userId", userId);
        family.addProperty("creator", userId);
        family.addProperty("userType", 0);
        family.addProperty("isAdmin", 1);
        families.add(stamp(family));
        addMember(family.get("familyId").getAsString(), userId, 0);
        JsonObject reply = reply(request, 0);
        reply.add("family", family);
        return reply;
    }

    /** cmd 174: the family's new name (sent as "fmaliyName"). */
    private JsonObject modifyFamily(JsonObject request) {
        JsonObject family = find("family", "familyId", optString(request, "familyId"));
        if (family == null || optString(request, "fmaliyName") == null) {
            return reply(request, NOT_FOUND);
        }
        family.add("familyName", request.get("fmaliyName"));
        JsonObject reply = reply(request, 0);
        reply.add("family", stamp(family));
        return reply;
    }

    /**
     * The icon server's family picture (IconServer): the family of a member signed in on the
     * session gets the picture's address, which its row carries from then on (family list, cmd 201).
     */
    synchronized int setFamilyPic(String sessionId, String familyId, String pic) {
        HomeServer.Session session = sessions.get(sessionId == null ? "" : sessionId);
        if (session == null || session.userId == null) {
            return ICON_NOT_SIGNED_IN;
        }
        JsonObject family = find("family", "familyId", familyId);
        if (family == null || member(familyId, session.userId) == null) {
            return NOT_FOUND;
        }
        family.addProperty("pic", pic);
        stamp(family);
        return 0;
    }

    /** The icon server's account picture: the file name of the signed-in account's picture, or null. */
    synchronized String accountPic(String sessionId, String userName) {
        HomeServer.Session session = sessions.get(sessionId == null ? "" : sessionId);
        JsonObject account = findAccount(userName);
        if (session == null || account == null || !optString(account, "userId").equals(session.userId)) {
            return null;
        }
        return optString(account, "pic");
    }

    /** cmd 175: the family's creator deletes it; it leaves every member's list of families. */
    private JsonObject deleteFamily(HomeServer.Session session, JsonObject request) {
        JsonObject family = find("family", "familyId", optString(request, "familyId"));
        if (family == null) {
            return reply(request, NOT_FOUND);
        } else if (session.userId == null || !session.userId.equals(optString(family, "creator"))) {
            return reply(request, FAIL);
        }
        delete(family);
        JsonObject reply = reply(request, 0);
        reply.add("familyId", family.get("familyId"));
        return reply;
    }

    /** cmd 179: the family's members, with their accounts' email and phone. */
    private JsonObject familyMembers(JsonObject request) {
        JsonArray list = new JsonArray();
        for (JsonObject member : familyRows("familyMember", optString(request, "familyId"))) {
            if (member.get("delFlag").getAsInt() == 0) {
                JsonObject row = member.deepCopy();
                JsonObject account = accountById(optString(member, "userId"));
                if (account != null) {
                    copy(account, row, "email");
                    copy(account, row, "phone");
                }
                list.add(row);
            }
        }
        JsonObject reply = reply(request, 0);
        reply.add("fuList", list);
        return reply;
    }

    /** cmd 235: the devices (type 1), cmd 259: the scenes (type 2) that the host (uid) is given, with the family and the host in the reply. */
    private JsonObject hostAuthorities(JsonObject request, int type) {
        String uid = optString(request, "uid");
        JsonArray data = new JsonArray();
        for (JsonObject row : tables.get("authority")) {
            if (Objects.equals(optString(row, "uid"), uid) && row.get("authorityType").getAsInt() == type && row.get("delFlag").getAsInt() == 0) {
                JsonObject entry = new JsonObject();
                entry.add(type == 1 ? "deviceId" : "sceneNo", row.get("objId"));
                entry.add("isAuthorized", row.get("isAuthorized"));
                data.add(entry);
            }
        }
        JsonObject reply = reply(request, 0);
        String familyId = optString(request, "familyId");
        reply.addProperty("familyId", familyId == null ? optString(request, "familyId2") : familyId);
        copy(request, reply, "uid");
        reply.add("data", data);
        return reply;
    }

    /** cmd 207: a member's nickname in the family; the member is named by its familyUserId (sent as familyId). */
    private JsonObject memberNickname(JsonObject request) {
        JsonObject member = find("familyMember", "familyUserId", optString(request, "familyId"));
        if (member == null || optString(request, "nickName") == null) {
            return reply(request, NOT_FOUND);
        }
        member.add("nicknameInFamily", request.get("nickName"));
        stamp(member);
        JsonObject reply = reply(request, 0);
        copy(member, reply, "familyUserId");
        copy(member, reply, "familyId");
        copy(member, reply, "nicknameInFamily");
        return reply;
    }

    /**
     * The family and the member that an authority command names: of the fields given, the value
     * that names a family is the family, the first other value the member (the member's screens
     * send them in either order).
     */
    private String[] familyAndMember(JsonObject request, String... fields) {
        String[] found = new String[2];
        for (String field : fields) {
            String value = request.has(field) && request.get(field).isJsonPrimitive() ? optString(request, field) : null;
            if (value != null && found[0] == null && find("family", "familyId", value) != null) {
                found[0] = value;
            } else if (value != null && found[1] == null) {
                found[1] = value;
            }
        }
        return found;
    }

    /**
     * 234 rooms, 235 devices, 259 scenes of the family, each with the member's authority on it
     * (isAuthorized 1 unless the member's row says 0); 235 names the family and member.
     */
    private JsonObject authorities(JsonObject request) {
        int cmd = request.get("cmd").getAsInt();
        String[] ids = familyAndMember(request, "familyId", "familyId2", "uid");
        if (ids[0] == null) {
            return reply(request, NOT_FOUND);
        }
        int type = cmd == 234 ? 0 : cmd == 235 ? 1 : 2;
        String table = type == 0 ? "room" : type == 1 ? "device" : "scene";
        String idName = type == 0 ? "roomId" : type == 1 ? "deviceId" : "sceneNo";
        JsonArray data = new JsonArray();
        for (JsonObject row : familyRows(table, ids[0])) {
            if (row.get("delFlag").getAsInt() == 0) {
                JsonObject entry = new JsonObject();
                entry.add(idName, row.get(idName));
                JsonObject authority = authority(ids[0], ids[1], type, optString(row, idName));
                entry.addProperty("isAuthorized", authority == null ? 1 : intOf(authority, "isAuthorized"));
                data.add(entry);
            }
        }
        JsonObject reply = reply(request, 0);
        reply.addProperty("familyId", ids[0]);
        reply.addProperty("uid", ids[1] == null ? "" : ids[1]);
        reply.add("data", data);
        return reply;
    }

    /** cmd 237: gives (isAuthorized 1) or takes back (0) devices (requestType 1) or scenes (2) to the host named in userName. */
    private JsonObject setAuthorities(JsonObject request) {
        String uid = optString(request, "userName");
        int type = request.get("requestType").getAsInt();
        for (JsonElement element : listOf(request, "authorities")) {
            JsonObject given = element.getAsJsonObject();
            JsonObject row = null;
            for (JsonObject kept : tables.get("authority")) {
                if (Objects.equals(optString(kept, "uid"), uid) && kept.get("objId").getAsString().equals(optString(given, "objId"))
                        && kept.get("authorityType").getAsInt() == type) {
                    row = kept;
                }
            }
            if (row == null) {
                row = new JsonObject();
                row.addProperty("uid", uid);
                row.add("objId", given.get("objId"));
                row.addProperty("authorityType", type);
                tables.get("authority").add(row);
            }
            row.add("isAuthorized", given.get("isAuthorized"));
            stamp(row);
        }
        return reply(request, 0);
    }

    /**
     * 236 a room's authority of the member (appUserId; the room's isAuthorized sent as userId),
     * 237 devices' (entryList1s: label the device, selected), 260 scenes' (list: value the
     * scene, enabled); kept for the member and answered with what was set.
     */
    private JsonObject setMemberAuthorities(JsonObject request) {
        int cmd = request.get("cmd").getAsInt();
        String[] ids = familyAndMember(request, "familyId", "appUserId", "uid");
        if (ids[0] == null || ids[1] == null) {
            return reply(request, NOT_FOUND);
        }
        JsonObject reply = reply(request, 0);
        if (cmd == 236) {
            int authorized = intOf(request, "userId") == 0 ? 0 : 1;
            setAuthority(ids[0], ids[1], 0, optString(request, "roomId"), authorized);
            copy(request, reply, "roomId");
            reply.addProperty("isAuthorized", authorized);
            return reply;
        }
        for (JsonElement element : listOf(request, cmd == 237 ? "entryList1s" : "list")) {
            JsonObject entry = element.getAsJsonObject();
            boolean on = entry.has(cmd == 237 ? "selected" : "enabled") && entry.get(cmd == 237 ? "selected" : "enabled").getAsBoolean();
            setAuthority(ids[0], ids[1], cmd == 237 ? 1 : 2, optString(entry, cmd == 237 ? "label" : "value"), on ? 1 : 0);
        }
        return reply;
    }

    private JsonObject authority(String familyId, String userId, int type, String objId) {
        for (JsonObject row : tables.get("authority")) {
            if (familyId.equals(optString(row, "familyId")) && Objects.equals(userId, optString(row, "userId"))
                    && intOf(row, "authorityType") == type && Objects.equals(objId, optString(row, "objId"))) {
                return row;
            }
        }
        return null;
    }

    private void setAuthority(String familyId, String userId, int type, String objId, int authorized) {
        JsonObject row = authority(familyId, userId, type, objId);
        if (row == null) {
            row = new JsonObject();
            row.addProperty("familyId", familyId);
            row.addProperty("userId", userId);
            row.addProperty("authorityType", type);
            row.addProperty("objId", objId);
            tables.get("authority").add(row);
        }
        row.addProperty("isAuthorized", authorized);
        stamp(row);
    }

    /** cmd 176: invites the account named (nickName) into the family; it answers once signed in (cmd 178). */
    private JsonObject invite(HomeServer.Session session, JsonObject request) {
        String familyId = optString(request, "familyId");
        JsonObject invitee = findAccount(optString(request, "nickName"));
        if (find("family", "familyId", familyId) == null) {
            return reply(request, NOT_FOUND);
        } else if (invitee == null) {
            return reply(request, INVITE_UNREGISTERED);
        }
        String userId = invitee.get("userId").getAsString();
        if (userId.equals(session.userId)) {
            return reply(request, INVITE_YOURSELF);
        } else if (member(familyId, userId) != null) {
            return reply(request, INVITE_MEMBER);
        }
        JsonObject invitation = new JsonObject();
        invitation.addProperty("familyInviteId", newId("invite"));
        invitation.addProperty("familyId", familyId);
        invitation.addProperty("userId", userId);
        invitation.addProperty("inviteUserId", session.userId);
        invitation.addProperty("userType", request.has("userType") ? request.get("userType").getAsInt() : 1);
        tables.get("familyInvite").add(stamp(invitation));
        JsonObject reply = reply(request, 0);
        reply.add("userName", invitee.get("userName"));
        copy(invitee, reply, "nickname");
        return reply;
    }

    /** cmd 178: the invited user accepts (familyType 1) or refuses the invitation named by uid. */
    private JsonObject answerInvitation(HomeServer.Session session, JsonObject request) {
        JsonObject invitation = find("familyInvite", "familyInviteId", optString(request, "uid"));
        if (invitation == null || !optString(invitation, "userId").equals(session.userId)) {
            return reply(request, NOT_FOUND);
        }
        delete(invitation);
        String familyId = optString(invitation, "familyId");
        if (request.has("familyType") && request.get("familyType").getAsInt() == 1 && member(familyId, session.userId) == null) {
            addMember(familyId, session.userId, invitation.get("userType").getAsInt());
        }
        return reply(request, 0);
    }

    /** cmd 240: the families that the account named (userId: a phone or email) administers. */
    private JsonObject adminFamilies(JsonObject request) {
        JsonObject admin = findAccount(optString(request, "userId"));
        JsonObject reply = reply(request, 0);
        reply.addProperty("userId", admin == null ? "" : admin.get("userId").getAsString());
        JsonArray list = admin == null ? new JsonArray() : familiesOf(admin.get("userId").getAsString(), true, 0);
        for (JsonElement family : list) {
            copy(admin, family.getAsJsonObject(), "email");
            copy(admin, family.getAsJsonObject(), "phone");
        }
        reply.add("familyList", list);
        return reply;
    }

    /** cmd 241: the family of a scanned family QR code, with its creator's account for the join screen to show. */
    private JsonObject scannedFamily(JsonObject request) {
        JsonObject family = find("family", "familyId", optString(request, "familyId"));
        if (family == null || family.get("delFlag").getAsInt() != 0) {
            return reply(request, NOT_FOUND);
        }
        JsonObject shown = family.deepCopy();
        JsonObject creator = accountById(optString(family, "creator"));
        for (String field : creator == null ? new String[0] : new String[]{"userName", "email", "phone"}) {
            copy(creator, shown, field);
        }
        JsonObject reply = reply(request, 0);
        reply.add("family", shown);
        return reply;
    }

    /** cmd 226: the user joins the family named by joinCode, as a member (the join is granted at once). */
    private JsonObject joinFamily(HomeServer.Session session, JsonObject request) {
        JsonObject family = find("family", "familyId", optString(request, "joinCode"));
        if (family == null || session.userId == null) {
            return reply(request, NOT_FOUND);
        }
        if (member(family.get("familyId").getAsString(), session.userId) == null) {
            addMember(family.get("familyId").getAsString(), session.userId, 1);
        }
        return reply(request, 0);
    }

    /** cmd 202: the admin removes a member (named by its familyUserId) from the family. */
    private JsonObject deleteMember(JsonObject request) {
        JsonObject member = find("familyMember", "familyUserId", optString(request, "familyUserId"));
        if (member == null) {
            return reply(request, NOT_FOUND);
        }
        delete(member);
        JsonObject reply = reply(request, 0);
        reply.add("familyUserId", member.get("familyUserId"));
        return reply;
    }

    /** cmd 203: the user (appUserId) leaves the family. */
    private JsonObject leaveFamily(JsonObject request) {
        JsonObject member = member(optString(request, "familyId"), optString(request, "appUserId"));
        if (member == null) {
            return reply(request, NOT_FOUND);
        }
        delete(member);
        return reply(request, 0);
    }

    /** cmd 231: authority 1 makes the member (appUserId) an admin of the family (userType 0), 0 a plain member (1). */
    private JsonObject setAdmin(JsonObject request) {
        JsonObject member = member(optString(request, "familyId"), optString(request, "appUserId"));
        if (member == null || !request.has("authority")) {
            return reply(request, NOT_FOUND);
        }
        member.addProperty("userType", request.get("authority").getAsInt() == 1 ? 0 : 1);
        stamp(member);
        return reply(request, 0);
    }

    private JsonObject addMember(String familyId, String userId, int userType) {
        JsonObject member = new JsonObject();
        member.addProperty("familyUserId", newId("familyuser"));
        member.addProperty("familyId", familyId);
        member.addProperty("userId", userId);
        member.addProperty("userType", userType);
        tables.get("familyMember").add(stamp(member));
        return member;
    }

    private JsonObject member(String familyId, String userId) {
        for (JsonObject member : familyRows("familyMember", familyId)) {
            if (member.get("delFlag").getAsInt() == 0 && optString(member, "userId").equals(userId)) {
                return member;
            }
        }
        return null;
    }

    /** A message that the server pushes to the app (cmd 82): infoType, the family, the text shown, its data. */
    private JsonObject infoPush(int infoType, JsonObject family, String text, JsonObject data) {
        JsonObject push = new JsonObject();
        push.addProperty("cmd", 82);
        push.addProperty("serial", nextSerial());
        push.addProperty("status", 0);
        push.addProperty("messageId", newId("message"));
        push.add("familyId", family.get("familyId"));
        push.addProperty("infoType", infoType);
        push.addProperty("text", text);
        push.addProperty("data", data.toString());
        return push;
    }

    // ------------------------------------------------------------------ accounts

    /** 49 (phone) and 68 (email): a code for the account, which the stand-in logs; none for an email to bind that an account holds. */
    private JsonObject sendCode(JsonObject request) {
        String account = request.has("phone") ? optString(request, "phone") : optString(request, "email");
        if (account == null) {
            return reply(request, NOT_FOUND);
        }
        if (request.has("email") && request.has("codeType") && request.get("codeType").getAsInt() == CODE_TYPE_BIND_EMAIL && findAccount(account) != null) {
            return reply(request, EMAIL_BOUND);
        }
        String code = String.format("%04d", random.nextInt(10000));
        codes.put(account.toLowerCase(Locale.US), code);
        HomeServer.log("verification code for " + account + ": " + code);
        return reply(request, 0);
    }

    /** 50 (phone) and 69 (email): checks the code; the session may then reset that account's password. */
    private JsonObject checkCode(HomeServer.Session session, JsonObject request) {
        String account = request.has("phone") ? optString(request, "phone") : optString(request, "email");
        if (!codeMatches(account, optString(request, "code"))) {
            return reply(request, WRONG_CODE);
        }
        session.verifiedAccount = account;
        return reply(request, 0);
    }

    /**
     * cmd 67: binds the phone or email (account) whose code was sent to the signed-in user's
     * account; a contact that the account holds already stays bound.
     */
    private JsonObject bindAccount(HomeServer.Session session, JsonObject request) {
        String contact = optString(request, "account");
        JsonObject account = accountById(session.userId);
        JsonObject holder = findAccount(contact);
        if (account != null && holder == account) {
            return reply(request, 0);
        } else if (account == null || !codeMatches(contact, optString(request, "code"))) {
            return reply(request, WRONG_CODE);
        } else if (holder != null) {
            return reply(request, ACCOUNT_EXISTS);
        }
        codes.remove(contact.toLowerCase(Locale.US));
        account.addProperty(contact.contains("@") ? "email" : "phone", contact);
        stamp(account);
        return reply(request, 0);
    }

    private JsonObject register(JsonObject request) {
        String account = optString(request, "account");
        if (!codeMatches(account, optString(request, "code"))) {
            return reply(request, WRONG_CODE);
        }
        if (findAccount(account) != null) {
            return reply(request, ACCOUNT_EXISTS);
        }
        codes.remove(account.toLowerCase(Locale.US));
        JsonObject created = new JsonObject();
        created.addProperty("userName", account.toLowerCase(Locale.US));
        created.addProperty(account.contains("@") ? "email" : "phone", account);
        created.addProperty("userId", newId("user"));
        created.addProperty("md5Password", optString(request, "password"));
        accounts.add(created);
        HomeServer.log("registered " + account);
        JsonObject reply = reply(request, 0);
        reply.add("userId", created.get("userId"));
        return reply;
    }

    /** cmd 74: the new password of the account whose code this session checked. */
    private JsonObject resetPassword(HomeServer.Session session, JsonObject request) {
        JsonObject account = findAccount(session.verifiedAccount);
        if (account == null) {
            return reply(request, WRONG_CODE);
        }
        account.add("md5Password", request.get("password"));
        session.verifiedAccount = null;
        return reply(request, 0);
    }

    /** cmd 36: the signed-in user's new password (the account named, or the user's own). */
    private JsonObject changePassword(HomeServer.Session session, JsonObject request) {
        String userName = optString(request, "userName");
        JsonObject account = userName == null ? accountById(session.userId) : findAccount(userName);
        if (account == null || !account.get("userId").getAsString().equals(session.userId)) {
            return reply(request, WRONG_PASSWORD);
        }
        account.add("md5Password", request.get("password"));
        return reply(request, 0);
    }

    /**
     * cmd 97: the user's push setting of a device or a family (the request's messagePush fields),
     * kept under its pushId with the user and the device's family; the reply carries the row.
     */
    private JsonObject messagePush(HomeServer.Session session, JsonObject request) {
        JsonObject given = request.has("messagePush") ? request.getAsJsonObject("messagePush") : request;
        if (session.userId == null) {
            return reply(request, WRONG_PASSWORD);
        }
        JsonObject push = find("messagePush", "pushId", optString(given, "pushId"));
        for (JsonObject row : tables.get("messagePush")) {
            if (push == null && row.get("delFlag").getAsInt() == 0 && session.userId.equals(optString(row, "userId"))
                    && Objects.equals(optString(given, "type"), optString(row, "type"))
                    && Objects.equals(optString(given, "uid"), optString(row, "uid"))
                    && Objects.equals(optString(given, "taskId"), optString(row, "taskId"))) {
                push = row;
            }
        }
        if (push == null) {
            push = new JsonObject();
            push.addProperty("pushId", newId("push"));
            push.addProperty("userId", session.userId);
            JsonObject bind = find("userGatewayBind", "uid", optString(given, "uid"));
            if (bind != null) {
                push.add("familyId", bind.get("familyId"));
            }
            tables.get("messagePush").add(push);
        }
        for (String field : new String[]{"familyId", "uid", "taskId", "type", "isPush", "startTime", "endTime", "week", "authorizedId"}) {
            copy(given, push, field);
        }
        stamp(push);
        JsonObject reply = reply(request, 0);
        copy(push, reply, "type");
        reply.add("messagePush", push);
        return reply;
    }

    /** cmd 83: the phone's push registration (deviceId) of the signed-in user, kept for the run. */
    private JsonObject pushRegister(HomeServer.Session session, JsonObject request) {
        if (session.userId == null || optString(request, "deviceId") == null) {
            return reply(request, FAIL);
        }
        pushRegistrations.put(optString(request, "deviceId"), session.userId);
        return reply(request, 0);
    }

    /** cmd 70: the signed-in user's nickname. */
    private JsonObject modifyNickname(HomeServer.Session session, JsonObject request) {
        JsonObject account = accountById(session.userId);
        if (account == null || optString(request, "nickname") == null) {
            return reply(request, NOT_FOUND);
        }
        account.add("nickname", request.get("nickname"));
        stamp(account);
        return reply(request, 0);
    }

    private boolean codeMatches(String account, String code) {
        return account != null && code != null && code.equals(codes.get(account.toLowerCase(Locale.US)));
    }

    // ------------------------------------------------------------------ helpers

    private static JsonObject withFields(JsonObject reply, JsonObject row) {
        for (Map.Entry<String, JsonElement> field : row.entrySet()) {
            if (!reply.has(field.getKey())) {
                reply.add(field.getKey(), field.getValue());
            }
        }
        return reply;
    }

    private static void delete(JsonObject row) {
        row.addProperty("delFlag", 1);
        stamp(row);
    }

    private JsonObject findAccount(String name) {
        if (name == null) {
            return null;
        }
        for (JsonObject account : accounts) {
            for (String field : new String[]{"userName", "email", "phone"}) {
                String value = optString(account, field);
                if (value != null && value.equalsIgnoreCase(name)) {
                    return account;
                }
            }
        }
        return null;
    }

    private JsonObject accountById(String userId) {
        for (JsonObject account : accounts) {
            if (account.get("userId").getAsString().equals(userId)) {
                return account;
            }
        }
        return null;
    }

    private JsonObject find(String table, String field, String value) {
        if (value == null) {
            return null;
        }
        for (JsonObject row : tables.get(table)) {
            if (value.equals(optString(row, field)) && row.get("delFlag").getAsInt() == 0) {
                return row;
            }
        }
        return null;
    }

    private void addRows(String table, JsonArray rows, String familyId) {
        if (rows == null) {
            return;
        }
        for (JsonElement element : rows) {
            JsonObject row = element.getAsJsonObject();
            if (familyId != null) {
                setIfAbsent(row, "familyId", familyId);
            }
            tables.get(table).add(stamp(row));
        }
    }

    /** Marks a row as written now (createTime on its first write) and not deleted. */
    private static JsonObject stamp(JsonObject row) {
        long now = System.currentTimeMillis();
        String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(now));
        setIfAbsent(row, "createTime", time);
        setIfAbsent(row, "delFlag", 0);
        row.addProperty("updateTime", time);
        row.addProperty("updateTimeSec", now / 1000);
        return row;
    }

    private static void setIfAbsent(JsonObject row, String field, Object value) {
        if (!row.has(field) || row.get(field).isJsonNull()) {
            if (value instanceof Number) {
                row.addProperty(field, (Number) value);
            } else {
                row.addProperty(field, String.valueOf(value));
            }
        }
    }

    private static void copy(JsonObject from, JsonObject to, String field) {
        copyAs(from, field, to, field);
    }

    private static void copyAs(JsonObject from, String field, JsonObject to, String toField) {
        if (from.has(field) && !from.get(field).isJsonNull()) {
            to.add(toField, from.get(field));
        }
    }

    static String optString(JsonObject object, String field) {
        JsonElement value = object.get(field);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    private static String md5(String text) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8));
            return String.format("%032X", new BigInteger(1, digest));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private long serial = (System.currentTimeMillis() / 1000) % 100000000L + 50000000L;

    private long nextSerial() {
        return ++serial;
    }

    private String newId(String prefix) {
        return prefix + UUID.randomUUID().toString().replace("-", "").substring(0, 12);
    }
}
