/*
 * Thread that holds a Wi-Fi multicast lock, joins the mDNS group, sends one PTR query for
 * SERVICE_TYPE, then receives until stopped. Every reply with a TXT record goes to
 * phoneMdns.handler. The static running flag is shared by all receivers and set true when run
 * starts. buildQuery and parse follow the DNS message layout: a 12-byte header, then questions,
 * then resource records.
 */
package com.zenlavex.searchgateway.mdns.phone;

import android.content.Context;
import android.net.wifi.WifiManager;

import com.zenlavex.searchgateway.util.ByteUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.MulticastSocket;

/**
 * 手机端mDNS：加入224.0.0.251:5353组播组，查询网关服务，把收到的服务应答交给PhoneMdns的handler
 */
class MdnsReceiver extends Thread {
    private static final String GROUP = "224.0.0.251";
    private static final int PORT = 5353;
    /**
     * 网关的服务类型
     */
    private static final String SERVICE_TYPE = "_zenlavex._tcp.local";
    private static final int TYPE_PTR = 12;
    private static final int TYPE_TXT = 16;
    private static final int TYPE_SRV = 33;

    /**
     * volatile so a stop from another thread is seen by the receive loop.
     */
    static volatile boolean running = false;

    private final Context context;
    private final PhoneMdns phoneMdns;
    private MulticastSocket socket;
    private WifiManager.MulticastLock multicastLock;

    MdnsReceiver(Context context, PhoneMdns phoneMdns) {
        this.context = context;
        this.phoneMdns = phoneMdns;
    }

    @Override
    public void run() {
        running = true;
        WifiManager wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        try {
            if (wifiManager != null) {
                // Android Wi-Fi drops multicast packets unless a multicast lock is held; the lock
                // is skipped when there is no WifiManager.
                multicastLock = wifiManager.createMulticastLock("searchgateway_mdns");
                multicastLock.acquire();
            }
            InetAddress group = InetAddress.getByName(GROUP);
            socket = new MulticastSocket(PORT);
            socket.joinGroup(group);
            byte[] query = buildQuery(SERVICE_TYPE);
            socket.send(new DatagramPacket(query, query.length, group, PORT));
            phoneMdns.handler.sendStatus("query sent");
            byte[] buf = new byte[9000];
            // receive blocks, so clearing running takes effect only after the next packet; closing
            // the socket makes receive throw and ends the loop at once.
            while (running && !isInterrupted()) {
                DatagramPacket packet = new DatagramPacket(buf, buf.length);
                socket.receive(packet);
                MdnsPacket mdnsPacket = parse(buf, packet.getLength(), packet.getAddress());
                if (mdnsPacket != null) {
                    phoneMdns.handler.onPacket(mdnsPacket);
                }
            }
        } catch (Exception e) {
            // An exception after a stop, such as from the closed socket, is not reported.
            if (running && !isInterrupted()) {
                phoneMdns.handler.onError(e);
            }
        } finally {
            close();
        }
    }

    public void close() {
        if (socket != null) {
            socket.close();
        }
        if (multicastLock != null && multicastLock.isHeld()) {
            multicastLock.release();
        }
    }

