/*
 * Shows an RF hub's screen with the number of sub-devices already added under it, and starts the
 * add flow. On every resume it counts the list DeviceDao.queryNonTypeDevices returns for the hub's
 * uid and 67, shows that count and the hub name, and makes the added-devices row clickable only
 * when the count is positive. The add button opens MatchBrandActivity for a result. An OK result
 * with an Intent starts that Intent as the next screen, and this screen then closes. The bar's
 * right button opens the settings screen with the same "device" extra.
 */
package com.zenlavex.homemate.device.rfhub;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.dao.DeviceDao;
import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.device.magiccube.RemoteControlListActivity;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class RfHubControlActivity extends BaseControlActivity {
    private NavigationBar navigationBar;
    private LinearLayout deviceAddedLayout;
    private LinearLayout deviceAddLayout;

    private TextView deviceAddedNumView;
    /**
     * Last count read in onResume. onClick uses it both to log and to decide whether the list
     * screen opens.
     */
    private int deviceAddedCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_rf_hub);
        initViews();
    }

    private void initViews() {
        deviceAddedLayout = (LinearLayout) findViewById(R.id.ll_device_added_num);
        deviceAddLayout = (LinearLayout) findViewById(R.id.deviceAdd);
        deviceAddedNumView = (TextView) findViewById(R.id.deviceAddedNum);
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            // Recounted on every resume, so devices added through MatchBrandActivity or elsewhere
            // show once the user comes back. If device is null, nothing here runs and the count
            // stays 0.
            deviceAddedCount = DeviceDao.getInstance().queryNonTypeDevices(device.getUid(), 67).size();
            deviceAddedNumView.setText("" + deviceAddedCount);
            navigationBar.setCenterTitleText(device.getDeviceName());
            if (deviceAddedLayout != null) {
                // With a count of 0 the row can't be clicked, and onClick also checks the count
                // before navigating.
                deviceAddedLayout.setClickable(deviceAddedCount > 0);
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.deviceAdd: {
                Intent intent = new Intent(this, MatchBrandActivity.class);
                intent.putExtra("device", device);
                // Request code 0 is not checked in onActivityResult, so any result from this
                // launch is handled the same way.
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.ll_device_added_num: {
                /*统计已添加设备的数量*/
                AppLogger.getDevLogger().log("已添加设备数量：" + deviceAddedCount);
                if (deviceAddedCount > 0) {
                    ActivityNavigator.startDeviceActivity(this, RemoteControlListActivity.class, device);

                }
                break;
            }
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result other than OK leaves this screen open. On OK, the returned Intent, if there is
        // one, is started as the next screen before finish() closes this one.
        if (resultCode == RESULT_OK) {
            if (data != null) {
                startActivity(data);
            }
            finish();
        }
    }
}
