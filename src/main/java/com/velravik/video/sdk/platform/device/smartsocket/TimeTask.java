package com.velravik.video.sdk.platform.device.smartsocket;

import java.util.List;

/**
 * 智能插座的一条定时任务
 */
public class TimeTask {
    /** 本地分配的任务标识 */
    public String uuid;
    /** 定时时间 */
    public int time;
    /** 执行时打开还是关闭 */
    public boolean isOn;
    /** 插孔号 */
    public int socketItemNo;
    /** 任务是否启用 */
    public boolean isTaskOpen;
    /** 重复的星期 */
    public List<Week> week;
    /** 是否只执行一次 */
    public boolean isOnce;
}
