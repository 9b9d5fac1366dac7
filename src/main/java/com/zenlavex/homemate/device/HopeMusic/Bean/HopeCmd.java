/*
 * Pairs a command string with an optional payload; both are set only by the constructors and read
 * back through the getters.
 */
package com.zenlavex.homemate.device.HopeMusic.Bean;

/**
 * des 音乐播放器控制命令包装
 */
public class HopeCmd {

    private String cmd;
    private Object object;

    /**
     * Leaves object null, so getObject returns null for commands built this way.
     */
    public HopeCmd(String cmd) {
        this.cmd = cmd;
    }

    public HopeCmd(String cmd, Object object) {
        this.cmd = cmd;
        this.object = object;
    }

    public String getCmd() {
        return cmd;
    }

    public Object getObject() {
        return object;
    }


}
