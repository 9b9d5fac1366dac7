/*
 * Shows the settings for a temperature and humidity sensor: a unit row that opens
 * TemperatureUnitSetActivity and an FAQ row that opens SensorFAQActivity for the device. onCreate
 * caches the device type and first-edit flag. onCreateView hides the unit row for type 23 and the
 * FAQ row during first edit, and onViewCreated then attaches anonymous click listeners. onResume
 * rereads the stored temperature unit into the unit row, so a change made in the unit activity
 * shows on return.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.control.TemperatureUnitSetActivity;
import com.zenlavex.homemate.device.manage.SensorFAQActivity;
import com.zenlavex.homemate.prefs.SensorUnitPrefs;
import com.zenlavex.homemate.util.ActivityNavigator;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

/**
 * Descp:温湿度设置fragment
 *
 */
public class TempAndHumSettingFragment extends BaseFragment {
    private Device device;
    private CustomItemView faqView, unitView;
    private boolean firstEdit;
    /**
     * Stays 0 when no device was passed, and that value leaves the unit row visible.
     */
    private int deviceType;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle argument = getArguments();
        device = (Device) argument.getSerializable("device");
        firstEdit = argument.getBoolean("first_edit_device", false);
        if (device != null) {
            deviceType = device.getDeviceType();
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_temp_hum_setting, container, false);
        faqView = (CustomItemView) view.findViewById(R.id.faq);
        unitView = (CustomItemView) view.findViewById(R.id.unitView);
        // Type 23 hides the unit row; every other value, including 0, shows it.
        if (deviceType == 23) {
            unitView.setVisibility(View.GONE);
        } else {
            unitView.setVisibility(View.VISIBLE);
        }
        // Only the FAQ row depends on firstEdit; the unit row ignores it.
        faqView.setVisibility(firstEdit ? View.GONE : View.VISIBLE);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Listeners go on here rather than in onCreateView, so both rows exist before they are
        // used.
        bindClickListeners();
    }


    private void bindClickListeners() {
        unitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityNavigator.startActivityFromSource(getActivity(), TemperatureUnitSetActivity.class);
            }
        });

        faqView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent sensorFAQIntent = new Intent(getActivity(), SensorFAQActivity.class);
                sensorFAQIntent.putExtra("device", device);
                startActivity(sensorFAQIntent);

            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        // Runs on every resume, including the return from TemperatureUnitSetActivity, so the
        // right-hand text follows the saved unit; it uses the inherited context field.
        String temperatureUnit = SensorUnitPrefs.getSensorUnit(context.getString(R.string.conditioner_temperature_unit));
        unitView.setRightText(temperatureUnit);
    }
}
