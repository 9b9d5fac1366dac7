/*
 * Result of a data query, built one of two ways. The first takes a ReadDataResult and keeps only
 * that object and its uid. The second takes explicit paging details plus JSON arrays of all,
 * added, modified and deleted rows. Getters for the path that was not used return null or 0.
 * toString prints only readDataResult, so an event from the second constructor shows it as null.
 */
package com.zenlavex.homemate.event;

import com.zenlavex.homemate.core.load.ReadDataResult;

import org.json.JSONArray;

/**
 * 查询信息事件
 */
public class QueryDataEvent extends BaseEvent {
    private String uid;
    private String tableName;
    /**
     * 当前页
     */
    private int pageIndex;
    /**
     * 总页数
     */
    private int tPage;
    /**
     * 数据类型
     */
    private String dataType;
    /**
     * 所有
     */
    private JSONArray allJsonArray;
    /**
     * 增加
     */
    private JSONArray addJsonArray;
    /**
     * 修改
     */
    private JSONArray modifyJsonArray;
    /**
     * 删除
     */
    private JSONArray deleteJsonArray;

    private ReadDataResult readDataResult;

    /**
     * readDataResult must be non-null. Its cmd, serial, uid and result feed the base constructor,
     * and its uid is also kept in this class's field for getUid. Table name, paging and arrays
     * stay null or 0.
     */
    public QueryDataEvent(ReadDataResult readDataResult) {
        super(readDataResult.cmd, readDataResult.serial, readDataResult.uid, readDataResult.result);
        this.uid = readDataResult.uid;
        this.readDataResult = readDataResult;
    }

    /**
     * Leaves readDataResult null. The parameter tpage is stored as tPage and read back through
     * gettPage.
     */
    public QueryDataEvent(String uid, String tableName, int pageIndex, int tpage, int cmd, long serial, int result, String dataType, JSONArray allJsonArray,
                          JSONArray addJsonArray, JSONArray modifyJsonArray, JSONArray deleteJsonArray) {
        super(cmd, serial, result);
        this.uid = uid;
        this.tableName = tableName;
        this.pageIndex = pageIndex;
        this.tPage = tpage;
        this.dataType = dataType;
        this.allJsonArray = allJsonArray;
        this.addJsonArray = addJsonArray;
        this.modifyJsonArray = modifyJsonArray;
        this.deleteJsonArray = deleteJsonArray;
    }


    @Override
    public String getUid() {
        return uid;
    }

    public String getTableName() {
        return tableName;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    public int gettPage() {
        return tPage;
    }

    public JSONArray getAllJsonArray() {
        return allJsonArray;
    }

    public JSONArray getAddJsonArray() {
        return addJsonArray;
    }

    public JSONArray getModifyJsonArray() {
        return modifyJsonArray;
    }

    public JSONArray getDeleteJsonArray() {
        return deleteJsonArray;
    }

    public String getDataType() {
        return dataType;
    }


    public ReadDataResult getReadDataResult() {
        return readDataResult;
    }

    @Override
    public String toString() {
        return "QueryDataEvent{" +
                "readDataResult=" + readDataResult +
                "} " + super.toString();
    }
}
