/*
 * Area kinds: non-default 0, default and shown on the home page 1, default and hidden 2.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 区域类型
 */

public enum AreaType {

    /** 非默认区域  */
    NONDAFULT(0),

    /** 默认区域，推荐到首页  */
    DEFAULT_RECOMMEND(1),

    /** 默认区域 ，不推荐到首页 */
    DEFAULT_HIDE(2);

    private int num;


    AreaType(int num){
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
    public static AreaType getType(int num) {
        // Tests 1 before 0 and 2. The order does not change the result because the codes are
        // distinct, and any other code returns null.
        return num == DEFAULT_RECOMMEND.num ? DEFAULT_RECOMMEND : (num == NONDAFULT.num ? NONDAFULT :
                (num == AreaType.DEFAULT_HIDE.num ? AreaType.DEFAULT_HIDE : null));
    }
}
