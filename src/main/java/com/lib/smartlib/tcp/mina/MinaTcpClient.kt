/*
 * Keeps one MINA TCP connection to the host and port from ServerConfig. Connect, reconnect and
 * disconnect are tracked in the status field: 101 stopped, 102 connecting, 103 connected. Each
 * attempt runs on a background thread and builds a fresh connector with the codec filter, a
 * keep-alive filter, MinaHandler and a SessionListener; the listener sends the auth message when a
 * session is created. Heartbeats start only after an auth reply with result 50000. Repeated
 * heartbeat timeouts, or a session lost while connected, tear the connection down and reconnect
 * after a delay.
 */
package com.lib.smartlib.tcp.mina

import android.util.Log
import com.lib.smartlib.tcp.ServerConfig
import com.lib.smartlib.tcp.callback.TcpCallback
import com.lib.smartlib.tcp.message.MessageData
import com.lib.smartlib.tcp.message.MessageType2
import com.lib.smartlib.tcp.mina.client.TcpClient
import com.lib.smartlib.tcp.utils.HexUtils
import com.lib.smartlib.tcp.utils.MessageCodecs
import com.lib.smartlib.tcp.utils.MessageParsers
import com.lib.smartlib.util.DeviceIdUtils
import java.net.InetSocketAddress
import java.util.Date
import org.apache.mina.core.RuntimeIoException
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.session.IdleStatus
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.ProtocolCodecFilter
import org.apache.mina.filter.keepalive.KeepAliveFilter
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory
import org.apache.mina.filter.keepalive.KeepAliveRequestTimeoutHandler
import org.apache.mina.transport.socket.nio.NioSocketConnector
import org.json.JSONException
import org.json.JSONObject

class MinaTcpClient : TcpClient {
    //服务器连接地址
    private var remoteAddress: InetSocketAddress? = null

    /**
     * A new connector is built for each connect attempt, and disconnect sets this back to null.
     */
    private var connector: NioSocketConnector? = null

    private var handler: MinaHandler? = null
    private var callback: TcpCallback? = null

    private var listener: SessionListener? = null

    //会话对象
    private var session: IoSession? = null

    /**
     * The worker running the latest connect attempt. A new connect or reconnect interrupts it if
     * it is still alive.
     */
    private var thread: Thread? = null

    /**
     * Counts heartbeat timeouts in a row. It resets whenever isResponse sees any incoming message.
     */
    private var timeoutCount = 0
    private var userId: Long = 0
    private var authCode = ""
    /**
     * Set only from an auth reply. While it is false, getRequest sends no heartbeats.
     */
    private var authed = false

    //状态: 101 停止, 102 连接中, 103 已连接
    private var status = 101

    /**
     * Copied into the handler only in createConnector, so a change applies from the next
     * connection on.
     */
    private var logEnabled = false

    //过滤器名称
    private val loggerFilterName = "logger"
    private val tcpCodecFilterName = "codec"
    private val tcpHeartFilterName = "heart"
    private val logTag = "Mina"

    //初始化
    private fun createConnector() {
        // Host, port and buffer size are read again on every attempt, so configuration changes
        // take effect at the next connect.
        remoteAddress = InetSocketAddress(ServerConfig.reader.host, ServerConfig.reader.port)
        connector = NioSocketConnector()
        connector!!.defaultRemoteAddress = remoteAddress //设置默认访问地址

        // The codec is added before the heart filter, so the keep-alive factory receives decoded
        // MessageData on reads.
        if (connector!!.filterChain[tcpCodecFilterName] == null) {
            connector!!.filterChain.addLast(
                tcpCodecFilterName,
                ProtocolCodecFilter(MinaCodecFactory())
            )
        }
        if (connector!!.filterChain[tcpHeartFilterName] == null) {
            connector!!.filterChain.addLast(tcpHeartFilterName, createKeepAliveFilter())
        }


        handler = MinaHandler()
        handler?.debug = logEnabled
        // setCallback also updates the live handler, so a callback set before or after connecting
        // reaches it.
        handler?.callback = callback
        connector!!.handler = handler

        listener = SessionListener(this)
        connector!!.addListener(listener)

        connector!!.sessionConfig.readBufferSize = ServerConfig.reader.bufferSize
        // The idle time is in seconds. The keep-alive filter below watches reader idle, not this
        // writer-idle setting.
        connector!!.sessionConfig.setIdleTime(IdleStatus.WRITER_IDLE, 20)
        Log.d(logTag, "init")
    }

