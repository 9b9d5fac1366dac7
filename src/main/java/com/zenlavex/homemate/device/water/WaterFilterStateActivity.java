/*
 * Shows the water filter state screen and opens PinkeFilterBuyActivity when the buy button is
 * tapped, passing along the device this screen was started with.
 */
package com.zenlavex.homemate.device.water;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 滤芯状态页，可进入滤芯购买
 */
public class WaterFilterStateActivity extends BaseActivity {
    /**
     * This field is read from the "device" extra in onCreate and only forwarded, never inspected.
     * If the extra is missing it stays null, and null is what gets passed on.
     */
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_water_filter_state);
        device = (Device) getIntent().getSerializableExtra("device");
        NavigationBar navigationBar = (NavigationBar) findViewById(R.id.nbTitle);
        navigationBar.setCenterTitleText(getString(R.string.water_filter_state));
        Button buyButton = (Button) findViewById(R.id.btn_filter_buy);
        buyButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        // The BaseActivity handler runs first. Only the buy button leads to a new screen.
        if (v.getId() == R.id.btn_filter_buy) {
            Intent intent = new Intent(this, PinkeFilterBuyActivity.class);
            intent.putExtra("device", device);
            startActivity(intent);
        }
    }
}
