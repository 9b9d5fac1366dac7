/*
 * Reads a lock's stored records over Bluetooth in repeated batches and hands the whole set to one
 * listener. fetchRecords resets state and sends the first read. Each onResult then either merges
 * the batch and asks again from the newest time held, or ends the fetch with a single listener
 * call. execute must set the listener before fetchRecords, since results arriving with no listener
 * are dropped.
 */
package com.zenlavex.homemate.ble.record;

import com.zenlavex.homemate.ble.BleRequest;
import com.zenlavex.homemate.ble.protocol.BleCommandFactory;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 从门锁获取记录的类。<br>
 * 按最新记录时间逐次请求，连续3次读取不到更新的记录时返回错误码。
 */

public class BleRecordFetcher extends BleRequest<BleRecordResponse> {
    private RecordListener listener;
    private List<BleLockRecord> allRecords;
    private Device device;
    private int latestTime;
    /**
     * Counts batches that brought no newer time. Only fetchRecords resets it, so the third such
     * batch anywhere in one fetch ends it with code 505.
     */
    private volatile int sameTimeCount;

    public BleRecordFetcher() {
        allRecords = new ArrayList<>();
        latestTime = 0;
        sameTimeCount = 0;
    }

    /**
     * 开始请求门锁的所有记录
     *
     * @param device
     */
    public void fetchRecords(Device device) {
        this.device = device;
        allRecords.clear();
        latestTime = 0;
        sameTimeCount = 0;
        ensureHandler();
    }

    private void ensureHandler() {
        latestTime = findLatestTime();
        sendCommand(this, BleCommandFactory.buildReadRecord(latestTime));
    }

    @Override
    protected void onResult(int result, BleRecordResponse bleResponse) {
        AppLogger.getCommLogger().debug("result:" + result + ",response:" + bleResponse);
        if (result == 0) {
            List<BleLockRecord> bleLockRecords = bleResponse.getBleLockRecords();
            //没有新的记录了，
            if (CollectionUtil.isEmpty(bleLockRecords)) {
                notifyListener(result, allRecords);
            } else if (isStuck(bleLockRecords)) {//读取到的记录没有更新
                AppLogger.getCommLogger().error("读取到相同记录的门锁.\nbleLockRecords:" + bleLockRecords + "\nmAllBleLockRecords:" + allRecords);
                notifyListener(505, null);
            } else {
                mergeRecords(bleLockRecords);
                ensureHandler();
            }
        } else {
            if (CollectionUtil.isEmpty(allRecords)) {
                notifyListener(result, allRecords);
            } else {
                notifyListener(0, allRecords);
            }
        }
    }

    /**
     * Folds into the stored field, so within one fetch the value only rises. Example: with records
     * at times 100 and 250 it returns 250, and the next read starts from 250.
     */
    private int findLatestTime() {
        for (BleLockRecord record : allRecords) {
            latestTime = Math.max(latestTime, record.getTime());
        }
        return latestTime;
    }

    /**
     * 过滤重复的新拉取到的记录，重复判断条件为记录的时间戳相同
     *
     * @param bleLockRecords
     */
    private void mergeRecords(List<BleLockRecord> bleLockRecords) {
        List<BleLockRecord> newRecords = new ArrayList<>();
        for (BleLockRecord bleLockRecord : bleLockRecords) {
            boolean duplicated = false;
            for (BleLockRecord oldRecord : allRecords) {
                if (oldRecord.getTime() == bleLockRecord.getTime()) {
                    duplicated = true;
                    break;
                }
            }
            if (!duplicated) {
                newRecords.add(bleLockRecord);
            }
        }
        allRecords.addAll(newRecords);
    }

    private int maxTime(List<BleLockRecord> records) {
        int maxTime = 0;
        for (BleLockRecord record : records) {
            maxTime = Math.max(record.getTime(), maxTime);
        }
        return maxTime;
    }

    /**
     * Example: with a stored maximum of 300, a batch whose maximum is 300 or lower counts as no
     * progress; a batch maximum of 310 leaves the count unchanged.
     */
    private boolean isStuck(List<BleLockRecord> bleLockRecords) {
        if (maxTime(allRecords) >= maxTime(bleLockRecords)) {
            sameTimeCount++;
            if (sameTimeCount >= 3) {
                return true;
            }
        }
        return false;
    }

    public void execute(RecordListener listener) {
        this.listener = listener;
    }

    private void notifyListener(int result, List<BleLockRecord> bleLockRecords) {
        if (listener != null) {
            listener.onRecords(result, bleLockRecords);
        }
    }


    public interface RecordListener {
        void onRecords(int result, List<BleLockRecord> bleLockRecords);
    }
}
