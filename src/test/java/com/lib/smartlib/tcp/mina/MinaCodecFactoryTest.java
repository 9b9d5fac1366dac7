/*
 * Checks the TCP frame round trip. Messages from MessageCodecs.TcpMessageCodec are encoded through
 * MinaCodecFactory into a ProtocolCodecSession and read back as bytes from its encoder queue. The
 * bytes are fed to the factory's decoder, and the decoded MessageData is compared with the
 * original or handed to MinaHandler. The session is marked as fragmented, so the decoder has to
 * hold partial input across decode calls. The tests cover escaping of 0x7e, the 18-byte frame with
 * an empty body, MinaSession's heartbeat, split and joined frames, and the rejection of altered or
 * id-less messages.
 */
package com.lib.smartlib.tcp.mina;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.lib.smartlib.tcp.callback.TcpCallback;
import com.lib.smartlib.tcp.exception.BusinessException;
import com.lib.smartlib.tcp.message.MessageData;
import com.lib.smartlib.tcp.message.MessageType2;
import com.lib.smartlib.tcp.mina.client.TcpClient;
import com.lib.smartlib.tcp.utils.HexUtils;
import com.lib.smartlib.tcp.utils.MessageCodecs;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.service.DefaultTransportMetadata;
import org.apache.mina.core.session.IoSessionConfig;
import org.apache.mina.filter.codec.ProtocolCodecSession;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The smartlib TCP frame: MessageCodecs builds it, MinaCodecFactory encodes and decodes it,
 * MinaHandler hands the body to the TcpCallback.
 */
public class MinaCodecFactoryTest {

    /**
     * JUnit makes a new instance for each test method, so each test starts with its own factory
     * and session, and no decoder buffer carries over.
     */
    private final MinaCodecFactory factory = new MinaCodecFactory();
    private final ProtocolCodecSession session = new ProtocolCodecSession();

    {
        // a TCP stream arrives in fragments
        session.setTransportMetadata(new DefaultTransportMetadata("mina", "tcp", false, true,
                InetSocketAddress.class, IoSessionConfig.class, Object.class));
    }

    /**
     * Only the first queued buffer is read, so this helper relies on the encoder writing one
     * buffer per message.
     */
    private byte[] encode(MessageData message) throws Exception {
        factory.getEncoder(session).encode(session, message, session.getEncoderOutput());
        IoBuffer buffer = (IoBuffer) session.getEncoderOutputQueue().poll();
        byte[] bytes = new byte[buffer.remaining()];
        buffer.get(bytes);
        return bytes;
    }

    /**
     * Decodes one chunk and drains every message the decoder emitted. An incomplete frame gives an
     * empty list, and its bytes wait in the decoder for the next call.
     */
    private List<MessageData> decode(ProtocolDecoder decoder, byte[] bytes) throws Exception {
        decoder.decode(session, IoBuffer.wrap(bytes), session.getDecoderOutput());
        List<MessageData> messages = new ArrayList<>();
        Object message;
        while ((message = session.getDecoderOutputQueue().poll()) != null) {
            messages.add((MessageData) message);
        }
        return messages;
    }

    @Test
    public void messageIsEncodedAndDecodedBackToTheCallback() throws Exception {
        // "~" and "}" are the frame start and escape bytes, so the body must be escaped
        String text = "{\"cmd\":\"~}\"}";
        // The text is hex-encoded before it goes into the message; the callback later receives the
        // plain text again.
        MessageData sent = MessageCodecs.TcpMessageCodec.createMessage(7, 123456789L, MessageType2.APP_MSG,
                HexUtils.HexCodec.encodeToHex(text));
        byte[] frame = encode(sent);

        // Only the first and last bytes may be 0x7e. The loop checks that every inner one,
        // including the "~" in the body, was escaped.
        assertEquals(0x7e, frame[0]);
        assertEquals(0x7e, frame[frame.length - 1]);
        for (int i = 1; i < frame.length - 1; i++) {
            assertTrue("unescaped frame byte at " + i, frame[i] != 0x7e);
        }

        List<MessageData> received = decode(factory.getDecoder(session), frame);
        assertEquals(1, received.size());
        MessageData message = received.get(0);
        assertEquals(sent.getSequence(), message.getSequence());
        assertEquals(sent.getTimestamp(), message.getTimestamp());
        assertEquals(sent.getName(), message.getName());
        assertEquals(sent.getContent(), message.getContent());
        assertEquals(sent.getStatus(), message.getStatus());
        // a decoded frame encodes to the same bytes (its checksum still holds)
        assertArrayEquals(frame, encode(message));

        final List<String> delivered = new ArrayList<>();
        MinaHandler handler = new MinaHandler();
        handler.setCallback(new TcpCallback() {
            @Override
            public void onData(long deviceId, int mode, String data) {
                // The expected string shows that createMessage's second argument, 123456789,
                // arrives as deviceId and its first argument, 7, arrives as mode.
                delivered.add(deviceId + "/" + mode + "/" + data);
            }
        });
        handler.messageReceived(session, message);
        assertEquals(Arrays.asList("123456789/7/" + text), delivered);
    }

