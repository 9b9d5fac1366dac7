/*
 * Shows a light sensor's reading as a level bar capped at 1000, with a 24-hour chart fragment
 * beneath it, and keeps the bar current as status pushes arrive. onCreate loads the stored status
 * and finds the views. onResume sets the title and calls refreshChart, which sets the bar and
 * installs a fresh chart fragment. The fragment reports loading through onLoadingChanged, which
 * drives the handler: the spinner appears only after one second, and it is hidden at once when
 * loading ends. onStatusUpdate applies the pushed value1 to the bar and saves the status again.
 */
package com.zenlavex.homemate.device.control;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.device.setting.BaseDeviceSettingActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.ThreeLevelView;
import com.zenlavex.yidongtwo.R;

/**
 * 光照传感器
 */
public class LightSensorActivity extends BaseControlActivity implements View.OnClickListener, Chart24DataFragment.LoadingListener {

    private NavigationBar navigationBar;
    private ThreeLevelView levelBar;
    private DeviceStatusDao deviceStatusManager;
    private DeviceStatus deviceStatus;
    /**
     * Message codes for the handler below; they only need to differ from each other.
     */
    private int showLoadingMessage = 1;
    private int hideLoadingMessage = 2;
    /**
     * Runs on the thread that created the activity, so the navigation bar spinner is touched only
     * from there.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == showLoadingMessage) {
                if (navigationBar != null) {
                    navigationBar.showLoadProgressBar();
                }
            } else if (msg.what == hideLoadingMessage) {
                // Drops a show request still waiting out its delay, so a load that ends within one
                // second never flashes the spinner.
                removeMessages(showLoadingMessage);
                if (navigationBar != null) {
                    navigationBar.cancelLoadProgressBar();
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light_sensor);
        deviceStatusManager = DeviceStatusDao.getInstance();
        // May be null when nothing is stored for this device, so refreshChart then skips the level
        // bar.
        deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
        initViews();
    }


    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        levelBar = (ThreeLevelView) findViewById(R.id.levelBar);
    }


    /**
     * 根据当前数据刷新view
     */
    private void refreshChart() {
        if (deviceStatus != null) {
            int current = deviceStatus.getValue1();
            // The bar's range tops out at 1000, so a reading of 1350 is shown as 1000.
            if (current > 1000) {
                current = 1000;
            }
            levelBar.setProgress(current);
        }
        // A new fragment is built on every resume and replaces whatever chart_container held, so
        // the 24-hour data reloads each time the screen returns.
        Chart24DataFragment chart24DataFragment = new Chart24DataFragment();
        if (chart24DataFragment != null) {
            chart24DataFragment.setLoadingListener(this);
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", device);
            // Data type 5 selects the light series in the chart fragment.
            bundle.putInt("dataType", 5);
            chart24DataFragment.setArguments(bundle);
            getFragmentManager().beginTransaction()
                    .replace(R.id.chart_container, chart24DataFragment)
                    .commit();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            deviceName = device.getDeviceName();
            navigationBar.setCenterTitleText(deviceName);
        }
        refreshChart();
    }

    @Override
    public void onBarRightClick(View view) {
        Intent intent = new Intent(this, BaseDeviceSettingActivity.class);
        intent.putExtra("device", device);
        startActivity(intent);
    }

    /**
     * 状态更新
     */
    @Override
    public void onStatusUpdate(String deviceId, int status, int value1, int value2, int value3, int source, int manufacturer, PayloadData payload) {
        if (!isFinishingOrDestroyed()) {
            if (device != null && device.getDeviceId().equals(deviceId)) {
                // The status is re-read from the DAO, but the bar is driven by the pushed value1
                // rather than the stored record.
                deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
                int current = value1;
                if (current > 1000) {
                    current = 1000;
                }
                levelBar.setProgress(current);
                deviceStatusManager.saveStatus(deviceStatus);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Clears pending show and hide messages so neither runs against the navigation bar
            // after the activity is gone.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            // Delays the spinner by 1000 ms; the hide message cancels it if loading finishes
            // first.
            handler.sendEmptyMessageDelayed(showLoadingMessage, 1000);
        } else {
            handler.sendEmptyMessage(hideLoadingMessage);
        }
    }
}
