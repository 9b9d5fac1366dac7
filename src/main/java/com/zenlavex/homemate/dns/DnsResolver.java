/*
 * Resolves the server host name on a pool thread and hands the IPv4 and IPv6 address lists to
 * registered callbacks, using a main-thread Handler as both the timeout and the in-progress flag.
 * resolve queues a delayed message and then submits the lookup. The lookup reports only while that
 * message is still queued, and dispatchResult removes the message before calling back. So
 * whichever of the lookup and the timeout finishes first delivers its result, and the other is
 * dropped. Callbacks are added beforehand, and the set is emptied after each dispatch, so a
 * registration receives at most one result.
 */
package com.zenlavex.homemate.dns;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

import org.apache.mina.util.ConcurrentHashSet;

/**
 * DNS解析器。
 */
public class DnsResolver {

    /**
     * Future of the submitted lookup; it is cancelled with interruption when a new lookup starts
     * or the timeout fires.
     */
    private Future dnsTask;
    private static DnsResolver instance;
    private Handler timeoutHandler;
    /**
     * Timeout in milliseconds. resolve only ever raises it, so it stays at 6000 or at the largest
     * value passed so far. Example: resolve(d, 3000) keeps 6000; resolve(d, 10000) sets 10000, and
     * later calls with smaller values keep 10000.
     */
    private long timeout = 6000;
    /**
     * Callbacks waiting for the next result. Adding, removing and dispatching all lock the same
     * interned literal, so they never interleave.
     */
    private ConcurrentHashSet<DnsCallback> callbacks = new ConcurrentHashSet<>();

    private DnsResolver() {
    }

    /**
     * Double-checked creation under the "AppDNSLock" literal. String literals are interned, so
     * every synchronized block on it in this class locks one shared object.
     */
    public static DnsResolver getInstance() {
        if (instance == null) {
            synchronized ("AppDNSLock") {
                if (instance == null) {
                    instance = new DnsResolver();
                }
            }
        }
        return instance;
    }

    /**
     * Starts a lookup unless one is pending. The host resolved is the fixed name inside the task;
     * domain is only logged and null-checked. Results and failures reach the caller only through
     * callbacks.
     */
    public void resolve(final String domain, long timeoutMillis) {
        AppLogger.getCommDebugLogger().debug("dnsDomain()-domain:" + domain + ",timeout:" + timeoutMillis);
        if (domain == null) {
            throw new NullPointerException("Domain is null");
        }
        // A queued timeout message means a lookup is in flight. A second call is ignored rather
        // than queued, and callbacks added for it receive the first lookup's result.
        if (isResolving()) {
            AppLogger.getCommDebugLogger().warn("dnsDomain()-Parsing " + domain);
            return;
        }

        if (timeoutMillis > this.timeout) {
            this.timeout = timeoutMillis;
        }

        if (dnsTask != null) dnsTask.cancel(true);
        Runnable task = new Runnable() {
            @Override
            public void run() {
                try {
                    // Blocking system lookup, run on the pool thread.
                    InetAddress[] inetAddresses = InetAddress.getAllByName("server.smarthome.example");
                    // If the timeout already fired, the message is gone and this late result is
                    // discarded without any callback.
                    if (isResolving()) {
                        if (inetAddresses != null && inetAddresses.length > 0) {
                            int addresslen = inetAddresses.length;
                            List<String> ipv4List = new ArrayList<>();
                            List<String> ipv6List = new ArrayList<>();
                            for (int index = 0; index < addresslen; index++) {
                                InetAddress inetAddress = inetAddresses[index];
                                String ip = inetAddress.getHostAddress();
                                AppLogger.getCommDebugLogger().info("ip:" + ip);
                                // Any address NetworkUtils does not classify as IPv4 goes to the
                                // IPv6 list, so on this path both arrays are non-null, though
                                // either may be empty.
                                if (NetworkUtils.isIpv4Address(ip)) {
                                    ipv4List.add(ip);
                                } else {
                                    ipv6List.add(ip);
                                    AppLogger.getCommLogger().warn(ip + " is ipv6");
                                }
                            }
                            int listSize = ipv4List.size();
                            String[] strings = new String[listSize];
                            for (int i = 0; i < listSize; i++) {
                                strings[i] = ipv4List.get(i);
                            }

                            listSize = ipv6List.size();
                            String[] strings6 = new String[listSize];
                            for (int i = 0; i < listSize; i++) {
                                strings6[i] = ipv6List.get(i);
                            }
                            dispatchResult(strings, strings6);
                        } else {
                            // An empty address array is reported the same way as a failure: both
                            // lists null.
                            dispatchResult(null, null);
                        }
                    }
                } catch (UnknownHostException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                    if (isResolving()) {
                        dispatchResult(null, null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().logException(e);
                    if (isResolving()) {
                        dispatchResult(null, null);
                    }
                }
            }
        };
        // Order matters: the handler must exist and its timeout be queued before submission,
        // or isResolving inside the task would read false and drop the result.
        initHandler();
        cancelTimeout();
        startTimeout();
        dnsTask = ThreadPoolManager.getInstance().submitOnTwoThreads(task);
    }

    public boolean isResolving() {
        // Pending state means exactly that message 1 is still queued. This is false before the
        // first resolve, because the handler is created there.
        return timeoutHandler != null && timeoutHandler.hasMessages(1);
    }

    private void cancelTimeout() {
        timeoutHandler.removeMessages(1);
    }

    private void startTimeout() {
        timeoutHandler.sendEmptyMessageDelayed(1, timeout);
    }

    private void initHandler() {
        if (timeoutHandler == null) {
            // Bound to the main looper, so a timeout dispatches on the main thread, while a
            // successful lookup dispatches on the pool thread.
            timeoutHandler = new Handler(Looper.getMainLooper()) {
                @Override
                public void handleMessage(Message msg) {
                    switch (msg.what) {
                        case 1:
                            // Message 1 has already left the queue when this runs. A lookup
                            // finishing now therefore sees isResolving false and stays silent, and
                            // the callbacks get nulls.
                            if (dnsTask != null) dnsTask.cancel(true);
                            dispatchResult(null, null);
                            break;
                    }
                }
            };
        }
    }

    /**
     * Removes the pending timeout first, so a racing timeout or lookup finds nothing pending. It
     * then calls each callback under the lock and empties the set.
     */
    private void dispatchResult(String[] ips, String[] ip6s) {
        cancelTimeout();
        synchronized ("AppDNSLock") {
            if (callbacks != null && !callbacks.isEmpty()) {
                for (DnsCallback callback : callbacks) {
                    if (callback != null) {
                        callback.onResult(ips, ip6s);
                    }
                }
                // Callbacks are one-shot; callers must add themselves again before the next
                // resolve.
                callbacks.clear();
            }
        }
    }

    public void addCallback(DnsCallback callback) {
        if (callback != null) {
            synchronized ("AppDNSLock") {
                callbacks.add(callback);
            }
        }
    }

    public void removeCallback(DnsCallback callback) {
        if (callback != null) {
            synchronized ("AppDNSLock") {
                callbacks.remove(callback);
            }
        }
    }

    public interface DnsCallback {
        void onResult(String[] ips, String[] ips6);
    }
}
