/*
 * Shows the power-on step for adding a ZigBee sensor. It reads an add-scheme and a device type
 * name from the launching intent, picks a picture and tip text that match the scheme, and titles
 * the navigation bar with the add label followed by the type name. Pressing next passes the same
 * intent, extras included, on to ZigBeeDeviceAddActivity. onCreate must read the extras before
 * calling initViews, because the lookups depend on them.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.AppManager;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class ZigBeeSensorDeviceAddActivity extends BaseActivity {

    private String deviceTypeName;
    private ImageView sensorImageView;
    private TextView tipTextView;
    private String addDeviceScheme;
    private NavigationBar navigationBar;
    private Button nextButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);
        Intent intent = getIntent();
        addDeviceScheme = intent.getStringExtra("add_device_scheme");
        // A missing extra becomes an empty string, so the equals checks in the lookup methods
        // cannot throw and fall through to the switch defaults.
        if (addDeviceScheme == null) {
            addDeviceScheme = "";
        }
        deviceTypeName = intent.getStringExtra("deviceTypeName");
        // With no type name, the title shows only the add label.
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }
        initViews();
    }

    private void initViews() {
        sensorImageView = ((ImageView) findViewById(R.id.blueGrayImageView));
        int imageRes = getSensorImageRes(addDeviceScheme);
        sensorImageView.setImageResource(imageRes);
        tipTextView = (TextView) findViewById(R.id.tipTextView1);
        int tipRes = getSensorTextRes(addDeviceScheme);
        tipTextView.setText(getString(tipRes));
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        String mAdd = getString(R.string.add);
        navigationBar.setCenterTitleText(mAdd + deviceTypeName);
        nextButton = ((Button) findViewById(R.id.nextButton));
        nextButton.setText(R.string.next);
        // The activity itself is the listener, and onClick does not check which view was pressed.
        nextButton.setOnClickListener(this);
    }

    private int getSensorImageRes(String addDeviceScheme) {
        // Any unlisted scheme, including the empty one, keeps the switch picture. For example,
        // "sensor/hmco" gives the CO picture, while "sensor/door" gives the switch picture.
        // Matching is exact and case-sensitive.
        int imageScheme = R.drawable.bg_add_switch;
        if (addDeviceScheme.equals("sensor/hmsmoke")) {
            imageScheme = R.drawable.pic_smoke_electrify;
        } else if (addDeviceScheme.equals("sensor/hmco")) {
            imageScheme = R.drawable.pic_co_electrify;
        } else if (addDeviceScheme.equals("sensor/hmwater")) {
            imageScheme = R.drawable.pic_water_electrify;
        } else if (addDeviceScheme.equals("sensor/hmtemp")) {
            imageScheme = R.drawable.pic_temperature_electrify;
        } else if (addDeviceScheme.equals("sensor/hmbutton")) {
            imageScheme = R.drawable.pic_sos_electrify;
        }
        return imageScheme;
    }

    private int getSensorTextRes(String addDeviceScheme) {
        // Uses the same scheme keys as getSensorImageRes so that picture and tip stay paired; both
        // chains must be changed together.
        int tipRes = R.string.device_add_switch_text;
        if (addDeviceScheme.equals("sensor/hmsmoke")) {
            tipRes = R.string.device_add_smoke_sensor_text;
        } else if (addDeviceScheme.equals("sensor/hmco")) {
            tipRes = R.string.device_add_co_sensor_text;
        } else if (addDeviceScheme.equals("sensor/hmwater")) {
            tipRes = R.string.device_add_flooding_detector_text;
        } else if (addDeviceScheme.equals("sensor/hmtemp")) {
            tipRes = R.string.device_add_temperature_and_humidity_probe_text;
        } else if (addDeviceScheme.equals("sensor/hmbutton")) {
            tipRes = R.string.device_add_sos_sensor_text;
        }
        return tipRes;
    }

    @Override
    public void onClick(View v) {
        // Reusing the received intent carries add_device_scheme and deviceTypeName on to the next
        // screen without copying them.
        Intent intent = getIntent();
        intent.setClass(this, ZigBeeDeviceAddActivity.class);
        startActivity(intent);
        // Registers this activity with AppManager under the "add_sensor_device" path once the next
        // screen has been started.
        AppManager.getInstance().beginActivityPath("add_sensor_device", this);
    }
}
