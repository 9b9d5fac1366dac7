/*
 * BaseBleCmd carrying a boxed userId, which stays null rather than 0 until set.
 */
package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

public class BleQueryUserInfo extends BaseBleCmd {
    Integer userId;

    public Integer getUserId() {
        return userId;
    }

    public void setUserId(Integer userId) {
        this.userId = userId;
    }
}
