/*
 * Tracks the progress of one table load: which page numbers have arrived out of totalPage, how
 * many delayed checks have run, the newest server update time, and whether any rows were seen.
 * LoadTableManager creates one per load, marks pages as answers arrive, and uses isFinished,
 * getUnreadPages, needsFullRequest and isTimeout to decide whether to deliver, request pages again
 * or give up. Pages count from 1 to totalPage, and the set of read pages and the check counter are
 * guarded by one lock shared by all instances.
 */
package com.zenlavex.homemate.core.load.table;

import com.zenlavex.homemate.core.load.LoadTarget;
import com.zenlavex.homemate.util.AppLogger;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * 读表时用来统计的数据类
 */
public class LoadTableStatistics {
    /**
     * Static, so every instance shares this single monitor.
     */
    private static final String LOADTABLESTATE_LOCK = "LoadTableStateLOCK";
    /**
     * 最多检测的次数
     */
    private static final int CHECK_READ_FAILED_COUNT = 4;

    public String uid;
    /**
     * 设备的deviceId
     */
    public String deviceId;
    public String tableName;
    /**
     * 表格当前的更新时间(该值是初次读表时从数据库或者缓存中读取到)
     */
    public long updateTime;
    /**
     * 服务器返回的最新更新时间
     */
    public long latestUpdateTime;
    /**
     * 延迟检测的次数
     */
    public int checkedDataLoseCount;
    /**
     * 该表格总共的页数 -1时尚未读取到任何一条数据
     */
    public int totalPage = -1;
    /**
     * 读消息
     */
    public int msgWhat;
    /**
     * 读信息超时
     */
    public int msgTimeoutWhat;
    /**
     * 已经读取到的页码
     */
    private Set<Integer> readPages = new HashSet<>();
    /**
     * 读取开始时间
     */
    public long startTime;
    /**
     * 是否已经读取到数据
     */
    private boolean dataFound;

    public LoadTableStatistics() {
    }

    /**
     * totalPage starts at -1, meaning no page count is known yet, which makes isFinished false and
     * needsFullRequest true.
     */
    public LoadTableStatistics(LoadTarget loadTarget, long updateTime) {
        uid = loadTarget.uid;
        deviceId = loadTarget.deviceId;
        tableName = loadTarget.tableName;
        this.updateTime = updateTime;
        totalPage = -1;
        checkedDataLoseCount = 0;
        synchronized (LOADTABLESTATE_LOCK) {
            readPages.clear();
        }
    }

    /**
     * 标记已经读取成功
     */
    public final void markPageRead(int readIndex) {
        synchronized (LOADTABLESTATE_LOCK) {
            readPages.add(readIndex);
        }
    }

    /**
     * 查看某页信息是否已经读取
     *
     * @param currentPage 页码
     */
    public boolean isPageRead(int currentPage) {
        synchronized (LOADTABLESTATE_LOCK) {
            return readPages.contains(currentPage);
        }
    }

    /*
     * 获取所有未读的页码
     */
    public List<Integer> getUnreadPages() {
        List<Integer> missedIndexList = new ArrayList<>();
        // Empty when totalPage is -1 or 0. For example, totalPage 4 with pages {1,3} read gives
        // [2,4]. A page 0 in readPages is never counted.
        if (totalPage > 0) {
            synchronized (LOADTABLESTATE_LOCK) {
                for (int i = 1; i < totalPage + 1; i++) {
                    if (!readPages.contains(i)) {
                        missedIndexList.add(i);
                    }
                }
            }
        }
        return missedIndexList;
    }

    /**
     * 读取结束,总页数为0或者所有页都已读取
     *
     * @return 来判断是否读取完毕
     */
    public boolean isFinished() {
        List<Integer> unreadPages = getUnreadPages();
        AppLogger.getCommLogger().debug("totalPage:" + totalPage + ",hasReadPages:" + unreadPages);
        // Finished when totalPage is 0, or when it is positive and none of pages 1 to totalPage is
        // missing; -1 never counts as finished.
        return totalPage == 0 || totalPage > 0 && unreadPages.isEmpty();
    }

    public boolean hasData() {
        return dataFound;
    }


    public void updateLatestTime(long latestTime) {
        // Keeps the largest value seen. Since it starts at 0, negative or zero times never replace
        // it.
        latestUpdateTime = Math.max(latestUpdateTime, latestTime);
    }

    /**
     * 增加检测的次数
     */
    public void increaseCheckCount() {
        synchronized (LOADTABLESTATE_LOCK) {
            checkedDataLoseCount++;
        }
    }

    /**
     * 是否读取超时
     *
     * @return 是否超时,超过指定的次数
     */
    public boolean isTimeout() {
        synchronized (LOADTABLESTATE_LOCK) {
            // True once four checks have been counted.
            return checkedDataLoseCount >= CHECK_READ_FAILED_COUNT;
        }
    }

    /**
     * 采用哪种请求方式
     */
    public boolean needsFullRequest() {
        // True when no page count is known or no page has been read. For example, totalPage 3 with
        // nothing read gives 3 == 3, so the whole table is requested again.
        return totalPage == -1 || totalPage == getUnreadPages().size();
    }

    /**
     * 标记找到数据
     */
    public void setDataFound(boolean read) {
        // LoadTableManager only ever passes true, and hasData later reports this value to
        // listeners.
        dataFound = read;
    }

    @Override
    public String toString() {
        return "LoadTableStatistics{" +
                "uid='" + uid + '\'' +
                "deviceId='" + deviceId + '\'' +
                ", tableName='" + tableName + '\'' +
                ", totalPage=" + totalPage +
                ", updateTime=" + updateTime +
                ", latestUpdateTime=" + latestUpdateTime +
                ", checkedDataLoseCount=" + checkedDataLoseCount +
                ", msgWhat=" + msgWhat +
                ", msgTimeoutWhat=" + msgTimeoutWhat +
                ", readPages=" + readPages +
                '}';
    }
}
