/*
 * Holds an SD storage reply whose body supplies the total, normal-used and warn-used sizes. No
 * default Body is created, so each getter throws NullPointerException while body is still null.
 */
package com.velravik.video.sdk.device.extend.sportdv;

import com.velravik.video.sdk.device.extend.DeviceExtendJsonResult;

public class SportDvGetSDStorageInfoResult extends DeviceExtendJsonResult {

    private Body body;

    public int getTotalSize() {
        if (body == null) {
            throw new NullPointerException("body is null");
        }
        return body.total_size;
    }

    public int getNormalUsedSize() {
        if (body == null) {
            throw new NullPointerException("body is null");
        }
        return body.normal_use_size;
    }

    public int getWarnUsedSize() {
        if (body == null) {
            throw new NullPointerException("body is null");
        }
        return body.warn_use_size;
    }


    class Body {
        int total_size;
        int normal_use_size;
        int warn_use_size;
    }

}
