/*
 * Holds a serializable message; every field except version starts as null.
 */
package com.lib.smartlib.tcp.message

import java.io.Serializable

class MessageData() : Serializable {

    private val seed = 4666326960908432088L

    var content: String? = null
    var code: Byte? = null
    var version: Byte = 0
    var name: String? = null
    var timestamp: Long? = null
    var status: Byte? = null
    var sequence: Int? = null
    var size: Int? = null

}
