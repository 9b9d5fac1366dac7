/*
 * Builds a query packet and reads it back field by field, then checks AesCrypto on its own. Bytes
 * 0-1 hold hd, 2-3 the total length, 4-5 the string passed as second argument, 6-9 the body CRC,
 * and the body from byte 42 decrypts with the pk flag and no key to JSON carrying the serial
 * passed in.
 */
package com.zenlavex.searchgateway.codec;

import android.app.Application;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import com.zenlavex.searchgateway.exception.HDecryptException;
import com.zenlavex.searchgateway.util.ByteUtil;
import com.zenlavex.searchgateway.util.Crc32Helper;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/**
 * The gateway query packet: 42-byte "hd" header with length, type and CRC, then the AES (SecurityAes)
 * encrypted json.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PacketBuilderTest {

    @Test
    public void queryPacketCarriesEncryptedCommandUnderItsHeader() throws Exception {
        byte[] packet = PacketBuilder.buildQueryGatewayCmd(RuntimeEnvironment.getApplication(), "pk", 123456);

        assertEquals("hd", new String(packet, 0, 2, "UTF-8"));
        // The length field covers the whole packet, header included, not just the body.
        assertEquals(packet.length, ByteUtil.readShort(packet, 2));
        assertEquals("pk", new String(packet, 4, 2, "UTF-8"));
        // no session id yet: 32 spaces
        assertEquals("", ByteUtil.readUtf8String(packet, 32, 10));
        byte[] body = Arrays.copyOfRange(packet, 42, packet.length);
        // The CRC is taken over the encrypted body bytes only and compared as the hex of bytes 6
        // to 9.
        assertEquals(Crc32Helper.crc32Hex(body), ByteUtil.bytesRangeToHex(packet, 6, 4));
        // The command key does not appear in the body's bytes, so the body is not plain JSON.
        assertFalse(new String(body, "UTF-8").contains("cmd"));

        JSONObject json = new JSONObject(new String(AesCrypto.decrypt(body, null, true), "UTF-8"));
        assertEquals(86, json.getInt("cmd"));
        assertEquals(123456, json.getLong("serial"));
    }

    @Test
    public void sessionKeyDecryptsOnlyWithTheSameKey() throws Exception {
        byte[] data = "{\"uid\":\"a\"}".getBytes("UTF-8");
        // With the pk flag false the given session key is used; decrypting with a different key
        // must throw HDecryptException rather than return altered bytes.
        byte[] encrypted = AesCrypto.encrypt(data, "0123456789abcdef", false);
        assertArrayEquals(data, AesCrypto.decrypt(encrypted, "0123456789abcdef", false));
        try {
            AesCrypto.decrypt(encrypted, "fedcba9876543210", false);
            fail("wrong key");
        } catch (HDecryptException expected) {
        }
        try {
            // a pk packet is not readable with a session key
            AesCrypto.decrypt(AesCrypto.encrypt(data, null, true), "", false);
            fail("empty key");
        } catch (HDecryptException expected) {
        }
    }
}
