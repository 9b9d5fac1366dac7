/*
 * Receives MINA session events for the connections ConnectionManager opens, hands each decoded
 * byte array to a MessageParser, then records when the sending host was last heard from.
 * getInstance shares one handler and builds it on first use or after reset. ConnectionManager
 * resets it before installing a new connector, so the next getInstance builds a new handler and
 * parser. Parsing runs inside a Runnable given to ThreadPoolManager rather than inline. Errors are
 * only logged, and no session is closed here.
 */
package com.zenlavex.homemate.dns;

import android.content.Context;

import com.zenlavex.homemate.core.ThreadPoolManager;
import com.zenlavex.homemate.prefs.SocketTimeCache;
import com.zenlavex.homemate.util.AppLogger;

import java.net.InetSocketAddress;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IoSession;

public class ConnectionHandler extends IoHandlerAdapter {

    private static final String TAG = ConnectionHandler.class.getSimpleName();
    private MessageParser dispatcher;
    private ThreadPoolManager executor;
    /**
     * Static and overwritten by every constructor call; getInstance also rebuilds the handler when
     * this is null.
     */
    private static Context appContext;
    private static ConnectionHandler instance = null;

    public static ConnectionHandler getInstance(Context mContext) {
        if (null == instance || null == appContext) {
            AppLogger.getCommLogger().debug("Init mina handler.sMinaClientHandler:" + instance + ",sContext:" + appContext);
            create(mContext);
        }
        return instance;
    }

    public static void reset() {
        instance = null;
    }

    private ConnectionHandler(Context context) {
        appContext = context;
        dispatcher = new MessageParser(appContext);
        executor = ThreadPoolManager.getInstance();
    }

    private static synchronized void create(Context mContext) {
        instance = new ConnectionHandler(mContext);
    }

    @Override
    public void exceptionCaught(IoSession iosession, Throwable cause) throws Exception {
        AppLogger.getCommDebugLogger().error("exceptionCaught()-session:" + iosession);
        if (null != cause) {
            cause.printStackTrace();
        }
    }

    @Override
    public void messageReceived(final IoSession session, final Object message) {
        try {
            executor.submitOnOneThread(new Runnable() {
                @Override
                public void run() {
                    // The message is the byte array MessageDecoder wrote out, and the remote
                    // address supplies the ip and port passed to the parser.
                    InetSocketAddress socketAddress = (InetSocketAddress) session.getRemoteAddress();
                    final String ip = socketAddress.getAddress().getHostAddress();
                    final int port = socketAddress.getPort();
                    try {
                        dispatcher.parseMessage(appContext, (byte[]) message, ip, port);
                    } catch (Exception e) {
                        e.printStackTrace();
                        AppLogger.getCommDebugLogger().exception(e);
                    }
                    // Runs even when parsing threw, so the host's time is recorded for every
                    // received message.
                    SocketTimeCache.recordSocketTime(ip);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().exception(e);
        }
    }


    @Override
    public void sessionCreated(IoSession session) throws Exception {
        AppLogger.getCommDebugLogger().info("sessionCreated()-session:" + session);
    }

    @Override
    public void sessionClosed(IoSession session) throws Exception {
        super.sessionClosed(session);
        AppLogger.getCommDebugLogger().error("sessionClosed()-session:" + session+",isConneted:"+session.isConnected());
    }
}
