/*
 * Maps device-type codes to constants and back. Codes 0 to 9 are consecutive, but two constants
 * use 100 and 60004, so a constant's code differs from its ordinal position and lookup compares
 * the stored num.
 */
package com.velravik.video.sdk.platform.constant;

/** 设备类型 */
public enum  DeviceType {

    /**
     * 全部(不包括Dana NVR)
     */
    ALL(0),
    /**
     * 网络摄像机（IPC）
     */
    IPC(1),
    /**
     * 硬盘录像机规则1（DVR）
     */
    DVR(2),
    /**
     * 网络硬盘录像机规则1（NVR）
     */
    NVR(3),
    /**
     * 硬盘录像机规则2（DVR）
     */
    DVR_1(4),
    /**
     * 网络硬盘录像机规则2（NVR）
     */
    NVR_1(5),
    /**
     * 硬盘录像机规则3（DVR）
     */
    DVR_2(6),
    /**
     * 网络硬盘录像机规则3（NVR）
     */
    NVR_2(7),
    /**
     * 硬盘录像机规则3（不规则DVR） 部分旧设备,起始通道不从0开始
     */
    DVR_IRREGULAR(8),
    /**
     * 网络硬盘录像机规则3（不规则NVR） 部分旧设备,起始通道不从0开始
     */
    NVR_IRREGULAR(9),
    /**
     * 网络硬盘录像机（Dana NVR）
     */
    NVR_DANA( 100),
    /**
     * 可视门铃
     */
    DOOR_BELL( 60004);


    DeviceType(int num){
        this.num=num;
    }

    private int num;

    /**
     * The checks run in an order that differs from declaration order, but each code is distinct,
     * so the order does not change the result. Code 0, which belongs to ALL, and any unknown code
     * such as 50 both return ALL, so the method never returns null.
     */
    public static DeviceType getDeviceType(int type){

        if(type==IPC.num){
            return IPC;
        }
        if(type==DVR.num){
            return DVR;
        }
        if(type==NVR.num){
            return NVR;
        }
        if(type==DVR_1.num){
            return DVR_1;
        }
        if(type==NVR_1.num){
            return NVR_1;
        }
        if(type==DVR_2.num){
            return DVR_2;
        }
        if(type==NVR_2.num){
            return NVR_2;
        }
        if(type==NVR_DANA.num){
            return NVR_DANA;
        }
        if(type==DOOR_BELL.num){
            return DOOR_BELL;
        }
        if(type==DVR_IRREGULAR.num){
            return DVR_IRREGULAR;
        }
        if(type==NVR_IRREGULAR.num){
            return NVR_IRREGULAR;
        }
        return ALL;
    }

    public int getNum(){
        return num;
    }

}
