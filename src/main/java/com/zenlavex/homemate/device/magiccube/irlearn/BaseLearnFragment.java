/*
 * Holds the state shared by the IR learning fragments. onCreate reads the device, learn flag,
 * action mode and action from the arguments, then splits the device's learned codes into a list
 * and a fid-keyed map. onAttach takes both click listeners from the host activity. The host pushes
 * later changes through onDeviceUpdated and onActionChanged, which subclasses extend to redraw.
 */
package com.zenlavex.homemate.device.magiccube.irlearn;

import android.app.Activity;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.KKDevice;
import com.zenlavex.homemate.bo.KKIr;
import com.zenlavex.homemate.data.IrCache;
import com.zenlavex.homemate.device.magiccube.listener.IrKeyClickListener;
import com.zenlavex.homemate.device.magiccube.listener.DeviceKeyListener;
import com.zenlavex.homemate.util.IrKeyCategories;
import com.zenlavex.homemate.view.custom.IrKeyButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BaseLearnFragment extends Fragment implements View.OnClickListener, RemoteLearnActivity.RemoteLearnCallbacks {
    protected KKDevice kkDevice;
    protected Device deviceInfo;
    protected IrCache dataManager;
    /**
     * learnedKeyMap is keyed by fid; both it and learnedKeys are null when no device was passed.
     */
    protected HashMap<Integer, KKIr> learnedKeyMap;
    protected List<KKIr> learnedKeys;
    /**
     * Filled by subclasses with their bound key buttons.
     */
    protected List<IrKeyButton> keyButtons = new ArrayList<IrKeyButton>();
    protected DeviceKeyListener keySelectListener;
    protected IrKeyClickListener learnCallbacks;
    protected boolean startLearn;

    protected boolean isAction = false;
    protected Action action;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null; a missing boolean key reads as false.
        kkDevice = (KKDevice) getArguments().getSerializable("all_one_data");
        deviceInfo = (Device) getArguments().getSerializable("device");
        startLearn = getArguments().getBoolean("is_start_learn");
        isAction = getArguments().getBoolean("is_action", false);
        action = (Action) getArguments().getSerializable("action");
        loadLearnData();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        }
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // The host activity must implement both DeviceKeyListener and IrKeyClickListener.
            // Otherwise attaching fails with ClassCastException.
            keySelectListener = (DeviceKeyListener) activity;
            learnCallbacks = (IrKeyClickListener) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString() + " must implement OnArticleSelectedListener");
        }
    }

    /**
     * Private, so subclass methods with the same name do not replace it, and onCreate and
     * onDeviceUpdated always run this one; deviceInfo must be non-null whenever kkDevice is.
     */
    private void loadLearnData() {
        if (kkDevice != null) {
            dataManager = IrKeyCategories.splitKKIrs(kkDevice, deviceInfo.getDeviceType());
            learnedKeys = dataManager.getKkIrs();
            learnedKeyMap = dataManager.getKkIrMap();
        } else {
            learnedKeys = null;
            learnedKeyMap = null;
        }

    }

    @Override
    public void onDeviceUpdated(KKDevice kkDevice, boolean startLearn) {
        // Stores the new device and learn flag before re-splitting, so subclasses that call this
        // first see fresh learnedKeys and learnedKeyMap.
        this.kkDevice = kkDevice;
        this.startLearn = startLearn;
        loadLearnData();
    }

    @Override
    public void onActionChanged(Action action) {
        this.action = action;
    }

}
