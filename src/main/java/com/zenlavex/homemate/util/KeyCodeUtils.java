/*
 * Classifies remote-control key codes against fixed sets. isSpecialKeyCode accepts seven values
 * and isNormalKeyCode rejects thirteen; the sets overlap only in part, so 49, 50, 51, 68 and 69
 * are special and not normal, while 123 and 252 are both special and normal.
 */
package com.zenlavex.homemate.util;

/**
 * @Description:遥控指令keyCode工具集合
 */
public class KeyCodeUtils {
    /**
     * 判断遥控指令的keyCode是否是特殊遥控指令。
     *
     * @param keyCode
     */
    public static boolean isSpecialKeyCode(int keyCode) {
        return (keyCode == 69
                || keyCode == 68
                || keyCode == 51
                || keyCode == 123
                || keyCode == 50
                || keyCode == 49
                || keyCode == 252);
    }

    /**
     * 判断遥控指令的keyCode是否是非特殊遥控指令。
     *
     * @param keyCode
     */
    public static boolean isNormalKeyCode(int keyCode) {
        return (keyCode != 0
                && keyCode != 2
                && keyCode != 56
                && keyCode != 42
                && keyCode != 68
                && keyCode != 53
                && keyCode != 69
                && keyCode != 82
                && keyCode != 22
                && keyCode != 83
                && keyCode != 49
                && keyCode != 50
                && keyCode != 51);
    }

}
