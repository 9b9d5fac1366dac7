/*
 * Mutable bean for one cloud service package: its numeric id, service type, recording type, name
 * and description. All values arrive through setters, and any field that is never set keeps its
 * default of 0 or null.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import java.io.Serializable;

/**
 * 云服务套餐
 */
public class DanaService implements Serializable {
    private int serviceId;
    /**
     * May be null when set from ServiceType.getType with an unknown code; serviceRecordType
     * behaves the same way with its own getType.
     */
    private ServiceType serviceType;
    private ServiceRecordType serviceRecordType;
    private String serviceName;
    private String desc;

    public int getServiceId() {
        return serviceId;
    }

    public void setServiceId(int serviceId) {
        this.serviceId = serviceId;
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    public void setServiceType(ServiceType serviceType) {
        this.serviceType = serviceType;
    }

    public ServiceRecordType getServiceRecordType() {
        return serviceRecordType;
    }

    public void setServiceRecordType(ServiceRecordType serviceRecordType) {
        this.serviceRecordType = serviceRecordType;
    }

    public String getServiceName() {
        return serviceName;
    }

    public void setServiceName(String serviceName) {
        this.serviceName = serviceName;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }
}
