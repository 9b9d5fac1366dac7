/*
 * Maps scene codes 1 to 13 to constants and back. Three fixed scenes take codes 1 to 3 and ten
 * custom slots take codes 4 to 13, so a custom constant's code is its suffix plus 3.
 */
package com.velravik.video.sdk.platform.constant;

public enum SceneType {

    AT_HOME(1),

    LEAVE_HOME(2),

    SLEEP(3),

    CUSTOM_01(4),

    CUSTOM_02(5),

    CUSTOM_03(6),

    CUSTOM_04(7),

    CUSTOM_05(8),

    CUSTOM_06(9),

    CUSTOM_07(10),

    CUSTOM_08(11),

    CUSTOM_09(12),

    CUSTOM_10(13);


    private int num;

    SceneType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Scans the constants in declaration order; for example, 7 fails the first six checks and
     * returns CUSTOM_04, while 0, 14 or any other value outside 1 to 13 returns null.
     */
    public static SceneType getSceneType(int num) {
        if (num == AT_HOME.num) {
            return AT_HOME;
        } else if (num == LEAVE_HOME.num) {
            return LEAVE_HOME;
        } else if (num == SLEEP.num) {
            return SLEEP;
        } else if (num == CUSTOM_01.num) {
            return CUSTOM_01;
        } else if (num == CUSTOM_02.num) {
            return CUSTOM_02;
        } else if (num == CUSTOM_03.num) {
            return CUSTOM_03;
        } else if (num == CUSTOM_04.num) {
            return CUSTOM_04;
        } else if (num == CUSTOM_05.num) {
            return CUSTOM_05;
        } else if (num == CUSTOM_06.num) {
            return CUSTOM_06;
        } else if (num == CUSTOM_07.num) {
            return CUSTOM_07;
        } else if (num == CUSTOM_08.num) {
            return CUSTOM_08;
        } else if (num == CUSTOM_09.num) {
            return CUSTOM_09;
        } else if (num == CUSTOM_10.num) {
            return CUSTOM_10;
        }else {
            return null;
        }
    }

}
