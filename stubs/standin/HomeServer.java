/*
 * Stand-in home server (not part of the app): the cloud server of the app's TCP message protocol
 * (dns/ConnectionManager, core/RequestFactory, dns/MessageParser), on homemate.server.host port
 * 10001. Frames as the app writes and reads them: "hd", 2-byte length of the whole frame, type
 * ("pk": the public key, only for the key exchange cmd 0; "dk": the session's key), CRC32 of the
 * encrypted body, 32-byte session id, then the AES-encrypted JSON (the app's SecurityAes). The
 * commands themselves are answered by HomeCommands, from the demo family's data file.
 */
package standin;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.CRC32;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

public final class HomeServer {

    private static final int HEADER_LENGTH = 42;

    /** A session made by the key exchange: its id, key, the signed-in user and its connection. */
    static final class Session {
        final String id;
        final String key;
        volatile String userId;
        /** The account whose verification code this session has checked (password reset). */
        volatile String verifiedAccount;
        volatile Connection connection;

        Session(String id, String key) {
            this.id = id;
            this.key = key;
        }

        /** Sends a message of the server's own (a report) to this session's app. */
        void push(JsonObject message) {
            Connection c = connection;
            if (c != null) {
                c.write("dk", this, message);
            }
        }
    }

    private final ServerSocket serverSocket;
    private final Map<String, Session> sessions = new ConcurrentHashMap<>();
    private volatile HomeCommands commands;
    private static volatile HomeServer running;

    private HomeServer(ServerSocket serverSocket) {
        this.serverSocket = serverSocket;
        this.commands = new HomeCommands(DemoData.load(), sessions);
    }

    /** Listens on host:port and answers every connection on its own thread. */
    public static HomeServer start(String host, int port) {
        ServerSocket socket;
        try {
            socket = new ServerSocket();
            socket.setReuseAddress(true);
            socket.bind(new InetSocketAddress(InetAddress.getByName(host), port));
        } catch (IOException e) {
            throw new IllegalStateException("home server stand-in on " + host + ":" + port, e);
        }
        HomeServer server = new HomeServer(socket);
        running = server;
        Thread accept = new Thread(server::acceptLoop, "standin-home-server");
        accept.setDaemon(true);
        accept.start();
        log("listening on " + host + ":" + port);
        return server;
    }

    /** Serves the data file's demo family again, as at the start (a test that deletes or renames puts it back). */
    public static void reload() {
        if (running != null) {
            running.commands = new HomeCommands(DemoData.load(), running.sessions);
        }
    }

    /** The icon server's family picture, kept on the family's row; a status as HomeCommands answers. */
    static int setFamilyPic(String sessionId, String familyId, String pic) {
        return running == null ? HomeCommands.ICON_NOT_SIGNED_IN : running.commands.setFamilyPic(sessionId, familyId, pic);
    }

    /** The picture file of the account signed in on the session, or null. */
    static String accountPic(String sessionId, String userName) {
        return running == null ? null : running.commands.accountPic(sessionId, userName);
    }

    /** A player bound at the music service (MusicService) joins the user's family, as the vendor's cloud reports it. */
    static void addMusicPlayer(String userId, com.google.gson.JsonObject player) {
        if (running != null) {
            running.commands.addMusicPlayer(userId, player);
        }
    }

    static void log(String line) {
        System.out.println("[home server stand-in] " + line);
    }