    private fun createKeepAliveFilter(): KeepAliveFilter {
        val factory = KeepAliveFactory()
        val keepAliveFilter =
            KeepAliveFilter(factory, IdleStatus.READER_IDLE, KeepAliveTimeoutHandler())
        keepAliveFilter.isForwardEvent = true
        // After 20 seconds without reads a request is taken from getRequest. If no response
        // arrives within 1 second, the timeout handler runs. A null request means nothing is sent.
        keepAliveFilter.requestInterval = 20
        keepAliveFilter.requestTimeout = 1
        return keepAliveFilter
    }

    override fun connect() {
        // Does nothing while the connector is active.
        if (!this.isConnected) {
            status = 102
            if (thread != null) {
                if (thread!!.isAlive) {
                    try {
                        thread!!.interrupt()
                    } catch (e: Exception) {
                    }
                }
            }
            // Runs on a separate thread because awaitUninterruptibly blocks until the attempt
            // succeeds or fails.
            thread = Thread(Runnable {
                createConnector()
                val future = connector!!.connect()
                future.awaitUninterruptibly() //等待连接创建完成
                try {
                    // getSession throws RuntimeIoException when the connect failed; restart then
                    // retries after 3 seconds. Any other exception leaves status at 101 with no
                    // retry.
                    session = future.session //获取会话
                    status = 103
                    Log.d(logTag, "start:${Date()}")
                } catch (e: RuntimeIoException) {
                    status = 101
                    Log.e(logTag, e.toString())
                    restart()
                } catch (e: Exception) {
                    Log.e(logTag, e.toString())
                    status = 101
                }
            })
            thread!!.start()
        }
    }

    override fun reconnect(delay: Int) {
        if (!this.isConnected) {
            status = 102
            if (thread != null) {
                if (thread!!.isAlive) {
                    try {
                        // The previous attempt's connector is disposed before its thread is
                        // interrupted.
                        connector?.dispose()
                        thread!!.interrupt()
                    } catch (e: Exception) {
                        Log.e(logTag, e.toString())
                    }
                }
            }

            thread = Thread(Runnable {
                try {
                    // The delay is in milliseconds. An interrupt during the sleep lands in the
                    // general catch, which sets status 101 and does not retry.
                    Thread.sleep(delay.toLong())
                    createConnector()
                    val future = connector!!.connect()
                    future.awaitUninterruptibly() //等待连接创建完成
                    session = future.session //获取会话
                    status = 103
                    Log.d(logTag, "start:${Date()}")
                } catch (e: RuntimeIoException) {
                    status = 101
                    Log.e(logTag, e.toString())
                    restart()
                } catch (e: Exception) {
                    status = 101
                    Log.e(logTag, e.toString())
                }
            })
            thread!!.start()
        }
    }

    override fun sendMessage(tcpMessage: MessageData) {
        // Without an active session the message is dropped silently.
        if (session != null) {
            if (session!!.isActive) {
                try {
                    session!!.write(tcpMessage)
                } catch (e: Exception) {
                    Log.d(logTag, "客户端链接异常...")
                }
            }
        }
    }

    override fun setCallback(tcpCallback: TcpCallback) {
        this.callback = tcpCallback
        handler?.callback = tcpCallback
    }

    /**
     * The stored values are used by the next auth message and by heartbeats; nothing is resent
     * here.
     */
    override fun setAuth(authCode: String, userId: Long) {
        this.authCode = authCode
        this.userId = userId
    }

    override fun setLogEnabled(enabled: Boolean) {
        this.logEnabled = enabled;
    }

