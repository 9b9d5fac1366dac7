/*
 * Inflates the one-button layout for an RF sub-device that has no on/off state. It registers that
 * button in clickableViews, the list inherited from RfBaseFragment, before the base class's
 * onViewCreated runs.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenlavex.yidongtwo.R;

/**
 * 射频子设备主界面,无状态开关类
 */
public class RfNoStatusSwitchFragment extends RfBaseFragment {
    /**
     * Protected so subclasses can reach the single toggle button.
     */
    protected Button onOffButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rf_switch_no_status, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Buttons must be in clickableViews before the base class's onViewCreated runs, so
        // initViews comes first.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        onOffButton = (Button) view.findViewById(R.id.onOff);
        // This is the only view this fragment adds to clickableViews.
        clickableViews.add(onOffButton);
    }
}
