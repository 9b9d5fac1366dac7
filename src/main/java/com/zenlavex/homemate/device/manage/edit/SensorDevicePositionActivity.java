/*
 * Lets the user say where a sensor is mounted (door, window, drawer or other) and stores the
 * choice as a type code from 46 to 49. initView marks the current choice from the device type, or
 * from the sub-device type when the type is 93. A tap marks the new choice. For type 93 it sends
 * the sub type through SubDeviceTypeRequest; for other types it changes the device type through
 * ModifyDeviceModel. Both answers end in onUpdateResult, which on result 0 hands the changed
 * device back as the activity result and closes.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.callback.ResultCallback;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ModifyDeviceModel;
import com.zenlavex.homemate.model.SubDeviceTypeRequest;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.yidongtwo.R;

/**
 * 传感器位置设置
 */
public class SensorDevicePositionActivity extends BaseActivity implements ResultCallback {

    /**
     * The four tappable option rows; each is matched by its id in the update methods.
     */
    private View doorView;

    private View windowView;

    private View drawerView;

    private View otherView;


    /**
     * Check marks for the four rows; showSelectedImage keeps at most one of them visible.
     */
    private ImageView doorImage;

    private ImageView windowImage;

    private ImageView drawerImage;

    private ImageView otherImage;

    private Device device;

    /**
     * Used for devices whose type is not 93; its answer is routed to onUpdateResult.
     */
    private ModifyDeviceModel deviceUpdater;

    /**
     * Used for type-93 devices; this activity is its listener, so its answer arrives in
     * onResultReturn.
     */
    private SubDeviceTypeRequest positionModel;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.sensor_device_position_activity);

        initView();
    }

    private void initView(){
        // The device must come in the "device" extra; its type picks both the initial check mark
        // and the update path.
        device = (Device) getIntent().getSerializableExtra("device");
        doorImage = (ImageView) findViewById(R.id.doorSelcet);
        windowImage = (ImageView) findViewById(R.id.windowSelcet);
        drawerImage = (ImageView) findViewById(R.id.drawerSelcet);
        otherImage = (ImageView) findViewById(R.id.otherSelcet);

        // Each check mark gets the drawable from its own createDeviceChoicedDrawable call.
        doorImage.setImageDrawable(ThemeDrawableFactory.getInstance().createDeviceChoicedDrawable(this));
        windowImage.setImageDrawable(ThemeDrawableFactory.getInstance().createDeviceChoicedDrawable(this));
        drawerImage.setImageDrawable(ThemeDrawableFactory.getInstance().createDeviceChoicedDrawable(this));
        otherImage.setImageDrawable(ThemeDrawableFactory.getInstance().createDeviceChoicedDrawable(this));

        doorView = findViewById(R.id.door);
        doorView.setOnClickListener(this);

        windowView = findViewById(R.id.window);
        windowView.setOnClickListener(this);

        drawerView = findViewById(R.id.drawer);
        drawerView.setOnClickListener(this);

        otherView = findViewById(R.id.other);
        otherView.setOnClickListener(this);
        // 46 maps to door, 47 to window, 48 to drawer and 49 to other. Type 93 uses the same
        // mapping on its sub type, so sub type 48 marks the drawer; any other type or sub type
        // leaves the check marks as the layout set them.
        switch (device.getDeviceType()) {
            case 46:
                showSelectedImage(1);
                break;
            case 47:
                showSelectedImage(2);
                break;
            case 48:
                showSelectedImage(3);
                break;
            case 49:
                showSelectedImage(4);
                break;
            case 93:
                switch (device.getSubDeviceType()) {
                    case 46:
                        showSelectedImage(1);
                        break;
                    case 47:
                        showSelectedImage(2);
                        break;
                    case 48:
                        showSelectedImage(3);
                        break;
                    case 49:
                        showSelectedImage(4);
                        break;
                }
                break;
        }
        initListener();
        initModel();
    }

    private void initModel() {
        positionModel = new SubDeviceTypeRequest(this);
        positionModel.setEventDataListener(this);
    }

    private void initListener() {
        // The application context is passed rather than the activity. The override keeps the base
        // handling and then routes the result into onUpdateResult, so both update paths share one
        // result handler.
        deviceUpdater = new ModifyDeviceModel(mAppContext) {
            @Override
            public void onModifyDeviceResult(String uid, long sequence, int result) {
                super.onModifyDeviceResult(uid, sequence, result);
                onUpdateResult(result);
            }
        };
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        // A type-93 device keeps its type and changes its sub type; any other device has its type
        // itself replaced.
        if (device.getDeviceType() == 93) {
            updateSubDeviceType(view);
        } else {
            updateDeviceType(view);
        }
    }

    private void updateSubDeviceType(View view) {
        // 46 is the default, so a tap on the door row, or on any id not listed, sends 46.
        int type = 46;
        switch (view.getId()) {
            case R.id.door:
                showSelectedImage(1);
                break;
            case R.id.window:
                showSelectedImage(2);
                type = 47;
                break;
            case R.id.drawer:
                showSelectedImage(3);
                type = 48;
                break;
            case R.id.other:
                showSelectedImage(4);
                type = 49;
                break;
        }
        if (device != null) {
            showDialog();
            // The device object is changed before the answer arrives; it is handed back to the
            // caller only on result 0.
            device.setSubDeviceType(type);
            positionModel.setSubDeviceType(userName, device);
        }
    }

    private void updateDeviceType(View view) {
        int type = 46;
        switch (view.getId()) {
            case R.id.door:
                showSelectedImage(1);
                break;
            case R.id.window:
                showSelectedImage(2);
                type = 47;
                break;
            case R.id.drawer:
                showSelectedImage(3);
                type = 48;
                break;
            case R.id.other:
                showSelectedImage(4);
                type = 49;
                break;
        }
        showDialog();
        // Only the type changes: the name, room and infrared id are sent as the device already
        // holds them.
        device.setDeviceType(type);
        deviceUpdater.requestModifyDevice(device.getUid(), device.getUserName(),
                device.getDeviceName(), type, device.getRoomId(), device.getIrDeviceId(), device.getDeviceId(),
                null);
    }

    /**
     * Positions 1 to 4 show the matching check mark; any other value hides all four.
     */
    private void showSelectedImage(int position) {
        doorImage.setVisibility(position == 1 ? View.VISIBLE : View.GONE);
        windowImage.setVisibility(position == 2 ? View.VISIBLE : View.GONE);
        drawerImage.setVisibility(position == 3 ? View.VISIBLE : View.GONE);
        otherImage.setVisibility(position == 4 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onResultReturn(BaseEvent baseEvent) {
        // Answers from positionModel come here.
        onUpdateResult(baseEvent.getResult());
    }

    private void onUpdateResult(int result) {
        dismissDialog();
        // Result 0 returns the changed device under "device" with RESULT_OK; 277 shows the TIMEOUT
        // text; any other code shows its error toast.
        if (result == 0) {
            Intent intent = new Intent();
            intent.putExtra("device", device);
            setResult(Activity.RESULT_OK, intent);
            finish();
        } else if (result == 277) {
            ToastUtil2.showToast(getString(R.string.TIMEOUT));
        } else {
            ToastUtil2.showErrorToast(result);
        }
    }
}
