/*
 * Value object for a device's location: a location name, an IP address and a free-form address.
 * Device creates one and keeps its name and IP in step with its own fields. Equality and hashing
 * look only at the name and the IP.
 */
package com.velravik.video.sdk.platform.entity;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * 类描述：设备的位置信息相关
 *
 */
public class LocationBaseInfo implements Serializable {

    /**
     * Fixed serialization ID, so stored instances stay readable while it is unchanged.
     */
    private static final long serialVersionUID = -1092639435460798614L;

    private String location;

    private String ipaddress;

    private String address;

    public LocationBaseInfo() {
    }

    public LocationBaseInfo(String location, String ipaddress) {
        this.location = location;
        this.ipaddress = ipaddress;
    }

    /**
     * Used when an address is known as well; the two-argument form leaves address null.
     */
    public LocationBaseInfo(String location, String ipaddress, String address) {
        this.location = location;
        this.ipaddress = ipaddress;
        this.address = address;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getIpAddress() {
        return ipaddress;
    }

    public void setIpAddress(String ip) {
        this.ipaddress = ip;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getAddress() {
        return address;
    }

    /**
     * Equality uses only location and IP, and two nulls count as equal; address is ignored.
     * hashCode uses the same two fields, so equal objects fall into the same bucket of a
     * hash-based collection.
     */
    @Override
    public boolean equals(Object o) {
        // instanceof also accepts subclasses, so a subclass instance with the same location and IP
        // compares equal.
        if (o == null || !(o instanceof LocationBaseInfo)) {
            return false;
        }
        LocationBaseInfo locationBaseInfo = (LocationBaseInfo) o;
        if (TextUtils.equals(locationBaseInfo.getLocation(), location)
                && TextUtils.equals(locationBaseInfo.getIpAddress(), ipaddress)) {
            return true;
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Null fields count as 0; for example, location "a" (hash 97) with a null IP gives 31 * 97
        // = 3007. Both fields are mutable, so changing either while the object sits in a hash set
        // or map leaves it in the wrong bucket.
        int result = location != null ? location.hashCode() : 0;
        result = 31 * result + (ipaddress != null ? ipaddress.hashCode() : 0);
        return result;
    }
}
