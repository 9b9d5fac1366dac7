/*
 * Maps device-list query codes 1 to 7 to constants and back; each constant selects a different set
 * of devices, such as own, shared, public, followed or family devices.
 */
package com.velravik.video.sdk.platform.constant;

public enum GetType {
    /** 自己名下设备 */
    MINE(1),
    /** 共享给我的设备 */
    SHARE_WITH_ME(2),
    /** 公共设备列表 */
    PUBLIC(3),
    /** 获取关注设备列表 */
    ATTENTION(4),
    /** 获取我共享给其他子用户或第三方的设备 */
    SHARE_WITH_OTHERS(5),
    /** 获取我所在家庭的设备列表 */
    FAMILY(6),
    /** 返回我的设备和被共享的设备 */
    MINE_AND_SHARE_WITH_ME(7);



    private int num;

    GetType(int num) {
        this.num = num;
    }

    public int getNum() {
        return num;
    }

    /**
     * Each check returns early, and a code outside 1 to 7, including 0, returns null, so a query
     * built from an unvalidated code must handle the missing type.
     */
    public static GetType getGetType(int num) {
        if (num == MINE.num) {
            return MINE;
        }
        if (num == SHARE_WITH_ME.num) {
            return SHARE_WITH_ME;
        }
        if (num == PUBLIC.num) {
            return PUBLIC;
        }
        if (num == ATTENTION.num) {
            return ATTENTION;
        }
        if (num == SHARE_WITH_OTHERS.num) {
            return SHARE_WITH_OTHERS;
        }
        if (num == FAMILY.num) {
            return FAMILY;
        }
        if (num == MINE_AND_SHARE_WITH_ME.num) {
            return MINE_AND_SHARE_WITH_ME;
        }
        return null;
    }


}
