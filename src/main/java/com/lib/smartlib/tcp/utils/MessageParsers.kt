/*
 * Turns a received frame into MessageData by undoing byte escaping and reading fields at fixed
 * offsets, and writes MessageData back out as unescaped hex. parseResponse decodes the hex body of
 * a reply into its JSON message id and result.
 */
package com.lib.smartlib.tcp.utils

import com.lib.smartlib.tcp.message.MessageData
import com.lib.smartlib.tcp.message.MessageResult
import com.lib.smartlib.tcp.util.ProtocolConstants
import org.json.JSONObject

/**
 * Reads frames back into MessageData and writes MessageData as hex.
 */
internal class MessageParsers {

    /**
     * TCP消息解析
     *
     * Frame: frameStart, sequence (4 bytes), type (1), size (2), timestamp (8), body, checksum (1),
     * frameStart; inner frameStart/frameEnd bytes are escaped.
     */
    companion object {

        /**
         * 解析一帧数据
         *
         * @param data 从第一个分隔符到第二个分隔符的数据（含转义）
         */
        fun parseMessage(data: ByteArray): MessageData {
            // Decoding starts at the first frameStart byte, or at index 0 when there is none,
            // since indexOf then returns -1. That byte becomes frame[0].
            val frame = unescape(data, data.indexOf(ProtocolConstants.frameStart).coerceAtLeast(0))
            val message = MessageData()
            // A frame shorter than the header keeps all fields null and is rejected by the handler.
            if (frame.size < ProtocolConstants.headerLength) {
                return message
            }
            message.code = frame[0]
            message.sequence = readNumber(frame, 1, 4).toInt()
            message.name = ByteUtils.byteToHexString(frame[5])
            message.size = readNumber(frame, 6, 2).toInt()
            message.timestamp = readNumber(frame, 8, 8)
            // The body runs from offset 16 up to, but not including, the last two bytes, which
            // hold status and version. A 20-byte frame has a 2-byte body.
            val body = frame.copyOfRange(16, frame.size - 2)
            message.content = body.joinToString("") { ByteUtils.byteToHexString(it) }
            message.status = frame[frame.size - 2]
            message.version = frame[frame.size - 1]
            return message
        }

        /**
         * 消息的十六进制串（未转义）
         */
        fun toHexString(message: MessageData): String {
            val buffer = StringBuffer()
            // A null code or status is left out instead of written, and null content adds nothing,
            // so the output length varies with which fields are set.
            message.code?.let { buffer.append(ByteUtils.byteToHexString(it)) }
            buffer.append(MessageCodecs.buildHeaderString(message))
            buffer.append(message.content ?: "")
            message.status?.let { buffer.append(ByteUtils.byteToHexString(it)) }
            buffer.append(ByteUtils.byteToHexString(message.version))
            return buffer.toString()
        }

        /**
         * 解析应答消息体（十六进制的json：messageId 被应答的消息ID，result 结果）
         */
        fun parseResponse(content: String): MessageResult {
            val json = JSONObject(HexUtils.HexCodec.decodeFromHex(content))
            // getInt throws JSONException when a key is missing or is not a number.
            return MessageResult(json.getInt("messageId"), json.getInt("result"))
        }

        private fun readNumber(data: ByteArray, offset: Int, length: Int): Long {
            var value = 0L
            for (i in offset until offset + length) {
                // Reads big-endian. Masking with 0xFF keeps a negative byte from sign-extending,
                // so bytes 01 FF read as 1*256 + 255 = 511.
                value = (value shl 8) or (data[i].toLong() and 0xFF)
            }
            return value
        }

        /**
         * 去掉转义：frameEnd+frameVersion 还原为 frameStart，frameEnd+frameType 还原为 frameEnd
         */
        private fun unescape(data: ByteArray, start: Int): ByteArray {
            val out = java.io.ByteArrayOutputStream()
            var i = start
            while (i < data.size) {
                val b = data[i]
                // An escape pair counts only when its second byte is not the last byte of data, so
                // the closing byte is always copied as is. A frameEnd followed by any other byte
                // is also copied literally.
                if (b == ProtocolConstants.frameEnd && i + 1 < data.size - 1) {
                    when (data[i + 1]) {
                        ProtocolConstants.frameVersion -> {
                            out.write(ProtocolConstants.frameStart.toInt())
                            i += 2
                            continue
                        }
                        ProtocolConstants.frameType -> {
                            out.write(ProtocolConstants.frameEnd.toInt())
                            i += 2
                            continue
                        }
                    }
                }
                out.write(b.toInt())
                i++
            }
            return out.toByteArray()
        }
    }
}
