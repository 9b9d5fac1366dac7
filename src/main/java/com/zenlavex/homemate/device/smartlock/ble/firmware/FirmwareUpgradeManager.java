/*
 * Sends a BleDeviceInfoRequest to read a lock's firmware versions and, when the answer arrives,
 * uploads those versions to the server. Progress goes to one registered listener as codes 1 to 4.
 * queryVersion stores the target device, raises the querying flag and sends the request.
 * versionCallback clears the flag, reports 1 or 2, and on success passes the response to
 * uploadFirmwareToServer, whose callback reports 3 or 4. The device, the flag and the listener all
 * live on the one shared instance, so a later setListener replaces the earlier listener.
 */
package com.zenlavex.homemate.device.smartlock.ble.firmware;

import com.zenlavex.homemate.ble.BleDeviceInfoRequest;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.lock.response.BleQueryDeviceInfoResponse;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.firmwareupgrade.FirmwareVersionInfo;
import com.zenlavex.homemate.model.firmwareupgrade.GatewayFirmwareModel;
import com.zenlavex.homemate.util.AppLogger;

import java.util.ArrayList;
import java.util.List;

/**
 * 查询固件版本的请求控制器
 */
public class FirmwareUpgradeManager {
    /**
     * 固件升级状态监听器
     */
    public interface UpgradeStateListener {
        /**
         * 固件升级状态
         *
         * @param state 状态码 1 获取固件版本成功，2 获取固件版本失败，3 上传固件版本成功，4 上传固件版本失败
         */
        void onStateChanged(int state);
    }

    private static FirmwareUpgradeManager instance;
    private UpgradeStateListener listener;

    /**
     * Creates the instance lazily. The second null check inside the class lock stops a thread that
     * passed the first check from building a second instance after another thread already built
     * one.
     */
    public static FirmwareUpgradeManager getInstance() {
        if (instance == null) {
            synchronized (FirmwareUpgradeManager.class) {
                if (instance == null) {
                    instance = new FirmwareUpgradeManager();
                }
            }
        }
        return instance;
    }

    public void setListener(UpgradeStateListener listener) {
        this.listener = listener;
    }

    /**
     * 版本信息请求控制器
     */
    private BleDeviceInfoRequest bleClient;
    /**
     * 是否正在获取固件版本
     */
    private boolean querying;

    /**
     * Field initializers run before this constructor body, so versionCallback already holds its
     * listener object when it is registered here. The same request object is reused for every
     * query.
     */
    private FirmwareUpgradeManager() {
        bleClient = new BleDeviceInfoRequest();
        bleClient.setListener(versionCallback);
    }

    private BleDeviceInfoRequest.DeviceInfoListener versionCallback = new BleDeviceInfoRequest.DeviceInfoListener() {
        @Override
        public void onDeviceInfo(int result, BleQueryDeviceInfoResponse response) {
            // Cleared first, on success and on failure alike, so the next queryVersion can send
            // again. While the flag is true, further queries are only logged.
            querying = false;
            if (result == 0 && response != null) {
                AppLogger.getDevLoggerL().info("\u91cd\u65b0\u83b7\u53d6\u95e8\u9501\u56fa\u4ef6\u7248\u672c");
                if (listener != null) {
                    listener.onStateChanged(1);
                }
                // The device is the one stored by the queryVersion call that started this request,
                // because a busy manager refuses to store a newer one.
                uploadFirmwareToServer(device, response);
            } else {
                AppLogger.getDevLoggerL().info("\u91cd\u65b0\u83b7\u53d6\u95e8\u9501\u56fa\u4ef6\u7248\u672c\u5931\u8d25" + result);
                if (listener != null) {
                    listener.onStateChanged(2);
                }
            }
        }
    };
    private Device device;

    /**
     * Only one request is in flight at a time. A call made while querying is true neither sends
     * nor replaces the stored device.
     */
    public void queryVersion(Device device) {
        if (!querying) {
            querying = true;
            this.device = device;
            bleClient.send();
        } else {
            AppLogger.getDevLoggerL().info("\u5df2\u7ecf\u53d1\u9001\u4e86\u67e5\u8be2\u7248\u672c\u4fe1\u606f\u7684\u8bf7\u6c42\u4e86");
        }
    }

    /**
     * 重新获取固件版本后上传到服务器
     */
    private void uploadFirmwareToServer(Device device, BleQueryDeviceInfoResponse response) {
        AppLogger.getDevLoggerL().info("\u5f00\u59cb\u4e0a\u4f20\u56fa\u4ef6\u5230\u670d\u52a1\u5668");
        GatewayFirmwareModel gatewayFirmwareModel = new GatewayFirmwareModel();
        gatewayFirmwareModel.setCallback(new GatewayFirmwareModel.GatewayFirmwareCallback() {
            @Override
            public void onGatewayResult(BaseEvent event) {
                if (event.isSuccess()) {
                    AppLogger.getDevLoggerL().info("\u91cd\u65b0\u4e0a\u4f20\u670d\u52a1\u5668\u6210\u529f");
                    if (listener != null) {
                        listener.onStateChanged(3);
                    }
                } else {
                    AppLogger.getDevLoggerL().info("\u91cd\u65b0\u4e0a\u4f20\u56fa\u4ef6\u5230\u670d\u52a1\u5668\u5931\u8d25");
                    if (listener != null) {
                        listener.onStateChanged(4);
                    }
                }
            }
        });
        List<FirmwareVersionInfo> versionInfos = new ArrayList<>();
        // Four entries are built in this order. Each server key carries the response value named
        // on its own line, so the key hardwareVersion holds getZigbeeVersion().
        versionInfos.add(FirmwareUpgradeUtils.createVersionModel("hardwareVersion", response.getZigbeeVersion()));//zigbee固件版本
        versionInfos.add(FirmwareUpgradeUtils.createVersionModel("softwareVersion", response.getBleVersion()));//蓝牙版本
        versionInfos.add(FirmwareUpgradeUtils.createVersionModel("coordinatorVersion", response.getHardwareVersion()));//硬件版本
        versionInfos.add(FirmwareUpgradeUtils.createVersionModel("systemVersion", response.getMcuVerion()));//mcu
        // The lock's BLE extension address names the target. A null device given to queryVersion
        // would make this call throw NullPointerException.
        gatewayFirmwareModel.requestGatewayUpgrade(device.getBlueExtAddr(), versionInfos);
    }

}
