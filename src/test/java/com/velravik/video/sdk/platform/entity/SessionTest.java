/*
 * Drives Session through token login, platform calls, session errors, logout and port fallback,
 * plus device commands built on the session. setUp resets the SDK, starts the platform servers of
 * StandIns, points Session.SERVER and V4_HOME_SERVER at them and clears the kept preferences;
 * tests that need scripted replies call startLocalServer, which repoints those addresses at an
 * in-process HttpServer that records each request body and Auth header. Each asynchronous answer
 * is awaited by polling a Recorder while idling the Robolectric main looper. Tests that change
 * other static server addresses or ports put them back in finally blocks.
 */
package com.velravik.video.sdk.platform.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import com.sybenix.video.device.engine.task.obtianDeviceThumb.PreObtainDeviceThumbTask;
import com.sybenix.video.device.engine.task.obtianDeviceThumb.PreObtainDeviceThumbTaskManager;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;
import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.comm.entity.AppType;
import com.velravik.video.jni.DanaDevSession;
import com.velravik.video.sdk.Velravik;
import com.velravik.video.sdk.http.exception.HttpClientException;
import com.velravik.video.sdk.http.exception.HttpException;
import com.velravik.video.sdk.platform.base.PlatformResult;
import com.velravik.video.sdk.platform.base.ServerPorts;
import com.velravik.video.sdk.platform.constant.GetType;
import com.velravik.video.sdk.platform.constant.PlatformCmd;
import com.velravik.video.sdk.platform.constant.OnlineType;
import com.velravik.video.sdk.platform.constant.SessionState;
import com.velravik.video.sdk.platform.device.smartsocket.SmartSocket;
import com.velravik.video.sdk.platform.device.smartswitch.SmartSwitchProductConfig;
import com.velravik.video.sdk.platform.device.superdevice.SuperDevice;
import com.velravik.video.sdk.platform.device.superdevice.constant.NightMode;
import com.velravik.video.sdk.platform.device.superdevice.result.ControlNightModeResult;
import com.velravik.video.sdk.platform.handler.PlatformResultHandler;
import com.velravik.video.sdk.platform.result.GetDeviceListResult;
import com.velravik.video.sdk.platform.result.GetUserInfoResult;
import com.velravik.video.sdk.platform.result.v4.GetDeviceCmdResult;
import com.velravik.video.sdk.platform.result.LoginWithTokenAuthResult;
import com.velravik.video.sdk.platform.result.LogoutResult;
import com.velravik.video.sdk.service.VelravikService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowService;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import standin.CameraPlatformTokens;
import standin.StandIns;

