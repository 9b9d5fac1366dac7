/*
 * Acknowledges a device message by building a serial command from that message's command code and
 * serial and sending it through the shared request path.
 */
package com.zenlavex.homemate.ble;

import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

public class BleAckRequest extends BleRequest<BaseBleResponse> {

    public void sendAck(int cmd, long serial) {
        BleCommand command = BleCommandFactory.buildSerialCmd(cmd, serial);
        sendCommand(this, command);
    }
}
