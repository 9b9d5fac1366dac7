/*
 * Validates a received BLE frame, decodes it and republishes it on the EventBus. handleFrame
 * checks the length and the trailing CRC32, splits the control byte into its flags and passes the
 * frame to dispatchPayload. dispatchPayload decrypts the body, parses it as JSON, compares serial
 * numbers and posts either a BlePropertyEvent or a BleEvent. For non-property commands it also
 * calls BleReceiver.sendNext when the frame's serial is not pending in SerialManager. Failures are
 * logged or printed rather than thrown to the caller.
 */
package com.zenlavex.homemate.ble.core;

import com.zenlavex.homemate.ble.constant.BleMode;
import com.zenlavex.homemate.ble.core.serial.SerialManager;
import com.zenlavex.homemate.ble.protocol.BleReceiver;
import com.zenlavex.homemate.ble.protocol.ByteUtils2;
import com.zenlavex.homemate.ble.protocol.ChecksumUtils;
import com.zenlavex.homemate.ble.protocol.CommandCodes;
import com.zenlavex.homemate.bo.lock.BleEvent;
import com.zenlavex.homemate.bo.lock.BlePropertyEvent;
import com.zenlavex.homemate.core.AesCrypto;
import com.zenlavex.homemate.exception.DecryptException;
import com.zenlavex.homemate.uart.UartUtils;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;

import de.greenrobot.event.EventBus;

import java.util.Arrays;

import org.json.JSONObject;

/**
 * description: 数据解析.
 */

public class FrameParser {

    public void handleFrame(BleMode mode, String mac, byte[] bytes) {
        // 13 bytes is the smallest valid frame: a 9-byte header (bytes 0 to 8) plus the 4-byte
        // CRC, with an empty body.
        if (bytes == null || bytes.length < 13) {
            AppLogger.getCommDebugLogger().d("message is null or message's length less 4.");
            return;
        }
        AppLogger.getDevLoggerK().v("整包数据为: " + UartUtils.toHexString(bytes));
        try {
            byte[] crcBytes = new byte[4];
            // The last 4 bytes carry the CRC32 of everything before them; the two values are
            // compared as hex strings, ignoring case.
            System.arraycopy(bytes, bytes.length - 4, crcBytes, 0, 4);
            String crc = StringUtil2.bytesToHex(crcBytes, 0, crcBytes.length);
            byte[] reCrcBytes = new byte[bytes.length - 4];
            System.arraycopy(bytes, 0, reCrcBytes, 0, reCrcBytes.length);
            String reCrc = ChecksumUtils.crc32Hex(reCrcBytes);
            boolean crcEquals = crc != null && crc.equalsIgnoreCase(reCrc);
            if (crcEquals) {
                // Byte 8 packs the flags: bit 7 ackRequire, bit 6 ackFlag, bit 5 encryptKey, bits
                // 0 to 4 fcmd. For example, 0xA5 (1010 0101) gives 1, 0, 1 and 5.
                int htControl = bytes[8] & 0xff;
                int ackRequire = (htControl & 0x80) >> 7;
                int ackFlag = (htControl & 0x40) >> 6;
                int encryptKey = (htControl & 0x20) >> 5;
                int fcmd = htControl & 0x1f;
                AppLogger.getDevLoggerK().i("receive data ackRequire:" + ackRequire);
                AppLogger.getDevLoggerK().i("receive data ackFlag:" + ackFlag);
                AppLogger.getDevLoggerK().i("receive data encryptKey:" + encryptKey);
                AppLogger.getDevLoggerK().i("receive data fcmd:" + fcmd);
                dispatchPayload(mac, ackFlag, ackRequire, encryptKey, bytes);
            } else {
                AppLogger.getCommDebugLogger().e("messageReceived()-crc isn't equal." + "crc:" + crc + ",reCrc:" + reCrc);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void dispatchPayload(String mac, int ackFlag, int ackRequire, int encryptKey, byte[] bytes) {
        try {
            byte[] jsonBytes = null;
            try {
                // The body runs from byte 9 up to the CRC.
                jsonBytes = Arrays.copyOfRange(bytes, 9, bytes.length - 4);
                // Encrypt-key flag 0 uses the three-argument decrypt; flag 1 uses a key derived
                // from the current gateway password held in BleConnection.
                if (encryptKey == 0) {
                    jsonBytes = AesCrypto.decrypt(jsonBytes, "", true);
                } else {
                    jsonBytes = AesCrypto.decrypt(jsonBytes, StringUtil2.toEncryptKey(BleConnection.getCurrentGatewayPassword()));
                }
            } catch (DecryptException e) {
                AppLogger.getDevLoggerK().logException(e);
            }
            // A null result ends handling without posting any event.
            if (jsonBytes == null) {
                AppLogger.getCommDebugLogger().e("jsonBytes is null after decrypt.");
                return;
            }
            AppLogger.getDevLoggerK().v("jsonBytes:" + UartUtils.toHexString(jsonBytes));
            String jsonPayload = new String(jsonBytes, "UTF-8");
            AppLogger.getDevLoggerK().v("receive data payload json:" + jsonPayload);
            JSONObject data = new JSONObject(jsonPayload);
            // Re-serialising normalises the JSON text before it is stored in the event.
            jsonPayload = data.toString();
            AppLogger.getDevLoggerK().v("receive data payload json after process:" + jsonPayload);
            // Bytes 6 and 7 hold the serial little-endian, so 0x05 0x00 gives 5. A mismatch with
            // the JSON serial is only logged, and the header value is used from here on.
            long serialNo = ByteUtils2.readIntLE(bytes, 6, 2);
            int cmd = data.optInt("cmd");
            long serial = data.optLong("serial");
            if (serialNo != serial) {
                AppLogger.getDevLoggerK().e("the serial no is not equal: serial:" + serialNo
                        + ",serialNo:" + serial);
            }
            int status = data.optInt("status");
            // Property commands skip the sendNext step and also carry ackRequire in their event.
            if (CommandCodes.isBleCommandCode(cmd)) {
                postBlePropertyEvent(cmd, status, serialNo, ackFlag, ackRequire, jsonPayload);
            } else {
                // Only a frame whose serial is not pending in SerialManager triggers
                // BleReceiver.sendNext, and this happens before the event is posted.
                if (!SerialManager.getInstance().isSerialPending(serialNo)) {
                    BleReceiver.getInstance().sendNext();
                }
                postBleEvent(mac, cmd, status, serialNo, ackFlag, jsonPayload);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void postBleEvent(String mac, int cmd, int status, long serialNo, int ackFlag, String jsonPayload) {
        BleEvent event = new BleEvent(serialNo, jsonPayload);
        event.setMac(mac);
        event.setCmd(cmd);
        event.setStatus(status);
        event.setAckFlag(ackFlag);
        EventBus.getDefault().post(event);
    }

    private void postBlePropertyEvent(int cmd, int status, long serialNo, int ackFlag, int ackRequire, String jsonPayload) {
        BlePropertyEvent event = new BlePropertyEvent(serialNo, jsonPayload);
        event.setCmd(cmd);
        event.setStatus(status);
        event.setAckFlag(ackFlag);
        event.setAckRequire(ackRequire);
        EventBus.getDefault().post(event);
    }
}
