/*
 * Groups stateless helpers for lock data. They cover bit-field extraction from a state word,
 * battery-level and event checks on status values, and gateway version text built from GatewayDao
 * records. A cleanup method removes a lock's stored authority, bindings, records, connection state
 * and preferences. The methods share no state and can be called in any order.
 */
package com.zenlavex.homemate.ble.protocol;

import android.content.Context;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.bo.Security;
import com.zenlavex.homemate.ble.core.BleConnection;
import com.zenlavex.homemate.dao.AuthUnlockDataDao;
import com.zenlavex.homemate.dao.DoorUserBindDao;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.StatusRecordDao;
import com.zenlavex.homemate.prefs.AppPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AuthorityUtil;
import com.zenlavex.homemate.util.NumberUtil2;

public class BleHelper {
    private static String[] EMPTY_NAMES = new String[0];


    //bit30~bit31
    public static int getLevelA(int state) {
        // The end index is one past the last bit, as bit29 is read with (29, 30); this takes the
        // top two bits, giving 0 to 3.
        return NumberUtil2.extractBitRange(30, 32, state);
    }

    //bit29
    public static int getLevelB(int state) {
        return NumberUtil2.extractBitRange(29, 30, state);
    }

    //bit28
    public static int getLevelC(int state) {
        return NumberUtil2.extractBitRange(28, 29, state);
    }

    /**
     * 根据BLE设备电量，获取电池电量等级
     *
     * @return 电池等级: 0低电, 1中间, 2满电
     */
    public static int getBatteryLevel(DeviceStatus status) {
        // A null status is treated as full, level 2.
        if (status == null) {
            return 2;
        }

        // [0% ~ 10%]低电, (10% ~ 50%] 中电, (50%, 100%) 满电.
        if (status.getValue4() > 50) {
            return 2;
        } else if (status.getValue4() > 10) {
            return 1;
        } else {
            return 0;
        }
    }



    /**
     * 是否是低电量
     */
    public static boolean isLowValue(int cmd, int value2, int eventID) {
        // All three conditions must hold: command 107, value2 below 10, and an event ID other than
        // 65535.
        return cmd == 107 && value2 < 10 && eventID != 65535;
    }

    public static boolean isCode107Twelve(int cmd, int value1) {
        return cmd == 107 && value1 == 12;
    }


    /**
     * 获取网关系统版本号、软件版本、硬件版本
     *
     * @return 网关系统版本号_软件版本_硬件版本, 去掉V/v
     */
    public static String getGatewayVersion(String uid) {
        String gateWayVersion = "";
        Gateway gateway = GatewayDao.getInstance().getByUid(uid);
        if (gateway != null) {
            gateWayVersion = gateway.getSystemVersion() + "_"
                    + gateway.getSoftwareVersion()
                    + "_" + gateway.getHardwareVersion();
            // Both cases of the letter are stripped anywhere in the string, so V1.2, v3.0 and V2
            // become 1.2_3.0_2; a null part appears as the text null.
            gateWayVersion = gateWayVersion.replaceAll("V", "");
            gateWayVersion = gateWayVersion.replaceAll("v", "");
            AppLogger.getDevLoggerL().info("ver=" + gateWayVersion);
        }

        return gateWayVersion;
    }

    /**
     * secondUuid only loses its authority; door-user bindings are deleted only where extAddr
     * equals uuid.
     */
    public static void clearLockData(Context context, String uid, String deviceID, String uuid, String secondUuid) {
        AuthorityUtil.removeAuthority(context, uid, uuid);
        AuthorityUtil.removeAuthority(context, uid, secondUuid);
        DoorUserBindDao.getInstance().deleteBy("extAddr", uuid);
        AuthUnlockDataDao.getInstance().setEnabled(deviceID, false);
        StatusRecordDao.getInstance().deleteByDeviceId(deviceID);
        BleConnection.clear();
        AppPrefs.clearDevice(deviceID);
    }

    public static boolean isSecType107(Security security) {
        return security != null && security.getSecType() == 107;
    }
}
