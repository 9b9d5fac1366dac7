/*
 * Returns true for cmd 15 only; every other command returns false.
 */
package com.zenlavex.homemate.simulator;

/**
 * 模拟器能模拟的命令：设备控制（15）。
 */
public class SimulatorCmdFilter {

    public static boolean isSupported(int cmd) {
        return cmd == 15;
    }
}
