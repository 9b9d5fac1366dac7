/*
 * Runs one timed mDNS listening pass and turns matching replies into GatewayInfo objects. start
 * resets state, clears earlier results, starts an MdnsReceiver bound to this instance, and starts
 * a thread that stops the receiver after 1200 ms and posts WHAT_FINISHED. Packets arrive on the
 * main-looper MdnsHandler as WHAT_PACKET messages, which onPacket posts. A reply whose name
 * contains vendorTag and whose text carries a uid is cached, stored under that uid and announced
 * through a WHAT_GATEWAY message. WHAT_FINISHED gives the callback a snapshot of all gateways,
 * then clears and resets.
 */
package com.zenlavex.searchgateway.mdns.phone;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.zenlavex.searchgateway.bo.GatewayInfo;
import com.zenlavex.searchgateway.cache.HostIpCache;
import com.zenlavex.searchgateway.cache.ModelCache;
import com.zenlavex.searchgateway.cache.SocketModelHelper;
import com.zenlavex.searchgateway.cache.WifiMacCache;
import com.zenlavex.searchgateway.util.LogUtil;
import com.zenlavex.searchgateway.util.NetworkUtil;
import com.zenlavex.searchgateway.util.ByteUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public class PhoneMdns {
    private static final String TAG = PhoneMdns.class.getSimpleName();
    // marker contained in the service name of the gateways
    private final String vendorTag = "zenlavex";
    private PhoneMdnsCallback callback;
    /**
     * Keyed by uid, so repeated replies from one gateway replace its entry, although each reply
     * still produces a WHAT_GATEWAY notice.
     */
    private ConcurrentHashMap<String, GatewayInfo> gateways = new ConcurrentHashMap<>();

    private Context context;
    private MdnsReceiver receiver;
    private Thread retryThread;
    private volatile int retryCount = 0;

    public MdnsHandler handler;

    public PhoneMdns(Context context) {
        this.context = context;
        // Using the main looper makes handleMessage, and so every callback call, run on the main
        // thread.
        handler = new MdnsHandler(Looper.getMainLooper());
    }

    private void notifyGateway(GatewayInfo gatewayInfo) {
        if (callback != null) {
            callback.onGatewayFound(gatewayInfo);
        }
    }

    private void startReceiver() {
        // Locks on this instance, like stopReceiver, so the timer thread and reset() never
        // interleave while swapping the receiver field.
        synchronized (this) {
            receiver = new MdnsReceiver(context, this);
            receiver.start();
        }
    }

    /**
     * 停止mdnsReceiver
     */
    private void stopReceiver() {
        synchronized (this) {
            try {
                if (receiver != null) {
                    LogUtil.debug(TAG, "stopMDNSSocket()-Stop mDns");
                    receiver.close();
                    receiver.interrupt();
                    // Nulling the field makes a second stop call do nothing.
                    receiver = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void startRetryThread() {
        retryThread = new Thread() {
            @Override
            public void run() {
                try {
                    // The listening window is 1200 ms before the receiver is stopped.
                    Thread.sleep(1200);
                    stopReceiver();
                    if (retryCount < 1 && gateways.isEmpty()) {
                        startReceiver();
                        Thread.sleep(1200);
                        retryCount++;
                    }
                    // Finishing goes through the handler so finishSearch runs on the main thread;
                    // if reset() interrupts a sleep, the catch runs instead and no finish message
                    // is posted.
                    if (handler != null) {
                        handler.sendEmptyMessage(MdnsHandler.WHAT_FINISHED);
                    }
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
            }
        };
        retryThread.start();
    }

    private void stopRetryThread() {
        if (retryThread != null) {
            retryThread.interrupt();
            retryThread = null;
        }
    }

    /**
     * 完成本次搜索
     */
    private void finishSearch() {
        if (callback != null) {
            // The list is copied before gateways.clear(), so the callback's list is unaffected by
            // the clear.
            ArrayList<GatewayInfo> gatewayInfos = new ArrayList<>(gateways.values());
            callback.onSearchFinished(gatewayInfos);
        }
        gateways.clear();
        reset();
    }

    public void start(){
        LogUtil.debug(TAG, "startMDNSTask()-Start phone MDNS");
        // Resetting first stops any earlier receiver and timer thread and removes their pending
        // messages, so an old WHAT_FINISHED cannot end this search.
        reset();
        gateways.clear();
        retryCount = 1;
        startReceiver();
        startRetryThread();
    }

    public void setCallback(PhoneMdnsCallback callback) {
        this.callback = callback;
    }

    public interface PhoneMdnsCallback {
        void onGatewayFound(GatewayInfo gatewayInfo);

        void onSearchFinished(List<GatewayInfo> gatewayInfos);
    }

    public void reset() {
        // running is set through the class name, so it applies to every MdnsReceiver; it is
        // cleared before and after stopping.
        MdnsReceiver.running = false;
        stopReceiver();
        stopRetryThread();
        if (handler != null) {
            // A null token removes all pending messages, including unhandled packets and gateway
            // notices.
            handler.removeCallbacksAndMessages(null);
        }
        MdnsReceiver.running = false;
    }

    class MdnsHandler extends Handler {
        /**
         * WHAT_STATUS and WHAT_ERROR are accepted but handled as no-ops.
         */
        public static final int WHAT_FINISHED = 0;
        public static final int WHAT_STATUS = 1;
        public static final int WHAT_PACKET = 2;
        public static final int WHAT_ERROR = 3;
        public static final int WHAT_GATEWAY = 4;

        MdnsHandler(Looper looper) {
            super(looper);
        }

        public void onPacket(MdnsPacket packet) {
            sendMessage(Message.obtain(PhoneMdns.this.handler, WHAT_PACKET, packet));
        }

        public void sendStatus(String status) {
            LogUtil.debug(TAG, "handleMessage()-status:" + status);
            sendMessage(Message.obtain(PhoneMdns.this.handler, WHAT_STATUS, status));
        }

        public void onError(Throwable t) {
            t.printStackTrace();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case WHAT_FINISHED:
                    finishSearch();
                    break;
                case WHAT_STATUS:
                    break;
                case WHAT_PACKET:
                    MdnsPacket beacon = (MdnsPacket) msg.obj;
                    if (beacon != null) {
                        String txtData = beacon.text;
                        if (!ByteUtil.isEmpty(txtData)) {
                            String name = beacon.name;
                            if (!ByteUtil.isEmpty(name) && name.contains(vendorTag)) {
                                LogUtil.info(TAG, "handleMessage()-packet:" + beacon);
                                // The text is split on "//" and items are matched by substring,
                                // with "uid" checked first; "uid=abc//model=x1" yields uid "abc"
                                // and model "x1".
                                String[] data = txtData.split("//");
                                if (data != null && data.length > 0) {
                                    String uid = null;
                                    String model = null;
                                    for (String item : data) {
                                        if (item.contains("uid")) {
                                            uid = item.replace("uid=", "").trim();
                                        } else if (item.contains("model")) {
                                            model = item.replace("model=", "").trim();
                                        }
                                    }
                                    // A packet without a uid is dropped; model may still be null
                                    // and is stored as such.
                                    if (!ByteUtil.isEmpty(uid)) {
                                        String hostAddress = beacon.address.getHostAddress();
                                        int port = beacon.port;
                                        ModelCache.saveModel(context, uid, model);
                                        SocketModelHelper.checkUid(context, uid);
                                        HostIpCache.saveHostIp(context, uid, hostAddress);
                                        // The current Wi-Fi SSID from NetworkUtil is cached under
                                        // the uid.
                                        WifiMacCache.saveWifiMac(context, uid, NetworkUtil.getWifiSsid(context));
                                        GatewayInfo gatewayInfo = new GatewayInfo(uid, model, hostAddress, port);
                                        gateways.put(uid,gatewayInfo);
                                        // The callback is called from a separate queued message
                                        // rather than directly; arg1 is set to 1 but not read in
                                        // this handler.
                                        Message message = obtainMessage(WHAT_GATEWAY);
                                        message.obj = gatewayInfo;
                                        message.arg1 = 1;
                                        sendMessage(message);
                                    } else {
                                        LogUtil.warn(TAG, "handleMessage()-uid is null.");
                                    }
                                }
                            }
                        }
                    }
                    break;
                case WHAT_GATEWAY:
                    GatewayInfo gatewayInfo = (GatewayInfo) msg.obj;
                    if(gatewayInfo!=null){
                        notifyGateway(gatewayInfo);
                    }
                    break;
                case WHAT_ERROR:
                    break;
                default:
                    Log.w(TAG, "unknown activity message code: " + msg);
                    break;
            }
        }
    }
}
