/*
 * An Android service that runs one TCP client on a background HandlerThread and drives it through
 * queued messages. The public methods set up the client on the caller's thread and then queue
 * connect or disconnect work. A Wi-Fi state receiver queues a restart when Wi-Fi comes up while
 * the client is disconnected with status 103. Bound callers reach the service through
 * ServiceBinder. connect must be called before sendData, because connect creates the session. The
 * handler exists only between onCreate and onDestroy.
 */
package com.lib.smartlib.tcp

import android.app.Service
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.NetworkInfo
import android.net.wifi.WifiManager
import android.os.Binder
import android.os.Handler
import android.os.HandlerThread
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.util.Log
import com.lib.smartlib.tcp.callback.TcpCallback
import com.lib.smartlib.tcp.mina.MinaSession
import com.lib.smartlib.tcp.mina.MinaTcpClient
import com.lib.smartlib.tcp.mina.client.TcpClient
import java.lang.ref.WeakReference

class MinaTcpService : Service() {

    /**
     * Returned by every onBind call, so all bound clients share this one binder.
     */
    private val binder: IBinder = ServiceBinder()
    private val networkReceiver = NetworkStateReceiver()

    /**
     * Shared across threads: connect and disconnect run on the handler thread, but setAuth,
     * setStatus and setCallback run on whichever thread calls the public methods.
     */
    private val connector: TcpClient = MinaTcpClient()
    private val msgConnect = 101
    private val msgDisconnect = 102
    private val msgRestart = 103
    /**
     * Set by connect and cleared by disconnect; sendData does nothing while this is null.
     */
    private var session: MinaSession? = null

    /**
     * Null until onCreate, so calls made through `?.` before then are silently dropped.
     */
    private var handler: MessageHandler? = null
    private var handlerThread: HandlerThread? = null

    /**
     * Runs on the handler thread, so connect and disconnect calls on the connector execute one at
     * a time, in queue order.
     */
    private inner class MessageHandler(looper: Looper): Handler(looper) {
        override fun handleMessage(msg: Message?) {
            when (msg?.what) {
                // A plain connect is skipped while the connector is already connected or has
                // status 103; the status 103 case is handled by the restart branch.
                msgConnect ->
                    if (!connector.isConnected
                        && connector.getStatus() != 103 ) {
                        Log.e("TAG", "minaTcpClient start")
                        connector.connect()
                    }
                msgDisconnect -> connector.disconnect()
                // Restarts only when the connector is disconnected and has status 103, calling
                // disconnect before connect.
                msgRestart ->
                    if (!connector.isConnected
                        && connector.getStatus() == 103 ) {
                        Log.e("TAG", "minaTcpClient restart")
                        connector.disconnect()
                        connector.connect()
                    }
            }
        }
    }


    /**
     * Holds the service weakly; the `!!` in the getter throws NullPointerException once the
     * service has been collected.
     */
    inner class ServiceBinder : Binder() {
        private val serviceRef = WeakReference(this@MinaTcpService)
        val service: MinaTcpService
            get() = serviceRef.get()!!
    }


    /**
     * Three actions are registered, but only NETWORK_STATE_CHANGED_ACTION leads to any work.
     */
    inner class NetworkStateReceiver : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (WifiManager.NETWORK_STATE_CHANGED_ACTION == intent.action) {
                val networkInfo = intent.getParcelableExtra<NetworkInfo>(WifiManager.EXTRA_NETWORK_INFO)
                if (null != networkInfo) {
                    val isConnected = networkInfo.state == NetworkInfo.State.CONNECTED
                    Log.e("TAG", "isConnected:$isConnected")
                    if (isConnected
                        && !connector.isConnected
                        && connector.getStatus() == 103) {
                        // Removing any pending restart first collapses repeated broadcasts into a
                        // single queued restart.
                        handler?.let {
                            it.removeMessages(msgRestart)
                            it.sendEmptyMessage(msgRestart)
                        }
                    }
                }
            }
        }
    }


    override fun onBind(intent: Intent?): IBinder = binder

    override fun onCreate() {
        super.onCreate()
        // The handler is created before the receiver is registered, so it is non-null when the
        // first broadcast arrives.
        startHandlerThread("MinaTcpClient")
        registerNetworkReceiver()
    }

    /**
     * START_STICKY asks the system to recreate the service after it is killed; the intent may then
     * be null and is not used.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        return START_STICKY
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disconnect is queued before the thread quits; the thread quits safely, so the queued
        // disconnect still runs.
        disconnect()
        stopHandlerThread()
        unregisterReceiver(networkReceiver)
    }

    private fun startHandlerThread(name: String) {
        // The second argument is an android.os.Process thread priority; 10 is the value of
        // THREAD_PRIORITY_BACKGROUND.
        handlerThread = HandlerThread(name, 10)
        handlerThread?.start()
        // getLooper waits until the started thread has prepared its looper, so start must come
        // first.
        handler = MessageHandler(handlerThread!!.looper)
    }

    private fun registerNetworkReceiver() {
        val filter = IntentFilter()
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION)
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION)
        registerReceiver(networkReceiver, filter)
    }

    private fun stopHandlerThread() {
        if (handlerThread != null && !handlerThread!!.isInterrupted) {
            try {
                handlerThread?.quitSafely()
                handlerThread?.interrupt()
            } catch (e: SecurityException) {
                e.printStackTrace()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun setCallback(callback: TcpCallback) {
        connector.setCallback(callback)
    }

    fun setRetryEnabled(enabled: Boolean) {
        connector.setLogEnabled(enabled)
    }

    /**
     * Credentials are set before the session is created and before connect is queued; removing
     * earlier connect messages leaves only one pending.
     */
    fun connect(authCode: String, deviceId: Long) {
        connector.setAuth(authCode, deviceId)
        session = MinaSession(connector, deviceId)
        handler?.removeMessages(msgConnect)
        handler?.sendEmptyMessage(msgConnect)
    }

    fun disconnect() {
        // With status 101, the receiver's restart condition (status 103) stays false until the
        // connector changes its status again.
        connector.setStatus(101)
        session?.close()
        // Pending connect messages are not removed, so one already queued runs before this
        // disconnect.
        handler?.sendEmptyMessage(msgDisconnect)
        session = null
    }

    /**
     * Runs on the caller's thread, not through the handler.
     */
    fun sendData(code: Int, content: String) {
        session?.sendMessage(code, content)
    }

}
