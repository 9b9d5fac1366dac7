/*
 * Describes one cloud service that a user holds, as a mutable Serializable bean. It records the
 * identifiers of the record, the cloud and the order, the kind and name of the service, its
 * storage quota and usage, and the device and channel it is bound to. It also holds the service's
 * lifetime and where its data is kept. Each property is a plain field behind its own accessors,
 * with no validation and no derived values, so any mix of values can be stored, including null for
 * the object fields. GetUserCloudInfoResponse carries service_type and save_site as ints and
 * country as a String, where this class holds the ServiceType, SaveSite and Country enums.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import com.velravik.video.sdk.cloud.storage.constant.Country;
import com.velravik.video.sdk.cloud.storage.constant.SaveSite;
import com.velravik.video.sdk.cloud.storage.constant.ServiceRecordType;
import com.velravik.video.sdk.cloud.storage.constant.ServiceType;
import com.velravik.video.sdk.cloud.storage.constant.UseType;
import java.io.Serializable;

/**
 * 用户的一项云服务
 */
public class UserCloudInfo implements Serializable {
    /**
     * The record id is independent of cloudId and orderId, and nothing here ties the three strings
     * together.
     */
    private String id;
    private String cloudId;
    private String orderId;
    private int serviceId;
    /**
     * ServiceType and ServiceRecordType are stored separately, and no check keeps them consistent
     * with each other or with serviceId.
     */
    private ServiceType serviceType;
    private ServiceRecordType serviceRecordType;
    private String serviceName;
    private String desc;
    /**
     * No check keeps usedSpaceSize at or below spaceSize, and both ints are stored exactly as
     * given.
     */
    private int spaceSize;
    private int usedSpaceSize;
    private int timeLen;
    private String deviceId;
    /**
     * The channel number belongs to the device named by deviceId and stays 0 until it is set.
     */
    private int channel;
    private UseType useType;
    private Country country;
    /**
     * createTime and expireTime both stay 0 until set, and nothing checks that expireTime comes
     * after createTime.
     */
    private long createTime;
    private long expireTime;
    /**
     * sitePath, saveSite, cloudUrl and cloudBucket together describe the storage location, but
     * each one is set on its own.
     */
    private String sitePath;
    private SaveSite saveSite;
    private String cloudUrl;
    private String cloudBucket;
    private String photoParam;
    private String photoUrl;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getCloudId() {
        return cloudId;
    }

    public void setCloudId(String cloudId) {
        this.cloudId = cloudId;
    }

    public String getOrderId() {
        return orderId;
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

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

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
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

    public int getTimeLen() {
        return timeLen;
    }

    public void setTimeLen(int timeLen) {
        this.timeLen = timeLen;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public int getChannel() {
        return channel;
    }

    public void setChannel(int channel) {
        this.channel = channel;
    }

    public UseType getUseType() {
        return useType;
    }

    public void setUseType(UseType useType) {
        this.useType = useType;
    }

    public Country getCountry() {
        return country;
    }

    public void setCountry(Country country) {
        this.country = country;
    }

    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public long getExpireTime() {
        return expireTime;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public String getSitePath() {
        return sitePath;
    }

    public void setSitePath(String sitePath) {
        this.sitePath = sitePath;
    }

    public void setSaveSite(SaveSite saveSite) {
        this.saveSite = saveSite;
    }

    public String getCloudUrl() {
        return cloudUrl;
    }

    public void setCloudUrl(String cloudUrl) {
        this.cloudUrl = cloudUrl;
    }

    public String getCloudBucket() {
        return cloudBucket;
    }

    public void setCloudBucket(String cloudBucket) {
        this.cloudBucket = cloudBucket;
    }

    public String getPhotoParam() {
        return photoParam;
    }

    public void setPhotoParam(String photoParam) {
        this.photoParam = photoParam;
    }

    public String getPhotoUrl() {
        return photoUrl;
    }

    public void setPhotoUrl(String photoUrl) {
        this.photoUrl = photoUrl;
    }
}
