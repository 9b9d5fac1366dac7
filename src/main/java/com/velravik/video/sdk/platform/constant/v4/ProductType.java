/*
 * Device product kinds keyed by string codes, mostly five-digit numbers. getType returns a
 * constant's code, and getProductType resolves a code to a constant.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 设备的类型
 */

public enum ProductType {

    IPC("60000"),
    NVR("60001"),
    DVR("60002"),
    DV("60003"),
    DOORBELL("60004"),
    VISUAL_GARAGE_DOOR("60005"),
    AIR_CONDITION("60101"),
    TEMPERATURE_CONTROL("60102"),
    DOOR_MAGNET("60601"),
    BODY_SENSING("60602"),
    HUMIDITY_DETECTOR("60603"),
    SMOKE_DETECTOR("60604"),
    WATER_DETECTOR("60605"),
    LIGHT_DETECTOR("60606"),
    TEMPERATURE_DETECTOR("60607"),
    SMART_LIGHT("60608"),
    SMART_SOCKET("60609"),
    ON_OFF_CONTROL("60610"),
    SMART_CURTAIN("60612"),
    AIR_QUALITY_DETECTOR("60614"),
    /**
     * Shares code "60602" with BODY_SENSING. getProductType tests this constant and never tests
     * BODY_SENSING, so "60602" resolves here.
     */
    HUMAN_BODY_SENSER("60602"),
    SMART_SWITCH("60615"),
    /**
     * This code and SYLPH's are seven characters long, unlike the five-digit codes of the other
     * constants.
     */
    FLOOR_LIGHT("0000001"),
    SYLPH ("0000002"),
    HUB("60611");

    private String type;


    ProductType(String type) {
        this.type = type;
    }


    public String getType() {
        return type;
    }

    /**
     * 获取该字段对应的枚举类型
     *
     * @param type
     * @return
     */
    public static ProductType getProductType(String type) {
        // Nested ternaries compare codes case-insensitively in a fixed order that differs from
        // declaration order, and the first match wins. A null or unlisted code, such as "60613",
        // returns null because equalsIgnoreCase(null) is false.
        return IPC.type.equalsIgnoreCase(type) ? IPC : (DVR.type.equalsIgnoreCase(type) ? DVR :
                (NVR.type.equalsIgnoreCase(type) ? NVR : (DV.type.equalsIgnoreCase(type) ? DV :
                (DOORBELL.type.equalsIgnoreCase(
                        type ) ? DOORBELL : (AIR_CONDITION.type.equalsIgnoreCase(type) ? AIR_CONDITION :
                        (TEMPERATURE_CONTROL.type.equalsIgnoreCase(
                                type ) ? TEMPERATURE_CONTROL : (DOOR_MAGNET.type.equalsIgnoreCase(type) ? DOOR_MAGNET :
                                (HUMIDITY_DETECTOR.type.equalsIgnoreCase(
                                        type ) ? HUMIDITY_DETECTOR : (SMOKE_DETECTOR.type.equalsIgnoreCase(type) ? SMOKE_DETECTOR :
                                        (WATER_DETECTOR.type.equalsIgnoreCase(
                                                type ) ? WATER_DETECTOR : (LIGHT_DETECTOR.type.equalsIgnoreCase(type) ? LIGHT_DETECTOR :
                                                (TEMPERATURE_DETECTOR.type.equalsIgnoreCase(
                                                        type ) ? TEMPERATURE_DETECTOR : (SMART_LIGHT.type.equalsIgnoreCase(type) ?
                                                        SMART_LIGHT : (SMART_SOCKET.type.equalsIgnoreCase(type) ? SMART_SOCKET :
                                                        (ON_OFF_CONTROL.type.equalsIgnoreCase(type) ? ON_OFF_CONTROL : (VISUAL_GARAGE_DOOR.type
                                                                .equalsIgnoreCase(type) ? VISUAL_GARAGE_DOOR : (SMART_CURTAIN.type.equalsIgnoreCase
                                                                (type) ? SMART_CURTAIN : (HUMAN_BODY_SENSER.type.equalsIgnoreCase(type) ?
                                                                HUMAN_BODY_SENSER : (SMART_SWITCH.type.equalsIgnoreCase(type) ? SMART_SWITCH : (FLOOR_LIGHT.type.equalsIgnoreCase(type) ? FLOOR_LIGHT : (HUB.type.equalsIgnoreCase(type) ? HUB : (AIR_QUALITY_DETECTOR.type.equalsIgnoreCase(type)?AIR_QUALITY_DETECTOR:(SYLPH.type.equalsIgnoreCase(type)? SYLPH :null)))))))))))))))))))))));
    }
}
