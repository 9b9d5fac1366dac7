/*
 * BaseBleResponse holding a list of BleUserSync.BleUser entries.
 */
package com.zenlavex.homemate.bo.lock.response;

import com.google.gson.annotations.SerializedName;
import com.zenlavex.homemate.bo.lock.request.BleUserSync;

import java.util.List;

public class BleUserSyncResponse extends BaseBleResponse {

    /**
     * Gson maps the JSON key "userInfor" to this field, so renaming data in Java leaves the key
     * unchanged.
     */
    @SerializedName(value = "userInfor")
    List<BleUserSync.BleUser> data;

    public List<BleUserSync.BleUser> getData() {
        return data;
    }

    public void setData(List<BleUserSync.BleUser> data) {
        this.data = data;
    }
}