    override fun disconnect() {
        Log.d(logTag, "stop:${Date()}")
        // Status is set to 101 before disposal, so SessionListener, which reconnects only at 103,
        // does not trigger a reconnect from this teardown.
        status = 101
        if (thread != null) {
            if (thread!!.isAlive) {
                try {
                    thread!!.interrupt()
                } catch (e: Exception) {
                }
            }
        }
        if (connector != null) {
            // Disposes only once, then clears the references so isConnected reports false.
            if (!connector!!.isDisposed && !connector!!.isDisposing) {
                handler = null
                connector!!.dispose()
                connector = null
                session = null
                remoteAddress = null
            }
        }
    }

    override fun getStatus(): Int {
        return status
    }

    override fun setStatus(status: Int) {
        this.status = status
    }

    fun restart() {
        disconnect()
        reconnect(3000)
    }

    /**
     * Follows the connector's activity, not the stored session.
     */
    override val isConnected: Boolean
        get() = if (connector == null) false else connector!!.isActive

    /**
     * 发送身份验证信息
     */
    @Throws(JSONException::class)
    override fun sendAuthMessage(ioSession: IoSession) {
        // The auth payload is JSON with the auth code and device id, hex-encoded and sent with
        // code 4 under userId. Its reply is matched in isResponse.
        val json = JSONObject().apply {
            put("code", authCode)
            put("sign", DeviceIdUtils.getDeviceId())
        }
        ioSession.write(
            MessageCodecs.createMessage(
                4,
                userId,
                MessageType2.APP_MSG,
                HexUtils.HexCodec.encodeToHex(json.toString())
            )
        )
    }

    private inner class KeepAliveFactory : KeepAliveMessageFactory {
        override fun getRequest(ioSession: IoSession): Any? {

            //认证成功后才发送心跳
            if (authed) {
                try {
                    val message = MessageCodecs.createMessage(
                        2,
                        userId,
                        MessageType2.APP_MSG,
                        ""
                    )
                    // Returned already encoded as an IoBuffer. ProtocolCodecFilter passes buffers
                    // through unchanged, so MessageEncoder never sees this request.
                    return IoBuffer.wrap(MessageCodecs.encode(message))
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            return null

        }

        override fun getResponse(ioSession: IoSession, message: Any): Any? {
            // Incoming heartbeat requests are not answered.
            return null
        }

        override fun isRequest(ioSession: IoSession, message: Any): Boolean {
            return if (message is MessageData) {
                val tcpResMessage = message as MessageData
                // Incoming messages with sequence 2 count as keep-alive requests.
                tcpResMessage.sequence == 2
            } else {
                false
            }
        }

        override fun isResponse(ioSession: IoSession, message: Any): Boolean {
            var res = false
            if (message is MessageData) {
                val tcpMessage = message
                //32769: 应答消息, 2: 心跳, 4: 认证
                if (tcpMessage.sequence == 32769) {
                    val response =
                        MessageParsers.parseResponse(tcpMessage.content!!)
                    res = response.messageId == 2
                    if (response.messageId == 4) {
                        // Any auth reply other than 50000 sets authed to false, which stops
                        // heartbeats.
                        authed = (response.result == 50000)
                    }
                }
            }
            // Every incoming message resets the counter, not only heartbeat replies.
            timeoutCount = 0
            return res
        }
    }

    private inner class KeepAliveTimeoutHandler : KeepAliveRequestTimeoutHandler {
        override fun keepAliveRequestTimedOut(
            keepAliveFilter: KeepAliveFilter,
            ioSession: IoSession
        ) {
            // Timeouts one through five only raise the counter. The sixth resets it, disconnects,
            // and reconnects after 30 seconds.
            if (timeoutCount < 5) {
                timeoutCount++
                Log.d(logTag, "time out count:" + timeoutCount)
            } else {
                Log.d(logTag, "time out reconnect")
                timeoutCount = 0
                disconnect()
                reconnect(30 * 1000)
            }
        }
    }
}
