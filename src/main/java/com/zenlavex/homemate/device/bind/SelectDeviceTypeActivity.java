/*
 * Lets the user change the type of the device passed in the "device" extra by picking from a grid,
 * then sends the change to the server. onCreate calls loadDeviceTypes first. That method fills
 * imageNames with one of three type sets chosen from the device model, and it may turn on
 * compactMode. onCreate then builds the adapter and applies the layout. A click stores the chosen
 * type on the device and sends a modify request through commandTask. The callback returns the
 * updated device with RESULT_OK on success, or shows an error and keeps the screen open.
 */
package com.zenlavex.homemate.device.bind;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.ImageName;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.bind.adapter.DeviceTypeAdapter;
import com.zenlavex.homemate.model.ModifyDeviceModel;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.util.WhiteListUtils;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class SelectDeviceTypeActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    private List<ImageName> imageNames = new ArrayList<ImageName>();
    private DeviceTypeAdapter typeAdapter;
    private ModifyDeviceModel commandTask;
    private Device device;
    /**
     * Starts as the device's own type and is replaced by the grid item id on each accepted click.
     */
    int selectedType = 0;
    private String deviceModel = "";
    //为true时使用两列白色背景布局，并隐藏底部横线
    private boolean compactMode = false;
    private View backgroundView;
    private View bottomLineView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_device_type);
        device = (Device) getIntent().getSerializableExtra("device");
        backgroundView = findViewById(R.id.ll_bg);
        bottomLineView = findViewById(R.id.view_bottom_line);
        GridView typeGv = (GridView) findViewById(R.id.type_gv);
        // Must run before the adapter is built and before compactMode is read below, because it
        // fills imageNames and may set compactMode.
        loadDeviceTypes();
        selectedType = device.getDeviceType();
        typeAdapter = new DeviceTypeAdapter(mContext, imageNames, device.getDeviceType());

        if (compactMode) {
            backgroundView.setBackgroundResource(R.color.white);
            bottomLineView.setVisibility(View.GONE);
            typeGv.setNumColumns(2);
            typeAdapter.setUseSelectLayout(compactMode);
        }
        typeGv.setAdapter(typeAdapter);
        typeGv.setOnItemClickListener(this);
    }

    /**
     * Picks the type set by model. The isModel32bedeNotType67 check gives two entries, types 34
     * and 42. A whitelisted model gives six entries with their own icons and sets compactMode.
     * Every other device gets five types plus a blank placeholder at position 5.
     */
    private void loadDeviceTypes() {
        ImageName scrennCurtainType = new ImageName(3, R.drawable.scene_pic_curtain, R.string.device_type_SCREEN_3);
        ImageName curtainType = new ImageName(8, R.drawable.scene_pic_open_window, R.string.device_type_CURTAIN_8);
        ImageName ROLLING_GATE = new ImageName(39, R.drawable.scene_pic_rolling_gate, R.string.device_type_ROLLING_GATE_39);
        ImageName windowCurtain = new ImageName(34, R.drawable.scene_pic_open_window, R.string.device_type_CURTAIN_8);
        ImageName pushWindow = new ImageName(37, R.drawable.scene_pic_pushwindow, R.string.device_type_CURTAIN_37);
        ImageName rollingShutters = new ImageName(42, R.drawable.scene_pic_shutter, R.string.device_type_ROLLER_SHUTTERS_42);
        // Placeholder with no type, icon or label; it fills the sixth grid cell and onItemClick
        // ignores taps on it.
        ImageName nullType = new ImageName(-1, -1, -1);

        if (device != null) {
            deviceModel = device.getModel();
        }
        if (DeviceTypeChecker.isModel32bedeNotType67(device)) {
            //加入窗帘和卷帘
            imageNames.add(windowCurtain);
            imageNames.add(rollingShutters);
        } else if (isSpecialModel(deviceModel)) {
            ImageName curtain = new ImageName(109, R.drawable.btn_set_device_type_curtain, R.string.device_type_SCREEN_3);
            ImageName windowShades = new ImageName(4, R.drawable.btn_set_device_type_shade, R.string.device_type_WINDOW_SHADES_4);
            ImageName openWindowCurtain = new ImageName(34, R.drawable.btn_set_device_type_window_curtain, R.string.device_type_CURTAIN_8);
            ImageName openWindowRollFormWindShade = new ImageName(111, R.drawable.btn_set_device_type_rolling_shutter, R.string.device_type_ROLLING_GATE_39);
            ImageName window = new ImageName(110, R.drawable.btn_set_device_type_push_window, R.string.device_type_CURTAIN_37);
            ImageName window2 = new ImageName(35, R.drawable.btn_set_device_type_shutter, R.string.device_type_CURTAIN_35);
            imageNames.add(window2);
            imageNames.add(openWindowCurtain);
            imageNames.add(curtain);
            imageNames.add(openWindowRollFormWindShade);
            imageNames.add(windowShades);
            imageNames.add(window);
            compactMode = true;
        } else {
            imageNames.add(curtainType);
            imageNames.add(rollingShutters);
            imageNames.add(scrennCurtainType);
            imageNames.add(ROLLING_GATE);
            imageNames.add(pushWindow);
            imageNames.add(nullType);
        }
        // Run here so commandTask exists before any click can reach onItemClick.
        setupCommandTask();
    }

    private void setupCommandTask() {
        commandTask = new ModifyDeviceModel(mContext) {

            @Override
            public void onModifyDeviceResult(String uid, long deviceId, int result) {
                // dismissDialog closes the progress dialog opened in onItemClick, whatever the
                // result.
                super.onModifyDeviceResult(uid, deviceId, result);
                dismissDialog();
                // 0 means success: the device, already carrying the new type, goes back to the
                // caller. 277 shows a timeout message, and other codes are shown unless
                // isCommonErrorCode reports them.
                if (result == 0) {
                    Intent intent = new Intent();
                    intent.putExtra("device", device);
                    setResult(RESULT_OK, intent);
                    finish();
                } else if (result == 277) {
                    ToastUtil2.showToast(getString(R.string.TIMEOUT));
                } else if (!ToastUtil2.isCommonErrorCode(result)) {
                    ToastUtil2.showErrorCode(result);
                }
            }
        };
    }

    @Override
    public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long id) {
        // In the default layout position 5 is the blank placeholder, so it is skipped; in compact
        // mode every position is a real type.
        if (compactMode || (!compactMode && arg2 != 5)) {
            selectedType = (int) typeAdapter.getItemId(arg2);
            typeAdapter.setSelectedId(selectedType);
            device.setDeviceType(selectedType);
            showDialog();
            // The full device record is sent with only the type changed; the screen closes only
            // when the callback reports success.
            commandTask.requestModifyDevice(device.getUid(), device.getUserName(), device.getDeviceName(), selectedType, device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(), null);
        }
    }


    /**
     * A true result selects the six-entry compact list.
     */
    private boolean isSpecialModel(String deviceModel) {
        return WhiteListUtils.isInFirstIdList(deviceModel);
    }

}
