/*
 * Stand-in of the app's update server (not part of the app), written from what UpdateManager,
 * UpdateChecker, UpdateHelper and ApkDownloader read: GET /update.json answers the "update" section
 * of demo-family.json (version, messages) with the url of its file, and that url serves the file.
 * It listens where the app's update url (string oem_update_url) points: 127.0.0.1:8080. stop() and
 * start() take it down and up again, for the check that finds no server.
 */
package standin;

import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

public final class UpdateService {

    private static final String HOST = "127.0.0.1";
    private static final int PORT = 8080;

    private static HttpServer server;

    private UpdateService() {
    }

    public static synchronized void start() {
        if (server != null) {
            return;
        }
        final JsonObject update = DemoData.load().getAsJsonObject("update");
        try {
            server = HttpServer.create(new InetSocketAddress(InetAddress.getByName(HOST), PORT), 0);
        } catch (IOException e) {
            throw new IllegalStateException("update service stand-in", e);
        }
        final String file = update.get("file").getAsString();
        server.createContext("/update.json", exchange -> {
            JsonObject answer = new JsonObject();
            answer.addProperty("version", update.get("version").getAsString());
            answer.add("message", update.get("message"));
            answer.add("message_en", update.get("message_en"));
            answer.addProperty("url", "http://" + HOST + ":" + PORT + file);
            send(exchange, "application/json;charset=UTF-8", answer.toString());
        });
        server.createContext(file, exchange ->
                send(exchange, "application/vnd.android.package-archive", update.get("fileContent").getAsString()));
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    private static void send(HttpExchange exchange, String type, String text) throws IOException {
        byte[] body = text.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
