/*
 * Answer to a request to join a family, with JOIN as 1 and REFUSE as 0.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 处理申请加入家庭▪是否同意
 */

public enum ApplycationAction {

    /** 同意  */
    JOIN(1),

    /** 取消  */
    REFUSE(0);


    private int num;


    ApplycationAction(int num){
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
    public static ApplycationAction getType(int num) {
        // JOIN is tested first; any value besides 1 and 0, such as 2, returns null.
        return num == JOIN.num ? JOIN : (num == REFUSE.num ? REFUSE : null);
    }
}
