package com.velravik.cloud.constant;

/**
 * 界面显示类型
 */
public enum DisplayType {
    /**
     * 加载中的状态
     */
    Loading,
    /**
     * 正常的显示
     */
    Normal,
    /**
     * 列表数据为空的时候
     */
    Empty,
    /**
     * 发生错误的时候
     */
    Error
}
