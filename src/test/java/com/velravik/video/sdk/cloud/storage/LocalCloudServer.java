package com.velravik.video.sdk.cloud.storage;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;

/**
 * Test helper: a cloud storage service on this machine, which VelravikCloud is pointed at. Each
 * request body is answered with what the given replies return for it.
 */
public final class LocalCloudServer {

    public interface Replies {
        String reply(String request);
    }

    private final HttpServer server;

    public LocalCloudServer(final Replies replies) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[4096];
                for (int n; (n = in.read(b)) > 0; ) {
                    buf.write(b, 0, n);
                }
                byte[] body = replies.reply(buf.toString("UTF-8")).getBytes("UTF-8");
                exchange.getResponseHeaders().add("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        VelravikCloud.getVelravikCloud().setVelravikCloudUrl(
                "http://127.0.0.1:" + server.getAddress().getPort() + "/apiv3/dana_cloud_service");
    }

    public void stop() {
        server.stop(0);
    }
}
