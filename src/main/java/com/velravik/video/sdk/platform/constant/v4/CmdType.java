/*
 * Command direction for a device: control 1 and report 2.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 命令类型
 */

public enum CmdType {

    /** 控制  */
    CONTROL(1),

    /** 上报  */
    REPORT(2);


    private int num;


    CmdType(int num){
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
    public static CmdType getType(int num) {
        // Returns null for any code other than 1 or 2, such as 0.
        return num == CONTROL.num?CONTROL:(num == REPORT.num?REPORT:null);
    }
}
