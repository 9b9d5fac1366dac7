/*
 * Round-trips a lock command through the BLE framing. BleCommandFactory builds a frame, the test
 * checks its head and length bytes, then feeds it to the BleReceiver singleton in pieces and
 * collects the BleEvent posted on the default EventBus. The test object is itself the subscriber,
 * registered in setUp and unregistered in tearDown so it gets no events once its test has ended.
 * setUp also sets the static ViHomeApplication.context to the test application before any framing
 * runs.
 */
package com.zenlavex.homemate.ble.protocol;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.BleEvent;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import de.greenrobot.event.EventBus;

/**
 * A lock command is framed (0x55AA, length, serial, header byte, encrypted JSON, CRC) by
 * BleCommandFactory, and what comes back over the air is put together again by BleReceiver and
 * handed to the requests as a BleEvent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BleFrameTest {
    private final List<BleEvent> events = new ArrayList<>();

    /**
     * Found by EventBus from its onEvent name; events are delivered on the posting thread, so the
     * list can be read right after receiveData returns.
     */
    public void onEvent(BleEvent event) {
        events.add(event);
    }

    @Before
    public void setUp() {
        ViHomeApplication.context = RuntimeEnvironment.getApplication();
        EventBus.getDefault().register(this);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(this);
    }

    @Test
    public void commandFrameIsReadBackFromChunksAsItsEvent() throws Exception {
        BleCommand command = BleCommandFactory.buildQueryUser(5);
        byte[] frame = command.getMessage();

        assertEquals(0x55, frame[0] & 0xff);
        assertEquals(0xaa, frame[1] & 0xff);
        // Bytes 2 to 5 hold the whole frame's length, little-endian, head and CRC included.
        assertEquals(frame.length, ByteUtils2.readIntLE(frame, 2, 4));
        // buildQueryUser gives command 7, and the same number must come back on the event.
        assertEquals(7, command.getCmd());

        // Noise before the head is dropped; the frame arrives in 20-byte pieces, as over the air.
        byte[] noise = {1, 2, 3};
        // The three noise bytes hold no 0x55AA head, so the receiver has to skip them before the
        // frame.
        BleReceiver.getInstance().receiveData("AA:BB", noise);
        for (int i = 0; i < frame.length; i += 20) {
            // The last piece is shorter when the length is no multiple of 20; Math.min keeps
            // copyOfRange from padding with zeros past the end.
            BleReceiver.getInstance().receiveData("AA:BB", Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
        }

        assertEquals(1, events.size());
        BleEvent event = events.get(0);
        assertEquals(7, event.getCmd());
        assertEquals(command.getSerial(), event.getSerial());
        // The payload comes back as JSON whose userId is the 5 given to buildQueryUser.
        assertEquals(5, new JSONObject(event.getPayloadJson()).getInt("userId"));
    }

    @Test
    public void frameWithBadChecksumIsDropped() throws Exception {
        byte[] frame = BleCommandFactory.buildStatus().getMessage();
        // XOR with 0x5a changes the last byte, part of the CRC, so the checksum no longer matches
        // and no event may be posted.
        frame[frame.length - 1] ^= 0x5a;

        BleReceiver.getInstance().receiveData("AA:BB", frame);

        assertTrue(events.isEmpty());
    }
}
