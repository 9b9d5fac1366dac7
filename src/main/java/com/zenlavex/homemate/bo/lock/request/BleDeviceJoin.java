/*
 * BaseBleCmd carrying one package-visible int, nwkCmd, which is 0 until set.
 */
package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

public class BleDeviceJoin extends BaseBleCmd {
    int nwkCmd;

    public int getNwkCmd() {
        return nwkCmd;
    }

    public void setNwkCmd(int nwkCmd) {
        this.nwkCmd = nwkCmd;
    }
}
