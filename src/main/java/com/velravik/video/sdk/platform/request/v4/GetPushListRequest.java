/*
 * Builds the GetPushList command, filtering by device, area, a start and end time and a total
 * count.
 */
package com.velravik.video.sdk.platform.request.v4;

import com.velravik.video.sdk.platform.base.V4BaseRequest;

public class GetPushListRequest extends V4BaseRequest{
    public class Body{
        String device_id;
        String area_guid;
        long start_time;
        long end_time;
        int total_num;
    }
    public Body body = new Body();
    public GetPushListRequest(int id,String deviceId,String areaGuid,long start_time,long end_time,int total_num){
        super("GetPushList",id);
        // Appending to a StringBuilder turns a null id into the text "null" instead of leaving the
        // field null; the area guid on the next line is handled the same way.
        body.device_id = new StringBuilder().append(deviceId).toString();
        body.area_guid = new StringBuilder().append(areaGuid).toString();
        body.start_time = start_time;
        body.end_time = end_time;
        body.total_num = total_num;
    }
}
