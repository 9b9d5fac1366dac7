/*
 * Stand-in icon server (not part of the app): the server of the family and account pictures,
 * written from what model/icon/IconUploadRequest and AccountIconRequest send and read. It listens
 * where the setting homemate.icon.server points the app (HTTPS, the stand-ins' certificate of
 * build/standin-tls.sh): POST /modifyFamilyIcon keeps the picture posted as the multipart part
 * "data" when it matches its "md5" and gives it to the family on the home server stand-in (its
 * row's "pic", read back at the next sign-in), answering {errorCode, errorMessage, pic};
 * POST /getAccountIcon answers the signed-in account's picture as {errorCode, errorMessage, file};
 * GET /icons/NAME serves a kept picture, or the data file's picture of that name beside it.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicInteger;

public final class IconServer {

    /** Status for a picture whose bytes do not match the md5 sent with it. */
    private static final int MD5_MISMATCH = 1;

    private static HttpsServer server;
    /** Uploaded pictures by file name. */
    private static final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    private static final AtomicInteger uploads = new AtomicInteger();

    private IconServer() {
    }

    static synchronized void start() {
        if (server != null) {
            return;
        }
        URI base = URI.create(base());
        try {
            server = HttpsServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(OssStore.tls()));
        } catch (Exception e) {
            throw new IllegalStateException("icon server stand-in on " + base, e);
        }
        server.createContext("/modifyFamilyIcon", exchange -> {
            Map<String, byte[]> parts = multipart(exchange);
            byte[] picture = parts.get("data");
            String familyId = text(parts.get("familyId"));
            JsonObject answer = new JsonObject();
            int status;
            String pic = "";
            if (picture == null || !md5(picture).equalsIgnoreCase(text(parts.get("md5")))) {
                status = MD5_MISMATCH;
            } else {
                // Each upload gets a new address, so that no cache shows the old picture under it.
                String name = familyId + "-" + uploads.incrementAndGet() + ".png";
                pic = base() + "/icons/" + name;
                status = HomeServer.setFamilyPic(text(parts.get("sessionId")), familyId, pic);
                if (status == 0) {
                    pictures.put(name, picture);
                } else {
                    pic = "";
                }
            }
            answer.addProperty("errorCode", status);
            answer.addProperty("errorMessage", status == 0 ? "" : "family picture not changed");
            answer.addProperty("pic", pic);
            send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/getAccountIcon", exchange -> {
            Map<String, String> form = form(new String(read(exchange.getRequestBody()), StandardCharsets.UTF_8));
            String name = HomeServer.accountPic(form.get("sessionId"), form.get("userName"));
            JsonObject answer = new JsonObject();
            answer.addProperty("errorCode", name == null ? HomeCommands.ICON_NOT_SIGNED_IN : 0);
            answer.addProperty("file", name == null ? "" : base() + "/icons/" + name);
            answer.addProperty("errorMessage", "");
            send(exchange, "application/json", answer.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/icons/", exchange -> {
            String name = exchange.getRequestURI().getPath().substring("/icons/".length());
            byte[] picture = pictures.get(name);
            Path given = Paths.get(System.getProperty("standin.data", "stubs/standin/demo-family.json")).resolveSibling(name);
            if (picture == null && !name.contains("/") && Files.isRegularFile(given)) {
                picture = Files.readAllBytes(given);
            }
            if (picture == null) {
                exchange.sendResponseHeaders(404, -1);
                exchange.close();
            } else {
                send(exchange, "image/png", picture);
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Where the app sends its picture requests (the setting it reads). */
    private static String base() {
        return System.getProperty("homemate.icon.server", "https://127.0.0.1:8087");
    }

    /** The parts of a multipart/form-data request by name: a field's text or a file's bytes. */
    private static Map<String, byte[]> multipart(HttpExchange exchange) throws IOException {
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = read(exchange.getRequestBody());
        Map<String, byte[]> parts = new HashMap<>();
        if (type == null || !type.contains("boundary=")) {
            return parts;
        }
        byte[] delimiter = ("\r\n--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "")).getBytes(StandardCharsets.ISO_8859_1);
        // The body starts with the delimiter less its line break.
        int start = indexOf(body, Arrays.copyOfRange(delimiter, 2, delimiter.length), 0);
        while (start >= 0) {
            int headers = start + delimiter.length;
            int content = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headers);
            int end = indexOf(body, delimiter, headers);
            if (content < 0 || end < 0) {
                break;
            }
            String head = new String(body, headers, content - headers, StandardCharsets.UTF_8);
            int name = head.indexOf("name=\"");
            if (name >= 0) {
                parts.put(head.substring(name + 6, head.indexOf('"', name + 6)), Arrays.copyOfRange(body, content + 4, end));
            }
            start = end + 2;
        }
        return parts;
    }

    private static int indexOf(byte[] data, byte[] part, int from) {
        for (int i = Math.max(from, 0); i <= data.length - part.length; i++) {
            int j = 0;
            while (j < part.length && data[i + j] == part[j]) {
                j++;
            }
            if (j == part.length) {
                return i;
            }
        }
        return -1;
    }

    private static Map<String, String> form(String body) throws IOException {
        Map<String, String> fields = new HashMap<>();
        for (String pair : body.split("&")) {
            int equals = pair.indexOf('=');
            if (equals > 0) {
                fields.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"), URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
            }
        }
        return fields;
    }

    private static String text(byte[] part) {
        return part == null ? null : new String(part, StandardCharsets.UTF_8);
    }

    private static String md5(byte[] data) {
        try {
            return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static byte[] read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        for (int n; (n = in.read(buffer)) > 0; ) {
            out.write(buffer, 0, n);
        }
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
