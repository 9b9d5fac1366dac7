/*
 * Keeps one shared, pre-built BleCommandInfo per known command code and hands out those same
 * instances through static getters. Every template sets ackRequire except the one for 0xA1.
 * Because the instances are shared, a change made through a returned object, such as setEncryptKey
 * or setCmd, is seen by every later caller of the same getter.
 */
package com.zenlavex.homemate.ble.core;

/**
 * description:协议数据<br/>
 */
public class FrameCmds {
    /**
     * Constructor order is (cmd, ackRequire, ackFlag, fcmd), so for example 0x0A gets ackRequire
     * 1, ackFlag 0 and fcmd 0.
     */
    static BleCommandInfo cmd1 = new BleCommandInfo(0x01, 1, 0, 0);
    static BleCommandInfo cmd2 = new BleCommandInfo(0x02, 1, 0, 0);
    static BleCommandInfo cmd3 = new BleCommandInfo(0x03, 1, 0, 0);
    static BleCommandInfo cmd4 = new BleCommandInfo(0x04, 1, 0, 0);
    static BleCommandInfo cmd5 = new BleCommandInfo(0x05, 1, 0, 0);
    static BleCommandInfo cmd6 = new BleCommandInfo(0x06, 1, 0, 0);
    static BleCommandInfo cmd7 = new BleCommandInfo(0x07, 1, 0, 0);
    static BleCommandInfo cmd8 = new BleCommandInfo(0x08, 1, 0, 0);
    static BleCommandInfo cmd9 = new BleCommandInfo(0x09, 1, 0, 0);
    static BleCommandInfo cmd10 = new BleCommandInfo(0x0A, 1, 0, 0);
    static BleCommandInfo cmd11 = new BleCommandInfo(0x0B, 1, 0, 0);
    static BleCommandInfo cmd12 = new BleCommandInfo(0x0C, 1, 0, 0);
    /**
     * The only template with ackRequire 0; getCmd161With overwrites its code on each use.
     */
    static BleCommandInfo cmd161 = new BleCommandInfo(0xA1, 0, 0, 0);
    static BleCommandInfo cmd170 = new BleCommandInfo(0xAA, 1, 0, 0);
    static BleCommandInfo cmd241 = new BleCommandInfo(0xF1, 1, 0, 0);
    static BleCommandInfo cmd242 = new BleCommandInfo(0xF2, 1, 0, 0);
    static BleCommandInfo cmd243 = new BleCommandInfo(0xF3, 1, 0, 0);
    static BleCommandInfo cmd13 = new BleCommandInfo(0x0D, 1, 0, 0);
    static BleCommandInfo cmd14 = new BleCommandInfo(0x0E, 1, 0, 0);
    static BleCommandInfo cmd90 = new BleCommandInfo(0x5A, 1, 0, 0);
    static BleCommandInfo cmd15 = new BleCommandInfo(0x0F, 1, 0, 0);
    static BleCommandInfo cmd17 = new BleCommandInfo(0x11, 1, 0, 0);
    public static BleCommandInfo getCmd1() {
        return cmd1;
    }

    public static BleCommandInfo getCmd2() {
        return cmd2;
    }

    public static BleCommandInfo getCmd3() {
        return cmd3;
    }

    public static BleCommandInfo getCmd4() {
        return cmd4;
    }

    public static BleCommandInfo getCmd5() {
        return cmd5;
    }

    public static BleCommandInfo getCmd6() {
        return cmd6;
    }

    public static BleCommandInfo getCmd7() {
        return cmd7;
    }

    public static BleCommandInfo getCmd8() {
        return cmd8;
    }

    public static BleCommandInfo getCmd9() {
        return cmd9;
    }

    public static BleCommandInfo getCmd10() {
        return cmd10;
    }

    public static BleCommandInfo getCmd11() {
        return cmd11;
    }

    public static BleCommandInfo getCmd12() {
        return cmd12;
    }

    public static BleCommandInfo getCmd15() {
        return cmd15;
    }

    public static BleCommandInfo getCmd17() {
        return cmd17;
    }

    /**
     * Overwrites the code of the single shared instance and returns that instance. After
     * getCmd161With(0x20) and then getCmd161With(0x21), both returned references read cmd 0x21, so
     * each result must be used before the next call.
     */
    public static BleCommandInfo getCmd161With(int cmd) {
        cmd161.setCmd(cmd);
        return cmd161;
    }

    public static BleCommandInfo getCmd170() {
        return cmd170;
    }

    public static BleCommandInfo getCmd241() {
        return cmd241;
    }

    public static BleCommandInfo getCmd242() {
        return cmd242;
    }

    public static BleCommandInfo getCmd243() {
        return cmd243;
    }
    public static BleCommandInfo getCmd13() {
        return cmd13;
    }
    public static BleCommandInfo getCmd14() {
        return cmd14;
    }
}
