/*
 * Lets the user choose wired or wireless setup when adding a camera. onCreate reads the device id,
 * the add scheme and the device type name from the launching intent, titles the screen with them
 * and picks the tip text from the scheme. onClick passes those values on, either to
 * VelravikWiredActivity or, for wireless, to YsAdd1Activity when a device id is known and to
 * VelravikAddFirstLevelPageActivity when it is not.
 */
package com.zenlavex.homemate.device.velravik;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.homemate.device.velravik.secondstage.VelravikAddFirstLevelPageActivity;
import com.zenlavex.homemate.device.ys.YsAdd1Activity;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * Desc : Velravik camera connection type selection
 */
public class VelravikMatchActivity extends BaseActivity {
    private String addScheme;
    private NavigationBar titleBar;
    private TextView wireSelectView, wirelessSelectView, tipsView;
    private Drawable wiredIcon, wirelessIcon;
    private String deviceId;
    private String deviceTypeName;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_match_select);
        deviceId = getIntent().getStringExtra("velravik_camera_deviceid_key");
        addScheme = getIntent().getStringExtra("add_device_scheme");
        titleBar = (NavigationBar) findViewById(R.id.navigationBar);
        wireSelectView = (TextView) findViewById(R.id.wire_select_tv);
        wirelessSelectView = (TextView) findViewById(R.id.wireless_selct_tv);
        tipsView = (TextView) findViewById(R.id.tvConnectWifiTips);

        deviceTypeName = getIntent().getStringExtra("deviceTypeName");
        // A missing name becomes empty, so the title is just the "add" text and does not end in
        // "null".
        if (deviceTypeName == null) {
            deviceTypeName = "";
        }

        String add = getString(R.string.add);
        titleBar.setCenterTitleText(add + deviceTypeName);

        tipsView.setText(getConnectTypeTip(addScheme));

        // The activity itself takes the clicks, and onClick below tells the two views apart by id.
        wireSelectView.setOnClickListener(this);
        wirelessSelectView.setOnClickListener(this);

        wiredIcon = getResources().getDrawable(R.drawable.icon_wired);
        wirelessIcon = getResources().getDrawable(R.drawable.icon_wireless);
        wiredIcon.setBounds(0, 0, wiredIcon.getMinimumWidth(), wiredIcon.getMinimumHeight());// 设置边界 
        wirelessIcon.setBounds(0, 0, wirelessIcon.getMinimumWidth(), wirelessIcon.getMinimumHeight());// 设置边界
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.wire_select_tv) {
            Intent intent = new Intent(this, VelravikWiredActivity.class);
            intent.putExtra("velravik_camera_deviceid_key", deviceId);
            // Marks this start as coming from the wired choice.
            intent.putExtra("velravik_from_key", "from_wired");
            intent.putExtra("add_device_scheme", addScheme);
            startActivity(intent);
        } else if (view.getId() == R.id.wireless_selct_tv) {
            // A non-empty device id means the camera is already known, so wireless setup goes
            // straight to YsAdd1Activity.
            if (!StringUtil2.isEmpty(deviceId)) {
                // Reuses the launching intent with a new target class, so every extra it carried
                // is passed on together with the ones put again here.
                Intent intent = getIntent();
                intent.setClass(this, YsAdd1Activity.class);
                intent.putExtra("velravik_camera_deviceid_key", deviceId);
                intent.putExtra("deviceTypeName", deviceTypeName);
                intent.putExtra("add_device_scheme", addScheme);
                startActivity(intent);
            } else {
                Intent intent = new Intent(this, VelravikAddFirstLevelPageActivity.class);
                intent.putExtra("deviceTypeName", getString(R.string.cradle_xiao_ou_camera));
                intent.putExtra("velravik_camera_deviceid_key", deviceId);
                intent.putExtra("deviceTypeName", deviceTypeName);
                intent.putExtra("add_device_scheme", addScheme);
                startActivity(intent);
            }
        }
    }


    private int getConnectTypeTip(String scheme) {
        // Only the scheme "camera/sc30pt" gets its own tip. Any other value, null included, gets
        // the general match-type tip.
        return "camera/sc30pt".equals(scheme) ? R.string.select_sc30pt_connect_type : R.string.select_match_type;
    }

}
