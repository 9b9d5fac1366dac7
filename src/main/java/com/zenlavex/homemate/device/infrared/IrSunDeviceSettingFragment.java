/*
 * Settings screen for an infrared controller: it reads the Device passed in its arguments and
 * shows a learn item. Tapping that item calls DeviceSettingLauncher.start with 2 and the device,
 * then closes the host activity.
 */
package com.zenlavex.homemate.device.infrared;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.util.DeviceSettingLauncher;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

/**
 * 红外控制器设置页面
 */
public class IrSunDeviceSettingFragment extends BaseFragment {

    private CustomItemView learnButton;

    public IrSunDeviceSettingFragment() {
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires an arguments bundle holding a Serializable Device under "device"; it fills the
        // device field that the click handler later passes on.
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ir_sun_setting, container, false);
        learnButton = (CustomItemView) view.findViewById(R.id.irLearn);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // learnButton was found in onCreateView, which runs before this, so it is set by the time
        // the listener is attached.
        setupLearnClick();
    }

    private void setupLearnClick() {
        learnButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceSettingLauncher.start(getActivity(),2,device);
                // The host activity is finished right after the launch, so it does not remain
                // behind the new screen.
                getActivity().finish();
            }
        });
    }
}
