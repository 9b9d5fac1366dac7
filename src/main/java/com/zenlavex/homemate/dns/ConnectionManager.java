/*
 * Keeps the app's TCP connections on one shared MINA connector: one connection under the key
 * "server" and others keyed by a uid whose ip comes from HostIpCache. connectServer and connectUid
 * drop any old connection for the key. connectWithRetry then calls connectOnce, which stores the
 * ConnectFuture in connectFutures only once it is connected. send, checkConnected and
 * removeConnection all look connections up in that map. Outgoing bytes pass through the codec
 * filter, and incoming ones reach ConnectionHandler. Methods return plain int codes: 0 for
 * success, otherwise 258, 259, 319 or 351, with 319 replacing the failure code in send and in a
 * failed connectOnce attempt when NetworkUtils reports no network.
 */
package com.zenlavex.homemate.dns;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.bo.RequestConf;
import com.zenlavex.homemate.core.NetStateNotifier;
import com.zenlavex.homemate.core.NetworkPortHelper;
import com.zenlavex.homemate.model.base.RequestConfig;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.NetworkUtils;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.searchgateway.cache.HostIpCache;

import java.net.InetSocketAddress;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.future.WriteFuture;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.transport.socket.SocketSessionConfig;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class ConnectionManager {
    /**
     * Only clearServerIp touches this field in this class.
     */
    public static volatile String serverIp;
    // <key, ConnectFuture>
    private static ConcurrentHashMap<String, ConnectFuture> connectFutures = new ConcurrentHashMap<String, ConnectFuture>();
    /**
     * Shared by every connection; setupConnector replaces it, and connectOnce changes its connect
     * timeout before each attempt.
     */
    private static volatile NioSocketConnector connector = new NioSocketConnector();
    /**
     * When true, connectOnce gives up on a disposed connector instead of rebuilding it;
     * setupConnector sets it back to false.
     */
    private static volatile boolean disposed = false;

    /**
     * Rebuilds the connector from scratch, closing every stored connection on the way (see
     * setupConnector).
     */
    public static void init() {
        AppLogger.getCommLogger().warn("Init mina");
        setupConnector();
    }

    private static void setupConnector() {
        try {
            // shutdown closes every stored session and disposes the old connector before it is
            // replaced; resetting the handler makes getInstance below build a new
            // ConnectionHandler with the current application context.
            shutdown();
            ConnectionHandler.reset();
            disposed = false;
            connector = new NioSocketConnector();
            // The codec filter turns outgoing byte arrays into buffers and reassembles incoming
            // bytes into whole packets before the handler sees them.
            connector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new CodecFactory()));
            connector.setHandler(ConnectionHandler.getInstance(ViHomeApplication.getContext()));

            // Default connect timeout only; connectOnce sets its own value before every connect.
            connector.setConnectTimeoutMillis(4000L);
            SocketSessionConfig cfg = connector.getSessionConfig();
            cfg.setReuseAddress(true); //是否可以重用
            cfg.setKeepAlive(true);//KEEPALIVE
            cfg.setWriteTimeout(5);//写入线程超时时间
            cfg.setTcpNoDelay(true);//no delay, write data immediately
            cfg.setSoLinger(0);//当sokcet调用了close()，是否仍然尝试发送缓冲内容，0表示立刻关闭，不尝试发送，防止僵尸连接
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }


    /**
     * 发送mina消息
     */
    public static int send(String target, byte[] message, RequestConfig requestConfig, long serial) {
        // Stays 258 unless the write is confirmed; 259 is only for a null target or message.
        int result = 258;
        if (message != null && target != null) {
            String key = target;
            // target 1 sends over the connection stored under "server" whatever target string was
            // given; requestConfig is dereferenced here, so it must not be null once target and
            // message are.
            if (requestConfig.target == 1) {
                key = "server";
            }
            if (connectFutures.containsKey(key)) {
                Object locker = connectFutures.get(key);
                try {
                    // Locking on the connection's key serialises writes per connection (the
                    // future itself is MINA's own lock, which its I/O thread takes while the
                    // connection opens and the write completes). The wait uses the request's
                    // lastTimeoutTime when it is positive; otherwise it waits with no limit.
                    synchronized (key.intern()) {
                        ConnectFuture connectFuture = (ConnectFuture) locker;
                        IoSession ioSession = connectFuture.getSession();
                        // Without a session nothing is written and the result stays 258.
                        if (ioSession != null) {
                            WriteFuture writeFuture = ioSession.write(message);
                            if (writeFuture != null) {
                                RequestConf conf = requestConfig.requestConf;
                                if (conf != null && conf.lastTimeoutTime > 0) {
                                    writeFuture.awaitUninterruptibly(conf.lastTimeoutTime);
                                } else {
                                    writeFuture.awaitUninterruptibly();
                                }
                                // isWritten is also false when the wait above ran out before the
                                // write finished.
                                if (writeFuture.isWritten()) {
                                    AppLogger.getCommDebugLogger().info("isWritten:true,serial:" + serial + ",ioSession:" + ioSession);
                                    result = 0;
                                } else {
                                    AppLogger.getCommDebugLogger().warn("Fail to write message to " + target + ",serial:" + serial + ",ioSession:" + ioSession + "\n" + connectFutures);
                                }
                            } else {
                                AppLogger.getCommDebugLogger().error("Could not obtain WriteFuture,request " + target + " fail.serial:" + serial);
                            }
                        } else {
                            AppLogger.getCommDebugLogger().error(target + " ioSession is null.serial:" + serial);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().exception(e);
                }
            } else {
                AppLogger.getCommDebugLogger().error(connectFutures + " not contain " + key + ",serial:" + serial);
            }
        } else {
            AppLogger.getCommLogger().error("target:null,message:null one or more obj is null.serial:" + serial);
            result = 259;
        }
        // Any failure, including a null-argument 259, is reported as 319 when the network is down;
        // a write that times out with no network returns 319, not 258.
        if (0 != result) {
            //检查网络是否已断开
            if (!NetworkUtils.isNetworkAvailable(ViHomeApplication.getContext())) {
                result = 319;
            }
        }
        return result;
    }

    /**
     * Closes each session at once without flushing queued writes, cancels its future and empties
     * the map, then disposes the connector if it is still active. It does not touch the disposed
     * flag, so connectOnce rebuilds the disposed connector unless that flag is set.
     */
    public static void shutdown() {
        if (connectFutures != null && !connectFutures.isEmpty()) {
            Set<Map.Entry<String, ConnectFuture>> set = connectFutures.entrySet();
            for (Map.Entry<String, ConnectFuture> entry : set) {
                ConnectFuture connectFuture = entry.getValue();
                if (connectFuture != null) {
                    IoSession ioSession = connectFuture.getSession();
                    if (ioSession != null) {
                        ioSession.closeNow();
                    }
                    connectFuture.cancel();
                }
            }
            // 其实关掉还是没关掉，都可以清了。
            connectFutures.clear();
        }
        if (connector != null && connector.isActive()) {
            try {
                connector.dispose();
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }
    }

    /**
     * Removes the entry first so send and checkConnected stop seeing it, then closes the session
     * with close(false), which lets queued writes flush, and cancels the future. A null key is
     * only logged.
     */
    private static void removeConnection(String level) {
        AppLogger.getCommDebugLogger().error("key:" + level);
        if (level != null) {
            try {
                ConnectFuture connectFuture = connectFutures.remove(level);
                if (connectFuture != null) {
                    IoSession ioSession = connectFuture.getSession();
                    if (ioSession != null) {
                        ioSession.close(false);
                    }
                    connectFuture.cancel();
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }
    }

    public static void disconnect(String key) {
        removeConnection(key);
    }

    /**
     * 连接服务器
     */
    public static int connectServer(String ip) {
        // The old server connection is dropped before connecting, so a failed attempt leaves no
        // server entry at all.
        removeConnection("server");
        // One attempt is made for that one host name and two for any other ip; on success a
        // network state check is requested.
        int result = connectWithRetry("server", ip, "cloud.vendor.example".equals(ip) ? 1 : 2, true);
        if (result == 0) {
            NetStateNotifier.getInstance().requestCheck();
        }
        return result;
    }

    /**
     * 连接mina服务器某个远程端
     *
     * @param uid 远程端唯一标识，用来取ip
     */
    public static int connectUid(String uid) {
        AppLogger.getCommDebugLogger().debug("uid:" + uid);
        int result;
        // An ip missing from HostIpCache returns 351 without touching an existing connection for
        // the uid.
        String ip = HostIpCache.getHostIp(ViHomeApplication.getContext(), uid);
        if (StringUtil2.isEmpty(ip)) {
            AppLogger.getCommDebugLogger().error("uid:" + uid + " Can't obtain ip");
            result = 351;
        } else {
            removeConnection(uid);
            // Uid connections get two attempts, port 8088 and a fixed 3000 ms timeout (see
            // connectOnce).
            result = connectWithRetry(uid, ip, 2, false);
        }
        return result;
    }

    /**
     * 连接
     *
     * @param key            服务器或者网关的唯一标识
     * @param ip             IP
     * @param retryTimes     重连次数（最多3次）
     * @param isConnectServer 是否是连服务器
     */
    private static int connectWithRetry(String key, String ip, int retryTimes, boolean isConnectServer) {
        //这里将重试次数限制在3次
        if (retryTimes < 1) {
            retryTimes = 1;
        } else if (retryTimes > 3) {
            retryTimes = 3;
        }
        // Only 258 is retried, with a one second pause between attempts; 0, 319 or an interrupt
        // ends the loop at once. With retryTimes 2 and two failures: attempt one returns 258, the
        // thread sleeps and times becomes 1; attempt two returns 258, and since times < 1 is false
        // the loop breaks and returns 258.
        int times = 0;
        int result = 258;
        while (times < retryTimes) {
            result = connectOnce(key, ip, isConnectServer);
            if (result == 258 && times < retryTimes - 1) {
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    AppLogger.getCommDebugLogger().exception(e);
                    // The interrupt ends retrying, and the last attempt's result is returned.
                    break;
                }
                times++;
            } else {
                break;
            }
        }
        return result;
    }

    /**
     * 连接一次
     *
     * @param key             服务器或者网关的唯一标识
     * @param ip              IP
     * @param isConnectServer 是否是连服务器
     */
    private static int connectOnce(String key, String ip, boolean isConnectServer) {
        int result = 258;
        AppLogger.getCommLogger().debug("key:" + key + ",ip:" + ip + ",isConnectServer:" + isConnectServer);
        if (connector == null) {
            AppLogger.getCommDebugLogger().error("sConnector is null");
        } else {
            try {
                // A disposed connector is rebuilt unless the disposed flag is set; rebuilding runs
                // setupConnector, which closes every stored connection, not only this key's.
                if (connector.isDisposed() || connector.isDisposing()) {
                    if (disposed) {
                        AppLogger.getCommDebugLogger().error("Mina has been disposed.");
                        return result;
                    } else {
                        AppLogger.getCommDebugLogger().error("Mina is disposed,reset mina.");
                        setupConnector();
                    }
                }
                int port;
                // The port depends only on the key: "server" gets 10001 and every uid gets 8088,
                // whatever isConnectServer says.
                if (key.equals("server")) {
                    port = 10001;
                } else {
                    port = 8088;
                }

                long socketTimeout;
                if (isConnectServer) {
                    // Server connections take their timeout in milliseconds from
                    // NetworkPortHelper.offsetPortForNetwork given 4000; all others use 3000 ms.
                    socketTimeout = NetworkPortHelper.offsetPortForNetwork(ViHomeApplication.getContext(), 4000);
                } else {
                    socketTimeout = 3000L;
                }
                // Set on the shared connector, so the value stays in force for later connects
                // until the next call changes it.
                connector.setConnectTimeoutMillis(socketTimeout);
                AppLogger.getCommDebugLogger().debug(key + " start to connect " + ip + "(" + port + "),timeout:" + socketTimeout);
                InetSocketAddress remoteAddress = new InetSocketAddress(ip, port);
                ConnectFuture connectFuture = connector.connect(remoteAddress);
                // Waits up to the same timeout; a connection still pending after the wait counts
                // as failed.
                connectFuture.awaitUninterruptibly(socketTimeout);
                if (connectFuture.isConnected()) {
                    // Only a connected future is stored, and it replaces any entry already under
                    // the key.
                    connectFutures.put(key, connectFuture);
                    AppLogger.getCommDebugLogger().info(key + " connect " + ip + " success.");
                    result = 0;
                } else {
                    AppLogger.getCommDebugLogger().error("Fail to connect " + key + ",ip:" + ip + ",port:" + port + ",socketTimeout:" + connector.getConnectTimeoutMillis());
                    // A plain failure stays 258 and so is retried; 319 when the network is down
                    // stops connectWithRetry.
                    if (!NetworkUtils.isNetworkAvailable(ViHomeApplication.getContext())) {
                        result = 319;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
                AppLogger.getCommDebugLogger().error("Fail to connect " + key + ",ip:" + ip);
                //如果handler为空，重新注入handler
                if (connector.getHandler() == null) {
                    AppLogger.getCommDebugLogger().error("Mina handler is not set,reset handler.");
                    setupConnector();
                }
                if (!NetworkUtils.isNetworkAvailable(ViHomeApplication.getContext())) {
                    result = 319;
                }
            }
        }
        return result;
    }


    /**
     * 检测服务器是否已连接(和某一个uid连接的情况不共用一个ConnectFuture）
     */
    public static boolean isServerConnected() {
        // The server connection has its own map entry, separate from any uid's.
        return checkConnected("server", true);
    }

    /**
     * 检测某个uid是否已连接
     */
    public static boolean isUidConnected(String uid) {
        boolean connected = false;
        // An empty uid is reported as not connected without any lookup.
        if (StringUtil2.isEmpty(uid)) {
            AppLogger.getCommDebugLogger().error("uid is null or empty.uid:" + uid);
        } else {
            connected = checkConnected(uid, false);
        }
        return connected;
    }


    /**
     * 检测某个key是否已连接
     *
     * @param key      服务器或者网关的唯一标识
     * @param isServer key代表的是否是服务器
     */
    public static boolean checkConnected(String key, boolean isServer) {
        boolean connectState = false;
        if (isServer) {
            key = "server";
        }

        // True only when the key has an entry whose session exists and is still connected.
        // ConcurrentHashMap holds no null values, so a null future here means the entry was
        // removed after the containsKey check.
        if (connectFutures.containsKey(key)) {
            ConnectFuture connectFuture = connectFutures.get(key);

            if (connectFuture != null) {
                IoSession ioSession = connectFuture.getSession();
                if (ioSession != null) {
                    // A session closed by the peer stays in the map until removeConnection or
                    // shutdown drops it; this check only reports false.
                    connectState = ioSession.isConnected();
                    if (!connectState) {
                        AppLogger.getCommDebugLogger().error("key:" + key + " disconnect,ioSession:" + ioSession);
                    } else {
                        AppLogger.getCommDebugLogger().info(key + " is connected.");
                    }
                } else {
                    AppLogger.getCommDebugLogger().error("ioSession is empty");
                }
            }
        } else {
            AppLogger.getCommDebugLogger().error("Not found " + key + " in sConnectFutures:" + connectFutures);

        }
        return connectState;
    }

    public static void clearServerIp() {
        serverIp = null;
    }

}
