/*
 * This is the callback through which a page hands a control command, as a HopeCmd, to its host for
 * sending.
 */
package com.zenlavex.homemate.device.HopeMusic.listener;

import com.zenlavex.homemate.device.HopeMusic.Bean.HopeCmd;

/**
 * 界面向音乐设备发送控制命令
 */
public interface OnCmdSendListener {
    void sendCmd(HopeCmd cmd);
}
