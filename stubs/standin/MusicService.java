/*
 * Stand-in of the music service (not part of the app) that com.lib.smartlib talks to, written from
 * what HopeLoginBusiness, HopeSDK, HopeMusicHelper, HttpRequestFactory and the TCP client send and
 * read. HTTP on the setting hope.server: sign-in (login, joining), logout, the member's players
 * (device list), binding a player (which then joins the member's family at the home server stand-in)
 * and a player's songs, from the "music" section of demo-family.json. TCP on hope.tcp.host / hope.tcp.port: the client's auth frame and heartbeats are
 * answered, and each music command (message 1) is answered and carried out as the player would:
 * the player's new state is kept for the run and pushed to every connection of its members.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Sign-in puts a random token into the in-memory token map and a cookie. The TCP auth frame must
 * then carry the member id in its timestamp field and the MD5 of one of that member's live tokens.
 * After that, music commands change the player objects of the loaded demo data in place. The HTTP
 * device and song answers, and every connection of an owning member, then see the new state until
 * the run ends.
 */
public final class MusicService {

    private static final int OK = 100000;
    private static final int FAILED = 100001;
    private static final int NOT_SIGNED_IN = 100002;
    private static final int TCP_OK = 50000;
    private static final int TCP_REFUSED = 50001;
    private static final int MSG_AUTH = 4;
    private static final int MSG_MUSIC = 1;
    private static final int MSG_ACK = 32769;
    private static final String COOKIE = "hopeToken";

    private final JsonObject account;
    private final JsonObject music;
    /** tokenId -> memberId */
    private final Map<String, Long> tokens = new ConcurrentHashMap<>();
    private final List<Connection> connections = new CopyOnWriteArrayList<>();

    private MusicService(JsonObject data) {
        account = data.getAsJsonObject("account");
        music = data.getAsJsonObject("music");
    }

