/*
 * Shows the device authority list layout and hands control to a DeviceAuthorityPresenter, passing
 * this activity both as its context and as the device-check listener for its results.
 */
package com.zenlavex.homemate.user.family.authority.device;

import android.os.Bundle;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.yidongtwo.R;

public class DeviceAuthorityListActivity extends BaseActivity implements DeviceAuthorityListeners.DeviceCheckListener {
    private DeviceAuthorityPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_authority_list);
        // Created in onCreate so the presenter exists before onResume uses it.
        presenter = new DeviceAuthorityPresenter(this, this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        presenter.start();
        presenter.stop();
    }
}
