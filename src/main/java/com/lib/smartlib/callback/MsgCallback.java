/*
 * Receives one incoming message with its Long id, an int command id and its text.
 */
package com.lib.smartlib.callback;

public interface MsgCallback {
    void onMsgReceive(Long msgId, int cmdId, String msg);
}
