/*
 * Turns MessageData into bytes and back for a MINA filter chain. Outgoing messages are encoded by
 * MessageCodecs and copied into a buffer for writing. Incoming bytes are split into frames: a
 * frame runs through the second frameStart byte, and each frame is parsed by MessageParsers. Every
 * session gets the same encoder and decoder instances, so the only partial-frame state is the
 * cumulative buffer MINA keeps per session.
 */
package com.lib.smartlib.tcp.mina

import com.lib.smartlib.tcp.message.MessageData
import com.lib.smartlib.tcp.util.ProtocolConstants
import com.lib.smartlib.tcp.utils.MessageCodecs
import com.lib.smartlib.tcp.utils.MessageParsers
import java.util.LinkedList
import org.apache.mina.core.buffer.IoBuffer
import org.apache.mina.core.session.IoSession
import org.apache.mina.filter.codec.CumulativeProtocolDecoder
import org.apache.mina.filter.codec.ProtocolCodecFactory
import org.apache.mina.filter.codec.ProtocolDecoder
import org.apache.mina.filter.codec.ProtocolDecoderOutput
import org.apache.mina.filter.codec.ProtocolEncoder
import org.apache.mina.filter.codec.ProtocolEncoderAdapter
import org.apache.mina.filter.codec.ProtocolEncoderOutput

/**
 * 编解码器工厂
 *
 */
class MinaCodecFactory : ProtocolCodecFactory {

    private val encoder: MessageEncoder = MessageEncoder()
    private val decoder: MessageDecoder = MessageDecoder()

    override fun getDecoder(session: IoSession?): ProtocolDecoder {
        return decoder
    }

    override fun getEncoder(session: IoSession?): ProtocolEncoder {
        return encoder
    }

    /**
     * 编码器
     */
    internal class MessageEncoder : ProtocolEncoderAdapter() {
        override fun encode(session: IoSession?, message: Any?, out: ProtocolEncoderOutput?) {
            // This cast sits outside the try, so a message that is not MessageData throws to the
            // caller instead of being logged.
            val tcpMessage: MessageData = message as MessageData
            try {
                val bs = MessageCodecs.encode(tcpMessage)
                // Starts at 256 bytes and grows automatically, so larger encoded messages still
                // fit.
                val buffer = IoBuffer.allocate(256).setAutoExpand(true)
                buffer.put(bs)
                // Flipping sets the limit to the bytes just written and the position to zero, so
                // write sends exactly the encoded message.
                buffer.flip()
                out?.write(buffer)
                out?.flush()
                buffer.free()
            } catch (e: Exception) {
                // On an encoding failure the message is not written and nothing is reported
                // upstream beyond this trace.
                e.printStackTrace()
            }
        }
    }

    /**
     * 解码器
     */
    class MessageDecoder : CumulativeProtocolDecoder() {
        //只要有返回true就会一直调用
        override fun doDecode(
            session: IoSession?,
            buffer: IoBuffer?,
            out: ProtocolDecoderOutput?
        ): Boolean {
            var flag = false
            val size = buffer?.remaining()
            // Returning false here tells CumulativeProtocolDecoder to keep the bytes and call
            // again when more data arrives.
            if (size == null || size < ProtocolConstants.headerLength) {
                flag = false
            } else {
                val list = LinkedList<Byte>()
                // The mark lets an incomplete frame be rewound, so no bytes are consumed.
                buffer!!.mark()
                var counter = 0
                while (buffer.hasRemaining()) {
                    val b: Byte = buffer.get()
                    list.add(b)
                    // The frame includes both delimiters and any bytes before the first one. For
                    // example, with S a b S c (S being frameStart), S a b S is taken and c stays
                    // buffered.
                    if (b == ProtocolConstants.frameStart) {
                        counter++
                    }
                    if (counter == 2) {
                        break
                    }
                }
                // A count of 2 means a complete frame. A single delimiter means the frame is still
                // arriving.
                if (counter == 2) {
                    val datas = ByteArray(list.size)
                    for (i in list.indices) {
                        datas[i] = list[i]
                    }
                    val tcpMessage = MessageParsers.parseMessage(datas)
                    out?.write(tcpMessage)
                    // Returning true makes CumulativeProtocolDecoder call doDecode again on the
                    // bytes that remain, so several frames in one read are each decoded.
                    flag = true
                } else {
                    // Rewinds to the mark so the partial frame is scanned again from its start
                    // once more bytes come in.
                    buffer.reset()
                    flag = false
                }
            }
            return flag
        }

    }

}
