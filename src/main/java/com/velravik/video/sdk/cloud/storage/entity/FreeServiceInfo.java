/*
 * Mutable bean for a free package: its id, an expiry time and the list of FreeService entries in
 * it.
 */
package com.velravik.video.sdk.cloud.storage.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 免费套餐
 */
public class FreeServiceInfo implements Serializable {
    private int packageId;
    private long expireTime;
    /**
     * The setter stores the list reference as given and the getter returns it, so changes made to
     * that list show here; it stays null until set.
     */
    private List<FreeService> freeServices;

    public int getPackageId() {
        return packageId;
    }

    public void setPackageId(int packageId) {
        this.packageId = packageId;
    }

    public void setExpireTime(long expireTime) {
        this.expireTime = expireTime;
    }

    public List<FreeService> getFreeServices() {
        return freeServices;
    }

    public void setFreeServices(List<FreeService> freeServices) {
        this.freeServices = freeServices;
    }
}
