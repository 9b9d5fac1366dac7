/*
 * Shows one of two retry hints for a gas alarm that failed to add, chosen by the condition extra
 * sent from DeviceAddGasFailActivity. Pressing next returns 666, which makes the opener close too.
 * Backing out returns 0, which keeps the opener showing.
 */
package com.zenlavex.homemate.device.manage.add;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 重试添加可燃性气体报警器页面
 */
public class DeviceAddGasFailTryActivity extends BaseActivity {
    private TextView tipTextView;
    private Button nextButton;
    private NavigationBar navigationBar;
    private ImageView statusImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_zigbee_device);
        initViews();
    }

    @Override
    public void onBarLeftClick(View view) {
        setResult(0);
        super.onBarLeftClick(view);
    }

    @Override
    public void onBackPressed() {
        setResult(0);
        super.onBackPressed();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        statusImageView = (ImageView) findViewById(R.id.blueGrayImageView);
        tipTextView = (TextView) findViewById(R.id.tipTextView1);
        nextButton = (Button) findViewById(R.id.nextButton);
        nextButton.setOnClickListener(this);
        // A missing extra defaults to 1. Every value other than 1 takes the second branch, so
        // condition 2 and any unexpected value look the same.
        int condition = getIntent().getIntExtra("condition", 1);
        if (condition == 1) {
            // Title, picture, tip and button label are all set per case, so a new condition must
            // set all four.
            navigationBar.setCenterTitleText(getString(R.string.device_add_flammable_gas_sensor_fail_tips2));
            statusImageView.setImageResource(R.drawable.pic_combustible_unconnected);
            tipTextView.setText(R.string.device_add_flammable_gas_sensor_fail_tips4);
            nextButton.setText(R.string.retry_once);
        } else {
            navigationBar.setCenterTitleText(getString(R.string.device_add_flammable_gas_sensor_fail_tips3));
            statusImageView.setImageResource(R.drawable.pic_combustible_light_on);
            tipTextView.setText(R.string.device_add_flammable_gas_sensor_fail_tips5);
            nextButton.setText(R.string.device_add_flammable_gas_sensor_fail_retry);
        }
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.nextButton:
                // 666 is the code DeviceAddGasFailActivity.onActivityResult checks before it
                // finishes itself.
                setResult(666);
                finish();
                break;
        }
    }
}
