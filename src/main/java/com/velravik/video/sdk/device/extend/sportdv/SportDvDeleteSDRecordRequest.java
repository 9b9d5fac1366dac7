/*
 * Builds the "SdDelFile" command, which names record files to delete from the SD card. Each given
 * file name goes into its own DelRecordInfo entry in the body list, in the same order as the input
 * list.
 */
package com.velravik.video.sdk.device.extend.sportdv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonRequest;

import java.util.ArrayList;
import java.util.List;

public class SportDvDeleteSDRecordRequest extends DeviceExtendJsonRequest {

    private int page;
    private int page_size;

    private List<DelRecordInfo> body;


    public SportDvDeleteSDRecordRequest(int request_id, List<String> list) {
        this.request_id = request_id;
        cmd = "SdDelFile";

        // A null list is rejected before any entry is built. An empty list is accepted and yields
        // an empty body.
        if (list == null) {
            throw new NullPointerException("Delete record list is null");
        }

        ArrayList<DelRecordInfo> arrayList = new ArrayList<DelRecordInfo>();
        for(String name : list) {
            DelRecordInfo info = new DelRecordInfo();
            info.name = name;
            arrayList.add(info);
        }

        body = arrayList;
    }


    class DelRecordInfo {
        String name;
    }

}