/**
 * The platform session as the app uses it: token login against the platform server, a platform
 * call made with the logged-in session, the session turned away by a session error, and logout.
 * The platform server is the camera platform stand-in; the session error and the port switch
 * use a local server of the test that answers each command with the reply the test sets.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SessionTest {

    /**
     * Set only by startLocalServer; tearDown stops it when present.
     */
    private HttpServer server;
    /** reply per request cmd */
    private final Map<String, String> replies = Collections.synchronizedMap(new HashMap<String, String>());
    /** request bodies and Auth headers received, in order */
    private final List<JsonObject> requests = Collections.synchronizedList(new ArrayList<JsonObject>());
    private final List<String> authHeaders = Collections.synchronizedList(new ArrayList<String>());

    /**
     * Keeps the three callback kinds in separate lists so a test can assert which path a request
     * took.
     */
    static class Recorder implements PlatformResultHandler {
        final List<PlatformResult> successes = new ArrayList<PlatformResult>();
        final List<Integer> codes = new ArrayList<Integer>();
        final List<HttpException> errors = new ArrayList<HttpException>();

        @Override
        public void onSuccess(PlatformResult result) {
            successes.add(result);
        }

        @Override
        public void onCommandExecFailure(PlatformResult result, int errorCode) {
            codes.add(errorCode);
        }

        @Override
        public void onOtherFailure(PlatformResult result, HttpException exception) {
            errors.add(exception);
        }

        boolean answered() {
            return !successes.isEmpty() || !codes.isEmpty() || !errors.isEmpty();
        }

        void await() throws InterruptedException {
            // Loops in 20 ms steps for up to ten seconds, idling the main looper each time so
            // callbacks queued there run; if nothing arrives the assert fails with "no answer".
            long deadline = System.currentTimeMillis() + 10000;
            while (!answered() && System.currentTimeMillis() < deadline) {
                Thread.sleep(20);
                shadowOf(Looper.getMainLooper()).idle();
            }
            assertTrue("no answer", answered());
        }
    }

    @Before
    public void setUp() {
        if (Velravik.getContext() != null) {
            // Started by an earlier test on that test's application, whose receiver is gone: set
            // it up again on this one (another api type makes it do so), so that exit can undo it.
            Velravik.initialize(RuntimeEnvironment.getApplication(),
                    Velravik.getApiType() == ApiType.SMART_HOME ? ApiType.VIDEO : ApiType.SMART_HOME, "test");
            Velravik.exit();
        }
        Velravik.initialize(RuntimeEnvironment.getApplication(), ApiType.VIDEO, "test");
        // The camera platform stand-in, at the address that the settings give.
        StandIns.startAll();
        // The platform host comes from the velravik.cms system property, joined with the current
        // CMS port.
        String base = System.getProperty("velravik.cms") + ":" + ServerPorts.CMS_SERVER_PORT;
        Session.SERVER = base + Session.SERVER_SUFFIX;
        Session.V4_HOME_SERVER = base + Session.V4_HOME_SERVER_SUFFIX;
        // Clearing the static session and the preferences keeps a login from an earlier test from
        // being seen as current or kept.
        Session.session = null;
        prefs().edit().clear().commit();
    }

    /** A platform server of the test's own, answering each command with the reply set for it. */
    private String startLocalServer() throws IOException {
        // Port 0 lets the system choose a free port, which is read back below to build the
        // addresses.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                InputStream in = exchange.getRequestBody();
                ByteArrayOutputStream buf = new ByteArrayOutputStream();
                byte[] b = new byte[1024];
                int n;
                // Reads the whole body before parsing it as one JSON object; a body that is not a
                // JSON object with a cmd field makes the handler throw.
                while ((n = in.read(b)) > 0) {
                    buf.write(b, 0, n);
                }
                JsonObject request = new JsonParser().parse(buf.toString("UTF-8")).getAsJsonObject();
                requests.add(request);
                // Recorded in the same order as requests, so index 1 is the first call after
                // login.
                authHeaders.add(exchange.getRequestHeaders().getFirst("Auth"));
                String reply = replies.get(request.get("cmd").getAsString());
                // A command with no reply set gets code 9999, unlike the code 0 of the scripted
                // successes.
                byte[] body = (reply == null ? "{\"code\":9999}" : reply).getBytes("UTF-8");
                // The status is always 200 with the exact body length; the platform result is
                // carried in the JSON code, not in the HTTP status.
                exchange.sendResponseHeaders(200, body.length);
                OutputStream out = exchange.getResponseBody();
                out.write(body);
                out.close();
            }
        });
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        // Only these two addresses are repointed; tests that use other V4 addresses set those
        // themselves and restore them.
        Session.SERVER = base + Session.SERVER_SUFFIX;
        Session.V4_HOME_SERVER = base + Session.V4_HOME_SERVER_SUFFIX;
        return base;
    }

    @After
    public void tearDown() {
        if (server != null) {
            server.stop(0);
        }
        Velravik.exit();
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("Velravik_Session", Context.MODE_PRIVATE);
    }

    /** Token login with the pair that the home server hands the demo user. */
    private Session login() throws InterruptedException {
        // CameraPlatformTokens issues a pair for demouser0001, whose two parts are passed as the
        // two token arguments.
        String[] pair = CameraPlatformTokens.issue("demouser0001");
        Recorder recorder = new Recorder();
        // true means the request was sent; request id 5 must come back on the result, as checked
        // below.
        assertTrue(Session.loginWithTokenAuth(5, pair[0], pair[1], AppType.ANDROID, "did-1", null, recorder));
        recorder.await();
        // The message shows the errors and codes if the login did not succeed.
        assertEquals(String.valueOf(recorder.errors) + recorder.codes, 1, recorder.successes.size());
        assertEquals(5, recorder.successes.get(0).getRequestId());
        return ((LoginWithTokenAuthResult) recorder.successes.get(0)).getSession();
    }

    @Test
    public void tokenLoginMakesTheSessionOnlineAndKeepsIt() throws Exception {
        Session session = login();

        assertNotNull(session);
        // The logged-in session becomes the static one that getSession returns.
        assertSame(session, Session.getSession());
        assertEquals(SessionState.ONLINE, session.getSessionState());
        assertEquals("demouser0001", session.getUserId());
        // kept for the next start of the app
        assertEquals("demouser0001", prefs().getString("userid", null));
        assertEquals(session.getUsername(), prefs().getString("username", null));
        assertEquals(AppType.ANDROID.getNum(), prefs().getInt("apptype", 0));
        // the service that keeps the session alive is started
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(VelravikService.class.getName(), started.getComponent().getClassName());
    }

    @Test
    public void theServiceStartedForTheSessionRunsInTheForeground() throws Exception {
        login();
        // The push start that the service runs waits for the video policy server's address, and
        // while it waits it moves the clock of the tests after: it gets one and ends first.
        String policy = DanaDevSession.VIDEO_POLICY_SERVER;
        DanaDevSession.VIDEO_POLICY_SERVER = "127.0.0.1";
        ServiceController<VelravikService> controller = Robolectric.buildService(VelravikService.class,
                new Intent(RuntimeEnvironment.getApplication(), VelravikService.class)).create().startCommand(0, 1);
        try {
            ShadowService service = shadowOf(controller.get());
            assertNotNull(service.getLastForegroundNotification());
            assertTrue(service.getLastForegroundNotificationId() != 0);
        } finally {
            controller.destroy();
            // After destroy, waits up to 500 steps of 10 ms until no thread runs code of
            // VelravikService's nested or anonymous classes, so its background work ends before
            // the policy address is restored and the next test starts.
            for (int i = 0; i < 500 && Thread.getAllStackTraces().values().stream().anyMatch(stack -> Arrays.stream(stack)
                    .anyMatch(frame -> frame.getClassName().startsWith(VelravikService.class.getName() + "$"))); i++) {
                Thread.sleep(10);
            }
            DanaDevSession.VIDEO_POLICY_SERVER = policy;
        }
    }

    @Test
    public void aRefusedLoginLeavesNoSession() throws Exception {
        // a pair that the home server never handed out
        Recorder recorder = new Recorder();
        // The request is sent, so the refusal comes back from the platform as one error code, and
        // no session is set.
        assertTrue(Session.loginWithTokenAuth(6, "not-issued", "bad", AppType.ANDROID, "did-1", null, recorder));
        recorder.await();

        assertEquals(1, recorder.codes.size());
        assertNull(Session.getSession());

        Recorder empty = new Recorder();
        // An empty second token is refused before sending: the call returns false and the handler
        // already holds a ParameterException, with no await needed.
        assertFalse(Session.loginWithTokenAuth(6, "not-issued", "", AppType.ANDROID, "did-1", null, empty));
        assertEquals(HttpClientException.ClientException.ParameterException,
                ((HttpClientException) empty.errors.get(0)).getExceptionType());
    }

    @Test
    public void aPlatformCallIsAnsweredWithItsResult() throws Exception {
        login();
        // signed with the logged-in pair, or the platform would turn it away
        Recorder recorder = new Recorder();
        // Runs on the static session that login set; request id 9 is checked on the result.
        assertTrue(Session.getSession().getDeviceList(9, GetType.MINE, 1, 30, recorder));
        recorder.await();

        GetDeviceListResult result = (GetDeviceListResult) recorder.successes.get(0);
        assertEquals(9, result.getRequestId());
        // the demo family's two cameras of the platform
        assertEquals(2, result.getDeviceList().size());
        // The list order is not relied on: the index of the living room camera is found first.
        int living = "democamera0001".equals(result.getDeviceList().get(0).getDeviceId()) ? 0 : 1;
        assertEquals("democamera0001", result.getDeviceList().get(living).getDeviceId());
        assertEquals("Living room camera", result.getDeviceList().get(living).getAlias());
        assertEquals(OnlineType.ONLINE, result.getDeviceList().get(living).getOnlineType());
    }

    @Test
    public void anExpiredSessionIsTurnedAwayAndReported() throws Exception {
        startLocalServer();
        // login needs a UserAuth success; request_id 5 matches the id it sends, and user_id u-1 is
        // the account later sent in the Auth header.
        replies.put("UserAuth", "{\"code\":0,\"request_id\":5,\"body\":{\"user_id\":\"u-1\"}}");
        Session session = login();
        // Code 1004 acts as a session error: the handler gets the code, the session goes to EXPIRE
        // and an ACTION_SESSION_ERROR broadcast carries the code.
        replies.put("ListHome", "{\"code\":1004}");
        Recorder recorder = new Recorder();
        assertTrue(session.listHomeV4(11, recorder));
        recorder.await();

        // the v4 request carries the account in its header
        assertEquals("u-1", authHeaders.get(1));
        assertEquals(Collections.singletonList(1004), recorder.codes);
        assertEquals(SessionState.EXPIRE, session.getSessionState());
        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        // Only the most recent broadcast is checked.
        Intent error = broadcasts.get(broadcasts.size() - 1);
        assertEquals(Session.ACTION_SESSION_ERROR, error.getAction());
        assertEquals(1004, error.getIntExtra(Session.EXTRA_SESSION_ERROR_CODE, 0));

        // an offline session sends nothing more
        Recorder refused = new Recorder();
        // Once EXPIRE, listHomeV4 returns false and reports LoginStatusError without a request,
        // which the count of two requests, the login and the first ListHome, confirms.
        assertFalse(session.listHomeV4(12, refused));
        assertEquals(HttpClientException.ClientException.LoginStatusError,
                ((HttpClientException) refused.errors.get(0)).getExceptionType());
        assertEquals(2, requests.size());
    }

    @Test
    public void bothRegistrationChecksSendThePasswordInItsField() throws Exception {
        startLocalServer();
        replies.put("UserRegCheckV2", "{\"code\":0}");
        Recorder byPhone = new Recorder();
        // The phone overload passes the code before the password, the account overload after it
        // with one argument more; both go to the local server as UserRegCheckV2.
        assertTrue(Session.checkRegistV2(21, "13800138000", "86", "secret1", null, byPhone));
        byPhone.await();
        Recorder byAccount = new Recorder();
        assertTrue(Session.checkRegistV2(22, "13800138000", "secret1", "86", "1", null, byAccount));
        byAccount.await();

        assertEquals(1, byPhone.successes.size());
        // Request 0 is the phone check and request 1 the account check, since the second is sent
        // only after the first is answered.
        JsonObject phone = requests.get(0).getAsJsonObject("body");
        JsonObject account = requests.get(1).getAsJsonObject("body");
        assertEquals("secret1", phone.get("user_pass").getAsString());
        // the area code where the other check puts its country code
        assertEquals(account.get("verification_code"), phone.get("verification_code"));
    }

    @Test
    public void theV4RegistrationCheckSendsThePasswordAndTheCodeInTheirFields() throws Exception {
        String base = startLocalServer();
        // V4_REG_SERVER is static, so its value is saved and restored in finally for the other
        // tests.
        String regServer = Session.V4_REG_SERVER;
        Recorder recorder = new Recorder();
        try {
            Session.V4_REG_SERVER = base + "/v4/user/reg";
            replies.put("UserRegCheckV2", "{\"code\":0}");
            // The arguments are area code, phone, password and verification code, which the body
            // fields are checked against.
            assertTrue(Session.userRegCheckV4(23, "86", "13800138000", "secret1", "123456", null, recorder));
            recorder.await();
        } finally {
            Session.V4_REG_SERVER = regServer;
        }

        assertEquals(1, recorder.successes.size());
        JsonObject body = requests.get(0).getAsJsonObject("body");
        assertEquals("secret1", body.get("user_pass").getAsString());
        assertEquals("123456", body.get("verification_code").getAsString());
    }

    @Test
    public void logoutEndsTheSession() throws Exception {
        Session session = login();
        Recorder recorder = new Recorder();
        // Logout clears the local state before any answer: the session is OFFLINE and the static
        // session and kept user id are gone at once, while the LogoutResult is awaited only
        // afterwards.
        assertTrue(session.logout(13, recorder));

        assertEquals(SessionState.OFFLINE, session.getSessionState());
        assertNull(Session.getSession());
        assertNull(prefs().getString("userid", null));
        recorder.await();
        assertTrue(recorder.successes.get(0) instanceof LogoutResult);
        assertEquals(13, recorder.successes.get(0).getRequestId());
    }

    @Test
    public void anUnreachablePortIsLeftForTheNextOne() throws Exception {
        startLocalServer();
        // Binding to port 0 and closing gives a port that nothing listens on, used as the
        // unreachable one.
        ServerSocket socket = new ServerSocket(0);
        String closed = String.valueOf(socket.getLocalPort());
        socket.close();
        String open = String.valueOf(server.getAddress().getPort());
        // The port array, current port and strategy flag are static, so they are saved here and
        // put back in finally.
        String[] ports = ServerPorts.CMS_SERVER_PORTS_ARRAY.clone();
        String port = ServerPorts.CMS_SERVER_PORT;
        boolean v2 = ServerPorts.isPortsUnreachV2;
        try {
            // the older strategy: move every platform address to the next port and resend
            ServerPorts.isPortsUnreachV2 = false;
            ServerPorts.CMS_SERVER_PORT = closed;
            // The closed port is first and the local server's port second, so the switch has to
            // land on the open one.
            ServerPorts.CMS_SERVER_PORTS_ARRAY[0] = closed;
            ServerPorts.CMS_SERVER_PORTS_ARRAY[1] = open;
            Session.SERVER = "http://127.0.0.1:" + closed + Session.SERVER_SUFFIX;
            Session.V4_HOME_SERVER = "http://127.0.0.1:" + closed + Session.V4_HOME_SERVER_SUFFIX;
            replies.put("UserInfo", "{\"code\":0,\"body\":{\"user_name\":\"bob\"}}");
            Recorder recorder = new Recorder();
            // getUserInfo succeeds only if the failed connection made the session move to the next
            // port and resend.
            assertTrue(Session.getUserInfo(21, "bob", recorder));
            recorder.await();

            assertEquals(String.valueOf(recorder.errors), 1, recorder.successes.size());
            assertEquals("bob", ((GetUserInfoResult) recorder.successes.get(0)).getUserInfo().getUserName());
            // After the switch the current port and both addresses use the open port.
            assertEquals(open, ServerPorts.CMS_SERVER_PORT);
            assertEquals("http://127.0.0.1:" + open + Session.SERVER_SUFFIX, Session.SERVER);
            assertEquals("http://127.0.0.1:" + open + Session.V4_HOME_SERVER_SUFFIX, Session.V4_HOME_SERVER);
        } finally {
            // The saved values are copied back into the array itself, since CMS_SERVER_PORTS_ARRAY
            // was changed in place.
            System.arraycopy(ports, 0, ServerPorts.CMS_SERVER_PORTS_ARRAY, 0, ports.length);
            ServerPorts.CMS_SERVER_PORT = port;
            ServerPorts.isPortsUnreachV2 = v2;
        }
    }

    @Test
    public void nightModeControlsAnswerAsTheirOwnCommands() throws Exception {
        String base = startLocalServer();
        String cmdServer = Session.V4_CMD_SERVER;
        Session.V4_CMD_SERVER = base + "/v4/iot_user_device";
        try {
            replies.put("UserAuth", "{\"code\":0,\"request_id\":5,\"body\":{\"user_id\":\"u-1\"}}");
            login();
            // Both night mode calls go to the local server as IotRunCmd, so this one reply with
            // cmd_result 0 serves both.
            replies.put("IotRunCmd", "{\"code\":0,\"body\":[{\"cmd_result\":0,\"arg_int32\":[1]}]}");
            SuperDevice camera = new SuperDevice();
            camera.setDeviceId("cam-1");

            Recorder mode = new Recorder();
            assertTrue(camera.controlNightModeState(15, NightMode.OPEN, mode));
            mode.await();
            ControlNightModeResult modeResult = (ControlNightModeResult) mode.successes.get(0);
            // Each result carries its own command although the wire command is the same, and the
            // mode result reports OPEN.
            assertEquals(PlatformCmd.controlNightMode, modeResult.getRequestCommand());
            assertEquals(NightMode.OPEN, modeResult.getCurrentNightMode());

            Recorder time = new Recorder();
            assertTrue(camera.controlNightModeTime(16, 1, 6, time));
            time.await();
            assertEquals(PlatformCmd.controlNightModeTime, time.successes.get(0).getRequestCommand());
        } finally {
            Session.V4_CMD_SERVER = cmdServer;
        }
    }

    @Test
    public void aSmartSwitchTakesTheNamePrefixOfItsProductConfig() throws Exception {
        String base = startLocalServer();
        String deviceServer = Session.V4_DEVICE_SERVER;
        Session.V4_DEVICE_SERVER = base + "/v4/device";
        try {
            replies.put("UserAuth", "{\"code\":0,\"request_id\":5,\"body\":{\"user_id\":\"u-1\"}}");
            Session session = login();
            // product_config is a JSON string inside the reply, keyed by class code 60615, giving
            // three switches and the name prefix read back below.
            replies.put("GetDeviceCmd", "{\"code\":0,\"body\":[{\"device_id\":\"switch-1\",\"class_code\":\"60615\","
                    + "\"product_config\":\"{\\\"60615\\\":{\\\"switch_number\\\":3,\\\"switch_name_prefix\\\":\\\"Key \\\"}}\"}]}");
            Recorder recorder = new Recorder();
            assertTrue(session.getDeviceCmdV4(17, Collections.singletonList("switch-1"), recorder));
            recorder.await();

            SmartSwitchProductConfig config = (SmartSwitchProductConfig)
                    ((GetDeviceCmdResult) recorder.successes.get(0)).getDeviceCmds().get(0).getProductConfig();
            assertEquals("Key ", config.getSwitchNamePrefix());
        } finally {
            Session.V4_DEVICE_SERVER = deviceServer;
        }
    }

    /** A socket of two jacks and no USB port, its jacks named in its public config as the list gives it. */
    private SmartSocket socketNamed(String jackNames) throws Exception {
        // Starts the local server, logs in against it and scripts GetDeviceCmd with the socket's
        // product and device configs, each embedded through JsonPrimitive so their quotes are
        // escaped as a JSON string.
        String base = startLocalServer();
        // Not restored here; the calling tests save V4_DEVICE_SERVER and restore it themselves.
        Session.V4_DEVICE_SERVER = base + "/v4/device";
        replies.put("UserAuth", "{\"code\":0,\"request_id\":5,\"body\":{\"user_id\":\"u-1\"}}");
        login();
        replies.put("GetDeviceCmd", "{\"code\":0,\"body\":[{\"device_id\":\"socket-1\",\"class_code\":\"60609\","
                + "\"product_config\":" + new JsonPrimitive("{\"60609\":{\"jack_number\":2,\"usb_number\":0,\"jack_name_prefix\":\"Jack \"}}")
                + ",\"device_config\":" + new JsonPrimitive(socketConfig(jackNames)) + "}]}");
        SmartSocket socket = new SmartSocket();
        socket.setDeviceId("socket-1");
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds, idling the main looper, until the socket's items have been
        // loaded after setDeviceId.
        while (socket.getSocketItems() == null && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertNotNull(socket.getSocketItems());
        return socket;
    }

    /** A socket's config as the platform keeps it: the jacks' names under the socket's product type. */
    private static String socketConfig(String jackNames) {
        // Jack names are a JSON object from jack number, as a string, to name; USB names are empty
        // since the socket has no USB port.
        return "{\"60609\":{\"jack_customer_name\":" + jackNames + ",\"usb_customer_name\":{}}}";
    }

    @Test
    public void aSocketsNamesAreRefreshedFromThePlatform() throws Exception {
        String deviceServer = Session.V4_DEVICE_SERVER;
        try {
            SmartSocket socket = socketNamed("{\"1\":\"Lamp\",\"2\":\"Fan\"}");
            // The first item takes the name for jack 1 from the device config.
            assertEquals("Lamp", socket.getSocketItems().get(0).getSocketName());
            // renamed on another phone
            replies.put("GetDeviceConfig", "{\"code\":0,\"body\":[{\"device_id\":\"socket-1\",\"device_config\":"
                    + new JsonPrimitive(socketConfig("{\"1\":\"Desk lamp\",\"2\":\"Fan\"}")) + "}]}");
            Recorder recorder = new Recorder();
            // With true, the call is answered from the scripted GetDeviceConfig reply, and the new
            // name replaces the old on the same items.
            assertTrue(socket.getSocketItemNames(31, true, recorder));
            recorder.await();

            assertEquals(String.valueOf(recorder.errors) + recorder.codes, 1, recorder.successes.size());
            assertEquals("Desk lamp", socket.getSocketItems().get(0).getSocketName());
            assertEquals("Fan", socket.getSocketItems().get(1).getSocketName());
        } finally {
            Session.V4_DEVICE_SERVER = deviceServer;
        }
    }

    @Test
    public void aSocketsOwnNamesAreReadFromItsPrivateConfigBeforeTheCallerIsTold() throws Exception {
        String deviceServer = Session.V4_DEVICE_SERVER;
        try {
            SmartSocket socket = socketNamed("{\"1\":\"Lamp\",\"2\":\"Fan\"}");
            replies.put("GetPrivateDeviceConfig", "{\"code\":0,\"body\":[{\"device_id\":\"socket-1\",\"device_config\":"
                    + new JsonPrimitive(socketConfig("{\"1\":\"My reading lamp\",\"2\":\"My fan\"}")) + "}]}");
            final String[] told = new String[1];
            // Reading the private name inside onSuccess shows whether it was set before the caller
            // was told.
            Recorder recorder = new Recorder() {
                @Override
                public void onSuccess(PlatformResult result) {
                    told[0] = socket.getSocketItems().get(0).getPrivateSocketName();
                    super.onSuccess(result);
                }
            };
            // With false, the call is answered from the scripted GetPrivateDeviceConfig reply.
            assertTrue(socket.getSocketItemNames(32, false, recorder));
            recorder.await();

            assertEquals(String.valueOf(recorder.errors) + recorder.codes, 1, recorder.successes.size());
            assertEquals("My reading lamp", told[0]);
            assertEquals("My fan", socket.getSocketItems().get(1).getPrivateSocketName());
            // The public name stays as first loaded; private names are kept in a field of their
            // own.
            assertEquals("Lamp", socket.getSocketItems().get(0).getSocketName());
        } finally {
            Session.V4_DEVICE_SERVER = deviceServer;
        }
    }

    @Test
    public void aCameraThumbnailTaskGetsTheDeviceTheSessionListed() throws Exception {
        Session session = login();
        Recorder recorder = new Recorder();
        // The device list call runs first so the session holds the camera that the thumbnail task
        // then looks up.
        assertTrue(session.getDeviceList(14, GetType.MINE, 1, 10, recorder));
        recorder.await();

        // the SDK was initialised with the app's context in setUp
        PreObtainDeviceThumbTask task = new PreObtainDeviceThumbTask("demouser0001", "democamera0001", true);
        PreObtainDeviceThumbTaskManager.getInstance().executorTask(task);
        // mDevice is private, so reflection is used to read the device the task found.
        Field device = PreObtainDeviceThumbTask.class.getDeclaredField("mDevice");
        device.setAccessible(true);
        long deadline = System.currentTimeMillis() + 10000;
        // Waits up to ten seconds for the task to stop running, idling the main looper on each
        // step.
        while (task.isRunning() && System.currentTimeMillis() < deadline) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals("democamera0001", ((Device) device.get(task)).getDeviceId());
    }
}
