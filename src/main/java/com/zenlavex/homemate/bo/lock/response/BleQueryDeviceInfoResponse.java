/*
 * BaseBleResponse holding device identity data: model ID, hardware version, BLE and Zigbee MACs,
 * MCU unique ID, and the BLE, MCU and Zigbee versions. Only the Zigbee MAC is normalized, by
 * lowercasing it in both its setter and its getter.
 */
package com.zenlavex.homemate.bo.lock.response;

import android.text.TextUtils;

public class BleQueryDeviceInfoResponse extends BaseBleResponse {
    String ModelID;
    String hardwareVersion;
    String bleMAC;
    String mcuUniqueID;
    String zigbeeMAC;

    String bleVersion;
    String mcuVerion;
    String zigbeeVersion;

    public String getModelID() {
        return ModelID;
    }

    public void setModelID(String modelID) {
        ModelID = modelID;
    }

    public String getHardwareVersion() {
        return hardwareVersion;
    }

    public void setHardwareVersion(String hardwareVersion) {
        this.hardwareVersion = hardwareVersion;
    }

    public String getBleMAC() {
        return bleMAC;
    }

    public void setBleMAC(String bleMAC) {
        this.bleMAC = bleMAC;
    }

    public String getMcuUniqueID() {
        return mcuUniqueID;
    }

    public void setMcuUniqueID(String mcuUniqueID) {
        this.mcuUniqueID = mcuUniqueID;
    }

    public String getZigbeeMAC() {
        // Lowercasing again here covers a value placed in the field without the setter. The getter
        // writes the result back, so after one call the stored value is lowercase as well.
        if(!TextUtils.isEmpty(zigbeeMAC)){
            zigbeeMAC = zigbeeMAC.toLowerCase();
        }
        return zigbeeMAC;
    }

    public void setZigbeeMAC(String zigbeeMAC) {
        this.zigbeeMAC = zigbeeMAC;
        // Example: "00AB12CD" is stored as "00ab12cd"; null or "" is kept as is.
        if(!TextUtils.isEmpty(this.zigbeeMAC)){
            this.zigbeeMAC = this.zigbeeMAC.toLowerCase();
        }
    }

    public String getBleVersion() {
        return bleVersion;
    }

    public void setBleVersion(String bleVersion) {
        this.bleVersion = bleVersion;
    }

    public String getMcuVerion() {
        return mcuVerion;
    }

    public void setMcuVerion(String mcuVerion) {
        this.mcuVerion = mcuVerion;
    }

    public String getZigbeeVersion() {
        return zigbeeVersion;
    }

    public void setZigbeeVersion(String zigbeeVersion) {
        this.zigbeeVersion = zigbeeVersion;
    }
}
