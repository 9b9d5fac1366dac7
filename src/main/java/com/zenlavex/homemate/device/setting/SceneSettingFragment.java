/*
 * Shows one settings row that opens a scene-key configuration screen for the device passed in the
 * fragment arguments. The target activity is chosen by device type when the row is tapped.
 */
package com.zenlavex.homemate.device.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseFragment;
import com.zenlavex.homemate.device.manage.DeviceSetFiveKeySceneActivity;
import com.zenlavex.homemate.device.manage.DeviceSetSevenKeySceneActivity;
import com.zenlavex.homemate.smartscene.manager.DeviceSetSceneButtonActivity;
import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

public class SceneSettingFragment extends BaseFragment {

    private CustomItemView setView;
    private Device targetDevice;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Stored as given. It must be non-null when the row is tapped, because the click handler
        // reads its type directly.
        targetDevice = (Device) getArguments().getSerializable("device");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.fragment_scene_setting, container, false);
        setView = (CustomItemView) inflate.findViewById(R.id.btnSetView);
        return inflate;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The listener is attached here because setView is bound in onCreateView, which runs
        // before this callback.
        setupButtonClick();
    }

    private void setupButtonClick() {
        setView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent;
                // Type 50 opens DeviceSetFiveKeySceneActivity, type 51 opens
                // DeviceSetSevenKeySceneActivity, and any other type opens
                // DeviceSetSceneButtonActivity; for example, type 51 goes to the seven-key screen.
                if (targetDevice.getDeviceType() == 50)
                    intent = new Intent(getActivity(), DeviceSetFiveKeySceneActivity.class);
                else if (targetDevice.getDeviceType() == 51)
                    intent = new Intent(getActivity(), DeviceSetSevenKeySceneActivity.class);
                else
                    intent = new Intent(getActivity(), DeviceSetSceneButtonActivity.class);
                intent.putExtra("device", targetDevice);
                startActivity(intent);
            }
        });
    }
}
