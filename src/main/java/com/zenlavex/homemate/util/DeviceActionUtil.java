/*
 * Builds the Action sent to a device from its type and, when available, its status.
 * getDefaultAction2 reads value1–value4 from the DeviceStatus and picks a command per device type.
 * ConfigChecker.isInvertedMode chooses whether that command reverses the reported state or repeats
 * it. Without a status it falls back to createDefaultAction, which uses fixed per-type values. A
 * deviceId equal to the current family id sends both methods to an empty Action, and the isFamily
 * helpers use the same test.
 */
package com.zenlavex.homemate.util;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.Acpanel;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.SceneBind;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.data.ConfigChecker;
import com.zenlavex.homemate.model.family.FamilyManager;

/**
 * 该类为设备执行命令的工具类。<br/>
 */
public class DeviceActionUtil {

    /**
     * Returns null for a null device and the empty Action for the family id. Otherwise it returns
     * either the status-based action or createDefaultAction's result, which is null for unhandled
     * types. For on/off types the code writes value1 0 with on and 1 with off.
     */
    public static Action getDefaultAction2(Device device, DeviceStatus deviceStatus, int deviceVersion) {
        String command = null;
        int value1 = -1;
        int value2 = -1;
        int value3 = -1;
        int value4 = -1;
        Action action = null;
        if (device == null) {
            return action;
        }
        String deviceId = device.getDeviceId();
        if (isFamilyDeviceId(deviceId)) {
            action = createEmptyAction(deviceId);
        } else {
            int deviceType = device.getDeviceType();
            String model = device.getModel();
            if (deviceStatus != null) {
                AppLogger.getCommDebugLogger().debug("getDefaultAction()-deviceStatus:" + deviceStatus);
                value1 = deviceStatus.getValue1();
                value2 = deviceStatus.getValue2();
                value3 = deviceStatus.getValue3();
                value4 = deviceStatus.getValue4();
            } else {
                AppLogger.getCommDebugLogger().error("getDefaultAction()-deviceStatus is null.");
            }
            switch (deviceType) {
                case 0:
                    // In inverted mode value1 1 (off) becomes "move to level" with value1 0 and,
                    // when value2 is zero or negative, value2 128. In the other mode value1 1
                    // yields "off" again.
                    if (ConfigChecker.isInvertedMode(deviceVersion)) {
                        if (value1 == 1) {
                            command = "move to level";
                            value1 = 0;
                            if (value2 <= 0) {
                                value2 = 128;
                            }
                        } else {
                            command = "off";
                            value1 = 1;
                        }
                    } else {
                        if (value1 == 1) {
                            command = "off";
                            value1 = 1;
                        } else {
                            command = "move to level";
                            value1 = 0;
                        }
                    }
                    break;
                case 1:
                case 2:
                case 10:
                case 29:
                case 43:
                case 64:
                case 102:
                case 104:
                    // With value1 0, inverted mode sends "off" with 1, and the other mode sends
                    // "on" with 0.
                    if (ConfigChecker.isInvertedMode(deviceVersion)) {
                        if (value1 == 0) {
                            command = "off";
                            value1 = 1;
                        } else {
                            command = "on";
                            value1 = 0;
                        }
                    } else {
                        if (value1 == 0) {
                            command = "on";
                            value1 = 0;
                        } else {
                            command = "off";
                            value1 = 1;
                        }
                    }

                    break;
                case 3:
                    if (ConfigChecker.isInvertedMode(deviceVersion)) {
                        // Inverted mode turns 100 into "close" with 0 and any other value into
                        // "open" with 100. The other mode sends "open" only at exactly 100 and
                        // "close" with 0 otherwise.
                        if (value1 == 100) {
                            command = "close";
                            value1 = 0;
                        } else {
                            command = "open";
                            value1 = 100;
                        }
                    } else {
                        if (value1 == 100) {
                            command = "open";
                            value1 = 100;
                        } else {
                            command = "close";
                            value1 = 0;
                        }
                    }

                    break;
                case 34:
                    // Only the RF variant breaks here. Any other type-34 device falls through into
                    // the case 4 group, so that group must stay directly below.
                    if (DeviceTypeChecker.isModel32bedeNotType67(device)) {
                        command = "rf control";
                        value1 = 380000;
                        break;
                    }
                    // 非RF设备按开合类设备处理
                case 4:
                case 35:
                case 110:
                case 111:
                    // Positions above 100 are clamped to 100, except 255, which is kept so it can
                    // become 0 below. Example: 150 becomes 100, and 255 stays 255.
                    if (value1 > 100 && value1 != 255) {
                        value1 = 100;
                    }
                    // Inverted mode sends "open" with 100 for position 0 and "open" with 0
                    // otherwise. The other mode sends "close" at 0, "open" at 100, and "open" with
                    // an intermediate value such as 40 unchanged, or with 0 for 255.
                    if (ConfigChecker.isInvertedMode(deviceVersion)) {
                        if (value1 == 0) {
                            command = "open";
                            value1 = 100;
                        } else {
                            command = "open";
                            value1 = 0;
                        }
                    } else {
                        if (value1 == 0) {
                            command = "close";
                            value1 = 0;
                        } else if (value1 == 100) {
                            command = "open";
                            value1 = 100;
                        } else {
                            command = "open";
                            if (value1 == 255) {
                                value1 = 0;
                            }
                        }
                    }
                    break;
                case 5:
                    // Only one model id gets "ac control"; every other type-5 device leaves
                    // command null.
                    if (!DeviceTypeChecker.isModel32bedeNotType67(device) && !StringUtil.isEmpty(model)
                            && model.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                        command = "ac control";
                    }
                    break;
                case 8:
                case 37:
                case 39:
                case 42:
                    // The RF variant gets a fixed RF value. Otherwise inverted mode opens a closed
                    // (0) device to 100 and sets value1 0 for any other position. The other mode
                    // sends "close" at 0 and "open" with 100 for anything else.
                    if (DeviceTypeChecker.isModel32bedeNotType67(device)) {
                        command = "rf control";
                        value1 = 380000;
                    } else if (ConfigChecker.isInvertedMode(deviceVersion)) {
                        if (value1 == 0) {
                            command = "open";
                            value1 = 100;
                        } else {
                            value1 = 0;
                            command = 4 == deviceType ? "open" : "close";
                        }
                    } else {
                        if (value1 == 0) {
                            command = "close";
                            value1 = 0;
                        } else {
                            command = "open";
                            value1 = 100;
                        }
                    }
                    break;
                case 36:
                    // The on flag is the bit worth 8 in value1, read through getBit3. Only
                    // inverted mode copies value1 back from the Acpanel after setOnoff. The other
                    // mode sends value1 unchanged, with a command matching the bit. The special
                    // model skips this and leaves command null.
                    if (!DeviceTypeChecker.isModel32bedeSpecial(device)) {
                        Acpanel acPanel = new Acpanel();
                        acPanel.setValue1(value1);
                        acPanel.setValue2(value2);
                        acPanel.setValue3(value3);
                        acPanel.setValue4(value4);
                        int bit3 = BitUtil.getBit3(value1);
                        if (ConfigChecker.isInvertedMode(deviceVersion)) {
                            if (bit3 == 0) {
                                acPanel.setOnoff(1);
                                command = "on";
                            } else {
                                acPanel.setOnoff(0);
                                command = "off";
                            }
                            value1 = acPanel.getValue1();
                        } else {
                            if (bit3 == 0) {
                                acPanel.setOnoff(0);
                                command = "off";
                            } else {
                                command = "on";
                                acPanel.setOnoff(1);
                            }
                        }
                    }
                    break;
                case 52:
                    if (DeviceTypeChecker.isModel32bedeNotType67(device)) {
                        command = "rf control";
                        value1 = 381001;
                    }
                    break;
                // Types 57, 77 and 78 ignore the status values for the command. Type 57 also
                // receives a playlist payload further down.
                case 57:
                    command = "hope play";
                    break;
                case 77:
                    command = "rf control";
                    value1 = 0;
                    break;
                case 78:
                    command = "rf control";
                    value1 = 2;
                    break;
                case 38:
                    // In inverted mode, turning on fills value2 with 128 and value3 with 154 when
                    // they are zero or negative. The other mode mirrors the current value1.
                    if (ConfigChecker.isInvertedMode(deviceVersion)) {
                        if (value1 == 1) {
                            command = "color temperature";
                            value1 = 0;
                            if (value2 <= 0) {
                                value2 = 128;
                            }
                            if (value3 <= 0) {
                                value1 = 0;
                                value3 = 154;
                            }
                        } else {
                            value1 = 1;
                            command = "off";
                        }
                    } else {
                        if (value1 == 1) {
                            command = "off";
                            value1 = 1;
                        } else {
                            command = "color temperature";
                            value1 = 0;
                        }
                    }
                    break;
                case 19:
                    // Same shape as case 38, without the value3 default.
                    if (ConfigChecker.isInvertedMode(deviceVersion)) {
                        if (value1 == 1) {
                            command = "color control";
                            value1 = 0;
                            if (value2 <= 0) {
                                value2 = 128;
                            }
                        } else {
                            value1 = 1;
                            command = "off";
                        }
                    } else {
                        if (value1 == 1) {
                            command = "off";
                            value1 = 1;
                        } else {
                            command = "color control";
                            value1 = 0;
                        }
                    }
                    break;
                case 108:
                    if (ConfigChecker.isInvertedMode(deviceVersion)) {
                        // Inverted mode flips value1 (0 becomes 1, any other value becomes 0) and
                        // repacks value2 from bit fields of its old value, dividing the scaled
                        // field by 100 first. The other mode sends both values unchanged.
                        if (value1 == 0) {
                            value1 = 1;
                        } else {
                            value1 = 0;
                        }
                        int value5 = LevelColorUtil.getBit30(value2);
                        int bitsB = LevelColorUtil.getBits26To27(value2);
                        int bits16To23S = LevelColorUtil.getScaledBits16To23(value2);
                        int bitsL = LevelColorUtil.getBits28To29(value2);
                        value2 = NumberUtil2.concatBitFields6(bits16To23S / 100, 8, 0, 2, bitsB, 2, bitsL, 2, value5, 1, 1, 1);
                    }
                    command = "status control";
                    break;
                case 109:
                    // Clamped like case 4, but the command is always "open". Inverted mode targets
                    // 0 from 100 and 100 from anything else. The other mode keeps the position,
                    // turning 255 into 0.
                    if (value1 > 100 && value1 != 255) {
                        value1 = 100;
                    }
                    if (ConfigChecker.isInvertedMode(deviceVersion)) {
                        if (value1 == 100) {
                            command = "open";
                            value1 = 0;
                        } else {
                            command = "open";
                            value1 = 100;
                        }
                    } else {
                        if (value1 == 0) {
                            command = "open";
                            value1 = 0;
                        } else if (value1 == 100) {
                            command = "open";
                            value1 = 100;
                        } else {
                            command = "open";
                            if (value1 == 255) {
                                value1 = 0;
                            }
                        }
                    }
                    break;
                case 112:
                    if (ConfigChecker.isInvertedMode(deviceVersion)) {
                        // The bit worth 8 of value1 is the on flag. Inverted mode turns an on
                        // device off with value1 0, or turns an off device on with value1 8 and
                        // value2 15. The other mode repeats the current state.
                        if ((value1 & 8) == 8) {
                            command = "off";
                            value1 = 0;
                        } else {
                            command = "temperature setting";
                            value1 = 8;
                            value2 = 15;
                        }
                    } else {
                        if ((value1 & 8) == 8) {
                            command = "temperature setting";
                        } else {
                            command = "off";
                            value1 = 0;
                        }
                    }
                    break;
                case 115:
                    command = "start alarm";
                    break;
                default:
                    break;
            }
            // When the status is null, the switch result, including its -1 defaults, is discarded
            // and the fixed defaults are used instead.
            if (deviceStatus == null) {
                AppLogger.getCommDebugLogger().error("getDefaultAction()-获取不到设备状态，使用默认状态" + device);
                action = createDefaultAction(device);
                if (action != null && "hope play".equals(action.getCommand())) {
                    action.setPluseData(PlayListUtil.buildPlayListJson(null));
                }
                return action;
            }
            // Action.getAction seeds the action from the status, and the computed command and
            // values then overwrite it. A type with no case leaves command null and keeps the
            // status values.
            action = Action.getAction(deviceStatus);
            action.setCommand(command);
            action.setValue1(value1);
            action.setValue2(value2);
            action.setValue3(value3);
            action.setValue4(value4);
            // Type 57 ("hope play") needs a playlist JSON payload on both the status and no-status
            // paths.
            if (action != null && "hope play".equals(action.getCommand())) {
                action.setPluseData(PlayListUtil.buildPlayListJson(null));
            }
            return action;
        }
        // Reached only for the family id, where action is the empty Action.
        return action;
    }

