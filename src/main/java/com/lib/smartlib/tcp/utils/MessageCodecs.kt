/*
 * Builds protocol frames as MessageData and turns them into escaped bytes for sending.
 * createMessage fills the header fields and body, then stores a checksum over header and body in
 * status. encode recomputes that checksum and rejects any frame whose fields changed since. It
 * then serializes the frame with MessageParsers.toHexString, converts it to bytes and escapes the
 * inner bytes. Fields are held as hex text, so the header, checksum and escaping all work on hex
 * strings converted to bytes.
 */
package com.lib.smartlib.tcp.utils

import com.lib.smartlib.tcp.message.MessageData
import com.lib.smartlib.tcp.message.MessageType2
import com.lib.smartlib.tcp.util.ProtocolConstants
import com.lib.smartlib.tcp.Constants
import java.nio.charset.Charset

internal class MessageCodecs {

    /**
     * TCP消息编解码
     *
     */
    companion object TcpMessageCodec {

        /**
         * 创建消息
         *
         * @param sequence    流水号  4 bytes
         * @param timestamp   时间戳  8 bytes
         * @param msgType     消息类型
         * @param messageBody 消息内容
         */
        fun createMessage(
            sequence: Int,
            timestamp: Long,
            msgType: MessageType2,
            messageBody: String
        ): MessageData {
            // A zero or negative sequence throws NullPointerException, so callers must pass at
            // least 1.
            if (sequence <= 0) {
                throw NullPointerException()
            }

            // A zero or negative timestamp is replaced by ProtocolConstants.accessor.magicNumber.
            val realTimestamp = if (timestamp <= 0)
                ProtocolConstants.accessor.magicNumber
            else
                timestamp

            //创建对象
            val message = MessageData()
            //设置分隔符
            message.code = ProtocolConstants.accessor.frameStart
            //设置流水号
            message.sequence = sequence
            //消息体长度
            val dataBytes = messageBody.toByteArray(Charset.forName(Constants.CHARSET_UT))
            // size is the byte count of the body string itself, not of the bytes it spells in hex:
            // body "4869" gives size 4.
            message.size = dataBytes.size
            //设置时间戳
            message.timestamp = realTimestamp
            //设置消息类型
            if (msgType == MessageType2.DEVICE_MSG) {
                // The type code goes into the header string. The checksum below is computed only
                // after it and the uppercased content are set, so it covers the final values.
                message.name = "01"
            } else {
                message.name = "00"
            }
            //消息内容
            message.content = messageBody.toUpperCase()
            //设置校验和
            message.status = computeChecksum(message)
            //设置版本号
            message.version = ProtocolConstants.accessor.frameStart
            //返回
            return message
        }

        /**
         * 构建二进制数据
         */
        fun encode(message: MessageData): ByteArray {
            // A null status throws NullPointerException; a status that differs from the recomputed
            // checksum throws IllegalStateException.
            if (message.status == null) {
                throw NullPointerException()
            } else if (message.status != computeChecksum(message)) {
                throw IllegalStateException()
            }

            return ByteUtils.hexStringToBytes(buildHexString(message))
        }

        /**
         * 十六进制数组字符串
         */
        private fun buildFromHexString(hexString: String): String {
            if (hexString.isEmpty()) {
                throw NullPointerException()
            }

            // The unescaped frame text becomes bytes so that escaping can check each byte.
            val data = ByteUtils.hexStringToBytes(hexString)
            return escapeToHexString(data)
        }

        /**
         * 十六进制字符串
         */
        private fun buildHexString(message: MessageData): String {
            if (message == null) {
                throw NullPointerException()
            }
            return buildFromHexString(MessageParsers.toHexString(message))
        }

        /**
         * 校验和
         */
        private fun computeChecksum(message: MessageData): Byte {
            if (message == null) {
                throw NullPointerException()
            }

            //消息头
            val header = buildHeaderString(message)
            //消息体
            val body = message.content
            //拼接数据
            val buffer = StringBuffer(header).append(body)
            //计算异或校验
            val hexString = buffer.toString()
            // Header and content hex are joined and converted to bytes as one run, then reduced by
            // ByteUtils.bytesXor. The frame start, version and status fields are not part of this
            // input.
            val hexBytes = ByteUtils.hexStringToBytes(hexString)

            return ByteUtils.bytesXor(hexBytes)
        }

        /**
         * 消息头
         */
        fun buildHeaderString(message: MessageData): String {
            if (message == null) {
                throw NullPointerException()
            }
            val buffer = StringBuffer()
            // The header is sequence, type code, size and timestamp, in that order, each as
            // uppercase hex; this order fixes the checksum input.
            buffer.append(
                String.format(
                    ProtocolConstants.accessor.intHexFormat,
                    message.sequence
                ).toUpperCase()
            ).append(message.name).append(
                String.format(
                    ProtocolConstants.accessor.shortHexFormat,
                    message.size
                ).toUpperCase()
            ).append(ByteUtils.encodePrimary(message.timestamp))
            return buffer.toString().toUpperCase()
        }

        /**
         * 转义处理
         *
         * @param data 原始数据
         */
        private fun escapeToHexString(data: ByteArray?): String {
            // 首尾字节不做转义
            if (data == null || data.size < ProtocolConstants.accessor.headerLength) {
                throw IllegalStateException()
            }

            val messageLength = data.size
            val buffer = StringBuffer()
            // The first and last bytes are copied as they are. An inner byte equal to frameStart
            // becomes frameEnd plus frameVersion, and one equal to frameEnd becomes frameEnd plus
            // frameType. Each escape adds a byte: a 20-byte frame with two such bytes gives 22
            // bytes, or 44 hex characters.
            buffer.append(ByteUtils.byteToHexString(data[0]))
            for (i in 1 until messageLength - 1) {
                val item = data[i]
                when (item) {
                    ProtocolConstants.accessor.frameStart -> {
                        buffer.append(ByteUtils.byteToHexString(ProtocolConstants.accessor.frameEnd))
                        buffer.append(ByteUtils.byteToHexString(ProtocolConstants.accessor.frameVersion))
                    }
                    ProtocolConstants.accessor.frameEnd -> {
                        buffer.append(ByteUtils.byteToHexString(ProtocolConstants.accessor.frameEnd))
                        buffer.append(ByteUtils.byteToHexString(ProtocolConstants.accessor.frameType))
                    }
                    else -> buffer.append(ByteUtils.byteToHexString(item))
                }
            }

            buffer.append(ByteUtils.byteToHexString(data[messageLength - 1]))
            return buffer.toString().toUpperCase()
        }
    }
}
