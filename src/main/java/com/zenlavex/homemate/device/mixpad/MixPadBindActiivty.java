/*
 * Picks MixPadBoundDeviceListFragment when "mixpadAuthorityDevice" is true and
 * MixPadBoundSceneListFragment otherwise. The chosen fragment gets the "device" extra and is
 * started through startFragment.
 */
package com.zenlavex.homemate.device.mixpad;

import android.os.Bundle;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.yidongtwo.R;

/**
 * MixPad绑定页：授权设备时（"mixpadAuthorityDevice"）显示MixPad上的设备列表（其右上角进入选择设备），
 * 否则显示MixPad上的场景（其右上角进入选择场景SelectBindSceneActivity）
 */
public class MixPadBindActiivty extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // First creation only; after recreation the fragment manager restores the fragment already
        // shown.
        if (savedInstanceState == null) {
            NewBaseFragment fragment = getIntent().getBooleanExtra("mixpadAuthorityDevice", false)
                    ? new MixPadBoundDeviceListFragment() : new MixPadBoundSceneListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", getIntent().getSerializableExtra("device"));
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    }

    @Override
    protected int getContainerId() {
        // The container that holds the fragment started above.
        return R.id.mixpad_bind_container;
    }
}
