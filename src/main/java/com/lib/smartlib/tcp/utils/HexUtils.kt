/*
 * Converts text to and from uppercase hexadecimal with commons-codec Hex, using
 * Constants.CHARSET_UT as the default charset. Both directions follow the same rules: an empty
 * charset name falls back to the platform default, and empty input gives "".
 */
package com.lib.smartlib.tcp.utils

import android.util.Log
import com.lib.smartlib.tcp.Constants
import org.apache.commons.codec.DecoderException
import org.apache.commons.codec.binary.Hex
import java.nio.charset.Charset

internal class HexUtils {

    /**
     * 十六进制工具
     *
     */
    companion object HexCodec {

        /**
         * 数据转换成十六进制串
         *
         * @param data 原始数据
         */
        fun encodeToHex(data: String): String {
            val charset = Constants.CHARSET_UT
            return encodeToHexWithCharset(data, charset)
        }

        /**
         * 数据转换成十六进制串。使用指定字符集。
         *
         * @param data    原始数据
         * @param charset 字符集
         */
        fun encodeToHexWithCharset(data: String, charset: String): String {
            var hexData: String? = ""
            if (data.isNotEmpty()) {
                val inputData: ByteArray = if (charset.isEmpty()) {
                    data.toByteArray()
                } else {
                    // Charset.forName throws for an unknown charset name, and nothing here catches
                    // it.
                    data.toByteArray(Charset.forName(charset))
                }
                // Hex.encodeHex produces lowercase digits, and the uppercase step at return
                // changes them: in an ASCII-compatible charset "Hi" gives "4869".
                hexData = String(Hex.encodeHex(inputData))
            }
            return hexData!!.toUpperCase()
        }

        /**
         * 将16进制的字符串转换成相应的字符串
         *
         * @param hexData 原始数据
         */
        fun decodeFromHex(hexData: String): String {
            val charset = Constants.CHARSET_UT
            return decodeFromHexWithCharset(hexData, charset)
        }

        /**
         * 将16进制的字符串转换成相应的字符串 使用指定字符集。
         *
         * @param hexData 原始数据
         * @param charset 字符集
         */
        fun decodeFromHexWithCharset(hexData: String, charset: String): String {
            try {
                if (hexData.isNotEmpty()) {
                    // Hex.decodeHex accepts either letter case. An odd length or a non-hex
                    // character throws DecoderException, which is logged and turned into "", the
                    // same result as empty input.
                    val inputData = Hex.decodeHex(hexData.toCharArray())
                    return if (charset.isEmpty()) {
                        String(inputData)
                    } else {
                        String(inputData, Charset.forName(charset))
                    }
                }
            } catch (e: DecoderException) {
                Log.e("EncodeError", e.message)
            }
            return ""
        }
    }
}
