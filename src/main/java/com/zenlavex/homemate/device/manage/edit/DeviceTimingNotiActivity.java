/*
 * Displays the device_timing_noti_activity layout and holds no state; onCreate sets the layout and
 * calls initView, and neither initView nor control(View) performs any action.
 */
package com.zenlavex.homemate.device.manage.edit;

import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.yidongtwo.R;

public class DeviceTimingNotiActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_timing_noti_activity);

        initView();
    }

    private void initView(){

    }

    public void control(View view){
    }
}
