/*
 * Condition change set that matches conditions by device and condition id and keeps a running
 * tally of distinct condition devices over successful results.
 */
package com.zenlavex.homemate.model.bind.scene;

import android.text.TextUtils;

import com.zenlavex.homemate.bo.LinkageCondition;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.CollectionUtil;

import java.util.ArrayList;
import java.util.List;

public class LinkageConditionBindList extends BindChangeSet<LinkageCondition> {

    /**
     * After the base class records the successes, adds the number of distinct devices across all
     * three success lists taken together; the tally grows on every call and is never reduced here.
     */
    @Override
    public void notifyChanges(List<LinkageCondition> successAdd, List<LinkageCondition> successModify, List<LinkageCondition> successDelete) {
        super.notifyChanges(successAdd, successModify, successDelete);
        List<LinkageCondition> allSuccess = new ArrayList<>();
        allSuccess.addAll(successAdd);
        allSuccess.addAll(successModify);
        allSuccess.addAll(successDelete);
        count += countDevices(allSuccess, true);
    }

    /**
     * Counts distinct non-empty device ids, and null or empty input gives 0. Example: d1, d1 and
     * an empty id give 1.
     */
    public int countDevices(List<LinkageCondition> linkageConditionList, boolean modify) {
        if (CollectionUtil.isEmpty(linkageConditionList)) {
            return 0;
        }
        List<String> deviceMacs = new ArrayList<>();
        for (LinkageCondition condition : linkageConditionList) {
            String deviceId = condition.getDeviceId();
            if (!TextUtils.isEmpty(deviceId)) {
                if (!deviceMacs.contains(deviceId)) {
                    deviceMacs.add(deviceId);
                }
            }
        }
        AppLogger.getDevLoggerK().debug("当前设备的个数：" + deviceMacs.size());
        if (!deviceMacs.isEmpty()) {
            return deviceMacs.size();
        }
        return 0;
    }

    public int getDeviceCount() {
        return count;
    }

    /**
     * True only when the other list has an entry with the same device id and condition id whose
     * content differs by LinkageCondition.isEqual; identical entries are skipped. The other list's
     * ids are compared with equals, so they must be non-null.
     */
    @Override
    protected boolean containsItem(LinkageCondition condition1, List<LinkageCondition> conditionList2) {
        String deviceId = condition1.getDeviceId();
        String conditionId = condition1.getLinkageConditionId();
        for (LinkageCondition condition2 : conditionList2) {
            if (condition2.getDeviceId().equals(deviceId)
                    && condition2.getLinkageConditionId().equals(conditionId)) {
                //同一设备，同一conditionId
                if (LinkageCondition.isEqual(condition1, condition2)) {
                    //equals，视为同一个
                    continue;
                } else {
                    return true;//conditionId相同,但内容不同
                }
            }
        }
        return false;
    }
}
