/*
 * Splits the incoming byte stream into packets for MINA's cumulative decoder. Each packet begins
 * with a fixed two-byte marker followed by a length read from header byte 2 onward. Each complete
 * packet, header included, is written out as a byte array for ConnectionHandler.
 */
package com.zenlavex.homemate.dns;

import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import org.apache.mina.core.buffer.IoBuffer;
import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.CumulativeProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolDecoderOutput;

public class MessageDecoder extends CumulativeProtocolDecoder {

    @Override
    protected boolean doDecode(IoSession session, IoBuffer in, ProtocolDecoderOutput out) throws Exception {
        boolean morePacket = false;
        int actualLen = in.remaining();
        //长度错误
        if (actualLen <= 4) {
            // 还没到4个字节，停送。等数据够长了，再来处理。
            AppLogger.getCommDebugLogger().error("接收到的数据长度小于等于4,actualLen:" + actualLen);
            // Returning false leaves the bytes in MINA's buffer until more arrive.
            morePacket = false;
        } else {
            byte[] headerBytes = new byte[4];
            in.mark();//因为要对消息头处理，这里先记录一下位置。
            in.get(headerBytes);
            in.reset();
            String headerHex = StringUtil2.toHexString(headerBytes, 0, 2);
            //HEAD错误
            if (!"6864".equals(headerHex)) {
                // Every buffered byte is consumed and logged, because the cumulative decoder
                // rejects a true return that read nothing.
                byte[] bytes = new byte[actualLen];
                in.get(bytes);
                AppLogger.getCommDebugLogger().error("head is wrong[" + headerHex + "]," + StringUtil2.toHexString(bytes));
                morePacket = true;// 跳过一个错包否则死循环
            } else {
                // The length counts the whole packet from the marker on. With 30 bytes buffered
                // and a length of 20, 20 bytes go out, 10 remain and true asks for another pass.
                // With a length of 40, nothing is read and false waits for more.
                int packetLen = StringUtil2.readLength(headerBytes, 2);
                if (packetLen <= actualLen) {
                    byte[] message = new byte[packetLen];
                    in.get(message);
                    out.write(message);// 解码成功，将解出来的消息送到下一个filter进行处理。
                    if (in.remaining() > 0) {
                        morePacket = true;// 本消息解码结束，但buffer还有数据未处理
                        // ，可能是下一个数据包，需要继续本函数。
                    }
                }
            }
        }
        return morePacket;
    }

}
