/*
 * Stand-in servers' shared part (not part of the app): the HTTP JSON command envelope of the
 * camera platform and its cloud service, as the app's requests (platform.base.BaseRequest,
 * V3BaseRequest) and answers (platform.base.BaseResponse) have it: a POST of
 * {cmd, request_id, dana_time, session_key, page, page_size, body}, answered with
 * {code, request_id, count, body}. A request is signed with session_key "key MD5(cmd request_id
 * dana_time secret) api": the key is the account's user name or a camera platform access token,
 * the secret its password or token secret.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.concurrent.Executors;

abstract class JsonCommands {

    /** A request that is not signed by a known account or token: the session is expired. */
    static final int SESSION_EXPIRED = 1004;
    /** A command that this stand-in does not serve. */
    static final int UNKNOWN_COMMAND = 9999;

    private final JsonObject account;

    JsonCommands(JsonObject account) {
        this.account = account;
    }

    /** Listens on 127.0.0.1:port and answers the commands posted to path. */
    HttpServer listen(int port, String path) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext(path, exchange -> {
            try {
                JsonObject request = new JsonParser().parse(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8))
                        .getAsJsonObject();
                JsonObject answer = answer(request);
                answer.addProperty("request_id", request.has("request_id") ? request.get("request_id").getAsInt() : 0);
                send(exchange, 200, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
            } catch (RuntimeException e) {
                send(exchange, 400, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        return server;
    }

    /** The answer to one request: {code, count, body}. */
    abstract JsonObject answer(JsonObject request);

    /** The user id of the account or token that signed the request, or null. */
    String signer(JsonObject request) {
        String[] parts = str(request, "session_key").split(" ");
        if (parts.length < 2) {
            return null;
        }
        String key = parts[0];
        String secret;
        String userId;
        if (key.equals(str(account, "userName"))) {
            secret = str(account, "password");
            userId = str(account, "userId");
        } else {
            secret = CameraPlatformTokens.secretOf(key);
            userId = CameraPlatformTokens.userOf(key, secret);
        }
        String signed = str(request, "cmd") + str(request, "request_id") + str(request, "dana_time") + secret;
        return secret != null && md5(signed).equalsIgnoreCase(parts[1]) ? userId : null;
    }

    static JsonObject result(int code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("code", code);
        answer.addProperty("count", 0);
        return answer;
    }

    static JsonObject result(JsonElement body, int count) {
        JsonObject answer = result(0);
        answer.addProperty("count", count);
        answer.add("body", body);
        return answer;
    }

    static JsonObject result(JsonArray list) {
        return result(list, list.size());
    }

    static JsonObject body(JsonObject request) {
        JsonElement body = request.get("body");
        return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
    }

    static String str(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }

    static int num(JsonObject object, String name, int otherwise) {
        JsonElement value = object == null ? null : object.get(name);
        return value == null || value.isJsonNull() ? otherwise : value.getAsInt();
    }

    static JsonArray array(JsonObject object, String name) {
        JsonElement value = object == null ? null : object.get(name);
        return value != null && value.isJsonArray() ? value.getAsJsonArray() : new JsonArray();
    }

    static String md5(String text) {
        return md5Hex(text.getBytes(StandardCharsets.UTF_8));
    }

    static String md5Hex(byte[] content) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(content);
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[8192];
        for (int n; (n = in.read(chunk)) > 0; ) {
            buffer.write(chunk, 0, n);
        }
        return buffer.toByteArray();
    }

    static void send(HttpExchange exchange, int status, String type, byte[] content) throws IOException {
        if (type != null) {
            exchange.getResponseHeaders().set("Content-Type", type);
        }
        exchange.sendResponseHeaders(status, content.length == 0 ? -1 : content.length);
        OutputStream out = exchange.getResponseBody();
        out.write(content);
        out.close();
    }
}
