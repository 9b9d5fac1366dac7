/*
 * Runs each search on its own SearchThread. The thread broadcasts the query-gateway command from
 * PacketBuilder to every broadcast address on GATEWAY_UDP_PORT and collects replies for
 * SEARCH_TIME ms, keeping the first valid reply for each uid. Each new gateway's model, IP and the
 * current Wi-Fi SSID are saved under its uid, and onUdpGatewayFound is called. At the end,
 * onGatewayListFound gets all gateways in arrival order. Both callbacks run on the search thread.
 */
package com.zenlavex.searchgateway.search;

import android.content.Context;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.cache.HostIpCache;
import com.zenlavex.searchgateway.cache.ModelCache;
import com.zenlavex.searchgateway.cache.WifiMacCache;
import com.zenlavex.searchgateway.codec.AesCrypto;
import com.zenlavex.searchgateway.codec.PacketBuilder;
import com.zenlavex.searchgateway.util.ByteUtil;
import com.zenlavex.searchgateway.util.Crc32Helper;
import com.zenlavex.searchgateway.util.LogUtil;
import com.zenlavex.searchgateway.util.NetworkUtil;

import org.json.JSONObject;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * UDP广播搜索局域网内的网关：向各广播地址发送查询网关命令(cmd 86)，在搜索时间内收集网关的回复。
 */
public class GatewaySearch {
    private static final String TAG = GatewaySearch.class.getSimpleName();

    /**
     * 网关接收UDP搜索命令的端口
     */
    private static final int GATEWAY_UDP_PORT = 10000;
    /**
     * 等待网关回复的时间
     */
    private static final int SEARCH_TIME = 2000;

    private Context context;
    private SearchThread searchThread;

    public GatewaySearch(Context context) {
        this.context = context;
    }

    /**
     * 开始搜索，正在进行的搜索先停止（被停止的搜索不再回调）
     */
    public synchronized void startSearch(OnUdpSearchGatewayListener listener) {
        // At most one search runs: the old thread is cancelled but not waited for, and its
        // canceled flag stops its callbacks.
        stopSearch();
        searchThread = new SearchThread(listener);
        searchThread.start();
    }

    public synchronized void stopSearch() {
        if (searchThread != null) {
            searchThread.cancel();
            searchThread = null;
        }
    }

    private class SearchThread extends Thread {
        private final OnUdpSearchGatewayListener listener;
        /**
         * volatile because cancel sets it from the caller's thread while run reads it.
         */
        private volatile boolean canceled = false;
        private DatagramSocket socket;

        SearchThread(OnUdpSearchGatewayListener listener) {
            this.listener = listener;
        }

        void cancel() {
            canceled = true;
            interrupt();
            // Uses the same lock run holds while creating the socket, so cancel either closes it,
            // making a blocked receive throw, or comes first and the loop sees canceled.
            synchronized (this) {
                if (socket != null) {
                    socket.close();
                }
            }
        }

