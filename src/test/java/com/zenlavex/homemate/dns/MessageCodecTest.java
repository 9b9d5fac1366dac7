/*
 * Runs the message codec end to end without a network. Requests from RequestFactory pass
 * MessageEncoder and MessageDecoder through MINA's ProtocolCodecSession, and frames built by
 * serverFrame go to MessageParser. Every frame has a 42-byte header, made of "hd", a big-endian
 * total length, a two-letter type, the CRC32 of the body and a 32-character session id, followed
 * by the encrypted JSON body. The tests share the session preferences, the key store and the
 * EventBus subscription.
 */
package com.zenlavex.homemate.dns;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zenlavex.homemate.bo.Command;
import com.zenlavex.homemate.core.RequestFactory;
import com.zenlavex.homemate.event.RequestKeyEvent;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.prefs.ServerKeyPrefs;
import com.zenlavex.homemate.prefs.SessionPrefs;
import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.StringUtil2;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;
import homateap.zenlavex.com.securitylibrary.SecurityAes;

/**
 * The message connection: a request is framed and encrypted, passes the MINA codec, and the
 * server's key reply, decoded the same way, gives the key that later requests are encrypted with.
 */
@RunWith(RobolectricTestRunner.class)
public class MessageCodecTest {
    private static final Charset UTF8 = Charset.forName("UTF-8");
    /**
     * 32 characters, the exact width of the session field at bytes 10 to 41.
     */
    private static final String SESSION = "0123456789abcdef0123456789abcdef";
    private static final String KEY = "k3y-0f-s3ss10n!!";

    private Context context;
    private final List<RequestKeyEvent> keyEvents = new ArrayList<>();

    /**
     * EventBus finds this public onEvent method by name once setUp registers the test; each key
     * reply the parser accepts adds one event.
     */
    public void onEvent(RequestKeyEvent event) {
        keyEvents.add(event);
    }

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void keyRequestPassesTheCodecAndTheKeyReplyEncryptsLaterRequests() throws Exception {
        // The key request (cmd 0) goes out under the public key, without a session.
        Command keyRequest = RequestFactory.buildRequest(context, new JSONObject().put("source", "test"), 0,
                RequestFactory.UNSET_SERIAL, null);
        // The encoded bytes decode back to exactly one frame equal to the input, so the encoder
        // adds no bytes of its own.
        byte[] sent = roundTrip(keyRequest.getData()).get(0);
        assertArrayEquals(keyRequest.getData(), sent);
        assertEquals("pk", new String(sent, 4, 2, UTF8));
        // A null key with true is the same form the server frames below are encrypted in.
        JSONObject asked = new JSONObject(new String(SecurityAes.decrypt(body(sent), null, true), UTF8));
        assertEquals(0, asked.getInt("cmd"));
        assertEquals(keyRequest.getSerial(), asked.getLong("serial"));

        // The server's reply arrives in two pieces; the decoder joins them into one frame.
        JSONObject reply = new JSONObject().put("cmd", 0).put("serial", keyRequest.getSerial())
                .put("status", 0).put("key", KEY);
        byte[] replyFrame = serverFrame("pk", SESSION, SecurityAes.encrypt(reply.toString().getBytes(UTF8), null, true));
        // The split at byte 20 falls inside the session field, so the first piece holds no whole
        // header.
        List<byte[]> frames = decode(Arrays.copyOfRange(replyFrame, 0, 20), Arrays.copyOfRange(replyFrame, 20, replyFrame.length));
        assertEquals(1, frames.size());
        new MessageParser(context).parseMessage(context, frames.get(0), "127.0.0.1", 10001);

        // The key is stored under the reply's session id, and one event carries it with the
        // request's serial.
        assertEquals(KEY, ServerKeyPrefs.getKey(context, SESSION));
        assertEquals(1, keyEvents.size());
        assertEquals(KEY, keyEvents.get(0).getKey());
        assertEquals(keyRequest.getSerial(), keyEvents.get(0).getSerial());

        // Requests of the session are now encrypted with the key the server gave.
        SessionPrefs.saveServerSessionId2(SESSION);
        Command query = RequestFactory.buildRequest(context, new JSONObject().put("userName", "alice"), 15,
                RequestFactory.UNSET_SERIAL, RequestConfig.getOnlyRemoteConfig());
        byte[] queryFrame = roundTrip(query.getData()).get(0);
        // Type "dk" replaces "pk", and the header carries the server session at bytes 10 to 41.
        assertEquals("dk", new String(queryFrame, 4, 2, UTF8));
        assertEquals(SESSION, new String(queryFrame, 10, 32, UTF8));
        // Bytes 6 to 9, read as hex, equal the CRC32 of the body, whatever their letter case.
        assertTrue(AppUtils.crc32Hex(body(queryFrame)).equalsIgnoreCase(StringUtil2.bytesToHexString(queryFrame, 6, 4)));
        // Decrypting with KEY and false, not with the null key, gives back the JSON with cmd 15
        // added by the builder.
        JSONObject decrypted = new JSONObject(new String(SecurityAes.decrypt(body(queryFrame), KEY, false), UTF8));
        assertEquals("alice", decrypted.getString("userName"));
        assertEquals(15, decrypted.getInt("cmd"));
    }

