/*
 * Shows the hub's user guide, or its feedback view when view_type is 1. The tip texts are filled
 * with a product name chosen from the Device passed in the intent.
 */
package com.zenlavex.homemate.device.magiccube;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.core.devices.DeviceTypeChecker;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class MagicCubeUserGuideActivity extends BaseActivity {
    private TextView tipText;
    private TextView tipContentText;
    private LinearLayout guideView;
    private LinearLayout feedbackView;
    private NavigationBar titleBar;
    private int viewType;
    private Device device;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_allone_userguide);
        device = (Device) getIntent().getSerializableExtra("device");
        tipContentText = (TextView) findViewById(R.id.tv_magiccube_guide_tip);
        tipText = (TextView) findViewById(R.id.alloneUserGuideTip1);
        viewType = getIntent().getIntExtra("view_type", 0);
        feedbackView = (LinearLayout) findViewById(R.id.feedbackView);
        guideView = (LinearLayout) findViewById(R.id.guideView);
        // The title view id comes from a different package's R class, not this app's R.
        titleBar = (NavigationBar) findViewById(com.velravik.cloud.R.id.title);
        if (viewType == 1) {
            feedbackView.setVisibility(View.VISIBLE);
            guideView.setVisibility(View.GONE);
            titleBar.setCenterTitleText(getString(R.string.allone_feedback));
        }
        // The magic_cube string is the default and stays when neither checker matches; only
        // isType67OrModel32bede changes the name.
        String deviceType = getString(R.string.magic_cube);
        if (DeviceTypeChecker.isType30OrModelFfd(device)) {
            deviceType = getString(R.string.magic_cube);
        } else if (DeviceTypeChecker.isType67OrModel32bede(device)) {
            deviceType = "Allone Pro";
        }
        tipText.setText(String.format(getString(R.string.allone_userguide_tip1), deviceType));
        // The content format takes the product name twice.
        tipContentText.setText(String.format(getString(R.string.allone_userguide_tip1_content),
                deviceType, deviceType));
    }
}
