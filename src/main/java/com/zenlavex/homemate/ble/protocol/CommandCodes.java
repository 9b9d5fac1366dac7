/*
 * Tells whether a command code is one of five listed values, 161 to 164 or 244; any other code
 * gives false.
 */
package com.zenlavex.homemate.ble.protocol;

public class CommandCodes {

    /**
     * 判断是否为列出的BLE命令码
     *
     * @param code 命令码
     * @return 是否为列出的命令码
     */
    public static boolean isBleCommandCode(int code) {
        boolean isBleCommand = false;
        isBleCommand = isBleCommand || code == 161;
        isBleCommand = isBleCommand || code == 162;
        isBleCommand = isBleCommand || code == 163;
        isBleCommand = isBleCommand || code == 164;
        isBleCommand = isBleCommand || code == 244;
        return isBleCommand;
    }
}
