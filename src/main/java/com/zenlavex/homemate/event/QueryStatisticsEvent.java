/*
 * Result of a statistics query: a uid, a user name and a concurrent map of TableLoadStatistics
 * keyed by string. All are set in the constructor, and the class has no setters.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.core.load.TableLoadStatistics;

import java.util.concurrent.ConcurrentHashMap;

/**
 * 查询统计数事件
 */
public class QueryStatisticsEvent extends BaseEvent {
    private String uid;
    private String userName;
    /**
     * The map instance passed in is kept and returned as is, so the caller and every reader share
     * the same map.
     */
    private ConcurrentHashMap<String, TableLoadStatistics> tableLoadStatisticses;

    public QueryStatisticsEvent(String uid, String userName, int cmd, long serial, int result,
                                ConcurrentHashMap<String, TableLoadStatistics> tableLoadStatistic) {
        super(cmd, serial, result);
        this.uid = uid;
        this.userName = userName;
        this.tableLoadStatisticses = tableLoadStatistic;
    }

    public ConcurrentHashMap<String, TableLoadStatistics> getTableLoadStatisticses() {
        return tableLoadStatisticses;
    }

    @Override
    public String getUid() {
        return uid;
    }

    public String getUserName() {
        return userName;
    }

}
