/*
 * Mutable bean that sums up one kind of cloud service: its type, whether it is open, total and
 * used space, total and used counts, and a time length. Values arrive through setters.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceState;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import java.io.Serializable;

/**
 * 某类云服务的统计信息
 */
public class StatisticalCloudInfo implements Serializable {
    private ServiceType serviceType;
    /**
     * Null when set from ServiceState.getType with an unknown code.
     */
    private ServiceState serviceState;
    /**
     * No remaining amount is stored; a caller subtracts, so 100 total and 30 used leave 70.
     */
    private int spaceSize;
    private int usedSpaceSize;
    /**
     * num and usedNum pair the same way for counts, as spaceSize and usedSpaceSize do for space.
     */
    private int num;
    private int usedNum;
    private int timeLen;

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceState getServiceState() {
        return serviceState;
    }

    public void setServiceState(ServiceState serviceState) {
        this.serviceState = serviceState;
    }

    public int getSpaceSize() {
        return spaceSize;
    }

    public void setSpaceSize(int spaceSize) {
        this.spaceSize = spaceSize;
    }

    public int getUsedSpaceSize() {
        return usedSpaceSize;
    }

    public void setUsedSpaceSize(int usedSpaceSize) {
        this.usedSpaceSize = usedSpaceSize;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public int getUsedNum() {
        return usedNum;
    }

    public void setUsedNum(int usedNum) {
        this.usedNum = usedNum;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }
}
