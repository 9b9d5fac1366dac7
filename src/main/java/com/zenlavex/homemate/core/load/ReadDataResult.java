/*
 * Holds one page of a table read as the fields of the answer give it: the uid and table, whether
 * the rows are a full set or changes, the page position, the table's update time and the rows,
 * untyped.
 */
package com.zenlavex.homemate.core.load;

import java.util.List;

/**
 * 读表（cmd 4）的结果。
 */
public class ReadDataResult extends com.zenlavex.homemate.model.base.BaseResult {
    public String uid;
    public String tableName;
    /**
     * 数据类型："all"、"add"、"modify"或"delete"
     */
    public String dataType;
    /**
     * 总页数，-1表示没有分页
     */
    public int tPage;
    public int pageIndex;
    /**
     * 表的最后更新时间（毫秒）
     */
    public long latestTableUpdateTime;
    public List datas;

    @Override
    public String toString() {
        // datas is left out, so logging a page never prints its rows, however many there are.
        return "ReadDataResult{uid='" + uid + "', tableName='" + tableName + "', dataType='" + dataType
                + "', tPage=" + tPage + ", pageIndex=" + pageIndex + ", latestTableUpdateTime=" + latestTableUpdateTime
                + ", cmd=" + cmd + ", serial=" + serial + ", result=" + result + "}";
    }
}
