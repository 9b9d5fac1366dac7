package com.zenlavex.homemate.ble.core;

import android.bluetooth.BluetoothAdapter;
import android.text.TextUtils;

import com.zenlavex.homemate.bo.Gateway;
import com.zenlavex.homemate.dao.GatewayDao;
import com.zenlavex.homemate.dao.UserGatewayBindDao;
import com.zenlavex.homemate.model.family.FamilyManager;
import com.zenlavex.homemate.uart.UartManager;
import com.zenlavex.homemate.util.StringUtil2;

public class BleConnection {

    /**
     * One password is cached for the whole process until clearPassword runs.
     */
    private static String password = "";

    public static String getGatewayPassword(String gatewayUid) {
        // Once a non-empty password is cached, it is returned whatever gatewayUid is passed. An
        // empty value triggers a new load on the next call.
        if (StringUtil2.isEmpty(password)) {
            password = loadGatewayPassword(gatewayUid);
        }
        return password;
    }

    /**
     * Returns "" when the gateway is unknown or the current family has no bind to it.
     */
    public static String loadGatewayPassword(String gatewayUid) {
        Gateway gateway = GatewayDao.getInstance().getByUid(gatewayUid);
        if (gateway == null) {
            return "";
        }
        String familyId = FamilyManager.getCurrentFamilyId();
        return UserGatewayBindDao.getInstance().getBind(familyId, gateway.getUid()) == null ? "" : gateway.getPassword();
    }

    public static String getCurrentGatewayPassword() {
        if (!TextUtils.isEmpty(password)) {
            return password;
        } else {
            // The uid comes from UartManager only when nothing is cached yet.
            password = getGatewayPassword(UartManager.getInstance().getGatewayUid());
            return password;
        }
    }

    public static void clearPassword() {
        password = "";
    }

    /**
     * Key of the current connection (hex), set once the lock has handed it out; frames are
     * encrypted with it, or with the default key while it is empty.
     */
    private static String encryptKey = "";
    /**
     * Address of the lock last connected to, for reconnecting.
     */
    private static String lastAddress = "";
    private static String lockAddress;
    private static String zigbeeMac;

    public static String getEncryptKey() {
        return encryptKey;
    }

    public static String getKey() {
        return encryptKey;
    }

    public static String getLastAddress() {
        return lastAddress;
    }

    public static void setLastAddress(String address) {
        lastAddress = address == null ? "" : address;
    }

    public static String getLockAddress() {
        return lockAddress;
    }

    public static String getZigbeeMac() {
        return zigbeeMac;
    }

    /**
     * Forgets the connection key.
     */
    public static void clear() {
        encryptKey = "";
    }

    /**
     * Forgets everything about the last connection (e.g. at login).
     */
    public static void reset() {
        clear();
        clearPassword();
        lastAddress = "";
        lockAddress = null;
        zigbeeMac = null;
    }

    public static void disconnect() {
        UartManager.getInstance().disconnect();
    }

    /**
     * Connects again to the lock last connected to.
     */
    public static void reconnect() {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        if (adapter != null && BluetoothAdapter.checkBluetoothAddress(lastAddress)) {
            UartManager.getInstance().connect(adapter.getRemoteDevice(lastAddress));
        }
    }

}
