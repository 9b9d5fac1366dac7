/*
 * Holds four independent counts, tvCount, stbCount, acCount and selfDefineCount, as a plain
 * serializable value with getters, setters and toString. Nothing checks or relates them.
 */
package com.zenlavex.homemate.bo;

import java.io.Serializable;

/**
 * 遥控个数bo类
 */
public class RemoteCount implements Serializable {

    private int tvCount;
    private int stbCount;
    private int acCount;
    private int selfDefineCount;

    /**
     * Leaves all four counts at 0.
     */
    public RemoteCount() {
    }

    /**
     * Stores the counts as given; no range check is made, so negative values are kept.
     */
    public RemoteCount(int tvCount, int stbCount, int acCount, int selfDefineCount) {
        this.tvCount = tvCount;
        this.stbCount = stbCount;
        this.acCount = acCount;
        this.selfDefineCount = selfDefineCount;
    }

    public int getTvCount() {
        return tvCount;
    }

    public void setTvCount(int tvCount) {
        this.tvCount = tvCount;
    }

    public int getStbCount() {
        return stbCount;
    }

    public void setStbCount(int stbCount) {
        this.stbCount = stbCount;
    }

    public int getAcCount() {
        return acCount;
    }

    public void setAcCount(int acCount) {
        this.acCount = acCount;
    }

    public int getSelfDefineCount() {
        return selfDefineCount;
    }

    public void setSelfDefineCount(int selfDefineCount) {
        this.selfDefineCount = selfDefineCount;
    }

    @Override
    public String toString() {
        // Lists all four counts in declaration order.
        return "RemoteCount{" +
                "tvCount=" + tvCount +
                ", stbCount=" + stbCount +
                ", acCount=" + acCount +
                ", selfDefineCount=" + selfDefineCount +
                '}';
    }
}