    /**
     * DNS查询：一个PTR问题，要求单播应答
     */
    static byte[] buildQuery(String serviceType) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // id 0, flags 0, 1 question
        out.write(new byte[]{0, 0, 0, 0, 0, 1, 0, 0, 0, 0, 0, 0});
        // Each dot-separated label is written as its byte length, then its bytes, and a zero byte
        // ends the name: "_zenlavex._tcp.local" becomes 9 "_zenlavex", 4 "_tcp", 5 "local", 0.
        for (String label : serviceType.split("\\.")) {
            byte[] bytes = label.getBytes("UTF-8");
            out.write(bytes.length);
            out.write(bytes);
        }
        out.write(0);
        // QTYPE PTR, then class IN (1) with its top bit 0x80 set, the mDNS flag that asks for a
        // unicast reply.
        out.write(new byte[]{0, TYPE_PTR, (byte) 0x80, 1});
        return out.toByteArray();
    }

    /**
     * 解析应答中的SRV和TXT记录
     *
     * @return 不是应答或没有TXT记录时返回null
     */
    static MdnsPacket parse(byte[] data, int length, InetAddress from) {
        try {
            // A packet shorter than the header, or with the QR bit (0x80 of byte 2) clear, is not
            // an answer.
            if (length < 12 || (data[2] & 0x80) == 0) {
                return null;
            }
            int questions = ByteUtil.readShort(data, 4);
            // The answer, authority and additional counts are summed so TXT and SRV records are
            // found in any section.
            int records = ByteUtil.readShort(data, 6) + ByteUtil.readShort(data, 8) + ByteUtil.readShort(data, 10);
            int[] pos = {12};
            // Questions echoed in the reply are skipped: the name, then 2 bytes of type and 2 of
            // class.
            for (int i = 0; i < questions; i++) {
                readName(data, pos);
                pos[0] += 4;
            }
            MdnsPacket packet = new MdnsPacket();
            packet.address = from;
            for (int i = 0; i < records; i++) {
                String name = readName(data, pos);
                // After its name each record has type (2 bytes), class (2), TTL (4) and data
                // length (2), so its data starts 10 bytes on.
                int type = ByteUtil.readShort(data, pos[0]);
                int dataLength = ByteUtil.readShort(data, pos[0] + 8);
                int start = pos[0] + 10;
                if (type == TYPE_TXT) {
                    packet.name = name;
                    packet.text = readTxt(data, start, dataLength);
                } else if (type == TYPE_SRV) {
                    // SRV data is priority, weight, then port, so the port is 4 bytes in.
                    packet.port = ByteUtil.readShort(data, start + 4);
                }
                pos[0] = start + dataLength;
            }
            return packet.text == null ? null : packet;
        } catch (RuntimeException e) {
            return null;
        }
    }

    private static String readTxt(byte[] data, int start, int length) {
        StringBuilder text = new StringBuilder();
        int p = start;
        // TXT data is a run of strings, each after a length byte, joined with "//": bytes 3 'a'
        // '=' '1' 2 'b' '2' give "a=1//b2".
        while (p < start + length) {
            int len = data[p] & 0xFF;
            if (text.length() > 0) {
                text.append("//");
            }
            text.append(new String(data, p + 1, len));
            p += len + 1;
        }
        return text.toString();
    }

    /**
     * 读取域名（支持压缩指针），pos[0]移到域名之后
     */
    private static String readName(byte[] data, int[] pos) {
        StringBuilder name = new StringBuilder();
        int p = pos[0];
        boolean jumped = false;
        int jumps = 0;
        while (true) {
            int len = data[p] & 0xFF;
            if (len == 0) {
                p++;
                break;
            }
            // A byte with both top bits set starts a 2-byte pointer whose low 14 bits are an
            // offset into the packet: 0xC0 0x0C jumps to offset 12, just after the header. pos[0]
            // is set only at the first pointer, because the record continues after that pointer,
            // not after the name it points to.
            if ((len & 0xC0) == 0xC0) {
                if (!jumped) {
                    pos[0] = p + 2;
                }
                jumped = true;
                // Capping jumps at 32 ends pointer loops; parse catches the exception.
                if (++jumps > 32) {
                    throw new IllegalStateException("name loop");
                }
                p = ((len & 0x3F) << 8) | (data[p + 1] & 0xFF);
                continue;
            }
            if (name.length() > 0) {
                name.append('.');
            }
            name.append(new String(data, p + 1, len));
            p += len + 1;
        }
        // With no pointer the name ended inline, so pos[0] moves just past its zero byte.
        if (!jumped) {
            pos[0] = p;
        }
        return name.toString();
    }
}
