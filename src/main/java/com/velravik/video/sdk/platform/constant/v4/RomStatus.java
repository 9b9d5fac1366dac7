/*
 * ROM upgrade states: no update needed 0, update needed 1, fetching update status 3, updating 4,
 * failed 5.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * Rom升级状态
 */

public enum RomStatus {

    /** 无需更新  */
    NO_NEED_UPDATE(0),

    /** 需要更新  */
    NEED_UPDATE(1),

    /** 正在收取更新状态  */
    LOADING_FOR_UPDATE(3),

    /** 更新中 */
    UPDATING (4),

    /** 更新失败  */
    UPDATE_FAIL(5);


    private int num;


    RomStatus (int num){
        this.num = num;
    }


    public int getValue() {
        return num;
    }

    /**
     * 获取该字段对应的枚举类型
     * @param num
     * @return
     */
    public static RomStatus getType(int num) {
        // Code 2 has no constant, so it returns null, like any other value outside the declared
        // codes.
        return num == NO_NEED_UPDATE.num ? NO_NEED_UPDATE : (num == NEED_UPDATE.num ? NEED_UPDATE
               :(num == LOADING_FOR_UPDATE.num ? LOADING_FOR_UPDATE : (num == UPDATING.num ? UPDATING : (num == UPDATE_FAIL.num? UPDATE_FAIL : null))));
    }
}
