/*
 * A settings screen for a water device that shows four rows: filter state, manual, mall and a
 * timing-remind switch. The Device comes from the fragment arguments in onCreate and is forwarded
 * under the "device" extra to whichever activity a row opens. ButterKnife binds the rows in
 * onCreateView and releases them in onDestroyView, so the row fields are usable only between those
 * two calls. The remind switch calls control() from the base class, which reports back through
 * updateRemindState.
 */
package com.zenlavex.homemate.device.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;
import butterknife.Unbinder;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.device.manage.DeviceFAQActivity;
import com.zenlavex.homemate.device.setting.BaseTimingRemindFragment;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.SwitchButton;
import com.zenlavex.yidongtwo.R;

public class PinkeWaterSettingFragment extends BaseTimingRemindFragment {
    /**
     * Holds the binding made in onCreateView; unbinding it in onDestroyView sets every row field
     * back to null.
     */
    Unbinder unbinder;
    @BindView(R.id.civ_water_filter_state)
    CustomItemView civWaterFilterState;
    @BindView(R.id.civ_water_manual)
    CustomItemView civWaterManual;
    @BindView(R.id.civ_timing_remind)
    CustomItemView civTimingRemind;
    @BindView(R.id.civ_water_mall)
    CustomItemView civWaterMall;
    private Device device;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getArguments();
        // The creator must supply arguments with a serialized Device under the "device" key.
        device = (Device) arguments.getSerializable("device");

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_pinke_water_setting, container, false);
        unbinder = ButterKnife.bind(this, view);
        // The mall row's text depends on the same model check that PinkeMallActivity uses to
        // choose its URL.
        civWaterMall.setLeftText(DeviceTypeChecker.isModel847dDevice(device)?getString(R.string.water_mall):getString(R.string.water_mall_q7));
        // Every toggle, on or off, calls control(); the new isOn value is not read here.
        civTimingRemind.setOnRightCheckListener(new SwitchButton.OnSwitchButtonOnOffListener() {
            @Override
            public void onSwitchButtonOnOff(SwitchButton switchButton, View view, boolean isOn) {
                control();
            }
        });

        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    protected void updateRemindState(boolean isOn) {
        // Sets the switch to the remind state the base class reports; this needs the view to be
        // bound, since civTimingRemind is null otherwise.
        civTimingRemind.setRightCheck(isOn);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Runs after the base teardown; afterwards the row fields are null and the click listeners
        // are removed.
        unbinder.unbind();
    }

    @OnClick({R.id.civ_water_filter_state, R.id.civ_water_manual, R.id.civ_water_mall})
    public void onViewClicked(View view) {
        Intent intent = null;
        // Each case passes the same Device under the "device" extra, the key PinkeMallActivity
        // reads in onCreate.
        switch (view.getId()) {
            case R.id.civ_water_filter_state:
                intent = new Intent(getActivity(), WaterFilterStateActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.civ_water_mall:
                intent = new Intent(getActivity(), PinkeMallActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
            case R.id.civ_water_manual:
                intent = new Intent(getActivity(), DeviceFAQActivity.class);
                intent.putExtra("device", device);
                startActivity(intent);
                break;
        }
    }
}
