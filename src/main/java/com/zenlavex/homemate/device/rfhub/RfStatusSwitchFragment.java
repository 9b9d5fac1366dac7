/*
 * Inflates the two-button layout for an RF sub-device that keeps an on/off state. It registers
 * both buttons in clickableViews, the list inherited from RfBaseFragment, so the base class can
 * handle their clicks.
 */
package com.zenlavex.homemate.device.rfhub;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.zenlavex.yidongtwo.R;

/**
 * 射频子设备主界面,状态开关类
 */
public class RfStatusSwitchFragment extends RfBaseFragment {
    /**
     * Protected so subclasses can reach the on and off buttons.
     */
    protected Button onButton;
    protected Button offButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_rf_switch_status, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Both buttons go into clickableViews before the base class's onViewCreated runs.
        initViews(view);
        super.onViewCreated(view, savedInstanceState);
    }

    private void initViews(View view) {
        onButton = (Button) view.findViewById(R.id.on);
        offButton = (Button) view.findViewById(R.id.off);
        // Added in order: on first, then off.
        clickableViews.add(onButton);
        clickableViews.add(offButton);
    }
}
