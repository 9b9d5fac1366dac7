/*
 * Builds an mDNS response by hand, checks what MdnsReceiver.parse makes of it, then feeds the
 * parsed packet to PhoneMdns and checks both the reported gateway and the two caches. The helpers
 * write DNS wire format: names made of labels, answers whose owner is a pointer back to the first
 * name, and a header announcing three answers. The main looper is drained after onPacket and
 * before any callback result is read.
 */
package com.zenlavex.searchgateway.mdns.phone;

import android.app.Application;

import static org.junit.Assert.assertEquals;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.cache.HostIpCache;
import com.zenlavex.searchgateway.cache.ModelCache;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.ByteArrayOutputStream;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

/**
 * An mDNS answer of a gateway (SRV and TXT records) becomes a found, cached gateway.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PhoneMdnsTest {

    /**
     * Each label's length byte is the String length, which equals its UTF-8 byte count only for
     * ASCII labels. The trailing zero byte ends the name.
     */
    private static void name(ByteArrayOutputStream out, String name) throws Exception {
        for (String label : name.split("\\.")) {
            out.write(label.length());
            out.write(label.getBytes("UTF-8"));
        }
        out.write(0);
    }

    /**
     * After the two-byte pointer come the type, class 1, a TTL of 120 and a one-byte data length,
     * so data must stay under 256 bytes.
     */
    private static void record(ByteArrayOutputStream out, int type, byte[] data) throws Exception {
        // owner name as a pointer to the name at offset 12
        out.write(new byte[]{(byte) 0xC0, 12, 0, (byte) type, 0, 1, 0, 0, 0, 120, 0, (byte) data.length});
        out.write(data);
    }

    private static byte[] answer() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // The header holds id 0, flags 0x84 (response, authoritative), no questions and three
        // answers. Because the header is 12 bytes long, the first name starts at offset 12, which
        // is where the C0 0C pointers point.
        out.write(new byte[]{0, 0, (byte) 0x84, 0, 0, 0, 0, 3, 0, 0, 0, 0});
        // first record (an A record) carries the instance name itself
        name(out, "hub-zenlavex-01._zenlavex._tcp.local");
        out.write(new byte[]{0, 1, 0, 1, 0, 0, 0, 120, 0, 4, 10, 0, 0, 9});
        // The SRV data is priority 0, weight 0, port 0x1F98 = 31*256+152 = 8088, and a target that
        // is a pointer to the instance name.
        record(out, 33, new byte[]{0, 0, 0, 0, 0x1f, (byte) 0x98, (byte) 0xC0, 12});
        byte[] txt1 = "uid=hub01".getBytes("UTF-8");
        byte[] txt2 = "model=m1".getBytes("UTF-8");
        ByteArrayOutputStream txt = new ByteArrayOutputStream();
        txt.write(txt1.length);
        txt.write(txt1);
        txt.write(txt2.length);
        txt.write(txt2);
        record(out, 16, txt.toByteArray());
        return out.toByteArray();
    }

    @Test
    public void gatewayAnswerIsReportedAndCached() throws Exception {
        byte[] data = answer();
        MdnsPacket packet = MdnsReceiver.parse(data, data.length, InetAddress.getByName("10.0.0.9"));
        assertEquals("hub-zenlavex-01._zenlavex._tcp.local", packet.name);
        assertEquals("uid=hub01//model=m1", packet.text);
        assertEquals(8088, packet.port);

        final List<GatewayInfo> found = new ArrayList<>();
        PhoneMdns phoneMdns = new PhoneMdns(RuntimeEnvironment.getApplication());
        phoneMdns.setCallback(new PhoneMdns.PhoneMdnsCallback() {
            @Override
            public void onGatewayFound(GatewayInfo gatewayInfo) {
                found.add(gatewayInfo);
            }

            @Override
            public void onSearchFinished(List<GatewayInfo> gatewayInfos) {
            }
        });
        phoneMdns.handler.onPacket(packet);
        ShadowLooper.idleMainLooper();

        assertEquals(1, found.size());
        assertEquals("hub01", found.get(0).uid);
        assertEquals("m1", found.get(0).model);
        assertEquals("10.0.0.9", found.get(0).ip);
        assertEquals(8088, found.get(0).port);
        assertEquals("10.0.0.9", HostIpCache.getHostIp(RuntimeEnvironment.getApplication(), "hub01"));
        assertEquals("m1", ModelCache.getModel(RuntimeEnvironment.getApplication(), "hub01"));
    }
}
