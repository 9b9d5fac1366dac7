/*
 * Offers two follow-up choices after a gas alarm fails to add, and each opens
 * DeviceAddGasFailTryActivity with condition 1 or 2. Leaving by the back key or the bar's left
 * button reports result 1 to the caller. When the retry page returns 666, that code is passed up
 * and this page closes as well, so both pages unwind together.
 */
package com.zenlavex.homemate.device.manage.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.yidongtwo.R;

/**
 * 可燃性气体报警器添加失败页面
 */
public class DeviceAddGasFailActivity extends BaseActivity {
    private TextView firstButton;
    private TextView secondButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_gas_device_fail);
        initViews();
    }

    private void initViews() {
        firstButton = (TextView) findViewById(R.id.button1);
        firstButton.setOnClickListener(this);
        secondButton = (TextView) findViewById(R.id.button2);
        secondButton.setOnClickListener(this);
    }

    @Override
    public void onBarLeftClick(View view) {
        // The result is set before delegating, so it is already in place when the page closes.
        setResult(1);
        super.onBarLeftClick(view);
    }

    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.button1: {
                Intent intent = new Intent(this, DeviceAddGasFailTryActivity.class);
                // The condition value picks which hint the retry page shows; button2 sends 2
                // below.
                intent.putExtra("condition", 1);
                startActivityForResult(intent, 0);
                break;
            }
            case R.id.button2: {
                Intent intent = new Intent(this, DeviceAddGasFailTryActivity.class);
                intent.putExtra("condition", 2);
                startActivityForResult(intent, 0);
                break;
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only 666 is acted on, and the request code is not checked. Any other result, such as 0
        // from backing out of the retry page, leaves this page open for another choice.
        if (resultCode == 666) {
            setResult(666);
            finish();
        }
    }
}
