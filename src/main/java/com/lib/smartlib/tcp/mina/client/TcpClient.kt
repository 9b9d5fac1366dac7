/*
 * Declares what a TCP client offers: connecting, delayed reconnecting, disconnecting, and sending
 * messages and an authentication message on a given session. It also declares setters for the
 * callback, credentials, logging and the numeric status.
 */
package com.lib.smartlib.tcp.mina.client

import com.lib.smartlib.tcp.callback.TcpCallback
import com.lib.smartlib.tcp.message.MessageData
import org.apache.mina.core.session.IoSession

/**
 * TCP客户端（MINA实现：MinaTcpClient）
 *
 * 状态: 101 停止, 102 连接中, 103 已连接
 */
interface TcpClient {

    val isConnected: Boolean

    fun connect()

    /**
     * 延时delay毫秒后重连
     */
    fun reconnect(delay: Int)

    fun disconnect()

    fun sendMessage(tcpMessage: MessageData)

    /**
     * 发送身份验证信息
     */
    fun sendAuthMessage(session: IoSession)

    fun setCallback(tcpCallback: TcpCallback)

    fun setAuth(authCode: String, userId: Long)

    fun setLogEnabled(enabled: Boolean)

    fun getStatus(): Int

    fun setStatus(status: Int)
}
