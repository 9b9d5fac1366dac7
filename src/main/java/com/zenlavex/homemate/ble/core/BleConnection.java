package com.zenlavex.homemate.ble.core;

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

}
