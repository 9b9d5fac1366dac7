/*
 * Renames a device. Save trims the input, rejects an empty name, and closes without a request when
 * the name is unchanged. Otherwise it sends HomeApi.startRoomUpdate with the device's other fields
 * as they are. On success it reloads the device from DeviceDao, falling back to the passed object,
 * applies the new name and returns it as "device" with RESULT_OK.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.zenlavex.homemate.api.HomeApi;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.callback.EventCallback;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.util.ToastUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 修改设备名称：右上角保存，成功后把改名后的设备放在"device"里返回
 */
public class DeviceNameActivity extends BaseActivity implements EventCallback {

    private Device device;
    private EditText nameEditText;
    /**
     * Captured at save time; the callback uses this value instead of reading the field again.
     */
    private String newName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_name);
        device = (Device) getIntent().getSerializableExtra("device");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        navigationBar.setCenterTitleText(getString(R.string.device_name_title));
        nameEditText = (EditText) findViewById(R.id.deviceNameEditText);
        if (device != null) {
            nameEditText.setText(device.getDeviceName());
        }
    }

    @Override
    public void onBarRightClick(View view) {
        // Without a device there is nothing to rename, and the page stays open.
        if (device == null) {
            return;
        }
        newName = nameEditText.getText().toString().trim();
        if (TextUtils.isEmpty(newName)) {
            ToastUtil2.showToast(R.string.device_setting_name_empty);
        } else if (newName.equals(device.getDeviceName())) {
            finish();
        } else {
            showDialog();
            HomeApi.startRoomUpdate(userName, device.getUid(), device.getDeviceId(), newName, device.getDeviceType(),
                    device.getRoomId(), device.getIrDeviceId(), null, this);
        }
    }

    @Override
    public void onResultReturn(BaseEvent event) {
        if (isFinishingOrDestroyed()) {
            return;
        }
        dismissDialog();
        if (event.isSuccess()) {
            // The stored copy carries any other field changes made elsewhere. The name is then set
            // on whichever object is used, so the returned device has the new name either way.
            Device newDevice = DeviceDao.getInstance().getDeviceById(device.getDeviceId());
            if (newDevice == null) {
                newDevice = device;
            }
            newDevice.setDeviceName(newName);
            Intent intent = new Intent();
            intent.putExtra("device", newDevice);
            setResult(RESULT_OK, intent);
            finish();
        } else {
            ToastUtil2.showErrorToast(event.getResult());
        }
    }
}
