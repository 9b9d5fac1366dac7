/*
 * Lets the user copy a remote, which opens RemoteNameAddActivity and closes this screen, or match
 * one, which opens a brand list chosen by device type. deviceType comes from the intent and is -1
 * when missing.
 */
package com.zenlavex.homemate.device.magiccube.add;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.device.control.BaseControlActivity;
import com.zenlavex.homemate.util.LanguageUtil;
import com.zenlavex.yidongtwo.R;

/**
 * Desc 选择匹配或复制遥控器的activity
 */

public class RemoteMatchOrCopyActivity extends BaseControlActivity{

    private int deviceType;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_add_remote_control);
        isShouldFinish = true;
        deviceType = getIntent().getIntExtra("deviceType", -1);
        // For type 32 the match option is hidden unless the app language is Chinese, leaving only
        // copying.
        if(!LanguageUtil.isChineseLanguage() && deviceType == 32) {
            findViewById(R.id.matchView).setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_copy_remote_control:
                Intent intent = new Intent(this, RemoteNameAddActivity.class);
                intent.putExtra("device", device);
                // false makes RemoteNameAddActivity show the add-remote title instead of the
                // custom-remote title.
                intent.putExtra("is_add_custom_remote_control", false);
                intent.putExtra("deviceType", deviceType);
                startActivity(intent);
                finish();
                break;
            case R.id.ll_match_remote_control:
                openMatchActivity(deviceType);
                break;
        }
    }

    /**
     * Only types 6 and 32 open a screen, a generic brand list or StbBrandListActivity; any other
     * type does nothing and this screen stays open.
     */
    private void openMatchActivity(int deviceType) {
        switch (deviceType) {
            case 6:
                Intent intent1 = new Intent(this, DeviceBrandListActivity.class);
                intent1.putExtra("device", device);
                intent1.putExtra("deviceType", 6);
                startActivity(intent1);
                break;
            case 32:
                Intent intent2 = new Intent(this, StbBrandListActivity.class);
                intent2.putExtra("device", device);
                intent2.putExtra("deviceType", 32);
                startActivity(intent2);
                break;
        }
    }
}
