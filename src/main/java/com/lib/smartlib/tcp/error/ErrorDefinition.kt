/*
 * Contract for an error: a numeric code that may be null, plus a message.
 */
package com.lib.smartlib.tcp.error

interface ErrorDefinition {
    val code: Int?
    val message: String
}
