/*
 * Chooses a Device subclass from a list of product types by testing the types in a fixed order and
 * returning on the first rule that matches. Only the IPC plus SMART_LIGHT branch uses deviceId,
 * building a MixSuperDevice that calls back here once per type. The other branches return new
 * instances without an id and leave the caller to set it, as MixSuperDevice.addDevice does.
 */
package com.velravik.video.sdk.platform.device.superdevice;

import com.velravik.video.sdk.platform.constant.v4.ProductType;
import com.velravik.video.sdk.platform.device.doormagnet.DoorMagnet;
import com.velravik.video.sdk.platform.device.hub.HubDevice;
import com.velravik.video.sdk.platform.device.humanbodysenser.HumanBodySenser;
import com.velravik.video.sdk.platform.device.smartcurtain.SmartCurtain;
import com.velravik.video.sdk.platform.device.smartlight.SmartLight;
import com.velravik.video.sdk.platform.device.smartsocket.SmartSocket;
import com.velravik.video.sdk.platform.device.smartswitch.SmartSwitch;
import com.velravik.video.sdk.platform.device.smokedetector.SmokeDetector;
import com.velravik.video.sdk.platform.device.sylph.Sylph;
import com.velravik.video.sdk.platform.device.temperaturecontroller.TemperatureController;
import com.velravik.video.sdk.platform.entity.v4.Device;

import java.util.Arrays;
import java.util.List;

public class SuperDeviceFactory {

    public static Device createDeviceByProductType(List<ProductType> productTypeList, String deviceId) {
        Device device;
        if (productTypeList == null || productTypeList.isEmpty()) {
            return new Device();
        }
        // Order decides the result when several types are present. For example, [SMART_LIGHT,
        // SMART_SOCKET] reaches the SMART_LIGHT test first and yields a SmartLight, and HUB
        // together with IPC yields a HubDevice before any later test runs.
        if (productTypeList.size() == 1 && productTypeList.contains(ProductType.HUB)) {
            return new HubDevice();
        } else if (productTypeList.contains(ProductType.IPC) && productTypeList.contains(ProductType.HUB)) {
            return new HubDevice();
        } else if (productTypeList.contains(ProductType.IPC) && productTypeList.contains(ProductType.SMART_LIGHT)) {
            // For [IPC, SMART_LIGHT], the MixSuperDevice holds a plain Device for IPC and a
            // SmartLight for SMART_LIGHT, and it reports FLOOR_LIGHT as its product type.
            device =  new MixSuperDevice(productTypeList, deviceId);
            device.setProductTypes(Arrays.asList(ProductType.FLOOR_LIGHT));
            return device;
        } else if(productTypeList.contains(ProductType.AIR_QUALITY_DETECTOR)) {
            // The returned Sylph reports SYLPH as its product type, not the AIR_QUALITY_DETECTOR
            // type it was chosen by.
            device =  new Sylph();
            device.setProductTypes(Arrays.asList(ProductType.SYLPH));
            return device;
        } else if (productTypeList.contains(ProductType.TEMPERATURE_CONTROL) ||
                   productTypeList.contains(ProductType.AIR_CONDITION)) {
            return new TemperatureController();
        } else if (productTypeList.contains(ProductType.SMART_LIGHT)) {
            return new SmartLight();
        } else if (productTypeList.contains(ProductType.SMART_SOCKET)) {
            return  new SmartSocket();
        } else if (productTypeList.contains(ProductType.SMART_CURTAIN)) {
            return new SmartCurtain();
        } else if (productTypeList.contains(ProductType.HUMAN_BODY_SENSER)) {
            return new HumanBodySenser();
        } else if (productTypeList.contains(ProductType.SMART_SWITCH)) {
            return new SmartSwitch();
        } else if (productTypeList.contains(ProductType.DOOR_MAGNET)) {
            return new DoorMagnet();
        } else if (productTypeList.contains(ProductType.SMOKE_DETECTOR)) {
            return new SmokeDetector();
        } else {
            return new Device();
        }
    }
}
