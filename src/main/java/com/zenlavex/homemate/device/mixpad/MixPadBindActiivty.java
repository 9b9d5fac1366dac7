package com.zenlavex.homemate.device.mixpad;

import android.content.Intent;
import android.os.Bundle;

import com.zenlavex.homemate.base.BaseFragmentActivity;
import com.zenlavex.homemate.base.NewBaseFragment;
import com.zenlavex.yidongtwo.R;

/**
 * MixPad绑定页：授权设备时（"mixpadAuthorityDevice"）显示MixPad上的设备列表（其右上角进入选择设备），
 * 否则进入选择要放到MixPad上的场景（SelectBindSceneActivity）
 */
public class MixPadBindActiivty extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!getIntent().getBooleanExtra("mixpadAuthorityDevice", false)) {
            startActivity(new Intent(this, SelectBindSceneActivity.class).putExtra("device", getIntent().getSerializableExtra("device")));
            finish();
        } else if (savedInstanceState == null) {
            NewBaseFragment fragment = new MixPadBoundDeviceListFragment();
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
