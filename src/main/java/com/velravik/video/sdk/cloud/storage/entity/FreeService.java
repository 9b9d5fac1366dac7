/*
 * Mutable bean for one service inside a free package: its count, id, name, service type, storage
 * size, time length and recording type. FreeServiceInfo holds a list of these. Any field that is
 * never set keeps its default of 0 or null.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import java.io.Serializable;

/**
 * 免费套餐中的一项服务
 */
public class FreeService implements Serializable {
    private int num;
    private int serviceId;
    private String serviceName;
    /**
     * Null when set from ServiceType.getType with an unknown code; serviceRecordType behaves the
     * same way with its own getType.
     */
    private ServiceType serviceType;
    /**
     * A plain int with no unit in this class, stored the same way StatisticalCloudInfo stores its
     * sizes.
     */
    private int spaceSize;
    private int timeLen;
    private ServiceRecordType serviceRecordType;

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public int getSpaceSize() {
        return spaceSize;
    }

    public void setSpaceSize(int spaceSize) {
        this.spaceSize = spaceSize;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public void setServiceRecordType(ServiceRecordType serviceRecordType) {
        this.serviceRecordType = serviceRecordType;
    }
}
