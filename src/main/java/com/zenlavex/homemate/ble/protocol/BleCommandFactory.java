/*
 * Builds framed, encrypted command messages for the lock link. Each public builder takes command
 * metadata from BleCommandInfoFactory and fills a request object. It then passes both to
 * buildCommand, which serializes the request to JSON, or to buildRawCommand, which packs a small
 * binary payload. Both paths end in encodeFrame. That method sets the header flags from whether
 * BleConnection holds a key, encrypts the body, and wraps it with a start marker, length, serial
 * and CRC. The resulting BleCommand carries the frame, its serial and UartManager's current base
 * request.
 */
package com.zenlavex.homemate.ble.protocol;

import com.zenlavex.homemate.ble.core.BaseBleCmd;
import com.zenlavex.homemate.ble.core.BleCommandInfo;
import com.zenlavex.homemate.ble.core.BleCommandInfoFactory;
import com.zenlavex.homemate.ble.core.BleConnection;
import com.zenlavex.homemate.ble.record.ReadRecordCommand;
import com.zenlavex.homemate.bo.lock.BleCommand;
import com.zenlavex.homemate.bo.lock.request.BleAddIdentifyInfo;
import com.zenlavex.homemate.bo.lock.request.BleDeviceJoin;
import com.zenlavex.homemate.bo.lock.request.BleOTAStart;
import com.zenlavex.homemate.bo.lock.request.BleQueryUserInfo;
import com.zenlavex.homemate.bo.lock.request.BleSetSsid;
import com.zenlavex.homemate.bo.lock.request.BleTimestamp;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;
import com.zenlavex.homemate.core.AesCrypto;
import com.zenlavex.homemate.json.JsonParser2;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.uart.UartUtils;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.util.TimeUtil;

import java.io.UnsupportedEncodingException;

public class BleCommandFactory {

    public static BleCommand queryDefault() {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.queryDefault();
        return buildCommand(new BaseBleCmd(), cmdInfo);
    }

    public static BleCommand queryAlt() {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.queryAlt();
        return buildCommand(new BaseBleCmd(), cmdInfo);
    }

    /**
     * 向锁同步时间
     */
    public static BleCommand buildTimestamp() {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.timestamp();
        BleTimestamp timestamp = new BleTimestamp();
        // The time is taken from TimeUtil.getCurrentSeconds() when the command is built, not when
        // it is sent.
        timestamp.setTime(TimeUtil.getCurrentSeconds());
        return buildCommand(timestamp, cmdInfo);
    }

    public static BleCommand buildMode() {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.mode();
        return buildCommand(new BaseBleCmd(), cmdInfo);

    }

    public static BleCommand buildDeviceJoin(int deviceJoin) {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.deviceJoin();
        BleDeviceJoin bleDeviceJoin = new BleDeviceJoin();
        bleDeviceJoin.setNwkCmd(deviceJoin);
        return buildCommand(bleDeviceJoin, cmdInfo);
    }

    public static BleCommand buildStatus() {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.status();
        return buildCommand(new BaseBleCmd(), cmdInfo);
    }

    public static BleCommand buildQueryUser(int userId) {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.queryUser();
        BleQueryUserInfo info = new BleQueryUserInfo();
        // A negative userId skips setUserId and leaves the field as BleQueryUserInfo starts it;
        // the same rule holds in the other user builders below.
        if (userId > -1) {
            info.setUserId(userId);
        }
        return buildCommand(info, cmdInfo);
    }

    public static BleCommand buildAck() {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.ack();
        return buildCommand(new BaseBleCmd(), cmdInfo);
    }

    public static BleCommand buildQueryUserAlt(int userId) {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.queryUserAlt();
        BleQueryUserInfo info = new BleQueryUserInfo();
        if (userId > -1) {
            info.setUserId(userId);
        }
        return buildCommand(info, cmdInfo);
    }

