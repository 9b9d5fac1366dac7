/*
 * Supplies MINA's codec filter with a new MessageDecoder and MessageEncoder for each session, so
 * raw bytes become byte arrays and byte arrays become buffers.
 */
package com.zenlavex.homemate.dns;

import org.apache.mina.core.session.IoSession;
import org.apache.mina.filter.codec.ProtocolCodecFactory;
import org.apache.mina.filter.codec.ProtocolDecoder;
import org.apache.mina.filter.codec.ProtocolEncoder;

/**
 * 编码，解码处理factory。
 */
public class CodecFactory implements ProtocolCodecFactory {

    @Override
    public ProtocolDecoder getDecoder(IoSession ioSession) throws Exception {
        return new MessageDecoder();
    }

    @Override
    public ProtocolEncoder getEncoder(IoSession ioSession) throws Exception {
        return new MessageEncoder();
    }
}
