/*
 * Shows the hub's home page. It has a count of related devices, refreshed from DeviceDao on each
 * onResume, an entry that opens RemoteAddActivity, and an entry to the list of added remotes. That
 * list opens only when the count is above zero. onNewIntent swaps in a Device carried by a new
 * intent, so the next onResume shows that device's name and count.
 */
package com.zenlavex.homemate.device.magiccube;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.add.RemoteAddActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.io.Serializable;

public class MagicCubeActivity extends BaseControlActivity {
    private LinearLayout deviceAddedNumLayout;
    private LinearLayout deviceAddLayout;
    private TextView deviceAddedNumView;
    private NavigationBar navigationBar;
    private int addedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allone_control);
        initViews();
    }

    private void initViews() {
        isShowMenu = false;
        isShouldFinish = true;
        deviceAddedNumLayout = (LinearLayout) findViewById(R.id.ll_device_added_num);
        deviceAddLayout = (LinearLayout) findViewById(R.id.deviceAdd);
        deviceAddedNumView = (TextView) findViewById(R.id.deviceAddedNum);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // Counted on each resume, so a return to this screen shows the current total.
            addedCount = DeviceDao.getInstance().queryRelatedDevices(device).size();
            deviceAddedNumView.setText(addedCount + "");
            navigationBar.setCenterTitleText(device.getDeviceName());
            if (deviceAddedNumLayout != null) {
                // The list entry is made non-clickable at zero, and onClick checks addedCount
                // again before opening the list.
                deviceAddedNumLayout.setClickable(addedCount > 0);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Serializable object = intent.getSerializableExtra("device");
        // instanceof already rejects null. An extra that is absent or not a Device leaves device,
        // deviceId, uid and deviceName unchanged.
        if (object != null && object instanceof Device) {
            device = (Device) object;
            deviceId = device.getDeviceId();
            uid = device.getUid();
            deviceName = device.getDeviceName();
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.deviceAdd:
                Intent i = new Intent(this, RemoteAddActivity.class);
                i.putExtra("device", device);
                startActivity(i);
                break;
            case R.id.ll_device_added_num:
                AppLogger.getDevLogger().info("已添加设备数量：" + addedCount);
                if (addedCount > 0) {
                    ActivityNavigator.startDeviceActivity(this, RemoteControlListActivity.class, device);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
