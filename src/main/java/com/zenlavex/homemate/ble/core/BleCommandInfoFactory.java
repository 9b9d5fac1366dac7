/*
 * Maps each lock command purpose to one FrameCmds getter and does nothing else. Every call is
 * forwarded as is, so FrameCmds decides whether a BleCommandInfo is freshly built or shared, and
 * what frame it describes. Callers choose a frame by purpose name, so changing which getter a
 * purpose uses here changes it for every caller at once.
 */
package com.zenlavex.homemate.ble.core;

/**
 * Frame settings of each lock command by its purpose, taken from {@link FrameCmds}.
 */
public class BleCommandInfoFactory {

    public static BleCommandInfo queryDefault() {
        return FrameCmds.getCmd1();
    }

    public static BleCommandInfo queryAlt() {
        return FrameCmds.getCmd2();
    }

    public static BleCommandInfo timestamp() {
        return FrameCmds.getCmd3();
    }

    public static BleCommandInfo mode() {
        return FrameCmds.getCmd4();
    }

    public static BleCommandInfo deviceJoin() {
        return FrameCmds.getCmd5();
    }

    public static BleCommandInfo status() {
        return FrameCmds.getCmd6();
    }

    public static BleCommandInfo queryUser() {
        return FrameCmds.getCmd7();
    }

    public static BleCommandInfo queryUserAlt() {
        return FrameCmds.getCmd8();
    }

    /**
     * ack always returns the frame of the same fixed getter, whereas forCmd builds its frame
     * around the cmd passed in.
     */
    public static BleCommandInfo ack() {
        return FrameCmds.getCmd9();
    }

    public static BleCommandInfo addIdentify() {
        return FrameCmds.getCmd10();
    }

    public static BleCommandInfo addIdentifyItem() {
        return FrameCmds.getCmd11();
    }

    public static BleCommandInfo deleteUser() {
        return FrameCmds.getCmd12();
    }

    public static BleCommandInfo reset() {
        return FrameCmds.getCmd13();
    }

    public static BleCommandInfo userSync() {
        return FrameCmds.getCmd14();
    }

    public static BleCommandInfo readRecord() {
        return FrameCmds.getCmd15();
    }

    public static BleCommandInfo raw() {
        return FrameCmds.getCmd17();
    }

    public static BleCommandInfo other() {
        return FrameCmds.getCmd170();
    }

    public static BleCommandInfo otaStart() {
        return FrameCmds.getCmd241();
    }

    public static BleCommandInfo setSsid() {
        return FrameCmds.getCmd242();
    }

    public static BleCommandInfo empty() {
        return FrameCmds.getCmd243();
    }

    /**
     * Acknowledgement of a report: no ack asked back, the report's own cmd.
     */
    public static BleCommandInfo forCmd(int cmd) {
        // cmd is passed through unchanged, with no range check here.
        return FrameCmds.getCmd161With(cmd);
    }
}
