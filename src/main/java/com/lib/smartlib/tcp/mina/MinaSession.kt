/*
 * Builds application frames from a client and a session id, and sends them until close is called.
 * Each send builds the frame first and checks the closed flag only afterwards. The session id goes
 * into the frame's timestamp slot.
 */
package com.lib.smartlib.tcp.mina

import com.lib.smartlib.tcp.mina.client.TcpClient
import com.lib.smartlib.tcp.message.MessageType2
import com.lib.smartlib.tcp.utils.HexUtils
import com.lib.smartlib.tcp.utils.MessageCodecs

class MinaSession(private val minaTcpClient: TcpClient, private val sessionId: Long) {

    /**
     * Set by close; a closed session sends nothing more.
     */
    @Volatile
    private var closed = false

    /**
     * 发送心跳包
     *
     */
    fun sendHeartbeat() {
        // A heartbeat uses sequence 2, the APP_MSG type and an empty body, so its size field is 0.
        val message = MessageCodecs.TcpMessageCodec.createMessage(
            2,
            sessionId,
            MessageType2.APP_MSG,
            ""
        )
        if (!closed) {
            minaTcpClient.sendMessage(message)
        }
    }

    /**
     * 透传消息包
     *
     * @param data 消息体
     */
    fun sendMessage(messageId: Int, data: String) {
        val message = MessageCodecs.TcpMessageCodec.createMessage(
            messageId,
            sessionId,
            MessageType2.APP_MSG,
            HexUtils.HexCodec.encodeToHex(data)
        )
        if (!closed) {
            minaTcpClient.sendMessage(message)
        }
    }

    /**
     * 关闭会话
     */
    fun close() {
        closed = true
    }
}
