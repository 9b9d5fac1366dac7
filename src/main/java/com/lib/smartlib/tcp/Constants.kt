/*
 * Holds one compile-time constant, a charset name, in a companion object.
 */
package com.lib.smartlib.tcp

/**
 * Text charset of message bodies.
 */
class Constants {

    companion object {
        const val CHARSET_UT = "UTF-8"
    }
}
