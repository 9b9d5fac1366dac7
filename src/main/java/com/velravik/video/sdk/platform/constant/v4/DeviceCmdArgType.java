/*
 * Parameter types of device commands, keyed by the strings "intrange", "doublerange" and "enum".
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 设备命令的参数类型
 */

public enum DeviceCmdArgType {

    /** 整型范围  */
    INT_RANGE("intrange"),

    /** 双精度范围  */
    DOUBLE_RANGE("doublerange"),

    /** 枚举型 */
    ENUM_RANGE("enum");

    private String argType;


    DeviceCmdArgType(String argType){
        this.argType = argType;
    }


    public String getValue() {
        return argType;
    }

    /**
     * 获取该字段对应的枚举类型
     * @param argType
     * @return
     */
    public static DeviceCmdArgType getType(String argType) {
        // Matching uses case-sensitive String.equals on the constant's string, so "Enum" or a null
        // argument returns null rather than throwing.
        return INT_RANGE.argType.equals(argType) ? INT_RANGE : (DOUBLE_RANGE.argType.equals(argType)?DOUBLE_RANGE:(ENUM_RANGE.argType.equals(
                argType)?ENUM_RANGE:null));
    }
}
