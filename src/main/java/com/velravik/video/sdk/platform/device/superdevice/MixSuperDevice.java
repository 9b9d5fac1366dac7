/*
 * Groups several single-type devices under one device id, one for each product type. The
 * constructor calls addDevice for each listed type. addDevice records the type in productTypeSet
 * and asks SuperDeviceFactory for a device built from that type alone, so a one-element list never
 * re-enters the factory's mixed branch.
 */
package com.velravik.video.sdk.platform.device.superdevice;

import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.entity.v4.Device;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class MixSuperDevice extends Device {

    private Set<ProductType> productTypeSet = new HashSet<>();
    private Map<ProductType, Device> deviceMap = new HashMap<>();

    public MixSuperDevice(List<ProductType> productTypes, String deviceId) {
        setDeviceId(deviceId);
        if (productTypes != null) {
            for (ProductType productType : productTypes) {
                addDevice(productType, deviceId);
            }
        }
    }

    public Set<ProductType> getProductTypeSet() {
        return productTypeSet;
    }

    public Device getDeviceByProductType(ProductType productType){
        return deviceMap.get(productType);
    }

    public void addDevice(ProductType productType, String deviceId){
        this.productTypeSet.add(productType);
        List<ProductType> productTypes = new ArrayList<>();
        productTypes.add(productType);
        Device device = SuperDeviceFactory.createDeviceByProductType(productTypes, deviceId);
        device.setDeviceId(deviceId);
        // A repeated product type replaces the earlier device in the map, while the set keeps a
        // single entry for it.
        deviceMap.put(productType, device);
    }
}
