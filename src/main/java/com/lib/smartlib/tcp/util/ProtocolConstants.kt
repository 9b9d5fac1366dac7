/*
 * The companion object accessor holds frame protocol constants: start and end bytes, version,
 * type, header length, block and key sizes, length bounds and hex format strings. Public vars have
 * private setters, so outside code can only read them. Private consts are visible only inside this
 * class.
 */
package com.lib.smartlib.tcp.util

class ProtocolConstants {

    companion object accessor {
        var frameStart: Byte = 0x7e
            private set
        var headerLength = 18
            private set
        var blockSize = 16
            private set
        var keyLength = 16
            private set
        private const val tagLength = 16
        var frameEnd: Byte = 0x7d
            private set
        var frameVersion: Byte = 0x02
            private set
        var frameType: Byte = 0x01
            private set

        var padChar = "0"
            private set

        private const val binary0 = "0"
        private const val binary1 = "1"
        private const val Hex1 = "1"
        private const val Hex0 = "0"
        private const val Hex2 = "00"
        var magicNumber = 236523015018623455L
            private  set

        /**
         * FFFF
         * 0000
         */
        var shortHexFormat = "%04x"
            /**
             * Lower-case x gives lower-case digits, zero-padded to four places; for example, 255
             * becomes "00ff".
             */
            private set
        /**
         * FF
         * 00
         */
        private const val byteHexFormat = "%02x"


        /**
         * minLength equals headerLength (18), and maxLength is 2 bytes more.
         */
        var minLength = 18
            private set
        var maxLength = 20
            private set


        /**
         * 0xFFFF is 65535, the largest value that fits in four hex digits.
         */
        private const val maxUnsignedShort = 0xFFFF

        /**
         * 0000FFFF
         * 00000000
         */
        const val intHexFormat = "%08x"

        /**
         * a-f A-F
         */
        var hexDigitA: String = "A"
            /**
             * Together with hexDigitF, these are the upper-case letter bounds of a hex digit.
             */
            private set
        var hexDigitF: String = "F"
            private set
    }

}
