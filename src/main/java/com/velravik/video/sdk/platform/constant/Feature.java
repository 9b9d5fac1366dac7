/*
 * Associates each device capability constant with a numeric feature code and resolves a code back
 * to its constant. The codes are not contiguous, so no range check can stand in for the explicit
 * comparisons.
 */
package com.velravik.video.sdk.platform.constant;

/** 设备特性功能 */
public enum Feature {

    /** 中控 */
    CENTRE_CONTROL (8195),
    /** 支持门口机 */
    SUPPORT_PORTRAIT(4135),
    /** 支持悬挂 */
    SUPPORT_SUSPEND(8197),
    /** 支持 鱼眼 */
    FISH_EYE(4139),
    /** 支持电子放大 */
    ZOOM(4110),
    /** 支持 Enlarge */
    ENLARGE(4111),
    /** 支持 PSP */
    PSP(4138),
    /** 支持实时对讲 */
    REAL_TIME_TALK (4146);

    Feature(int num){
        this.num=num;
    }

    private int num;

    public int getNum() {
        return num;
    }

    /**
     * The comparisons run in an order different from declaration, which does not matter because
     * all eight codes are distinct; any code not among them returns null.
     */
    public static Feature getFeature(int num){
        if(num == CENTRE_CONTROL.num){
            return CENTRE_CONTROL;
        }else if(num == SUPPORT_PORTRAIT.num){
            return SUPPORT_PORTRAIT;
        }else if(num == SUPPORT_SUSPEND.num){
            return SUPPORT_SUSPEND;
        }else if(num == ZOOM.num){
            return ZOOM;
        }else if(num == ENLARGE.num){
            return ENLARGE;
        }else if(num == PSP.num){
            return PSP;
        }else if(num == REAL_TIME_TALK.num){
            return REAL_TIME_TALK;
        }else if(num == FISH_EYE.num){
            return FISH_EYE;
        }
        return null;
    }
}