    @Test
    public void aCommandForEitherSideGoesToTheServerUnlessItsGatewayHasASession() throws Exception {
        SessionPrefs.saveServerSessionId2(SESSION);
        // The server session and its key are set first, so requests are encrypted at once.
        ServerKeyPrefs.setKey(context, SESSION, KEY);

        // Built without a config (either side may answer) and no session with the gateway: the server.
        Command familyQuery = RequestFactory.sendUserType("user1", 0);
        // target 1 is the server side; the frame carries the server session and the body holds cmd
        // 201.
        assertEquals(1, familyQuery.getRequestConfig().target);
        byte[] frame = familyQuery.getData();
        assertEquals(SESSION, new String(frame, 10, 32, UTF8));
        assertEquals(201, new JSONObject(new String(SecurityAes.decrypt(body(frame), KEY, false), UTF8)).getInt("cmd"));

        // The gateway that has a session keeps the command.
        String gatewaySession = "fedcba9876543210fedcba9876543210";
        SessionPrefs.saveGatewaySessionId2("hub1", gatewaySession);
        ServerKeyPrefs.setKey(context, gatewaySession, "g4t3w4y-k3y-0001");
        Command control = RequestFactory.buildRequest(context, new JSONObject().put("uid", "hub1"), 15,
                RequestFactory.UNSET_SERIAL, null);
        // hub1 has a saved session, so target becomes 0 and the frame carries the gateway's
        // session.
        assertEquals(0, control.getRequestConfig().target);
        assertEquals(gatewaySession, new String(control.getData(), 10, 32, UTF8));

        // A command only for the gateway is not re-aimed.
        Command local = RequestFactory.buildRequest(context, new JSONObject().put("uid", "hub2"), 15,
                RequestFactory.UNSET_SERIAL, RequestConfig.getOnlyLocalConfig());
        assertEquals(0, local.getRequestConfig().target);
        // For hub2, which has no saved session and the only-local config, target stays 0 and no
        // data is built.
        assertNull(local.getData());
    }

    @Test
    public void decoderWaitsForAWholeFrameAndSplitsFramesSentTogether() throws Exception {
        byte[] one = serverFrame("pk", SESSION, SecurityAes.encrypt("{\"cmd\":1}".getBytes(UTF8), null, true));
        byte[] two = serverFrame("pk", SESSION, SecurityAes.encrypt("{\"cmd\":2,\"x\":\"yy\"}".getBytes(UTF8), null, true));
        byte[] both = new byte[one.length + two.length];
        System.arraycopy(one, 0, both, 0, one.length);
        System.arraycopy(two, 0, both, one.length, two.length);

        List<byte[]> frames = decode(both);

        assertEquals(2, frames.size());
        assertArrayEquals(one, frames.get(0));
        assertArrayEquals(two, frames.get(1));
        // Four bytes or less is no frame yet.
        assertTrue(decode(Arrays.copyOfRange(one, 0, 4)).isEmpty());
    }