    public static BleCommand buildAddIdentify(int userId, String item, String password) {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.addIdentify();
        BleAddIdentifyInfo info = new BleAddIdentifyInfo();
        if (userId > -1) {
            info.setUserId(userId);
        }

        if (!StringUtil2.isEmpty(item)) {
            info.setItem(item);
            // A password is attached only for items "pwd1" and "pwd2". Any other non-empty item
            // ignores the password argument, and an empty item sets neither field.
            if ("pwd1".equals(item) || "pwd2".equals(item)) {
                info.setValue(password);
            }
        }
        return buildCommand(info, cmdInfo);
    }

    public static BleCommand buildAddIdentifyItem(int userId, String item) {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.addIdentifyItem();
        BleAddIdentifyInfo info = new BleAddIdentifyInfo();
        if (userId > -1) {
            info.setUserId(userId);
        }

        if (!StringUtil2.isEmpty(item)) {
            info.setItem(item);
        }
        return buildCommand(info, cmdInfo);
    }

    public static BleCommand buildDeleteUser(int userId) {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.deleteUser();
        BleQueryUserInfo info = new BleQueryUserInfo();
        if (userId > -1) {
            info.setUserId(userId);
        }
        return buildCommand(info, cmdInfo);
    }

    public static BleCommand buildUserSync(long timer) {
        // Zero and negative times are both sent as 0; for example -5 becomes 0 and 1200 stays
        // 1200.
        if (timer <= 0) {
            timer = 0;
        }
        BleCommandInfo cmdInfo = BleCommandInfoFactory.userSync();
        BleUserSync userSync = new BleUserSync();
        userSync.setTimestamp(timer);
        return buildCommand(userSync, cmdInfo);
    }


    public static BleCommand buildSerialCmd(int cmd, long serial) {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.forCmd(cmd);
        BaseBleCmd bleCmd = new BaseBleCmd();
        // The caller fixes the serial instead of having one drawn at random; buildCommand replaces
        // it only when it is -1.
        bleCmd.setSerial(serial);
        return buildCommand(bleCmd, cmdInfo);
    }

    public static BleCommand buildOther() {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.other();
        return buildCommand(new BaseBleCmd(), cmdInfo);
    }

    public static BleCommand buildReadRecord(int time) {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.readRecord();
        ReadRecordCommand recordCommand = new ReadRecordCommand();
        recordCommand.setTime(time);
        return buildCommand(recordCommand, cmdInfo);
    }


    public static BleCommand buildOtaStart(String version, long size, long crc32, int type, int packSize) {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.otaStart();
        BleOTAStart bleOTAStart = new BleOTAStart();
        bleOTAStart.setVersion(version);
        bleOTAStart.setFileSize(size);
        bleOTAStart.setFileCRC(crc32);
        bleOTAStart.setType(type);
        bleOTAStart.setPktHexSize(packSize);
        return buildCommand(bleOTAStart, cmdInfo);
    }


    /**
     * 构造原始命令
     *
     * @param raw 原始数据
     */
    public static BleCommand buildRaw(byte[] raw) {
        // Raw payloads skip JSON; buildRawCommand prefixes the bytes with the command code and a
        // new serial.
        BleCommandInfo cmdInfo = BleCommandInfoFactory.raw();
        return buildRawCommand(raw, cmdInfo);
    }

    public static BleCommand buildEmpty() {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.empty();
        // An empty body still yields a 3-byte payload, command code plus serial, before
        // encryption.
        return buildRawCommand(new byte[0], cmdInfo);
    }

    public static BleCommand buildReset() {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.reset();
        return buildCommand(new BaseBleCmd(), cmdInfo);
    }

    public static BleCommand buildSetSsid(int seq, String ssid) {
        BleCommandInfo cmdInfo = BleCommandInfoFactory.setSsid();
        BleSetSsid setSsid = new BleSetSsid();
        setSsid.setSeq(seq);
        setSsid.setPwd(ssid);
        return buildCommand(setSsid, cmdInfo);
    }

