/*
 * Maps a position in the on-screen effect list to the device's effect code and back; here the
 * codes equal the positions.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

/**
 * des 音效：界面上的序号与设备音效编码的对应
 */
public class SoundEffect {
    /**
     * 普通、流行、摇滚、爵士、古典、乡村
     */
    private static final int[] CODES = {0, 1, 2, 3, 4, 5};

    /**
     * @param index 界面上的序号，从0开始
     */
    public static int code(int index) {
        // A position outside 0 to 5 throws ArrayIndexOutOfBoundsException.
        return CODES[index];
    }

    public static int index(int code) {
        for (int i = 0; i < CODES.length; i++) {
            if (CODES[i] == code) {
                return i;
            }
        }
        // An unknown code falls back to position 0, the first entry.
        return 0;
    }
}
