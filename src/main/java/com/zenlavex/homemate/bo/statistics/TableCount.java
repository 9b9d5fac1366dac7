/*
 * Eight public int counters are set once through the constructor, as an item count and a page
 * count for each of added, modified, deleted and all rows. Nothing here ties a page count to its
 * item count.
 */
package com.zenlavex.homemate.bo.statistics;

import java.io.Serializable;

/**
 * Counts of one table that the server reports before the data is loaded page by page.
 */
public class TableCount implements Serializable {
    public int addNum;
    public int addPageNum;
    public int modifyNum;
    public int modifyPageNum;
    public int deleteNum;
    public int deletePageNum;
    public int allNum;
    public int allPageNum;

    /**
     * The argument order must match the field order exactly: all eight parameters are int, so a
     * swapped pair still compiles and silently mixes up the counts.
     */
    public TableCount(int addNum, int addPageNum, int modifyNum, int modifyPageNum, int deleteNum,
                      int deletePageNum, int allNum, int allPageNum) {
        this.addNum = addNum;
        this.addPageNum = addPageNum;
        this.modifyNum = modifyNum;
        this.modifyPageNum = modifyPageNum;
        this.deleteNum = deleteNum;
        this.deletePageNum = deletePageNum;
        this.allNum = allNum;
        this.allPageNum = allPageNum;
    }

    @Override
    public String toString() {
        return "TableCount{" +
                "addNum=" + addNum +
                ", addPageNum=" + addPageNum +
                ", modifyNum=" + modifyNum +
                ", modifyPageNum=" + modifyPageNum +
                ", deleteNum=" + deleteNum +
                ", deletePageNum=" + deletePageNum +
                ", allNum=" + allNum +
                ", allPageNum=" + allPageNum +
                '}';
    }
}
