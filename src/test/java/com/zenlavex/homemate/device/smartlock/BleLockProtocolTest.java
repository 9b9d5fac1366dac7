/*
 * Checks BleCommandFactory and FrameParser against each other. A built add-identify command is
 * taken apart byte by byte and its payload decrypted, then an answer frame encoded by the same
 * factory is fed to FrameParser, whose results arrive as BleEvents on the default EventBus. The
 * test registers itself on that bus in setUp, so onEvent collects every posted event into events,
 * and unregisters in tearDown; BleConnection.clear resets connection state before each run.
 */
package com.zenlavex.homemate.device.smartlock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.ble.constant.BleMode;
import com.zenlavex.homemate.ble.core.BleCommandInfo;
import com.zenlavex.homemate.ble.core.BleConnection;
import com.zenlavex.homemate.ble.core.FrameParser;
import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.ble.protocol.ByteUtils2;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.response.BleAddIdentifyInfoResponse;
import com.zenlavex.homemate.core.AesCrypto;
import com.zenlavex.homemate.json.JsonParser2;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * The lock's BLE protocol: the add-password command goes out as a 0x55AA frame with its JSON
 * encrypted under the default key and a CRC trailer; the lock's answer frame is checked and parsed
 * into a BleEvent, and an answer whose CRC does not match is dropped.
 */
@RunWith(RobolectricTestRunner.class)
public class BleLockProtocolTest {
    /**
     * Filled by onEvent from the EventBus; stays empty while no frame passes the parser's checks.
     */
    private final List<BleEvent> events = new ArrayList<BleEvent>();

    public void onEvent(BleEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        BleConnection.clear();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void addPasswordFrameIsBuiltAndItsAnswerParsed() throws Exception {
        // buildAddIdentify takes the user id, the item and the value, as the decrypted JSON
        // confirms below.
        BleCommand command = BleCommandFactory.buildAddIdentify(5, "pwd1", "123456");
        byte[] frame = command.getMessage();
        assertEquals(0x55, frame[0] & 0xff);
        assertEquals(0xaa, frame[1] & 0xff);
        // Bytes 2 to 5 hold the length of the whole frame, little-endian, header and trailer
        // included.
        assertEquals(frame.length, ByteUtils2.readIntLE(frame, 2, 4));
        // ack required, default key, frame command 0
        assertEquals(0x80, frame[8] & 0xff);
        // The encrypted payload runs from byte 9 up to the last four bytes, which form the
        // trailer.
        JSONObject sent = new JSONObject(new String(AesCrypto.decrypt(
                Arrays.copyOfRange(frame, 9, frame.length - 4), "", true), "UTF-8"));
        assertEquals(10, sent.getInt("cmd"));
        assertEquals(5, sent.getInt("userId"));
        assertEquals("pwd1", sent.getString("item"));
        assertEquals("123456", sent.getString("value"));
        long serial = command.getSerial();
        // Only the low 16 bits of the JSON serial are compared with the command's serial.
        assertEquals(serial, sent.getLong("serial") & 0xffff);

        // The answer echoes the command's serial so that the parsed event can be matched with it.
        String answer = "{\"cmd\":10,\"serial\":" + serial + ",\"status\":0,\"valid_nbr\":2,\"timestamp\":1600000000}";
        byte[] reply = BleCommandFactory.encodeJson(serial, new BleCommandInfo(10, 0, 1, 0), answer);
        FrameParser parser = new FrameParser();

        byte[] broken = reply.clone();
        // Flipping one bit inside the payload must make the trailer check fail, so no event is
        // posted.
        broken[10] ^= 0x01;
        parser.handleFrame(BleMode.NORMAL, "AA:BB:CC:DD:EE:FF", broken);
        assertTrue(events.isEmpty());

        // The intact frame yields exactly one event carrying cmd, status, serial, ack flag and the
        // MAC given to handleFrame; its payload JSON parses into the add-identify response.
        parser.handleFrame(BleMode.NORMAL, "AA:BB:CC:DD:EE:FF", reply);
        assertEquals(1, events.size());
        BleEvent event = events.get(0);
        assertEquals(10, event.getCmd());
        assertEquals(0, event.getStatus());
        assertEquals(serial, event.getSerial());
        assertEquals(1, event.getAckFlag());
        assertEquals("AA:BB:CC:DD:EE:FF", event.getMac());
        BleAddIdentifyInfoResponse response = JsonParser2.getInstance()
                .fromJson2(event.getPayloadJson(), BleAddIdentifyInfoResponse.class);
        assertEquals(2, response.getValid_nbr());
        assertEquals(1600000000L, response.getTimestamp());
    }
}