    /**
     * 构造命令
     *
     * @param baseCmd  {@link BaseBleCmd}
     * @param cmdInfo  {@link BleCommandInfo}
     */
    private static <T extends BaseBleCmd> BleCommand buildCommand(T baseCmd, BleCommandInfo cmdInfo) {
        // Only a serial of -1 is replaced, so a serial chosen by buildSerialCmd's caller survives;
        // a new one comes from ChecksumUtils.nextSerial, in the range 1 to 65536.
        if (-1 == baseCmd.getSerial()) {
            baseCmd.setSerial(ChecksumUtils.nextSerial());
        }

        // Setting cmd on the request before serializing puts the code into the object that toJson2
        // converts.
        baseCmd.setCmd(cmdInfo.getCmd());
        String payload = JsonParser2.getInstance().toJson2(baseCmd);
        BleCommand bleCommand = new BleCommand();
        bleCommand.setCmd(cmdInfo.getCmd());
        // The logged length counts JSON chars, not UTF-8 bytes, so non-ASCII text makes the frame
        // body longer than this figure.
        AppLogger.getDevLoggerK().debug("cmd:" + cmdInfo.getCmd() + ", payload json length:" + payload.length());
        // encodeJson can return null on encoding or encryption failure; no command is built
        // then.
        byte[] data = encodeJson(baseCmd.getSerial(), cmdInfo, payload);
        if (data == null) {
            return null;
        }
        bleCommand.setMessage(data);
        // The serial is read back from frame bytes 6–7, so the command keeps only the low 16 bits
        // written there.
        bleCommand.setSerial(ByteUtils2.readIntLE(data, 6, 2));
        // The command is tied to the base request that UartManager holds at build time.
        bleCommand.setBaseRequest(UartManager.getInstance().getBaseRequest());
        return bleCommand;
    }

    private static BleCommand buildRawCommand(byte[] raw, BleCommandInfo cmdInfo) {
        // A new serial is drawn every time here; unlike buildCommand, this path takes no
        // caller-supplied serial.
        int serial = ChecksumUtils.nextSerial();
        if (raw == null) {
            raw = new byte[0];
        }

        BleCommand bleCommand = new BleCommand();
        bleCommand.setCmd(cmdInfo.getCmd());

        // Payload layout: byte 0 is the command code, bytes 1–2 are the serial in little-endian
        // order, then the raw bytes follow; a 4-byte raw input gives a 7-byte payload.
        byte[] payload = new byte[1 + raw.length + 2];
        ByteUtils2.writeIntLE(cmdInfo.getCmd(), payload, 0, 1);
        ByteUtils2.writeIntLE(serial, payload, 1, 2);
        System.arraycopy(raw, 0, payload, 3, raw.length);

        // Despite the word json in the message, this logs the binary payload in hex.
        AppLogger.getDevLoggerK().debug("cmd:" + cmdInfo.getCmd() + ", payload json:" + UartUtils.toHexString(payload));
        byte[] data = encodeFrame(serial, cmdInfo, payload);
        if (data == null) {
            return null;
        }
        bleCommand.setMessage(data);
        bleCommand.setSerial(ByteUtils2.readIntLE(data, 6, 2));
        bleCommand.setBaseRequest(UartManager.getInstance().getBaseRequest());
        return bleCommand;
    }


    /**
     * Sets the frame's encrypt flag from the key stored in BleConnection: 1 when
     * StringUtil2.isEmpty reports it non-empty, 0 otherwise. The key itself is masked in the log.
     */
    private static void refreshEncryptKey(BleCommandInfo cmdInfo) {
        String encryptKey = BleConnection.getEncryptKey();
        AppLogger.getDevLoggerK().debug("setEncryptKey:" + (StringUtil2.isEmpty(encryptKey) ? "" : "******"));
        boolean isEncrypt = StringUtil2.isEmpty(encryptKey);
        cmdInfo.setEncryptKey(!isEncrypt ? 1 : 0);
    }