    private void acceptLoop() {
        while (!serverSocket.isClosed()) {
            try {
                Socket socket = serverSocket.accept();
                Thread reader = new Thread(new Connection(socket), "standin-home-connection");
                reader.setDaemon(true);
                reader.start();
            } catch (IOException e) {
                if (!serverSocket.isClosed()) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    /** One app connection: reads frames, answers each one on the same connection. */
    final class Connection implements Runnable {
        private final Socket socket;
        private final OutputStream out;
        /** The user signed in on this connection: a new key exchange on it keeps the sign-in. */
        private volatile String userId;

        Connection(Socket socket) throws IOException {
            this.socket = socket;
            this.out = socket.getOutputStream();
        }

        @Override
        public void run() {
            try (Socket s = socket) {
                DataInputStream in = new DataInputStream(s.getInputStream());
                while (true) {
                    byte[] head = new byte[4];
                    in.readFully(head);
                    if (head[0] != 'h' || head[1] != 'd') {
                        log("not a frame, connection closed");
                        return;
                    }
                    int length = ((head[2] & 0xff) << 8) | (head[3] & 0xff);
                    if (length < HEADER_LENGTH) {
                        continue;
                    }
                    byte[] frame = Arrays.copyOf(head, length);
                    in.readFully(frame, 4, length - 4);
                    handle(frame);
                }
            } catch (IOException e) {
                // the app closed the connection
            }
        }

        private void handle(byte[] frame) {
            String type = new String(frame, 4, 2, StandardCharsets.UTF_8);
            String sessionId = new String(frame, 10, 32, StandardCharsets.UTF_8).trim();
            byte[] body = Arrays.copyOfRange(frame, HEADER_LENGTH, frame.length);
            if (crc32(body) != readCrc(frame)) {
                log("CRC mismatch, frame dropped");
                return;
            }
            try {
                if ("pk".equals(type)) {
                    JsonObject request = parse(SecurityAes.decrypt(body, null, true));
                    if (request.get("cmd").getAsInt() != 0) {
                        log("pk frame for cmd " + request.get("cmd") + " dropped");
                        return;
                    }
                    Session session = new Session(randomHex(), randomHex().substring(0, 16));
                    session.connection = this;
                    session.userId = userId;
                    sessions.put(session.id, session);
                    JsonObject reply = HomeCommands.reply(request, 0);
                    reply.addProperty("key", session.key);
                    write("pk", session, reply);
                    log("cmd 0 serial " + request.get("serial") + " -> new session " + session.id);
                } else if ("dk".equals(type)) {
                    Session session = sessions.get(sessionId);
                    if (session == null) {
                        log("unknown session " + sessionId + ", frame dropped");
                        return;
                    }
                    session.connection = this;
                    JsonObject request = parse(SecurityAes.decrypt(body, session.key, false));
                    List<JsonObject> replies = commands.handle(session, request);
                    for (JsonObject reply : replies) {
                        write("dk", session, reply);
                    }
                    commands.afterReply(session, request);
                    userId = session.userId;
                } else {
                    log("frame type " + type + " dropped");
                }
            } catch (Exception e) {
                log("frame not handled: " + e);
            }
        }

        synchronized void write(String type, Session session, JsonObject message) {
            try {
                byte[] json = message.toString().getBytes(StandardCharsets.UTF_8);
                byte[] body = SecurityAes.encrypt(json, session.key, "pk".equals(type));
                int length = HEADER_LENGTH + body.length;
                if (length > 0xffff) {
                    log("reply to cmd " + message.get("cmd") + " too long (" + length + " bytes), not sent");
                    return;
                }
                byte[] frame = new byte[length];
                frame[0] = 'h';
                frame[1] = 'd';
                frame[2] = (byte) (length >> 8);
                frame[3] = (byte) length;
                frame[4] = (byte) type.charAt(0);
                frame[5] = (byte) type.charAt(1);
                long crc = crc32(body);
                for (int i = 0; i < 4; i++) {
                    frame[6 + i] = (byte) (crc >> (24 - 8 * i));
                }
                System.arraycopy(session.id.getBytes(StandardCharsets.UTF_8), 0, frame, 10, 32);
                System.arraycopy(body, 0, frame, HEADER_LENGTH, body.length);
                out.write(frame);
                out.flush();
            } catch (Exception e) {
                log("reply not sent: " + e);
            }
        }
    }

    private static JsonObject parse(byte[] json) {
        return new JsonParser().parse(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static long crc32(byte[] data) {
        CRC32 crc = new CRC32();
        crc.update(data);
        return crc.getValue();
    }

    private static long readCrc(byte[] frame) {
        long crc = 0;
        for (int i = 6; i < 10; i++) {
            crc = (crc << 8) | (frame[i] & 0xff);
        }
        return crc;
    }

    private static String randomHex() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
