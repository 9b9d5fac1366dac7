/*
 * Turns each outgoing byte array into an IoBuffer for the session; an empty array is only logged,
 * and nothing is written.
 */
package com.zenlavex.homemate.dns;

import com.zenlavex.homemate.util.AppLogger;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolEncoder;
import org.apache.mina.filter.codec.ProtocolEncoderOutput;

public class MessageEncoder implements ProtocolEncoder {
    @Override
    public void encode(IoSession ioSession, Object obj, ProtocolEncoderOutput out) throws Exception {
        // The object must be a byte array, as ConnectionManager.send passes.
        byte[] message = (byte[]) obj;
        int packetLen = message.length;
        if (packetLen == 0) {
            AppLogger.getCommDebugLogger().error("encode()-即将发送的数据长度为0");
        } else {
            // Starts at 5 KiB and grows as needed; the flip below sets the limit to the bytes put,
            // so exactly the message length goes out.
            IoBuffer buf = IoBuffer.allocate(5 * 1024).setAutoExpand(true);
            for (int i = 0; i < packetLen; i++) {
                buf.put(message[i]);
            }
            buf.flip();
            try {
                out.write(buf);
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().exception(e);
            }
        }
    }

    @Override
    public void dispose(IoSession ioSession) throws Exception {

    }
}
