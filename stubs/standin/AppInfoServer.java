/*
 * Stand-in app-info server (not part of the app), written from what model/AppInfoLoader and the
 * App* parsers of json/DataParser2 read. It listens where the setting homemate.appinfo.server
 * points the app (HTTPS, the stand-ins' certificate of build/standin-tls.sh): GET /getAppInfo
 * answers {errorCode 0, errorMessage, and each list that the loader reads} with the rows of the
 * "appInfo" section of demo-family.json updated after the request's lastUpdateTime (seconds, as
 * the app sends the newest update time it holds); lists without such rows are empty. An adviceUrl
 * given as a path names a page of this server: GET /feedback serves the feedback page, and a
 * message posted from it is kept for the run.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

public final class AppInfoServer {

    /** The lists that AppInfoLoader saves, in its order. */
    private static final String[] LISTS = {"appSettingInfoList", "appSettingLanguageList", "appNaviTabList",
            "appNaviTabLanguageList", "appProductTypeList", "appProductTypeLanguageList", "appMyCenterList",
            "appMyCenterLanguageList", "appServiceList", "appServiceLanguageList"};

    private static HttpsServer server;
    /** Messages posted from the feedback page. */
    static final List<String> feedback = new CopyOnWriteArrayList<>();

    private AppInfoServer() {
    }

    static synchronized void start() {
        if (server != null) {
            return;
        }
        final JsonObject rows = DemoData.load().getAsJsonObject("appInfo");
        URI base = URI.create(base());
        try {
            server = HttpsServer.create(new InetSocketAddress(base.getHost(), base.getPort()), 0);
            server.setHttpsConfigurator(new HttpsConfigurator(OssStore.tls()));
        } catch (Exception e) {
            throw new IllegalStateException("app-info server stand-in on " + base, e);
        }
        server.createContext("/getAppInfo", exchange -> {
            String query = exchange.getRequestURI().getRawQuery();
            long since = Long.parseLong(query.replaceAll(".*(^|&)lastUpdateTime=(-?\\d+).*", "$2"));
            JsonObject answer = new JsonObject();
            answer.addProperty("errorCode", 0);
            answer.addProperty("errorMessage", "");
            for (String list : LISTS) {
                JsonArray newer = new JsonArray();
                for (JsonElement row : rows.has(list) ? rows.getAsJsonArray(list) : new JsonArray()) {
                    if (seconds(row.getAsJsonObject().get("updateTime").getAsString()) > since) {
                        JsonObject copy = row.getAsJsonObject().deepCopy();
                        if (copy.has("adviceUrl") && copy.get("adviceUrl").getAsString().startsWith("/")) {
                            copy.addProperty("adviceUrl", base() + copy.get("adviceUrl").getAsString());
                        }
                        newer.add(copy);
                    }
                }
                answer.add(list, newer);
            }
            send(exchange, "application/json;charset=UTF-8", answer.toString());
        });
        server.createContext("/feedback", exchange -> {
            if ("POST".equals(exchange.getRequestMethod())) {
                feedback.add(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
                send(exchange, "text/html;charset=UTF-8", "<html><body><p>Thank you for your feedback.</p></body></html>");
            } else {
                send(exchange, "text/html;charset=UTF-8", "<html><body><h1>Feedback</h1><form method=\"post\">"
                        + "<textarea name=\"message\"></textarea><button type=\"submit\">Send</button></form></body></html>");
            }
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    /** Where the app asks for its settings (the setting it reads). */
    private static String base() {
        return System.getProperty("homemate.appinfo.server", "https://127.0.0.1:8089");
    }

    /** A row's update time ("yyyy-MM-dd HH:mm:ss", as the app parses it) in seconds. */
    private static long seconds(String dateTime) {
        try {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).parse(dateTime).getTime() / 1000;
        } catch (java.text.ParseException e) {
            throw new IllegalStateException("appInfo updateTime " + dateTime, e);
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
