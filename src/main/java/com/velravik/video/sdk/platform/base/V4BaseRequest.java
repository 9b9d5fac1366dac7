/*
 * Adds the manufacture code and the API type number to each request at construction time, on top
 * of the fields BaseRequest fills.
 */
package com.velravik.video.sdk.platform.base;

import com.velravik.video.comm.entity.ApiType;
import com.velravik.video.sdk.Velravik;

/**
 * V4请求基类，用于封装V4的request的通用字段
 */
public class V4BaseRequest extends BaseRequest {

    /**
     * app申请的core_code
     */
    public String core_code;
    /**
     * 当前接口类型的编号
     */
    public int app_core;

    public V4BaseRequest(String cmd, int page, int page_size) {
        this(cmd, 0, page, page_size);
    }

    public V4BaseRequest(String cmd, int requestId) {
        this(cmd, requestId, 0, 0);
    }

    public V4BaseRequest(String cmd) {
        this(cmd, 0);
    }

    /**
     * core_code and app_core are read from Velravik global state each time a request is built.
     */
    public V4BaseRequest(String cmd, int requestId, int page, int page_size) {
        super(cmd, requestId, page, page_size);
        // core_code takes whatever getManufactureCode returns, null included.
        this.core_code = Velravik.getManufactureCode();

        ApiType enType = Velravik.getApiType();
        // When no API type is set, app_core keeps its default of 0.
        if (enType != null) {
            this.app_core = enType.getNum();
        }
    }
}
