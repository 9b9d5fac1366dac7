/*
 * Result of a wifi device data query holding a user id, the current and total page, a last update
 * time and the names of the tables involved. All are set once in the constructor and read through
 * getters. toString lists every field before the base description.
 */
package com.zenlavex.homemate.event;

import java.util.List;

/**
 * wifi设备数据查询事件
 */
public class QueryWifiDeviceDataEvent extends BaseEvent {
    private String userId;
    /**
     * 当前页
     */
    private int pageIndex;
    /**
     * 总页数
     */
    private int tPage;
    /**
     * 最后更新时间
     */
    private long lastUpdateTime;
    private List<String> tableNames;

    /**
     * tPage comes before pageIndex here, the reverse of the field order. Both are int, so swapping
     * them compiles and mixes up the current page with the total.
     */
    public QueryWifiDeviceDataEvent(int cmd, long serial, int result,
                                    String userId, int tPage, int pageIndex,
                                    long lastUpdateTime, List<String> tableNames) {
        super(cmd, serial, result);
        this.userId = userId;
        this.tPage = tPage;
        this.pageIndex = pageIndex;
        this.lastUpdateTime = lastUpdateTime;
        this.tableNames = tableNames;
    }

    public String getUserId() {
        return userId;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int gettPage() {
        return tPage;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    public List<String> getTableNames() {
        return tableNames;
    }

    /**
     * The table names print in List form, for example [device, room].
     */
    @Override
    public String toString() {
        return "QueryWifiDeviceDataEvent{" +
                "userId='" + userId + '\'' +
                ", pageIndex=" + pageIndex +
                ", tPage=" + tPage +
                ", lastUpdateTime=" + lastUpdateTime +
                ", tableNames=" + tableNames +
                "} " + super.toString();
    }
}
