/*
 * Tracks one paged server load: which page numbers have arrived, the page count the server
 * reported, the newest update time seen and the table names collected. ServerLoader creates one
 * instance per load and marks pages as replies arrive. It then uses getUnreadPages and
 * isLoadFinished to decide whether to re-request pages or report the result. The read-page set,
 * the table list and the check counter are guarded by one static lock that every instance shares.
 */
package com.zenlavex.homemate.core.load.server;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LoadStatistics {
    private static final String LOAD_TABLE_STATE_LOCK = "LoadTableStateLOCK";

    /**
     * -1 means no page count has been received yet, and 0 means the server reported nothing to
     * read. A positive value is the page count, with pages numbered from 1.
     */
    public int totalPage = -1;
    public long updateTime;
    public long latestUpdateTime;//远端表的最新updateTime
    public String familyId;
    public int checkedDataLoseCount;
    public long startTime;
    public int msgWhat;
    public int msgTimeoutWhat;
    private Set<Integer> readPages = new HashSet<>();
    private List<String> tableNames = new ArrayList<>();

    public LoadStatistics() {
    }

    public LoadStatistics(long updateTime) {
        this.updateTime = updateTime;
        totalPage = -1;
        checkedDataLoseCount = 0;
        synchronized (LOAD_TABLE_STATE_LOCK) {
            readPages.clear();
            tableNames.clear();
        }
    }


    public final void markPageRead(int pageIndex) {
        synchronized (LOAD_TABLE_STATE_LOCK) {
            readPages.add(pageIndex);
        }
    }

    public boolean isPageRead(int pageIndex) {
        synchronized (LOAD_TABLE_STATE_LOCK) {
            return readPages.contains(pageIndex);
        }
    }

    /**
     * Lists pages 1..totalPage not yet marked read: with totalPage 3 and only page 2 read, it
     * returns [1, 3]. It returns an empty list while totalPage is 0 or -1.
     */
    public List<Integer> getUnreadPages() {
        List<Integer> needReadPages = new ArrayList<>();
        if (totalPage > 0) {
            synchronized (LOAD_TABLE_STATE_LOCK) {
                for (int i = 1; i < totalPage + 1; i++) {
                    if (!readPages.contains(i)) {
                        needReadPages.add(i);
                    }
                }
            }
        }
        return needReadPages;
    }


    /**
     * totalPage=0，或者所有分页都已读取，表示读表结束
     */
    public boolean isLoadFinished() {
        return totalPage == 0 || totalPage > 0 && getUnreadPages().isEmpty();
    }

    /**
     * Keeps the maximum, so pages arriving out of order cannot move the stored time backwards.
     */
    public void updateLatestUpdateTime(long latestUpdateTime) {
        this.latestUpdateTime = Math.max(this.latestUpdateTime, latestUpdateTime);
    }


    public void increaseCheckedCount() {
        synchronized (LOAD_TABLE_STATE_LOCK) {
            checkedDataLoseCount++;
        }
    }

    public boolean isCheckComplete() {
        // True while no page count has arrived, or while not a single page is read yet, e.g.
        // totalPage 4 with all 4 pages unread.
        return totalPage == -1 || totalPage == getUnreadPages().size();
    }

    public void addTableNames(List<String> tableNames) {
        if (tableNames != null) {
            synchronized (LOAD_TABLE_STATE_LOCK) {
                for (String tableName : tableNames) {
                    // Skips names already present, so each table appears once, in first-seen
                    // order.
                    if (!this.tableNames.contains(tableName)) {
                        this.tableNames.add(tableName);
                    }
                }
            }
        }
    }

    public List<String> getTableNames() {
        synchronized (LOAD_TABLE_STATE_LOCK) {
            return tableNames;
        }
    }

    @Override
    public String toString() {
        return "LoadTableStatistics{" +
                ", totalPage=" + totalPage +
                ", updateTime=" + updateTime +
                ", latestUpdateTime=" + latestUpdateTime +
                ", checkedDataLoseCount=" + checkedDataLoseCount +
                ", msgWhat=" + msgWhat +
                ", msgTimeoutWhat=" + msgTimeoutWhat +
                ", readPages=" + readPages +
                "}";
    }
}
