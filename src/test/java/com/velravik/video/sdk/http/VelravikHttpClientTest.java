/*
 * Runs VelravikHttpClient against local servers. A JDK HttpServer on a free loopback port serves
 * /ok, which records the method, body and one header and answers with JSON, and /broken, which
 * answers 500. A just-closed port stands in for an unreachable host. A raw ServerSocket drops the
 * first connection and answers the second, to test a retry. The server starts before each test and
 * stops after it.
 */
package com.velravik.video.sdk.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.http.exception.HttpNetException;
import com.velravik.video.sdk.http.exception.HttpServerException;
import com.velravik.video.sdk.http.request.Request;
import com.velravik.video.sdk.http.request.content.JsonBody;
import com.velravik.video.sdk.http.response.Response;
import com.velravik.video.sdk.platform.base.BaseResponse;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.util.List;

/**
 * The platform's HTTP client: a JSON body posted with its headers and the reply parsed, and the
 * failures it reports instead of throwing.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class VelravikHttpClientTest {

    private HttpServer server;
    /**
     * These fields are volatile because the server's handler thread writes them and the test
     * thread reads them.
     */
    private volatile String receivedBody;
    private volatile String receivedHeader;
    private volatile String receivedMethod;

    @Before
    public void setUp() throws IOException {
        // Port 0 lets the system pick a free port, and url reads it back; a backlog of 0 means the
        // system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/ok", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[256];
                int n;
                // The loop reads until read returns 0 or -1, so the whole request body is
                // captured.
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                receivedBody = buf.toString("UTF-8");
                receivedHeader = exchange.getRequestHeaders().getFirst("Dana-Time");
                receivedMethod = exchange.getRequestMethod();
                // The body list has an empty object between two named entries, which the parse
                // test relies on.
                reply(exchange, 200, "{\"code\":0,\"request_id\":4,\"body\":[{\"domain_name\":\"a\"},{},{\"domain_name\":\"b\"}]}");
            }
        });
        server.createContext("/broken", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                reply(exchange, 500, "oops");
            }
        });
        server.start();
    }

    private static void reply(HttpExchange exchange, int status, String text) throws IOException {
        byte[] body = text.getBytes("UTF-8");
        // The declared length must equal the bytes written, and closing the stream completes the
        // exchange.
        exchange.sendResponseHeaders(status, body.length);
        OutputStream out = exchange.getResponseBody();
        out.write(body);
        out.close();
    }

    @After
    public void tearDown() {
        // stop(0) shuts the server down without waiting for open exchanges.
        server.stop(0);
    }

    private String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * The public field name matches the JSON key domain_name. An empty Name serialises to {},
     * which is the body the /ok handler expects.
     */
    public static class Name {
        public String domain_name;
    }

    @Test
    public void aJsonBodyIsPostedAndTheReplyParsed() {
        Request request = new Request(url("/ok"));
        request.addHeader("Dana-Time", "123");
        request.setHttpBody(new JsonBody(new Name()));
        // This call passes the application context, the other tests pass null, and both work here.
        Response response = VelravikHttpClient.newApacheHttpClient(RuntimeEnvironment.getApplication()).execute(request);

        assertTrue(response.isSuccess());
        assertEquals("POST", receivedMethod);
        assertEquals("{}", receivedBody);
        assertEquals("123", receivedHeader);
        BaseResponse model = response.getObject(BaseResponse.class);
        assertEquals(4, model.request_id);
        // empty entries of a body list are left out
        List<Name> names = model.getBodyAsList(Name.class);
        assertEquals(2, names.size());
        assertEquals("b", names.get(1).domain_name);
    }

    @Test
    public void failuresComeBackInTheResponse() throws IOException {
        // The 500 comes back inside the Response rather than being thrown, and getObject then
        // returns null.
        Response broken = VelravikHttpClient.newApacheHttpClient(null).execute(new Request(url("/broken")));
        assertFalse(broken.isSuccess());
        assertEquals(HttpException.ExceptionType.server, broken.getException().getType());
        assertEquals(500, ((HttpServerException) broken.getException()).getHttpStatus().getCode());
        assertNull(broken.getObject(BaseResponse.class));

        // Binding to port 0 and closing at once leaves a port with nothing listening, so every
        // attempt is refused. Even with two retries, the reported type is UnReachable.
        ServerSocket socket = new ServerSocket(0);
        int closedPort = socket.getLocalPort();
        socket.close();
        Request request = new Request("http://127.0.0.1:" + closedPort + "/apiv3/user");
        request.setRetryMaxTimes(2);
        Response unreachable = VelravikHttpClient.newApacheHttpClient(null).execute(request);
        assertFalse(unreachable.isSuccess());
        assertEquals(HttpNetException.NetException.UnReachable,
                ((HttpNetException) unreachable.getException()).getExceptionType());
    }

    @Test
    public void aRetryThatGetsThroughIsASuccess() throws Exception {
        // The first connection is dropped unanswered, the second one is answered.
        final ServerSocket flaky = new ServerSocket(0, 0, InetAddress.getByName("127.0.0.1"));
        Thread serve = new Thread(() -> {
            try {
                // The first connection is accepted and closed without an answer, which forces the
                // client to retry.
                flaky.accept().close();
                Socket second = flaky.accept();
                BufferedReader in = new BufferedReader(
                        new InputStreamReader(second.getInputStream(), "UTF-8"));
                int length = 0;
                // Header lines are read until the blank line; 15 is the length of
                // "content-length:". For "Content-Length: 2", substring(15) gives " 2", which
                // trims to 2.
                for (String line = in.readLine(); line != null && !line.isEmpty(); line = in.readLine()) {
                    if (line.toLowerCase().startsWith("content-length:")) {
                        length = Integer.parseInt(line.substring(15).trim());
                    }
                }
                // Skipping the body consumes the whole request before answering; the JSON body is
                // ASCII, so chars and bytes agree.
                in.skip(length);
                byte[] body = "{\"code\":0,\"request_id\":5}".getBytes("UTF-8");
                OutputStream out = second.getOutputStream();
                // Content-Length and Connection: close tell the client where the reply ends.
                out.write(("HTTP/1.1 200 OK\r\nContent-Length: " + body.length
                        + "\r\nConnection: close\r\n\r\n").getBytes("UTF-8"));
                out.write(body);
                second.close();
            } catch (IOException e) {
                // the test's assertions report it
            }
        });
        serve.start();
        try {
            Request request = new Request("http://127.0.0.1:" + flaky.getLocalPort() + "/apiv3/user");
            request.setHttpBody(new JsonBody(new Name()));
            // One retry is enough: the dropped first connection uses up the first attempt, and the
            // retry reaches the second accept.
            request.setRetryMaxTimes(1);
            Response response = VelravikHttpClient.newApacheHttpClient(null).execute(request);

            // A null exception shows that the failure of the first attempt is not kept once the
            // retry succeeds.
            assertNull(response.getException());
            assertTrue(response.isSuccess());
            assertEquals(5, response.getObject(BaseResponse.class).request_id);
        } finally {
            // Closing the socket unblocks a pending accept if the client never connected, and the
            // join waits at most five seconds.
            flaky.close();
            serve.join(5000);
        }
    }
}
