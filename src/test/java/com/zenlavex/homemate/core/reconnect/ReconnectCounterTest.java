/*
 * Checks that ReconnectCounter keys its records by command serial: a recorded command makes
 * hasReconnected true for every command with that serial, and removeReconnect or clear take the
 * record away again.
 */
package com.zenlavex.homemate.core.reconnect;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenlavex.homemate.bo.Command;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * A command that failed is resent after one reconnect; the counter then holds it back so a failing
 * request does not reconnect again and again, until the request ends.
 */
@RunWith(RobolectricTestRunner.class)
public class ReconnectCounterTest {

    /**
     * Builds a command that carries only a serial, so the lookups below can differ by serial
     * alone.
     */
    private static Command command(long serial) {
        Command command = new Command();
        command.setSerial(serial);
        return command;
    }

    @Test
    public void aCommandReconnectsOnceUntilItIsRemoved() {
        ReconnectCounter counter = new ReconnectCounter();
        Command first = command(7L);

        assertFalse(counter.hasReconnected(first));
        counter.recordReconnect(first);
        assertTrue(counter.hasReconnected(first));
        // A resend of the same request (same serial) shares the count; another request does not.
        assertTrue(counter.hasReconnected(command(7L)));
        assertFalse(counter.hasReconnected(command(8L)));

        counter.removeReconnect(first);
        assertFalse(counter.hasReconnected(first));

        // Serial 8 is recorded after serial 7 was removed, so the clear below is shown to drop a
        // record that is still live.
        counter.recordReconnect(command(8L));
        counter.clear();
        assertFalse(counter.hasReconnected(command(8L)));
    }
}
