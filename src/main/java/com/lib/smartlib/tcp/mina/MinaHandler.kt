/*
 * Receives decoded MessageData frames from a MINA session, checks them and passes their payload
 * text to a TcpCallback. Outgoing frames are only logged, and only in debug mode. messageReceived
 * skips null sessions, null messages and non-MessageData objects. handleMessage then checks the
 * sequence and timestamp, decodes the hex content and calls onData. callback and debug are read on
 * every event, so they can be set at any time.
 */
package com.lib.smartlib.tcp.mina

import android.util.Log
import com.lib.smartlib.tcp.callback.TcpCallback
import com.lib.smartlib.tcp.error.ErrorCode
import com.lib.smartlib.tcp.exception.BusinessException
import com.lib.smartlib.tcp.message.MessageData
import com.lib.smartlib.tcp.utils.HexUtils
import com.lib.smartlib.tcp.utils.MessageParsers
import org.apache.mina.core.service.IoHandlerAdapter
import org.apache.mina.core.session.IoSession

internal class MinaHandler : IoHandlerAdapter() {

    /**
     * TCP 客户端回调函数
     */
    var callback: TcpCallback? = null

    /**
     * 是否开启调试模式
     */
    var debug: Boolean = false

    /**
     * 处理接收到的消息
     */
    private fun handleMessage(message: MessageData) {
        val sequence = message.sequence
        // A missing, zero or negative sequence throws BusinessException before the callback is
        // reached; the timestamp check below works the same way with its own error code.
        if (sequence == null || sequence <= 0) {
            throw BusinessException(ErrorCode.MSG_IDER)
        }

        val timestamp = message.timestamp
        if (timestamp == null || timestamp <= 0) {
            throw BusinessException(ErrorCode.MSG_DEER)
        }

        val packageSequence = sequence.toInt()
        // Null content gives an empty string, and so does hex that decodeFromHex cannot decode.
        val data = message.content?.let { HexUtils.HexCodec.decodeFromHex(it) } ?: ""
        if (callback == null && debug) {
            Log.e("Callback", "TcpCallback is null")
        }
        // With no callback set the message is silently dropped; it is logged only when debug is
        // on.
        callback?.onData(timestamp, packageSequence, data)
    }

    override fun messageReceived(session: IoSession?, message: Any?) {
        if (session != null && message != null && message is MessageData) {
            if (debug) {
                Log.d("mina", "客户端接收原始消息" +
                        MessageParsers.toHexString(message))
                Log.d("mina", "接收消息体" +
                        message.content?.let { HexUtils.HexCodec.decodeFromHex(it) })
            }
            handleMessage(message)
        }
        super.messageReceived(session, message)
    }

    override fun messageSent(session: IoSession?, message: Any?) {
        if (message is MessageData && debug) {
            Log.d("mina", "客户端发送原始消息:" +
                    MessageParsers.toHexString(message))
            Log.d("mina", "发送消息体:" +
                    message.content?.let { HexUtils.HexCodec.decodeFromHex(it) })
        }
        super.messageSent(session, message)
    }
}
