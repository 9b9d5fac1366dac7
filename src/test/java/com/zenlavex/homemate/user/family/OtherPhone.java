package com.zenlavex.homemate.user.family;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Arrays;
import java.util.zip.CRC32;

import homateap.zenlavex.com.securitylibrary.SecurityAes;

/**
 * Test helper: another phone signed in to the stand-in home server at the same time as the app,
 * speaking the app's message protocol (key exchange, then commands with the session's key), so
 * that what it does reaches the app as the server's messages.
 */
final class OtherPhone implements AutoCloseable {

    private final Socket socket;
    private final DataInputStream in;
    private final OutputStream out;
    /**
     * Exactly 32 characters, copied into bytes 10 to 41 of each frame; it stays as padding until
     * the command 0 reply supplies the server's id.
     */
    private String sessionId = String.format("%32s", "");
    private String key;
    /**
     * Incremented before each send, so the first request carries 90000001; replies are matched to
     * requests by this value.
     */
    private long serial = 90000000L;

    /** Connects, exchanges the session key and signs the account in. */
    OtherPhone(String account, String password) throws Exception {
        socket = new Socket(System.getProperty("homemate.server.host", "127.0.0.1"), 10001);
        // A read that waits more than 10 seconds throws, so a missing reply fails the caller
        // instead of blocking it.
        socket.setSoTimeout(10000);
        in = new DataInputStream(socket.getInputStream());
        out = socket.getOutputStream();
        // Command 0 runs before key is assigned; the key field of its reply is used for every
        // later frame.
        key = send(new JsonObject(), 0).get("key").getAsString();
        JsonObject login = new JsonObject();
        login.addProperty("userName", account);
        byte[] md5 = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
        // The digest is read as an unsigned big-endian number and written as 32 upper-case hex
        // digits, zero-padded.
        login.addProperty("md5Password", String.format("%032X", new BigInteger(1, md5)));
        // Any status other than 0 aborts construction.
        if (send(login, 2).get("status").getAsInt() != 0) {
            throw new IllegalStateException(account + " not signed in");
        }
    }

    /** Sends the command and returns its reply (the server's other messages are passed over). */
    JsonObject send(JsonObject request, int cmd) throws Exception {
        boolean pk = cmd == 0;
        request.addProperty("cmd", cmd);
        request.addProperty("serial", ++serial);
        byte[] body = SecurityAes.encrypt(request.toString().getBytes(StandardCharsets.UTF_8), key, pk);
        // Frame layout: bytes 0-1 are 'h' and 'd'; 2-3 hold the total length, big-endian; 4 is 'p'
        // for command 0 or 'd' otherwise; 5 is 'k'; 6-9 hold the body's CRC32, big-endian; 10-41
        // hold the session id; the body follows. A 100-byte body gives a 142-byte frame, so byte 2
        // is 0 and byte 3 is 142. The length field holds only 16 bits.
        byte[] frame = new byte[42 + body.length];
        frame[0] = 'h';
        frame[1] = 'd';
        frame[2] = (byte) (frame.length >> 8);
        frame[3] = (byte) frame.length;
        frame[4] = (byte) (pk ? 'p' : 'd');
        frame[5] = 'k';
        CRC32 crc = new CRC32();
        crc.update(body);
        for (int i = 0; i < 4; i++) {
            frame[6 + i] = (byte) (crc.getValue() >> (24 - 8 * i));
        }
        // Copies exactly 32 bytes, so the session id must encode to at least 32 UTF-8 bytes or
        // this throws.
        System.arraycopy(sessionId.getBytes(StandardCharsets.UTF_8), 0, frame, 10, 32);
        System.arraycopy(body, 0, frame, 42, body.length);
        out.write(frame);
        out.flush();
        while (true) {
            byte[] head = new byte[4];
            in.readFully(head);
            // copyOf keeps the 4 header bytes and sizes the array to the length in bytes 2-3;
            // readFully then fills in the rest.
            byte[] reply = Arrays.copyOf(head, ((head[2] & 0xff) << 8) | (head[3] & 0xff));
            in.readFully(reply, 4, reply.length - 4);
            if (pk) {
                // Only the command 0 reply's session id is adopted; later frames reuse it.
                sessionId = new String(reply, 10, 32, StandardCharsets.UTF_8);
            }
            // Whether the body is decrypted as the exchange kind comes from the reply's own byte
            // 4, not from the request.
            byte[] json = SecurityAes.decrypt(Arrays.copyOfRange(reply, 42, reply.length), key, reply[4] == 'p');
            JsonObject answer = new JsonParser().parse(new String(json, StandardCharsets.UTF_8)).getAsJsonObject();
            // Replies with another serial are read and dropped. The loop ends only on the matching
            // serial or on a read error such as the timeout.
            if (answer.get("serial").getAsLong() == serial) {
                return answer;
            }
        }
    }

    @Override
    public void close() throws Exception {
        socket.close();
    }
}
