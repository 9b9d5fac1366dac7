/*
 * Keeps one TCP connection to a device, frames outgoing JSON as encrypted packets and turns
 * incoming bytes back into JSON for registered listeners. connect2 opens the connection, switches
 * it to non-blocking mode and starts a SocketReader thread that waits on a Selector. Everything
 * the reader gets is posted to a main-looper Handler, whose handleMessage reassembles packets in
 * receiveBuffer, checks the CRC, decrypts and calls Listener.onMessage. Connect, send and read
 * failures also travel through the Handler, so every listener callback runs on the main thread.
 * Each packet is a 42-byte header followed by the encrypted payload.
 */
package com.zenlavex.homemate.ap;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;

import com.zenlavex.homemate.util.AppLogger;

import java.io.ByteArrayOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.channels.SelectionKey;
import java.nio.channels.Selector;
import java.nio.channels.SocketChannel;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class SocketClient implements Handler.Callback {

    private static final String TAG = SocketClient.class.getSimpleName();
    /**
     * Handler message codes. The reader thread and the connect and send paths post them, and
     * handleMessage maps each one to a listener callback or to parseBuffer.
     */
    private static final int SOCKET_DISCONNECTED = 1;
    private static final int SOCKET_ERROR = 2;
    private static final int SOCKET_MESSAGE = 3;
    private static final int SOCKET_READ_ERROR = 4;
    private static SocketClient instance;
    private Set<Listener> listeners = new CopyOnWriteArraySet<>();
    private Handler handler;
    private SocketChannel channel;
    private Selector selector;
    private boolean connected = false;
    /**
     * Written by disconnect, possibly from the reader thread, and checked by the reader loops so
     * they stop once the client is shut down.
     */
    private volatile boolean closed = false;
    /**
     * Received bytes not yet consumed as a whole packet. parseBuffer changes it on the main
     * thread, and send2 resets it.
     */
    private byte[] receiveBuffer;

    private SocketClient() {
        handler = new Handler(Looper.getMainLooper(), this);
    }

    /**
     * Lazily creates the shared client. disconnect clears it, so the next call builds a new client
     * with no listeners and no channel.
     */
    public static SocketClient getInstance() {
        if (instance == null) {
            instance = new SocketClient();
        }
        return instance;
    }

    public boolean connect2(String ip, int port) {
        try {
            // Opening with an address connects in blocking mode, so this call waits until the
            // connection is made or fails. Only afterwards is the channel made non-blocking, which
            // register requires.
            channel = SocketChannel.open(new InetSocketAddress(ip, port));
            Log.d(TAG, "connect()-ip:" + ip);
            channel.socket().setKeepAlive(true);
            channel.configureBlocking(false);
            selector = Selector.open();
            channel.register(selector, SelectionKey.OP_READ);
            // connected and closed are set before the reader thread starts, so its loops do not
            // stop at once.
            connected = true;
            closed = false;
            new Thread(new SocketReader()).start();
        } catch (AssertionError error) {
            AppLogger.getCommDebugLogger().error(error);
            notifyDisconnected();
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
            notifyDisconnected();
        }
        return connected;
    }

    private void notifyDisconnected() {
        connected = false;
        handler.sendEmptyMessage(SOCKET_DISCONNECTED);
    }

    public void send2(byte[] sendData) {
        if (connected) {
            try {
                // Clearing receiveBuffer before each write discards any partial packet left from
                // an earlier reply, so parsing of the answer starts at a header.
                receiveBuffer = new byte[0];
                channel.write(ByteBuffer.wrap(sendData));
                Log.d(TAG, "send()-sendData:" + DataCodec.toHex(sendData));
            } catch (Exception e) {
                e.printStackTrace();
                AppLogger.getCommDebugLogger().logException(e);
                handler.sendEmptyMessage(SOCKET_ERROR);
            }
        } else {
            // Sending while not connected reports onSendError instead of throwing.
            handler.sendEmptyMessage(SOCKET_ERROR);
        }
    }

    /**
     * 关闭通道
     */
    private void closeChannels() {
        try {
            if (channel != null) {
                channel.close();
            }
            if (selector != null) {
                selector.close();
            }
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    public void disconnect() {
        // closed is set first so the reader loops stop. Clearing instance makes later getInstance
        // calls create a fresh client.
        closed = true;
        closeChannels();
        instance = null;
    }

    /**
     * Steps: UTF-8 encode, encrypt, take the CRC over the encrypted bytes, then join header and
     * payload. Example: 48 encrypted bytes give packetLen 90, so the length field is 0x00 0x5A.
     * Returns null when encryption fails. passWd must have at least two characters, because
     * buildHeader reads two.
     */
    public static byte[] buildCommand(String jsonData, String passWd) {
        byte[] header;
        // 把jsonstring转成byte
        byte[] jsonBytes = new byte[0];
        try {
            jsonBytes = jsonData.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        // 加密
        jsonBytes = DataCodec.encrypt(jsonBytes);
        if (jsonBytes == null) {
            Log.e(TAG, "getCommand()-jsonBytes is empty after encrypt.");
            return null;
        }
        // crc
        String crcStr = DataCodec.crcHex(jsonBytes);
        int packetLen = 42 + jsonBytes.length;
        header = buildHeader(packetLen, passWd, crcStr, null);
        byte[] cmdBytes = new byte[packetLen];
        System.arraycopy(header, 0, cmdBytes, 0, header.length);
        System.arraycopy(jsonBytes, 0, cmdBytes, header.length, jsonBytes.length);
        return cmdBytes;
    }

    /**
     * The 42 header bytes hold: 0-1 the two characters of "hd", 2-3 the total packet length
     * big-endian, 4-5 the first two characters of macStr, 6-9 the CRC decoded from its 8 hex
     * digits, and 10-41 the p2p ID as UTF-8. len must fit in 16 bits; higher bits are lost.
     */
    private static byte[] buildHeader(int len, String macStr, String crcStr, String p2p) {
        byte[] header = new byte[42];
        // key
        char[] key = "hd".toCharArray();
        header[0] = (byte) key[0];
        header[1] = (byte) key[1];
        // 数据段长度
        header[2] = (byte) ((len >> 8) & 0xff);
        header[3] = (byte) (len & 0xff);
        // MAC地址
        char[] mac = macStr.toCharArray();
        header[4] = (byte) mac[0];
        header[5] = (byte) mac[1];
        // crc校验
        byte[] crcs = DataCodec.hexToBytes(crcStr);
        System.arraycopy(crcs, 0, header, 6, crcs.length);
        // p2p ID
        if (TextUtils.isEmpty(p2p)) {
            // With no ID, 32 spaces fill bytes 10-41 exactly. An ID must encode to at most 32
            // bytes, or the arraycopy below throws.
            p2p = "";
            for (int i = 0; i < 32; i++) {
                p2p += " ";
            }
        }
        byte[] p2pIdBytes = new byte[0];
        try {
            p2pIdBytes = p2p.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        System.arraycopy(p2pIdBytes, 0, header, 10, p2pIdBytes.length);
        return header;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Runs on the main looper. It returns true for every message, unknown codes included.
        switch (msg.what) {
            case SOCKET_DISCONNECTED:
                for (Listener l : listeners) {
                    if (l != null) {
                        l.onConnectFailed();
                    }
                }
                break;
            case SOCKET_MESSAGE:
                if (msg.obj != null) {
                    parseBuffer((byte[]) msg.obj);
                }
                break;
            case SOCKET_ERROR:
                for (Listener l : listeners) {
                    if (l != null) {
                        l.onSendError();
                    }
                }
                break;
            case SOCKET_READ_ERROR:
                for (Listener l : listeners) {
                    if (l != null) {
                        l.onReadError();
                    }
                }
                break;
        }
        return true;
    }

    public class SocketReader implements Runnable {

        @Override
        public void run() {
            try {
                ByteBuffer buffer = ByteBuffer.allocate(32 * 1024);
                int ret, total;
                // select blocks until a key is ready. The outer loop ends when it returns 0 or
                // closed is set.
                while (selector.select() > 0 && !closed) {
                    // 获取事件
                    Set keys = selector.selectedKeys();
                    Iterator iterator = keys.iterator();
                    while (iterator.hasNext()) {
                        SelectionKey key = (SelectionKey) iterator.next();
                        // 判断事件类型
                        if (key.isReadable() && !closed) {
                            // 获取SocketChannel
                            SocketChannel channel = (SocketChannel) key.channel();
                            channel.socket().setSoTimeout(0);
                            // The read loop stops on a read of 0 or -1 or once closed is set. What
                            // it gathered is posted as one chunk, which may hold part of a packet
                            // or several packets, so parseBuffer does the framing.
                            ByteArrayOutputStream bos = new ByteArrayOutputStream();
                            ((Buffer) buffer).clear();
                            total = 0;
                            // A read of -1 (peer closed) ends this loop and is handled as a
                            // read error once any data already read has been handed on.
                            while ((ret = channel.read(buffer)) > 0 && !closed) {
                                ((Buffer) buffer).flip();
                                // After flip, get copies exactly the ret bytes just read.
                                total += ret;
                                byte[] bX = new byte[ret];
                                buffer.get(bX);
                                bos.write(bX);
                            }
                            if (total > 0) {
                                byte[] readData = bos.toByteArray();
                                Log.d(TAG, "ReadThread-readData:" + DataCodec.toHex(readData));
                                Message msg = new Message();
                                msg.what = SOCKET_MESSAGE;
                                msg.obj = readData;
                                handler.sendMessage(msg);
                            }
                            if (ret < 0) {
                                disconnect();
                                handler.sendEmptyMessage(SOCKET_READ_ERROR);
                                return;
                            }
                            // Keeps read interest set on the key for the next select.
                            key.interestOps(SelectionKey.OP_READ);
                        }
                        // 处理事件，处理完后需要移出事件
                        iterator.remove();
                    }
                }
            } catch (Exception e) {
                // Any exception in the reader shuts the client down and reports onReadError; the
                // thread then ends.
                e.printStackTrace();
                disconnect();
                handler.sendEmptyMessage(SOCKET_READ_ERROR);
            }
        }
    }

    /**
     * Appends new data to receiveBuffer. While it holds a whole packet, the method cuts that
     * packet off, dispatches it and recurses with null to try the rest. The length in bytes 2-3
     * counts the whole packet including the header. Example: 100 buffered bytes with length 90
     * dispatch bytes 0-89 and keep 10; if those 10 carry a length above 10, they wait for the next
     * chunk.
     */
    private void parseBuffer(byte[] data) {
        try {
            if (data != null) {
                if (receiveBuffer != null) {
                    byte[] combinData = new byte[receiveBuffer.length + data.length];
                    System.arraycopy(receiveBuffer, 0, combinData, 0, receiveBuffer.length);
                    System.arraycopy(data, 0, combinData, receiveBuffer.length, data.length);
                    receiveBuffer = combinData;
                } else {
                    receiveBuffer = data;
                }
            }
            // Fewer than 4 bytes cannot hold the length field yet, so they stay buffered.
            if (receiveBuffer != null && receiveBuffer.length >= 4) {
                int dataLen = DataCodec.readShort(receiveBuffer, 2);
                // A length below the 42-byte header size cannot be a packet, so everything
                // buffered is dropped and parsing restarts with the next chunk.
                if (dataLen < 42) {
                    Log.e(TAG, "parseBuffer()-invalid packet length:" + dataLen);
                    receiveBuffer = new byte[0];
                    return;
                }
                if (receiveBuffer.length >= dataLen) {
                    // 提取第一条数据
                    byte[] newBuffer = Arrays.copyOfRange(receiveBuffer, 0, dataLen);
                    dispatchPacket(newBuffer);
                    // 缓存剩余的数据
                    receiveBuffer = Arrays.copyOfRange(receiveBuffer, dataLen, receiveBuffer.length);
                    // 递归
                    parseBuffer(null);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
    }

    /**
     * 校验crc并解密数据包，把json分发给监听者
     */
    private void dispatchPacket(byte[] readData) {
        // 包头不处理
        String receiveCrc = DataCodec.sliceToHex(readData, 6, 4);
        // The CRC covers only the encrypted payload after the header and is compared, as hex, with
        // header bytes 6-9. A mismatch drops the packet without telling listeners.
        byte[] dataByte = Arrays.copyOfRange(readData, 42, readData.length);
        String crc = DataCodec.crcHex(dataByte);
        if (receiveCrc == null || !receiveCrc.equalsIgnoreCase(crc)) {
            Log.e(TAG, "receiveCrc isn't equal crc:" + crc + ", receiveCrc:" + receiveCrc);
            return;
        }
        // 解密
        dataByte = DataCodec.decrypt(dataByte);
        // A failed decrypt also drops the packet without a callback.
        if (dataByte == null) {
            Log.e(TAG, "jsonBytes is null after decrypt.");
            return;
        }
        String json = null;
        try {
            json = new String(dataByte, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            AppLogger.getCommDebugLogger().logException(e);
        }
        if (json != null) {
            Log.d(TAG, "after decrypt json" + json.trim());
        }

        // json is null only if UTF-8 decoding threw. Because the set is copy-on-write, a listener
        // may add or remove listeners during this loop.
        for (Listener l : listeners) {
            if (l != null) {
                l.onMessage(json);
            }
        }
    }

    public void addListener(Listener l) {
        // The set already ignores duplicates, so this check does not change the outcome.
        if (!listeners.contains(l)) {
            listeners.add(l);
        }
    }

    public void removeListener(Listener l) {
        listeners.remove(l);
    }

    /**
     * All callbacks are delivered on the main thread through handleMessage.
     */
    public interface Listener {
        void onMessage(String message);

        void onConnectFailed();

        void onSendError();

        void onReadError();
    }
}
