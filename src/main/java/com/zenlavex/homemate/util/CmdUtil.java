/*
 * Classifies request commands by whether a failure may trigger a reconnect.
 */
package com.zenlavex.homemate.util;

/**
 * 命令的分类。
 */
public class CmdUtil {

    /**
     * 失败后能否重连再请求：获取密钥（0）和登录（2）本身就是重连的一部分，不能再触发重连
     */
    public static boolean canReconnect(int cmd) {
        return cmd != 0 && cmd != 2;
    }
}
