package com.zenlavex.homemate.device.mixpad;

import android.os.Bundle;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.homemate.device.mixpad.selectdevice.MixPadSelectDeviceListFragment;
import com.zenlavex.yidongtwo.R;

/**
 * MixPad绑定页：授权设备时（"mixpadAuthorityDevice"）进入选择设备列表，否则显示已绑定设备列表
 */
public class MixPadBindActiivty extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            NewBaseFragment fragment = getIntent().getBooleanExtra("mixpadAuthorityDevice", false)
                    ? new MixPadSelectDeviceListFragment() : new MixPadBoundDeviceListFragment();
            Bundle bundle = new Bundle();
            bundle.putSerializable("device", getIntent().getSerializableExtra("device"));
            fragment.setArguments(bundle);
            startFragment(fragment);
        }
    }

    @Override
    protected int getContainerId() {
        return R.id.mixpad_bind_container;
    }
}