    /**
     * 创建执行命令。
     *
     * @param device 原设备
     * @return 创建后的命令
     */
    public static Action createDefaultAction(Device device) {
        // device must be non-null because its id is read straight away. Values start at 0, and
        // each handled type sets fixed values. A type with no case leaves command null, and the
        // method returns null. Example: type 38 gives "color temperature" with 0, 255, 154, 0.
        String command = null;
        int value1 = 0;
        int value2 = 0;
        int value3 = 0;
        int value4 = 0;
        Action action;
        String deviceId = device.getDeviceId();
        if (isFamilyDeviceId(deviceId)) {
            action = createEmptyAction(deviceId);
        } else {
            int deviceType = device.getDeviceType();
            String model = device.getModel();
            switch (deviceType) {
                case 0:
                    command = "move to level";
                    value2 = 255;
                    break;
                case 1:
                case 2:
                case 10:
                case 64:
                case 102:
                case 104:
                    command = "on";
                    break;
                case 34:
                    // A non-RF type-34 device falls through into the open group below, so the
                    // order of these cases matters.
                    if (DeviceTypeChecker.isModel32bedeNotType67(device)) {
                        command = "rf control";
                        value1 = 380000;
                        break;
                    }
                    // 非RF设备按开合类设备处理
                case 3:
                case 8:
                case 35:
                case 37:
                case 109:
                case 110:
                case 111:
                    value1 = 100;
                    command = "open";
                    break;
                case 5:
                    if (!StringUtil.isEmpty(model) && model.equals("81dc0561b6dc496781b6cf69971a96c8")) {
                        command = "ac control";
                    }
                    break;
                case 19:
                    command = "color control";
                    value1 = 0;
                    value2 = 255;
                    value3 = 255;
                    value4 = 255;
                    break;
                case 22:
                case 23:
                case 24:
                case 25:
                case 26:
                case 27:
                case 28:
                    command = "alarm";
                    break;
                case 36:
                    command = "off";
                    break;
                case 38:
                    command = "color temperature";
                    value1 = 0;
                    value2 = 255;
                    value3 = 154;
                    break;
                case 57:
                    command = "hope play";
                    break;
                case 77:
                    command = "rf control";
                    break;
                case 78:
                    command = "rf control";
                    value1 = 2;
                    break;
                case 108:
                    value2 = 5;
                    command = "status control";
                    break;
                case 112:
                    command = "temperature setting";
                    value1 = 8;
                    value2 = 15;
                    break;
                case 115:
                    command = "start alarm";
                    break;
                default:
                    break;
            }
            if (command != null) {
                // Type 57 is addressed through its IR device id rather than its own id.
                if (deviceType == 57) {
                    deviceId = device.getIrDeviceId();
                }
                action = new Action(deviceId, command, value1, value2, value3, value4, null);
            } else {
                action = null;
            }
        }
        return action;
    }

    /**
     * 创建控制空命令
     */
    private static Action createEmptyAction(String deviceId) {
        // Used only for the family id: an empty command, zero values and an empty last field,
        // where createDefaultAction passes null.
        return new Action(deviceId, "", 0, 0, 0, 0, "");
    }

    /**
     * 判断是否是family场景绑定
     */
    public static boolean isFamilySceneBind(SceneBind sceneBind) {
        // A null binding is never a family binding; otherwise isFamilyDeviceId decides.
        return sceneBind == null ? false : isFamilyDeviceId(sceneBind.getDeviceId());
    }

    /**
     * 判断是否是family设备
     */
    public static boolean isFamilyDevice(Device device) {
        return device == null ? false : isFamilyDeviceId(device.getDeviceId());
    }

    /**
     * 根据id判断是否是family
     */
    public static boolean isFamilyDeviceId(String deviceId) {
        // A null or empty id is never the family. Any other id must exactly equal the current
        // family id, which is fetched on every call.
        return TextUtils.isEmpty(deviceId) ? false : FamilyManager.getCurrentFamilyId().equals(deviceId);
    }
}
