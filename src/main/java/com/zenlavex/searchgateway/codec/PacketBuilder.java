/*
 * Builds the gateway query packet. A JSON body holding cmd 86 and a serial is encrypted through
 * AesCrypto with a null key and the pk flag. Its CRC32 is taken as 8 hex characters, and a 42-byte
 * header is put in front: the flag hd, total length, type, the CRC bytes and a 32-byte session id.
 * getSerialNumber gives callers a serial taken from the clock.
 */
package com.zenlavex.searchgateway.codec;

import android.content.Context;

import com.zenlavex.searchgateway.util.ByteUtil;
import com.zenlavex.searchgateway.util.Crc32Helper;
import com.zenlavex.searchgateway.util.LogUtil;
import com.zenlavex.searchgateway.exception.HEncryptException;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * PacketBuilder
 */
public class PacketBuilder {
    private static final String TAG = PacketBuilder.class.getSimpleName();

    /**
     * Keeps the last six decimal digits of the millisecond clock, so a count ending in 123456
     * gives 123456. Serials fall between 0 and 999999 and repeat about every 1000 seconds; 8 is
     * returned only if parsing throws.
     */
    public static long getSerialNumber() {
        String number = System.currentTimeMillis() + "";
        int length = number.length();
        long serialNumber = 8;
        try {
            if (length <= 6) {
                serialNumber = Integer.valueOf(number);
            } else {
                serialNumber = Integer.valueOf(number.substring(length - 6));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return serialNumber;
    }

    private static byte[] buildHead(int length, String type, String crc, String sessionId) {
        /* head begin */
        // 固定字段 占2字节
        String headFlag = "hd";// 固定标志符
        // 包长度 占2字节
        // type 占2字节
        // crc32 占4字节(8位16进制字符串，一个字节用2个char表示)
        // sessionId 占32字节

        int headLegth = 42;
        // Header layout: bytes 0-1 are the flag, 2-3 the length, 4-5 the two type characters, 6-9
        // the CRC and 10-41 the session id.
        byte[] headBytes = new byte[headLegth];
        char[] data = headFlag.toCharArray();
        // 固定字段 占2字节
        headBytes[0] = (byte) data[0];
        headBytes[1] = (byte) data[1];
        // 包长度 占2字节
        ByteUtil.writeShort(headBytes, length, 2);
        data = type.toCharArray();
        // type 占2字节
        headBytes[4] = (byte) data[0];
        headBytes[5] = (byte) data[1];
        // crc32 占4字节(8位16进制转成4个字节)
        byte[] crcBytes = ByteUtil.hexToBytes(crc);
        int crcLength = crcBytes.length;
        for (int i = 6; i < crcLength + 6; i++) {
            headBytes[i] = crcBytes[i - 6];
        }
        // sessionId为null时用32个空格填充
        if (sessionId == null) {
            sessionId = "";
            for (int i = 0; i < 32;i++) {
                sessionId += " ";
            }
        }

        // 复制前10字节
        byte[] headIn = new byte[headLegth];
        // Only the first 10 bytes (flag, length, type and CRC) go into the fresh array; the
        // session id is added after them.
        System.arraycopy(headBytes, 0, headIn, 0, 10);

        if (!ByteUtil.isEmpty(sessionId)) {
            // getBytes uses the platform default charset, and the copy takes exactly 32 bytes
            // starting at offset 10.
            byte[] sessionIdBytes = sessionId.getBytes();
            // sessionId 占32字节
            System.arraycopy(sessionIdBytes, 0, headIn, 10, 32);
        } else {
            LogUtil.warn(TAG,"getHead()-sessionId is empty");
        }
        return headIn;
    }

    public static byte[] buildQueryGatewayCmd(Context context, String type, long serial) {
        try {
            int cmd = 86;
            final JSONObject jsonObject = new JSONObject();
            jsonObject.put("cmd", cmd);
            jsonObject.put("serial", serial);
            // The null key becomes an empty string inside AesCrypto; true selects its pk mode.
            final byte[] encryptedBytes = AesCrypto.encrypt(jsonObject.toString().getBytes(), null, true);
            String crc = Crc32Helper.crc32Hex(encryptedBytes);
            int head_length = 42;
            // The length field counts header plus encrypted body, so a 48-byte ciphertext gives 42
            // + 48 = 90.
            byte[] headBytes = buildHead(head_length + encryptedBytes.length, "pk", crc, null);
            byte[] cmdBytes = new byte[headBytes.length + encryptedBytes.length];

            System.arraycopy(headBytes, 0, cmdBytes, 0, head_length);
            System.arraycopy(encryptedBytes, 0, cmdBytes, head_length, encryptedBytes.length);
            LogUtil.debug(TAG, "queryGatewayCmd()-jsonObject:" + jsonObject);
            return cmdBytes;
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (HEncryptException e) {
            e.printStackTrace();
        }
        // Returns null if building the JSON or encrypting fails; callers must check for it.
        return null;
    }
}