        @Override
        public void run() {
            // Keyed by uid to drop repeat replies while keeping the order gateways answered in.
            LinkedHashMap<String, GatewayInfo> gateways = new LinkedHashMap<>();
            try {
                synchronized (this) {
                    socket = new DatagramSocket();
                }
                socket.setBroadcast(true);
                byte[] cmd = PacketBuilder.buildQueryGatewayCmd(context, "pk", PacketBuilder.getSerialNumber());
                // If the command cannot be built, nothing is sent and the listener still gets an
                // empty list.
                if (cmd != null) {
                    for (String address : NetworkUtil.getBroadcastAddresses()) {
                        socket.send(new DatagramPacket(cmd, cmd.length, InetAddress.getByName(address), GATEWAY_UDP_PORT));
                    }
                    long deadline = System.currentTimeMillis() + SEARCH_TIME;
                    byte[] buf = new byte[2048];
                    while (!canceled) {
                        // The wait is recomputed from one deadline so the search lasts about
                        // SEARCH_TIME however many replies arrive: a reply at 1500 ms leaves a 500
                        // ms timeout. Stopping at wait <= 0 matters because setSoTimeout(0) would
                        // wait forever.
                        int wait = (int) (deadline - System.currentTimeMillis());
                        if (wait <= 0) {
                            break;
                        }
                        socket.setSoTimeout(wait);
                        DatagramPacket packet = new DatagramPacket(buf, buf.length);
                        try {
                            socket.receive(packet);
                        } catch (SocketTimeoutException e) {
                            break;
                        }
                        String ip = packet.getAddress().getHostAddress();
                        // Only the received length is copied because the buffer is reused; a reply
                        // over 2048 bytes is cut short and fails parseGateway's length check.
                        GatewayInfo gatewayInfo = parseGateway(Arrays.copyOf(packet.getData(), packet.getLength()), ip);
                        if (gatewayInfo != null && !gateways.containsKey(gatewayInfo.uid)) {
                            gateways.put(gatewayInfo.uid, gatewayInfo);
                            ModelCache.saveModel(context, gatewayInfo.uid, gatewayInfo.model);
                            HostIpCache.saveHostIp(context, gatewayInfo.uid, ip);
                            WifiMacCache.saveWifiMac(context, gatewayInfo.uid, NetworkUtil.getWifiSsid(context));
                            if (!canceled) {
                                listener.onUdpGatewayFound(gatewayInfo);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                // Errors after cancel, such as receive on the closed socket, are expected and not
                // printed.
                if (!canceled) {
                    e.printStackTrace();
                }
            } finally {
                synchronized (this) {
                    if (socket != null) {
                        socket.close();
                    }
                }
            }
            // Also reached after an error, so a failed search still reports what it found, unless
            // cancelled.
            if (!canceled) {
                listener.onGatewayListFound(new ArrayList<GatewayInfo>(gateways.values()));
            }
        }
    }

    /**
     * 解析网关对查询命令的回复：42字节头（"hd"、长度、类型、crc、sessionId）加上加密的json
     *
     * @return 回复无效时返回null
     */
    static GatewayInfo parseGateway(byte[] data, String ip) {
        if (data.length < 42 || data[0] != 'h' || data[1] != 'd') {
            return null;
        }
        int length = ByteUtil.readShort(data, 2);
        // The length field covers header and body, so it must lie between 42 and the bytes
        // received; bytes after it are ignored.
        if (length < 42 || length > data.length) {
            return null;
        }
        String type = new String(data, 4, 2);
        String crc = ByteUtil.bytesRangeToHex(data, 6, 4);
        byte[] body = Arrays.copyOfRange(data, 42, length);
        // The CRC field, read as hex and compared ignoring case, must match the CRC32 of the body
        // from byte 42 to length; a 42-byte reply has an empty body.
        if (!crc.equalsIgnoreCase(Crc32Helper.crc32Hex(body))) {
            LogUtil.warn(TAG, "parseGateway()-crc isn't equal.ip:" + ip);
            return null;
        }
        try {
            // Whether the type bytes equal "pk" is passed to AesCrypto.decrypt as its last
            // argument.
            JSONObject jsonObject = new JSONObject(new String(AesCrypto.decrypt(body, null, "pk".equals(type)), "UTF-8"));
            String uid = jsonObject.optString("uid");
            // Only a reply to the query command with a non-empty uid counts; a decryption or JSON
            // failure also gives null.
            if (jsonObject.optInt("cmd") != 86 || ByteUtil.isEmpty(uid)) {
                return null;
            }
            LogUtil.debug(TAG, "parseGateway()-" + jsonObject + ",ip:" + ip);
            return new GatewayInfo(uid, jsonObject.optString("model", null), ip, jsonObject.optInt("servicePort"));
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    public interface OnUdpSearchGatewayListener {
        /**
         * 每搜索到一个新的网关回调一次
         */
        void onUdpGatewayFound(GatewayInfo gatewayInfo);

        /**
         * 搜索结束，返回本次搜索到的所有网关
         */
        void onGatewayListFound(List<GatewayInfo> gatewayInfos);
    }
}
