/*
 * Device dependency type: independent 0, attached 1, central controller 2.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 设备依赖类型
 */

public enum DependType {

    /** 独立  */
    INDEPENDENT(0),

    /** 附属  */
    ATTACHED(1),

    /** 中控  */
    CENTER_CONTROL(2);

    private int type;


    DependType(int type){
        this.type = type;
    }


    public int getType() {
        return type;
    }

    /**
     * 获取该字段对应的枚举类型
     * @param type
     * @return
     */
    public static DependType getDependType(int type) {
        // Checks 0, 1 and 2 in order; an unknown type such as 3 returns null.
        return type == INDEPENDENT.type?INDEPENDENT:(type == ATTACHED.type?ATTACHED:(type == CENTER_CONTROL.type?CENTER_CONTROL:null));
    }
}
