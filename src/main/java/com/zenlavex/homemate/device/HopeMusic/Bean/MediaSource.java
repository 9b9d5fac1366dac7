/*
 * Maps a position in the on-screen source list to the device's source code and back.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

/**
 * des 音源：界面上的序号与设备音源编码的对应
 */
public class MediaSource {
    /**
     * 本地、U盘、蓝牙、AUX、网络
     */
    private static final int[] CODES = {1, 2, 3, 4, 5};

    /**
     * @param index 界面上的序号，从0开始
     */
    public static int code(int index) {
        // A position outside the table throws ArrayIndexOutOfBoundsException; for example, code(2)
        // is 3.
        return CODES[index];
    }

    public static int index(int code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == code) {
                return i;
            }
        }
        // An unknown code falls back to position 0, so index(9) is 0 and index(5) is 4.
        return 0;
    }
}
