package com.velravik.video.sdk.platform.constant.v4;

/**
 * 高度自定义类型的消息
 */

public enum SysMsgType {

    /** 取消分享时平台下发的消息  */
    CANCEL_SHARE(100),

    /** 家庭: 用户收到被邀请通知  */
    ADD_SHARE(101),

    /** 高级用户收到/设备不在线提醒 */
    HEIGHT(3);


    private int num;


     SysMsgType(int num){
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
    public static SysMsgType getType(int num) {
        // Any code not declared above returns null.
        return num == CANCEL_SHARE.num ? CANCEL_SHARE : (num == ADD_SHARE.num ? ADD_SHARE : (num == HEIGHT.num ? HEIGHT : null));
    }
}
