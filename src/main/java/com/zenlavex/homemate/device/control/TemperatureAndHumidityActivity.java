/*
 * Shows the current reading of a temperature sensor (device type 22) or a humidity sensor (type
 * 23), with a matching label, image, colour and unit, and a 24-hour chart fragment below. onCreate
 * loads the stored status and binds the views, then updateViews styles the screen and calls
 * updateDataText to format the number. onResume sets the title and replaces the chart with data
 * type 6 for temperature or 7 for anything else. Status pushes re-read the DAO and reformat the
 * number. A StringEvent, which the unit settings screen posts, refreshes the unit and value on
 * temperature devices. Loading callbacks drive the same delayed-spinner handler as the light
 * sensor screen.
 */
package com.zenlavex.homemate.device.control;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.bo.PayloadData;
import com.zenlavex.homemate.dao.DeviceStatusDao;
import com.zenlavex.homemate.event.StringEvent;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.AppSettingUtil;
import com.zenlavex.homemate.util.NumberUtil2;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class TemperatureAndHumidityActivity extends BaseControlActivity implements View.OnClickListener, Chart24DataFragment.LoadingListener {

    private NavigationBar navigationBar;
    private TextView currentData, currentUnit;
    private TextView contentTip;
    private ImageView tmpImage;
    private DeviceStatusDao deviceStatusManager;
    private DeviceStatus deviceStatus;
    /**
     * Message codes for the handler; showing is delayed and hiding cancels any pending show.
     */
    private int showLoadingMessage = 1;
    private int hideLoadingMessage = 2;
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == showLoadingMessage) {
                if (navigationBar != null) {
                    navigationBar.showLoadProgressBar();
                }
            } else if (msg.what == hideLoadingMessage) {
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
        setContentView(R.layout.temperature_and_humidity_activity);
        deviceStatusManager = DeviceStatusDao.getInstance();
        deviceStatus = DeviceStatusDao.getInstance().findByDeviceId(deviceId);
        needRefresh = false;
        initViews();
        // updateViews and updateDataText dereference device, so styling is skipped when no device
        // was resolved.
        if (device != null) {
            updateViews();
        }
    }


    private void initViews() {
        tmpImage = (ImageView) findViewById(R.id.tmpImage);
        contentTip = (TextView) findViewById(R.id.contentTip);
        navigationBar = (NavigationBar) findViewById(R.id.navigationGreenBar);
        currentData = (TextView) findViewById(R.id.currentData);
        currentUnit = (TextView) findViewById(R.id.currentUnit);
    }


    private void updateViews() {
        // Temperature uses fixed yellow text and takes its unit label from the stored sensor unit
        // preference.
        if (device.getDeviceType() == 22) {//温度传感器
            contentTip.setText(getString(R.string.conditioner_current_temperature));
            tmpImage.setImageResource(R.drawable.pic_temperature);
            currentData.setTextColor(getResources().getColor(R.color.yellow));
            currentUnit.setTextColor(getResources().getColor(R.color.yellow));

            currentUnit.setText(SensorUnitPrefs.getSensorUnit(getString(R.string.conditioner_temperature_unit)));

        } else if (device.getDeviceType() == 23) { //湿度传感器
            contentTip.setText(getString(R.string.current_humidity));
            tmpImage.setImageResource(R.drawable.pic_water);
            // For humidity, a non-empty font colour from the app settings is parsed with
            // Color.parseColor; an empty setting falls back to the green resource.
            String color1 = AppSettingUtil.getFontColor();
            if (!TextUtils.isEmpty(color1)) {
                currentData.setTextColor(Color.parseColor(color1));
                currentUnit.setTextColor(Color.parseColor(color1));
            } else {
                currentData.setTextColor(getResources().getColor(R.color.green));
                currentUnit.setTextColor(getResources().getColor(R.color.green));
            }
            currentUnit.setText("%");
        }
        // Runs after the unit and colour are set, so the first number shown already matches the
        // chosen unit.
        updateDataText();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (device != null) {
            deviceName = device.getDeviceName();
            navigationBar.setCenterTitleText(deviceName);

            Chart24DataFragment chart24DataFragment = new Chart24DataFragment();
            if (chart24DataFragment != null) {
                chart24DataFragment.setLoadingListener(this);

                // 温度传感器用温度数据类型，否则用湿度数据类型
                int dataType = device.getDeviceType() == 22 ? 6 : 7;
                Bundle bundle = new Bundle();
                bundle.putSerializable("device", device);
                // The fragment reads the device and series from these arguments; a new fragment
                // replaces the old one on each resume.
                bundle.putInt("dataType", dataType);

                chart24DataFragment.setArguments(bundle);
                getFragmentManager()
                        .beginTransaction()
                        .replace(R.id.chart_container, chart24DataFragment)
                        .commit();
            }
        }
    }

    /**
     * 状态更新
     */
    @Override
    public void onStatusUpdate(String deviceId, int status, int value1, int value2, int value3, int source, int manufacturer, PayloadData payload) {
        AppLogger.getCommLogger().debugBlank();
        if (!isFinishingOrDestroyed()) {
            // Redraws from the record stored for the pushed deviceId; the pushed values themselves
            // are not used.
            deviceStatus = deviceStatusManager.findByDeviceId(deviceId);
            updateDataText();
        }
    }


    private void updateDataText() {
        if (deviceStatus != null && device != null) {
            if (device.getDeviceType() == 22) {
                // Fahrenheit conversion happens only when the stored unit is not the default
                // temperature unit string.
                if (!SensorUnitPrefs.isSensorUnit(getString(R.string.conditioner_temperature_unit), getString(R.string.conditioner_temperature_unit))) {
                    // value1 is divided by 100 first, so a raw 2500 becomes 25 before the
                    // conversion.
                    currentData.setText("" + NumberUtil2.celsiusToFahrenheit(NumberUtil2.divideBy100Rounded(deviceStatus.getValue1())));

                } else {
                    currentData.setText("" + NumberUtil2.divideBy100Rounded(deviceStatus.getValue1()));

                }

            } else if (device.getDeviceType() == 23) { //湿度传感器
                // Humidity is read from value2, not value1, and is divided by 100 the same way.
                currentData.setText("" + NumberUtil2.divideBy100Rounded(deviceStatus.getValue2()));
            }
        }
    }

    /**
     * 修改单位，eventbus
     *
     * @param event
     */
    public void onEventMainThread(StringEvent event) {
        AppLogger.getCommLogger().debug(event);
        // Unit changes only affect temperature devices; humidity always shows "%".
        if (device.getDeviceType() == 22) {
            currentUnit.setText(SensorUnitPrefs.getSensorUnit(getString(R.string.conditioner_temperature_unit)));
            updateDataText();
        } else {
            return;
        }
    }


    @Override
    public void onLoadingChanged(boolean isLoading) {
        if (isLoading) {
            // Waits 1000 ms before showing the spinner, so short loads never show it.
            handler.sendEmptyMessageDelayed(showLoadingMessage, 1000);
        } else {
            handler.sendEmptyMessage(hideLoadingMessage);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes any queued spinner messages so they cannot run after destroy.
            handler.removeCallbacksAndMessages(null);
        }
    }
}
