/*
 * An immutable pair of a message id and its result code.
 */
package com.lib.smartlib.tcp.message

class MessageResult(val messageId: Int, val result: Int)