    @Test
    public void heartbeatWithEmptyBodyMakesAHeaderOnlyFrame() throws Exception {
        // Sequence 2 with empty content, the same message that the heartbeat test below expects
        // MinaSession to send.
        MessageData heartbeat = MessageCodecs.TcpMessageCodec.createMessage(2, 42L, MessageType2.APP_MSG, "");
        byte[] frame = encode(heartbeat);
        // With an empty body, the whole frame, both 0x7e delimiters included, is 18 bytes long.
        assertEquals(18, frame.length);
        MessageData message = decode(factory.getDecoder(session), frame).get(0);
        assertEquals(Integer.valueOf(2), message.getSequence());
        assertEquals(Long.valueOf(42L), message.getTimestamp());
        assertEquals("", message.getContent());
    }

    @Test
    public void aSessionsHeartbeatGoesOutAsTheProtocolsHeartbeat() throws Exception {
        final List<MessageData> sent = new ArrayList<>();
        // The proxy stands in for TcpClient. It records the argument of each sendMessage call and
        // ignores every other call.
        TcpClient client = (TcpClient) Proxy.newProxyInstance(TcpClient.class.getClassLoader(),
                new Class<?>[]{TcpClient.class}, (proxy, method, args) -> {
                    if ("sendMessage".equals(method.getName())) {
                        sent.add((MessageData) args[0]);
                    }
                    return null;
                });
        new MinaSession(client, 42L).sendHeartbeat();

        // Sequence 2 with an empty body, as the keep-alive sends it and as its reply is matched.
        assertEquals(1, sent.size());
        // The messages are compared as encoded bytes, not field by field, so every encoded field
        // must agree.
        assertArrayEquals(encode(MessageCodecs.TcpMessageCodec.createMessage(2, 42L, MessageType2.APP_MSG, "")),
                encode(sent.get(0)));
    }

    @Test
    public void decoderWaitsForAWholeFrameAndSplitsJoinedFrames() throws Exception {
        byte[] first = encode(MessageCodecs.TcpMessageCodec.createMessage(1, 5L, MessageType2.APP_MSG,
                HexUtils.HexCodec.encodeToHex("first")));
        byte[] second = encode(MessageCodecs.TcpMessageCodec.createMessage(2, 5L, MessageType2.DEVICE_MSG,
                HexUtils.HexCodec.encodeToHex("second")));
        ProtocolDecoder decoder = factory.getDecoder(session);

        // Cutting the first frame after 20 bytes leaves it incomplete, so nothing is emitted and
        // those bytes stay in the decoder.
        assertEquals(0, decode(decoder, Arrays.copyOfRange(first, 0, 20)).size());
        // rest holds the remainder of frame one followed by all of frame two, so one chunk
        // completes a buffered frame and also carries a whole second frame.
        byte[] rest = new byte[first.length - 20 + second.length];
        System.arraycopy(first, 20, rest, 0, first.length - 20);
        System.arraycopy(second, 0, rest, first.length - 20, second.length);
        List<MessageData> messages = decode(decoder, rest);

        assertEquals(2, messages.size());
        assertEquals("first", HexUtils.HexCodec.decodeFromHex(messages.get(0).getContent()));
        assertEquals("second", HexUtils.HexCodec.decodeFromHex(messages.get(1).getContent()));
        // The second message was created as DEVICE_MSG, and its decoded name is "01".
        assertEquals("01", messages.get(1).getName());
    }

    @Test
    public void changedMessagesAndMissingIdsAreRejected() throws Exception {
        MessageData message = MessageCodecs.TcpMessageCodec.createMessage(3, 9L, MessageType2.APP_MSG, "4142");
        // Changing the sequence after createMessage makes encode throw IllegalStateException.
        message.setSequence(4);
        try {
            MessageCodecs.TcpMessageCodec.encode(message);
            fail("checksum no longer matches");
        } catch (IllegalStateException expected) {
        }

        try {
            // A sequence of 0 is refused at creation with a NullPointerException.
            MessageCodecs.TcpMessageCodec.createMessage(0, 9L, MessageType2.APP_MSG, "");
            fail("sequence must be positive");
        } catch (NullPointerException expected) {
        }

        // a frame too short for a header decodes without ids, and the handler refuses it
        MessageData empty = decode(factory.getDecoder(session), new byte[]{0x7e, 0, 0, 0, 0, 0, 0, 0, 0, 0,
                0, 0, 0, 0, 0, 0, 0x7e, 0x7e}).get(0);
        // Missing ids decode as null, not as 0.
        assertEquals(null, empty.getSequence());
        try {
            // No callback is set. The BusinessException shows that the handler rejects a message
            // with no sequence instead of delivering it.
            new MinaHandler().messageReceived(session, empty);
            fail("missing sequence");
        } catch (BusinessException expected) {
        }
    }
}
