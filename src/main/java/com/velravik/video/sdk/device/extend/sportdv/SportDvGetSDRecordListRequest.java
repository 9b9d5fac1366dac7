/*
 * Builds the "SdListFile" command that lists SD card files. It always starts at page 0 with the
 * given page size, and its body filters by file type and names the file to start from.
 */
package com.velravik.video.sdk.device.extend.sportdv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

public class SportDvGetSDRecordListRequest extends DeviceExtendJsonRequest {

    /**分页查询的页码，从0开始*/
    private int page;
    /**每页的视频个数*/
    private int page_size;

    private Body body = new Body();

    /**
     * type and query_type are raw ints. FileType.getTypeValue() gives type codes in the numbering
     * noted below.
     */
    public SportDvGetSDRecordListRequest(int request_id, int type, String query_from_name, int query_type, int page_size) {
        this.request_id = request_id;
        cmd = "SdListFile";

        body = new Body();
        //type, 0全部文件 1 普通录像 2 保护录像 3 图片
        body.type = type;
        //查询起始视频名字
        body.query_from_name = query_from_name;
        //查询类型
        body.query_type = query_type;

        this.page = 0;
        this.page_size = page_size;
    }


    class Body {
        int type;
        String query_from_name;
        int query_type;
    }



}