    /** Starts the HTTP and TCP sides on the settings that the app reads; unset settings start nothing. */
    public static void start() {
        MusicService service = new MusicService(DemoData.load());
        try {
            String base = System.getProperty("hope.server");
            if (base != null) {
                URI uri = URI.create(base);
                HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getByName(uri.getHost()), uri.getPort()), 0);
                http.createContext("/hopeApi/", service::handleHttp);
                http.start();
            }
            String host = System.getProperty("hope.tcp.host");
            String port = System.getProperty("hope.tcp.port");
            if (host != null && port != null) {
                final ServerSocket server = new ServerSocket(Integer.parseInt(port), 50, InetAddress.getByName(host));
                Thread accept = new Thread(() -> service.accept(server), "music-standin-tcp");
                accept.setDaemon(true);
                accept.start();
            }
        } catch (IOException e) {
            throw new IllegalStateException("music service stand-in", e);
        }
    }

    // ---- HTTP ----

    private void handleHttp(HttpExchange exchange) throws IOException {
        Map<String, String> form = parseForm(readAll(exchange.getRequestBody()));
        String dat = form.get("dat");
        String path = exchange.getRequestURI().getPath();
        Long member = memberOfCookie(exchange.getRequestHeaders().getFirst("Cookie"));
        JsonObject answer;
        synchronized (this) {
            JsonElement request = dat == null ? new JsonObject() : new JsonParser().parse(dat);
            switch (path) {
                case "/hopeApi/member/login":
                    answer = login(request.getAsJsonObject(), exchange);
                    break;
                case "/hopeApi/member/joining":
                    answer = joining(request.getAsJsonObject(), exchange);
                    break;
                case "/hopeApi/member/logout":
                    String tokenId = tokenOf(request.getAsString());
                    if (tokenId != null) {
                        tokens.remove(tokenId);
                    }
                    answer = result(OK, "success");
                    break;
                case "/hopeApi/device/list":
                    answer = member == null ? result(NOT_SIGNED_IN, "not signed in") : deviceList(member);
                    break;
                case "/hopeApi/device/musics":
                    answer = member == null ? result(NOT_SIGNED_IN, "not signed in") : songs(member, request.getAsJsonObject());
                    break;
                case "/hopeApi/device/binding":
                    answer = binding(request.getAsJsonObject());
                    break;
                default:
                    answer = result(FAILED, "unknown api " + path);
                    break;
            }
        }
        byte[] body = answer.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", "application/json;charset=UTF-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private JsonObject login(JsonObject request, HttpExchange exchange) {
        String loginAccount = string(request, "loginAccount");
        JsonObject member = memberByAccount(loginAccount);
        if (member == null || !account.get("userName").getAsString().equals(loginAccount)
                || !md5(account.get("password").getAsString()).equals(string(request, "loginPasswd"))) {
            return result(FAILED, "wrong account or password");
        }
        return signIn(member, exchange);
    }

    private JsonObject joining(JsonObject request, HttpExchange exchange) {
        JsonObject member = memberByAccount(string(request, "userAccount"));
        if (member == null || !member.get("userId").getAsString().equals(string(request, "userId"))) {
            return result(FAILED, "no such member");
        }
        return signIn(member, exchange);
    }

    private JsonObject signIn(JsonObject member, HttpExchange exchange) {
        String tokenId = UUID.randomUUID().toString().replace("-", "");
        long memberId = member.get("memberId").getAsLong();
        tokens.put(tokenId, memberId);
        exchange.getResponseHeaders().add("Set-Cookie", COOKIE + "=" + tokenId + "; Path=/");
        JsonObject object = new JsonObject();
        object.addProperty("tokenId", tokenId);
        object.addProperty("memberId", memberId);
        JsonObject answer = result(OK, "success");
        answer.add("object", object);
        return answer;
    }

    private JsonObject deviceList(long memberId) {
        JsonArray data = new JsonArray();
        for (JsonElement id : memberById(memberId).getAsJsonArray("players")) {
            JsonObject player = player(id.getAsLong());
            JsonObject device = new JsonObject();
            for (String key : new String[]{"deviceId", "deviceSN", "deviceName", "comName", "deviceCata", "playerType"}) {
                if (player.has(key)) {
                    device.add(key, player.get(key));
                }
            }
            data.add(device);
        }
        JsonObject answer = result(OK, "success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject songs(long memberId, JsonObject request) {
        long deviceId = request.get("deviceId").getAsLong();
        if (!owns(memberId, deviceId)) {
            return result(FAILED, "no such device");
        }
        JsonArray all = player(deviceId).getAsJsonArray("songs");
        // start is the page's number, from 1, of pages of count songs.
        int count = Math.max(0, request.get("count").getAsInt());
        int start = (Math.max(1, request.get("start").getAsInt()) - 1) * count;
        int end = Math.min(all.size(), start + count);
        JsonArray list = new JsonArray();
        for (int i = start; i < end; i++) {
            list.add(all.get(i));
        }
        JsonObject data = new JsonObject();
        data.addProperty("total", all.size());
        data.add("list", list);
        JsonObject answer = result(OK, "success");
        answer.add("data", data);
        return answer;
    }

    private JsonObject binding(JsonObject request) {
        String tokenId = tokenOf(string(request, "token"));
        Long memberId = tokenId == null ? null : tokens.get(tokenId);
        if (memberId == null) {
            return result(NOT_SIGNED_IN, "not signed in");
        }
        String deviceSN = string(request, "deviceSN");
        JsonObject player = null;
        long lastId = 0;
        for (JsonElement element : music.getAsJsonArray("players")) {
            JsonObject each = element.getAsJsonObject();
            lastId = Math.max(lastId, each.get("deviceId").getAsLong());
            if (each.get("deviceSN").getAsString().equals(deviceSN)) {
                player = each;
            }
        }
        if (player == null) {
            player = new JsonObject();
            player.addProperty("deviceId", lastId + 1);
            player.addProperty("playing", false);
            player.addProperty("musId", 0);
            player.addProperty("volume", 5);
            player.addProperty("mode", 2);
            player.add("songs", new JsonArray());
            music.getAsJsonArray("players").add(player);
        }
        for (String key : new String[]{"deviceSN", "deviceName", "comName", "deviceCata", "playerType", "parentId"}) {
            if (request.has(key)) {
                player.add(key, request.get(key));
            }
        }
        long deviceId = player.get("deviceId").getAsLong();
        if (!owns(memberId, deviceId)) {
            memberById(memberId).getAsJsonArray("players").add(deviceId);
        }
        // The player joins the member's family at the home server, as the vendor's cloud reports it.
        HomeServer.addMusicPlayer(memberById(memberId).get("userId").getAsString(), player);
        JsonObject object = new JsonObject();
        object.addProperty("deviceId", deviceId);
        JsonObject answer = result(OK, "success");
        answer.add("object", object);
        return answer;
    }

    // ---- TCP ----

    private void accept(ServerSocket server) {
        while (true) {
            try {
                final Connection connection = new Connection(server.accept());
                connections.add(connection);
                Thread reader = new Thread(() -> connection.read(), "music-standin-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private final class Connection {
        private final Socket socket;
        private volatile long memberId;

        Connection(Socket socket) {
            this.socket = socket;
        }

        void read() {
            try (InputStream in = socket.getInputStream()) {
                ByteArrayOutputStream frame = null;
                int b;
                while ((b = in.read()) != -1) {
                    if (b == 0x7e) {
                        if (frame == null || frame.size() == 0) {
                            frame = new ByteArrayOutputStream();
                            frame.write(b);
                        } else {
                            frame.write(b);
                            received(unescape(frame.toByteArray()));
                            frame = null;
                        }
                    } else if (frame != null) {
                        frame.write(b);
                    }
                }
            } catch (IOException e) {
                // the app closed the connection
            } finally {
                connections.remove(this);
            }
        }

        private void received(byte[] frame) throws IOException {
            if (frame.length < 18) {
                return;
            }
            int sequence = (int) number(frame, 1, 4);
            long timestamp = number(frame, 8, 8);
            String body = new String(frame, 16, frame.length - 18, StandardCharsets.UTF_8);
            synchronized (MusicService.this) {
                if (sequence == MSG_AUTH) {
                    JsonObject auth = new JsonParser().parse(body).getAsJsonObject();
                    memberId = authorised(string(auth, "code"), timestamp) ? timestamp : 0;
                    send(MSG_ACK, timestamp, ack(MSG_AUTH, memberId != 0 ? TCP_OK : TCP_REFUSED));
                } else if (sequence == MSG_MUSIC) {
                    command(body);
                } else {
                    // heartbeat and any other message: answered as received
                    send(MSG_ACK, Math.max(1, timestamp), ack(sequence, memberId != 0 ? TCP_OK : TCP_REFUSED));
                }
            }
        }

        private void command(String body) throws IOException {
            JsonObject request = new JsonParser().parse(body).getAsJsonObject();
            long deviceId = request.get("deviceId").getAsLong();
            if (memberId == 0 || !owns(memberId, deviceId)) {
                send(MSG_ACK, Math.max(1, memberId), ack(MSG_MUSIC, TCP_REFUSED));
                return;
            }
            send(MSG_ACK, memberId, ack(MSG_MUSIC, TCP_OK));
            for (JsonObject report : play(player(deviceId), request)) {
                report.addProperty("deviceId", deviceId);
                for (Connection connection : connections) {
                    if (connection.memberId != 0 && owns(connection.memberId, deviceId)) {
                        connection.send(MSG_MUSIC, deviceId, report.toString());
                    }
                }
            }
        }

        void send(int sequence, long timestamp, String body) throws IOException {
            byte[] frame = encode(sequence, timestamp, body.getBytes(StandardCharsets.UTF_8));
            synchronized (this) {
                socket.getOutputStream().write(frame);
                socket.getOutputStream().flush();
            }
        }
    }

    private boolean authorised(String code, long memberId) {
        for (Map.Entry<String, Long> token : tokens.entrySet()) {
            if (token.getValue() == memberId && md5(token.getKey()).equals(code)) {
                return true;
            }
        }
        return false;
    }

    /** Carries out one music command on the player; returns the reports of its new state. */
    private static List<JsonObject> play(JsonObject player, JsonObject request) {
        List<JsonObject> reports = new ArrayList<>();
        String cmd = string(request, "cmd");
        switch (cmd) {
            case "status":
                reports.add(status(player));
                reports.add(report(player.get("playing").getAsBoolean() ? "play" : "pause"));
                reports.add(report("volumeset", "volume", new JsonPrimitive(player.get("volume").getAsInt())));
                reports.add(report("changeMode", "mode", player.get("mode")));
                break;
            case "play":
            case "pause":
                player.addProperty("playing", cmd.equals("play"));
                reports.add(report(cmd));
                break;
            case "playex":
            case "next":
            case "prev":
                JsonArray songs = player.getAsJsonArray("songs");
                if (songs.size() == 0) {
                    reports.add(report("pause"));
                    break;
                }
                int index = 0;
                for (int i = 0; i < songs.size(); i++) {
                    if (songs.get(i).getAsJsonObject().get("musicId").getAsInt() == player.get("musId").getAsInt()) {
                        index = i;
                    }
                }
                if (cmd.equals("playex")) {
                    player.addProperty("musId", request.get("musicId").getAsInt());
                    reports.add(report(cmd, "musicId", request.get("musicId")));
                } else {
                    index = (index + (cmd.equals("next") ? 1 : songs.size() - 1)) % songs.size();
                    player.addProperty("musId", songs.get(index).getAsJsonObject().get("musicId").getAsInt());
                    reports.add(report(cmd));
                }
                player.addProperty("playing", true);
                reports.add(status(player));
                reports.add(report("play"));
                break;
            case "volumeset":
            case "volumeInc":
                int volume = cmd.equals("volumeset") ? request.get("volume").getAsInt() : player.get("volume").getAsInt() + 1;
                player.addProperty("volume", Math.max(0, Math.min(10, volume)));
                reports.add(report("volumeset", "volume", player.get("volume")));
                break;
            case "setMute":
                reports.add(keep(player, request, cmd, "mute"));
                break;
            case "changeSource":
                reports.add(keep(player, request, cmd, "source"));
                break;
            case "changeMode":
                reports.add(keep(player, request, cmd, "mode"));
                break;
            case "soundEffect":
                reports.add(keep(player, request, cmd, "effect"));
                break;
            case "music_play_position":
                reports.add(keep(player, request, cmd, "progress"));
                break;
            default:
                break;
        }
        return reports;
    }

    private static JsonObject keep(JsonObject player, JsonObject request, String cmd, String key) {
        player.add(key, request.get(key));
        return report(cmd, key, request.get(key));
    }

    private static JsonObject status(JsonObject player) {
        JsonObject report = report("status");
        for (JsonElement element : player.getAsJsonArray("songs")) {
            JsonObject song = element.getAsJsonObject();
            if (song.get("musicId").getAsInt() == player.get("musId").getAsInt()) {
                report.add("musId", song.get("musicId"));
                report.add("musName", song.get("musicName"));
                report.add("musAut", song.get("authorName"));
                report.add("musAbl", song.get("musAbl"));
                report.add("musTime", song.get("musTime"));
            }
        }
        report.add("disName", player.get("deviceName"));
        return report;
    }

    private static JsonObject report(String cmd) {
        JsonObject report = new JsonObject();
        report.addProperty("cmd", cmd);
        return report;
    }

    private static JsonObject report(String cmd, String key, JsonElement value) {
        JsonObject report = report(cmd);
        report.add(key, value);
        return report;
    }

    private static String ack(int messageId, int result) {
        JsonObject ack = new JsonObject();
        ack.addProperty("messageId", messageId);
        ack.addProperty("result", result);
        return ack.toString();
    }

    // ---- frames: 0x7e, sequence (4), type (1), size (2), timestamp (8), body, xor checksum, 0x7e;
    // inner 0x7e is sent as 0x7d 0x02 and inner 0x7d as 0x7d 0x01 ----

    private static byte[] encode(int sequence, long timestamp, byte[] body) {
        ByteArrayOutputStream plain = new ByteArrayOutputStream();
        writeNumber(plain, sequence, 4);
        plain.write(1);
        writeNumber(plain, body.length * 2L, 2);
        writeNumber(plain, timestamp, 8);
        plain.write(body, 0, body.length);
        byte checksum = 0;
        for (byte b : plain.toByteArray()) {
            checksum ^= b;
        }
        plain.write(checksum);
        ByteArrayOutputStream frame = new ByteArrayOutputStream();
        frame.write(0x7e);
        for (byte b : plain.toByteArray()) {
            if (b == 0x7e || b == 0x7d) {
                frame.write(0x7d);
                frame.write(b == 0x7e ? 0x02 : 0x01);
            } else {
                frame.write(b);
            }
        }
        frame.write(0x7e);
        return frame.toByteArray();
    }

    private static byte[] unescape(byte[] data) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int i = 0; i < data.length; i++) {
            if (data[i] == 0x7d && i + 1 < data.length - 1 && (data[i + 1] == 0x02 || data[i + 1] == 0x01)) {
                out.write(data[i + 1] == 0x02 ? 0x7e : 0x7d);
                i++;
            } else {
                out.write(data[i]);
            }
        }
        return out.toByteArray();
    }

    private static void writeNumber(ByteArrayOutputStream out, long value, int length) {
        for (int i = length - 1; i >= 0; i--) {
            out.write((int) (value >>> (8 * i)) & 0xff);
        }
    }

    private static long number(byte[] data, int offset, int length) {
        long value = 0;
        for (int i = offset; i < offset + length; i++) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }

    // ---- data ----

    private JsonObject memberByAccount(String loginAccount) {
        for (JsonElement element : music.getAsJsonArray("members")) {
            if (element.getAsJsonObject().get("loginAccount").getAsString().equals(loginAccount)) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject memberById(long memberId) {
        for (JsonElement element : music.getAsJsonArray("members")) {
            if (element.getAsJsonObject().get("memberId").getAsLong() == memberId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private boolean owns(long memberId, long deviceId) {
        JsonObject member = memberById(memberId);
        return member != null && member.getAsJsonArray("players").contains(new JsonPrimitive(deviceId));
    }

    private JsonObject player(long deviceId) {
        for (JsonElement element : music.getAsJsonArray("players")) {
            if (element.getAsJsonObject().get("deviceId").getAsLong() == deviceId) {
                return element.getAsJsonObject();
            }
        }
        return null;
    }

    private Long memberOfCookie(String cookies) {
        if (cookies != null) {
            for (String cookie : cookies.split(";")) {
                String[] pair = cookie.trim().split("=", 2);
                if (pair.length == 2 && pair[0].equals(COOKIE)) {
                    return tokens.get(pair[1]);
                }
            }
        }
        return null;
    }

    /** The tokenId of the Base64 token that the app sends at logout and binding. */
    private static String tokenOf(String tokenBase64) {
        try {
            return tokenBase64 == null ? null : new String(Base64.getDecoder().decode(tokenBase64), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    private static JsonObject result(int code, String msg) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("msg", msg);
        return answer;
    }

    private static String string(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    /** Upper-case hex MD5, as the app hashes passwords and tokens. */
    static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02X", b));
            }
            return hex.toString();
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static Map<String, String> parseForm(byte[] body) throws IOException {
        Map<String, String> form = new HashMap<>();
        for (String pair : new String(body, StandardCharsets.UTF_8).split("&")) {
            String[] parts = pair.split("=", 2);
            if (parts.length == 2) {
                form.put(URLDecoder.decode(parts[0], "UTF-8"), URLDecoder.decode(parts[1], "UTF-8"));
            }
        }
        return form;
    }
}
