/*
 * Three fields that can only be written, each through its setter before the command is sent. Any
 * field whose setter is not called stays null, userId included.
 */
package com.zenlavex.homemate.bo.lock.request;

import com.zenlavex.homemate.ble.core.BaseBleCmd;

/**
 * Request to add an identify item (a fingerprint, card or password) to a lock user.
 */
public class BleAddIdentifyInfo extends BaseBleCmd {
    /**
     * Integer rather than int, so userId can be left null.
     */
    Integer userId;
    String item;
    String value;

    public void setUserId(Integer userId) {
        this.userId = userId;
    }

    public void setItem(String item) {
        this.item = item;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
