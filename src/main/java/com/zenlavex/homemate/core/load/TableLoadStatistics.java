/*
 * Tracks the page-by-page progress of syncing one table for one uid. The constructor fixes
 * totalPage and starts in IDLE with no pages recorded. saveLoadFinishPage records each distinct
 * page index. It switches loadState to DONE once the number of distinct pages equals totalPage, or
 * straight away when totalPage is zero. The page list is guarded by LOCK, and the state fields are
 * volatile so writes are seen across threads.
 */
package com.zenlavex.homemate.core.load;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * {@link #uid}-{@link #tableName}的统计.
 * 1,同步状态的维护和更新(具体描述为{@link LoadState})
 * 2,每条table上报的page的序列号维护和更新.
 */
public class TableLoadStatistics implements Serializable {
    public String uid;
    public String tableName;
    public int totalPage;
    public int totalIndex;
    // 保存处理过的页码
    private final Object LOCK = new Object[0];
    private ArrayList<Integer> mLoadedPages = new ArrayList<>();
    /**
     * Starts at -1, and is only stored and printed by this class.
     */
    public volatile int checkLoseWhat = -1;
    /**
     * table同步完成状态.
     */
    public volatile LoadState loadState;


    public TableLoadStatistics(String uid, String tableName, int totalPage, int totalIndex) {
        this.uid = uid;
        this.tableName = tableName;
        this.totalPage = totalPage;
        this.totalIndex = totalIndex;
        synchronized (LOCK) {
            mLoadedPages.clear();
        }
        loadState = LoadState.IDLE;
    }

    /**
     * 此page是否处理过.
     *
     * @param index page
     * @return true处理过
     */
    public boolean isPageProcessed(int index) {
        synchronized (LOCK) {
            return mLoadedPages.contains(index);
        }
    }

    /**
     * table同步是否完成.
     * true:update完成(可以触发通知刷新),或不需要update
     *
     * @return true:同步完成
     */
    public boolean isTableLoadFinish() {
        // Example: with totalPage 3 and pages {0, 2} this is false, and recording page 1 makes it
        // true.
        synchronized (LOCK) {
            // 需要同步的总页数为0时mLoadedPages为空,也需要判断
            return totalPage == 0 || totalPage == mLoadedPages.size();
        }
    }

    /**
     * 此表是否需要处理lose,通知刷新.
     *
     * @return true:需要处理
     */
    public boolean isAllPagesLosed() {
        // 有数据需要处理&&所有页都lose了
        return (isHaveDataToUpdate() && mLoadedPages.size() == 0);
    }

    /**
     * 是否有数据需要更新,通知刷新.
     *
     * @return true:有数据需要更新
     */
    public boolean isHaveDataToUpdate() {
        // A totalPage of 0 gives false here, so isAllPagesLosed is also false for a table with no
        // pages.
        return totalPage > 0;
    }

    public void saveLoadFinishPage(int index) {
        synchronized (LOCK) {
            // Duplicate indexes are ignored so a repeated page cannot inflate the count. Example:
            // with totalPage 2, page 0 reported twice leaves size 1, which is not finished.
            if (!mLoadedPages.contains(index)) {
                mLoadedPages.add(index);
            }
        }
        // Checked after the lock is released, through isTableLoadFinish, which takes the lock
        // again.
        if (isTableLoadFinish()) {
            loadState = LoadState.DONE;
        }
    }

    public ArrayList<Integer> getLoadedPages() {
        synchronized (LOCK) {
            // Returns a copy taken under the lock, so callers can iterate it while other threads
            // keep adding pages.
            return (ArrayList<Integer>) mLoadedPages.clone();
        }
    }

    @Override
    public String toString() {
        return "TableLoadStatistics{" +
                "uid='" + uid + '\'' +
                ", tableName='" + tableName + '\'' +
                ", totalPage=" + totalPage +
                ", totalIndex=" + totalIndex +
                ", mLoadedPages=" + mLoadedPages +
                ", loadState=" + loadState +
                ", checkLoseWhat=" + checkLoseWhat +
                '}';
    }
}
