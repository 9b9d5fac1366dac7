/*
 * Drives a fan remote screen: four fixed IR key buttons (power, speed, swing, swing mode) plus a
 * grid of further IR keys backed by an IrKeyAdapter. onViewCreated looks up the views and fills
 * keyButtons before the superclass setup, then builds the adapter. Later IR-data and action
 * changes reuse that adapter through setupAdapter(true) instead of rebuilding it. Unlike
 * BaseStbControlFragment it has no expandable digit or more panels.
 */
package com.zenlavex.homemate.device.magiccube.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;

import com.kookong.app.data.IrData;
import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.ViHomeProApp;
import com.zenlavex.homemate.theme.ThemeDrawableFactory;
import com.zenlavex.homemate.view.custom.IrKeyButton;
import com.zenlavex.homemate.view.custom.MyGridView;
import com.zenlavex.yidongtwo.R;

public class FanControlFragment extends BaseRemoteControlFragment {

    // Grid displaying the extended IR keys (beyond the 4 mini-remote keys)
    protected GridView keyGridView;
    // Adapter backing the key grid view
    protected IrKeyAdapter keyAdapter;

    private IrKeyButton powerButton;

    private IrKeyButton fanSpeedButton;

    private IrKeyButton swingButton;

    private IrKeyButton swingModeButton;

    private ImageView fanImage;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_fan_remote_control, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        // Runs before super.onViewCreated so the four fan buttons are already in keyButtons when
        // the superclass setup runs.
        findViews(view);
        super.onViewCreated(view, savedInstanceState);
        // Called after the superclass setup, so it reads the irKeys, irData and action values as
        // that setup leaves them.
        setupAdapter(false);
    }

    private void findViews(View view) {

        powerButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonPower);
        fanSpeedButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonFanSpeed);
        swingButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonSwing);
        swingModeButton = (IrKeyButton) view.findViewById(R.id.irKeyButtonSwingMode);
        // The layout's view is cast to MyGridView but kept in a plain GridView field, so only
        // GridView methods are used on it here.
        keyGridView = (MyGridView) view.findViewById(R.id.moreKeyGridView);
        fanImage = (ImageView)view.findViewById(R.id.img_pic_fan);
        ThemeDrawableFactory.getInstance().setDefaultImage(ViHomeProApp.getAppCtx(),fanImage,R.drawable.pic_fan);

        keyButtons.add(powerButton);

        keyButtons.add(fanSpeedButton);

        keyButtons.add(swingButton);

        keyButtons.add(swingModeButton);
    }

    // Creates the GridView adapter, or refreshes the existing one when notify is true.
    private void setupAdapter(boolean notify) {
        // false always builds a fresh adapter and attaches it to the grid; true only refreshes an
        // existing one, so a refresh before the first build does nothing.
        if (!notify) {
            keyAdapter = new IrKeyAdapter(getActivity(), irKeys, irData.fre, keyClickListener, true);
            keyAdapter.setSelectionEnabled(isAction);
            keyAdapter.setSelectedAction(action);
            keyGridView.setAdapter(keyAdapter);
        } else {
            if (keyAdapter != null) {
                keyAdapter.setSelectionEnabled(isAction);
                keyAdapter.setSelectedAction(action);
                keyAdapter.updateKeys(irKeys, irData.fre);
            }
        }
    }


    @Override
    public void onIrDataSelected(IrData irData) {
        super.onIrDataSelected(irData);
        // Buttons are rebound first, then the grid is refreshed with the new irKeys and
        // irData.fre.
        bindKeyButtons();
        setupAdapter(true);
    }

    @Override
    public void onActionSelected(Action action) {
        super.onActionSelected(action);
        // Rather than only notifying the adapter, this goes through the full refresh path, which
        // reapplies isAction and the new action and reloads the keys.
        setupAdapter(true);
    }
}
