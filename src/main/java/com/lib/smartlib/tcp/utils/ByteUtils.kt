/*
 * Converts between hex text and bytes and computes the XOR checksum byte.
 */
package com.lib.smartlib.tcp.utils

import org.apache.commons.codec.binary.Hex

/**
 * Byte helpers for building and checking frames.
 */
internal class ByteUtils {

    companion object {

        /**
         * 十六进制串转换成字节数组
         */
        fun hexStringToBytes(hexString: String): ByteArray {
            return Hex.decodeHex(hexString.toCharArray())
        }

        /**
         * 一个字节转换成两位十六进制串（大写）
         */
        fun byteToHexString(b: Byte): String {
            // Negative bytes print as unsigned, so -1 gives "FF".
            return String.format("%02X", b)
        }

        /**
         * 所有字节的异或值
         */
        fun bytesXor(bytes: ByteArray): Byte {
            var result = 0
            for (b in bytes) {
                // Sign-extended high bits cancel out in toByte. Bytes 01 and 03 give 02, and an
                // empty array gives 0.
                result = result xor b.toInt()
            }
            return result.toByte()
        }

        /**
         * long值转换成16位十六进制串（8字节，高位在前）
         */
        fun encodePrimary(value: Long?): String {
            // 255 gives 00000000000000FF, and -1 gives sixteen Fs.
            return String.format("%016X", value)
        }
    }
}
