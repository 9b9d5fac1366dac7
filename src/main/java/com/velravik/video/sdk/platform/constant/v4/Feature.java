package com.velravik.video.sdk.platform.constant.v4;

/**
 * The enum Feature.
 */
public enum Feature {

    /**
     * 中控设备
     */
    CENTRE_CONTROL(8195),
    /**
     * 人像克隆
     */
    SUPPORT_PORTRAIT(4135),
    /**
     * 休眠功能
     */
    SUPPORT_SUSPEND(8197);

    private int num;

    /**
     * Instantiates a new Feature.
     *
     * @param num the num
     */
    Feature(int num) {
        this.num = num;
    }

    /**
     * Gets num.
     *
     * @return the num
     */
    public int getNum() {
        return num;
    }

    /**
     * 获取该字段对应的枚举类型
     *
     * @param num the num
     * @return feature
     */

    public static Feature getFeature(int num) {
        // Only 8195, 4135 and 8197 are recognised. Any other feature number returns null.
        return num == CENTRE_CONTROL.num ? CENTRE_CONTROL : (num == SUPPORT_PORTRAIT.num ? SUPPORT_PORTRAIT : (num == SUPPORT_SUSPEND.num ? SUPPORT_SUSPEND : null));
    }
}
