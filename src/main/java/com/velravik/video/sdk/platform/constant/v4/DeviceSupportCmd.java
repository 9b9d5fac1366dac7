/*
 * Commands a device supports; only TEST, with command "11", is declared.
 */
package com.velravik.video.sdk.platform.constant.v4;

/**
 * 设备支持的命令
 */

public enum  DeviceSupportCmd {

    TEST("11");

    private String cmd;


    DeviceSupportCmd(String cmd){
        this.cmd = cmd;
    }


    public String getCmd() {
        return cmd;
    }

    /**
     * 获取该字段对应的枚举类型
     * @param cmd
     * @return
     */
    public static DeviceSupportCmd getDeviceSupportCmd(String cmd) {
        // Ignores its argument and returns TEST for every input, including null.
        return TEST;
    }
}
