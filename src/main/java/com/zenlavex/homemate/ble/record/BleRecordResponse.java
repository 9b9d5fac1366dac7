/*
 * Holds the record list a lock returns for one read request, read by the fetcher through
 * getBleLockRecords.
 */
package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.bo.lock.response.BaseBleResponse;

import java.util.List;

/**
 *
 * 蓝牙门锁记录的响应bean
 *
 */

public class BleRecordResponse extends BaseBleResponse {
    List<BleLockRecord> messages;

    public List<BleLockRecord> getBleLockRecords() {
        return messages;
    }
}
