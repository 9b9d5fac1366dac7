/*
 * Offers two next steps for a device whose info was already fetched: connecting it, or going to
 * measurement. It reads the EntityDevice extra put in by ApConfig2Activity and titles the bar from
 * its model id. A tap on apConnect forwards the same intent to ApConfig4Activity, a tap on
 * apMeasure to ApMeasureActivity, and either way this screen finishes.
 */
package com.zenlavex.homemate.device.ap;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.zenlavex.homemate.ap.EntityDevice;
import com.zenlavex.homemate.ap.SocketClient;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.common.main.MainActivity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * 用于品质检测仪AP配网设备类型
 */
public class ApConfig3Activity extends BaseActivity {

    private NavigationBar navigationBar;
    private View measureView;
    private View connectView;

    private EntityDevice entityDevice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.ap_config3_activity);
        initViews();
    }

    private void initViews() {
        navigationBar = (NavigationBar) findViewById(R.id.navigationBar);
        measureView = findViewById(R.id.apMeasure);
        // Passing this as the listener relies on BaseActivity handling clicks; onClick below calls
        // super before its own switch.
        measureView.setOnClickListener(this);
        connectView = findViewById(R.id.apConnect);
        connectView.setOnClickListener(this);
        // The "entityDevice" extra must be present, since a null here would fail at getModelId.
        entityDevice = (EntityDevice) getIntent().getSerializableExtra("entityDevice");
        String modelId = entityDevice.getModelId();
        // Any other model id keeps the layout's default title.
        if (!TextUtils.isEmpty(modelId)) {
            if (modelId.equals("33abb25852a6470d81143696b4ed9294")) {
                navigationBar.setCenterTitleText(getString(R.string.ap_config_add_co));
            } else if (modelId.equals("740ea51b9b014df68850f61843f8818b")) {
                navigationBar.setCenterTitleText(getString(R.string.ap_config_add_formalin));
            }
        }
    }

    @Override
    public void onBarLeftClick(View v) {
        onBackPressed();
    }

    @Override
    public void onBackPressed() {
        // Back clears MainActivity.apConfigShown and disconnects the shared SocketClient, as the
        // connecting screen does.
        MainActivity.apConfigShown = false;
        SocketClient.getInstance().disconnect();
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        // Nothing is released here; this screen holds no connector or animation of its own.
        super.onDestroy();
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.apConnect:
                //连接设备
                Intent intent = getIntent();
                // Forwarding the launching intent keeps "ip", "deviceTypeName" and "entityDevice"
                // for the next screen; the measure branch does the same.
                intent.setClass(mContext, ApConfig4Activity.class);
                startActivity(intent);
                finish();
                break;
            case R.id.apMeasure:
                //进入测量界面
                intent = getIntent();
                intent.setClass(mContext, ApMeasureActivity.class);
                startActivity(intent);
                finish();
                break;
        }
    }
}
