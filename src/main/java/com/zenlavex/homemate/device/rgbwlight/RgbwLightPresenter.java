/*
 * Sits between the RGBW light view and device data. loadDevice stores the device, fetches its
 * DeviceStatus from the DeviceStatusDao singleton and creates a DeviceController. That
 * controller's result callback calls the view. Property reports are passed to the view as four
 * colour channel values.
 */
package com.zenlavex.homemate.device.rgbwlight;

import android.content.Context;

import com.zenlavex.homemate.callback.PropertyReportCallback;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.model.control.DeviceController;

/**
 * @Description:lifx rgbw灯的Presenter
 */
public class RgbwLightPresenter implements PropertyReportCallback {

    private RgbwLightContract.RgbwLightView view;
    private DeviceStatusDao statusManager;
    private Device device;
    private DeviceController controlCallback;
    private Context context;
    private DeviceStatus status;

    public RgbwLightPresenter(RgbwLightContract.RgbwLightView view, Context context) {
        this.view = view;
        this.context = context;
        statusManager = DeviceStatusDao.getInstance();
    }


    /**
     * 装载设备
     *
     * @param device
     */
    public void loadDevice(Device device) {
        this.device = device;
        // The device must be set before the controller is created.
        status = statusManager.findByDevice(device);
        // Each loadDevice call replaces the previous controller.
        initControlCallback();
    }

    private void initControlCallback() {
        controlCallback = new DeviceController(context) {
            @Override
            public void onControlDeviceResult(String cmd, String streamId, int errorCode) {
               view.showBrightness(errorCode);

            }
        };
    }


    @Override
    public void onNewPropertyReport(Device device, DeviceStatus uiStatus, PayloadData payloadData) {
        // Values 1 to 4 of the reported status map to red, green, blue and white, in that order.
        view.showRgbw(uiStatus.getValue1(),uiStatus.getValue2(),uiStatus.getValue3(),uiStatus.getValue4());

    }
}