    @Test
    public void replyWithAWrongCrcIsDropped() throws Exception {
        JSONObject reply = new JSONObject().put("cmd", 0).put("serial", 5).put("status", 0).put("key", KEY);
        byte[] frame = serverFrame("pk", SESSION, SecurityAes.encrypt(reply.toString().getBytes(UTF8), null, true));
        // Flipping the lowest bit of the CRC's top byte makes the header disagree with the body.
        frame[6] ^= 0x01;

        new MessageParser(context).parseMessage(context, frame, "127.0.0.1", 10001);

        // The frame is dropped: no key is stored and no event is posted.
        assertNull(ServerKeyPrefs.getKey(context, SESSION));
        assertTrue(keyEvents.isEmpty());
    }

    private static byte[] body(byte[] frame) {
        return Arrays.copyOfRange(frame, 42, frame.length);
    }

    /** A frame as the server writes it: "hd", length, type, CRC32 of the body, session id, body. */
    private static byte[] serverFrame(String type, String session, byte[] body) {
        // The length counts header and body and must fit in two big-endian bytes; a 48-byte body
        // gives 90, written as 0x00, 0x5A.
        int len = 42 + body.length;
        byte[] frame = new byte[len];
        frame[0] = 'h';
        frame[1] = 'd';
        frame[2] = (byte) (len >> 8);
        frame[3] = (byte) len;
        frame[4] = (byte) type.charAt(0);
        frame[5] = (byte) type.charAt(1);
        long crc = Long.parseLong(AppUtils.crc32Hex(body), 16);
        // Most significant byte first: i = 0 shifts by 24, i = 3 by 0.
        for (int i = 0; i < 4; i++) {
            frame[6 + i] = (byte) (crc >> (24 - 8 * i));
        }
        // Exactly 32 bytes are copied, so session must encode to at least 32 bytes.
        System.arraycopy(session.getBytes(UTF8), 0, frame, 10, 32);
        System.arraycopy(body, 0, frame, 42, body.length);
        return frame;
    }

    /** The bytes a frame becomes on the wire through the encoder, decoded back. */
    private static List<byte[]> roundTrip(byte[] message) throws Exception {
        // ProtocolCodecSession is MINA's in-memory session for codec tests; encoder output
        // collects in its queue as an IoBuffer.
        ProtocolCodecSession session = new ProtocolCodecSession();
        new MessageEncoder().encode(session, message, session.getEncoderOutput());
        IoBuffer wire = (IoBuffer) session.getEncoderOutputQueue().poll();
        byte[] bytes = new byte[wire.remaining()];
        wire.get(bytes);
        return decode(bytes);
    }

    /**
     * One decoder and one session see all chunks in order, so bytes left over from one chunk join
     * the next. Every frame emitted is returned as a byte array, in arrival order.
     */
    private static List<byte[]> decode(byte[]... chunks) throws Exception {
        ProtocolCodecSession session = new ProtocolCodecSession();
        // A TCP session: data may arrive in pieces, so the decoder keeps what it cannot frame yet.
        session.setTransportMetadata(new DefaultTransportMetadata("test", "socket", false, true,
                InetSocketAddress.class, IoSessionConfig.class, Object.class));
        MessageDecoder decoder = new MessageDecoder();
        for (byte[] chunk : chunks) {
            decoder.decode(session, IoBuffer.wrap(chunk), session.getDecoderOutput());
        }
        List<byte[]> frames = new ArrayList<>();
        Object frame;
        while ((frame = session.getDecoderOutputQueue().poll()) != null) {
            frames.add((byte[]) frame);
        }
        return frames;
    }
}