    /**
     * Packs one header byte: bit 7 is ack-required, bit 6 the ack flag, bit 5 the encrypt flag,
     * and bits 0–4 the low five bits of fcmd. It first refreshes the encrypt flag, so it changes
     * info and must run before anything reads getEncryptKey. Example: ackRequire 1, ackFlag 0,
     * encrypt 1 and fcmd 3 give 0x80|0x20|0x03 = 0xA3.
     */
    public static byte encodeHeaderByte(BleCommandInfo info) {
        refreshEncryptKey(info);
        byte ack_req = (byte) (info.getAckRequire() & 0xff);
        byte ack_flag = (byte) (info.getAckFlag() & 0xff);
        byte encrypt = (byte) (info.getEncryptKey() & 0xff);
        byte fcmd = (byte) (info.getFcmd() & 0xff);
        byte temp = (byte) ((byte) (ack_req << 7) | (ack_flag << 6) | (encrypt << 5) | (fcmd & 0x1f));
        AppLogger.getDevLoggerK().debug("message ack_req:" + info.getAckRequire());
        AppLogger.getDevLoggerK().debug("message ack_flag:" + info.getAckFlag());
        AppLogger.getDevLoggerK().debug("message encrypt:" + info.getEncryptKey());
        AppLogger.getDevLoggerK().debug("message fcmd:" + info.getFcmd());
        AppLogger.getDevLoggerK().debug("message cmd:" + info.getCmd());
        return temp;
    }

    /**
     * Converts the JSON text to UTF-8 and frames it. The null return on
     * UnsupportedEncodingException is not reached for UTF-8, which every Java platform must
     * support.
     */
    public static byte[] encodeJson(long serial, BleCommandInfo info, String json) {
        try {
            AppLogger.getDevLoggerK().debug("send json length:" + json.length());
            byte[] jsonBytes = json.getBytes("UTF-8");
            return encodeFrame(serial, info, jsonBytes);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
            return null;
        }
    }

    public static byte[] encodeFrame(long serial, BleCommandInfo info, byte[] bytes) {
        // This call must come first because it refreshes the encrypt flag that the next line reads
        // to pick the key.
        byte temp = encodeHeaderByte(info);
        // 未加密时使用默认密钥, 否则使用连接的密钥
        boolean needKey = info.getEncryptKey() == 0;
        try {
            // With flag 0 the body goes through AesCrypto.encrypt with the fixed arguments shown;
            // with flag 1 it is encrypted with the connection key decoded from hex. An exception
            // or a null result aborts the frame with null.
            bytes = needKey ? AesCrypto.encrypt(bytes, "", true) : AesCrypto.encryptWithKey(bytes, StringUtil2.hexToBytes(BleConnection.getEncryptKey()));
            if (bytes == null) {
                AppLogger.getCommDebugLogger().error("JsonBytes is empty after encrypt.");
                return null;
            }
        } catch (Exception e) {
            AppLogger.getCommDebugLogger().logException(e);
            return null;
        }

        // The frame is the encrypted body plus 13 fixed bytes: 2 for the marker, 4 for the length,
        // 2 for the serial, 1 for the header and 4 for the CRC. A 32-byte body gives 45.
        int frameLength = 2 + bytes.length + 11;
        byte[] datas = new byte[frameLength];
        datas[0] = 0x55;
        datas[1] = (byte) 0xaa;
        // The length field counts the whole frame, marker and CRC included; BleReceiver reads it
        // from these bytes to cut frames.
        ByteUtils2.writeIntLE(frameLength, datas, 2, 4);
        // Only the low 16 bits of the serial fit in bytes 6–7.
        ByteUtils2.writeIntLE((int) serial, datas, 6, 2);
        datas[8] = temp;
        System.arraycopy(bytes, 0, datas, 9, bytes.length);
        // The CRC covers every byte except the final four, which will hold it.
        byte[] crcSrc = new byte[datas.length - 4];
        System.arraycopy(datas, 0, crcSrc, 0, crcSrc.length);
        // crc32Hex returns 8 hex digits in little-endian byte order, so the 4 CRC bytes land least
        // significant first.
        String crc32 = ChecksumUtils.crc32Hex(crcSrc);
        byte[] crcBytes = StringUtil2.hexToBytes(crc32);
        if (crcBytes.length != 4) {
            AppLogger.getDevLoggerK().error("the crcBytes is error, you should check the app log");
        }
        System.arraycopy(crcBytes, 0, datas, datas.length - crcBytes.length, crcBytes.length);

        AppLogger.getDevLoggerK().debug("message data length:" + frameLength);
        AppLogger.getDevLoggerK().debug("message serial:" + serial);
        AppLogger.getDevLoggerK().debug("message crc:" + crc32);

        return datas;
    }

}
