/*
 * Holds connection state and counters as plain fields, plus a type that selects a default video
 * quality. That quality is lowered when the device has little memory or few CPU cores.
 */
package com.velravik.video.sdk.device.entity;

import com.velravik.video.sdk.utils.SystemUtil;

import java.io.Serializable;

/**
 * 连接信息的基类.
 */
public class ConnectionInfo implements Serializable {
    protected static final long serialVersionUID = -4362110871009730013L;

    /**
     * Read only by getDefaultVideoQuality; it stays 0 until setType is called.
     */
    private int type;

    protected boolean isConnected;
    protected int ttl; // 在线时长,单位s
    protected long totalSize; // kB 保留
    protected int avgFlowSize; // kb/s 保留
    protected int startTime; // 保留

    public boolean isConnected() {
        return isConnected;
    }


    public void setConnected(boolean isConnected) {
        this.isConnected = isConnected;
    }

    /**
     * 在线时间,单位s
     */
    public int getTtl() {
        return ttl;
    }

    public void setTtl(int ttl) {
        this.ttl = ttl;
    }


    /**
     * kb
     */
    public long getTotalSize() {
        return totalSize;
    }

    public void setTotalSize(long totalSize) {
        this.totalSize = totalSize;
    }


    /**
     * kb/s
     */
    public int getAvgFlowSize() {
        return avgFlowSize;
    }

    public void setAvgFlowSize(int avgFlowSize) {
        this.avgFlowSize = avgFlowSize;
    }


    public int getStartTime() {
        return startTime;
    }

    public void setStartTime(int startTime) {
        this.startTime = startTime;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * P2P 取流默认视频质量，内存或CPU核数不足时降低
     *
     * @return 视频质量
     */
    public int getDefaultVideoQuality() {
        // Types 0 and 4 give 55, types 1 and 3 give 50, type 2 gives 45, and any other type gives
        // 35.
        int result;
        switch (type) {
            case 0:
                result = 55;
                break;
            case 1:
                result = 50;
                break;
            case 2:
                result = 45;
                break;
            case 3:
                result = 50;
                break;
            case 4:
                result = 55;
                break;
            default:
                result = 35;
                break;
        }

        // The value from getTotalMemory is divided by 1024 twice. If it is below 1500, or the
        // device has fewer than 4 cores, 25 is taken off. Example: type 2 on a 2-core device gives
        // 45 - 25 = 20.
        long totalMemory = SystemUtil.getTotalMemory() / 1024L / 1024L;
        if (totalMemory < 1500
                || SystemUtil.getCpuCoresNum() < 4) {
            result -= 25;
        }

        return result;
    }

}
