/*
 * Wraps JSON replies in the gateway's framing and checks two outcomes of
 * GatewaySearch.parseGateway. A valid reply becomes a GatewayInfo. A damaged body, a cmd other
 * than 86, an empty uid, or a packet shorter than the header all give null.
 */
package com.zenlavex.searchgateway.search;

import android.app.Application;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.codec.AesCrypto;
import com.zenlavex.searchgateway.util.ByteUtil;
import com.zenlavex.searchgateway.util.Crc32Helper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/**
 * A gateway's reply to the UDP query becomes a GatewayInfo; broken replies are dropped.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class GatewaySearchTest {

    private static byte[] reply(String json) throws Exception {
        byte[] body = AesCrypto.encrypt(json.getBytes("UTF-8"), null, true);
        // The frame puts 'hd' at 0, then two bytes that ByteUtil.writeShort fills from the total
        // length and 2, then 'pk' at 4. The CRC32 of the encrypted body sits at bytes 6 to 9,
        // bytes 10 to 41 stay zero, and the body starts at 42.
        byte[] packet = new byte[42 + body.length];
        packet[0] = 'h';
        packet[1] = 'd';
        ByteUtil.writeShort(packet, packet.length, 2);
        packet[4] = 'p';
        packet[5] = 'k';
        System.arraycopy(ByteUtil.hexToBytes(Crc32Helper.crc32Hex(body)), 0, packet, 6, 4);
        System.arraycopy(body, 0, packet, 42, body.length);
        return packet;
    }

    @Test
    public void replyToTheQueryGivesTheGateway() throws Exception {
        GatewayInfo info = GatewaySearch.parseGateway(
                reply("{\"cmd\":86,\"status\":0,\"uid\":\"hub01\",\"model\":\"m1\",\"servicePort\":8088}"), "10.0.0.7");
        assertEquals("hub01", info.uid);
        assertEquals("m1", info.model);
        assertEquals("10.0.0.7", info.ip);
        assertEquals(8088, info.port);
    }

    @Test
    public void brokenOrForeignRepliesAreDropped() throws Exception {
        byte[] packet = reply("{\"cmd\":86,\"uid\":\"hub01\"}");
        // Flipping the last body byte means the CRC32 stored at bytes 6 to 9 no longer matches the
        // body.
        packet[packet.length - 1] ^= 1;
        assertNull(GatewaySearch.parseGateway(packet, "10.0.0.7"));
        assertNull(GatewaySearch.parseGateway(reply("{\"cmd\":32,\"uid\":\"hub01\"}"), "10.0.0.7"));
        assertNull(GatewaySearch.parseGateway(reply("{\"cmd\":86,\"uid\":\"\"}"), "10.0.0.7"));
        // 41 bytes is one short of the 42-byte header, so there is no body at all.
        assertNull(GatewaySearch.parseGateway(new byte[41], "10.0.0.7"));
    }
}
