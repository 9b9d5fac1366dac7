/*
 * Hosts one of two fragments in a single container, starting with the free service one, and
 * reports back to its caller through an activity result.
 */
package com.velravik.cloud.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;

import com.velravik.cloud.R;
import com.velravik.cloud.activity.base.BaseActivity;
import com.velravik.cloud.fragment.FastBindFragment;
import com.velravik.cloud.fragment.FreeServiceFragment;

/**
 * 领取免费服务: 先显示免费服务(10), 领取后有设备时显示快速绑定(20)
 */
public class FreeServiceActivity extends BaseActivity {

    private static final int FREE_SERVICE_INDEX = 10;
    private static final int FAST_BIND_INDEX = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.velravik_cloud_activity_free_service);
        switchFragment(FREE_SERVICE_INDEX);
    }

    public void switchFragment(int index) {
        // Any index other than FAST_BIND_INDEX, including unknown ones, shows the free service
        // page. Each call builds a new fragment.
        Fragment fragment = index == FAST_BIND_INDEX ? new FastBindFragment() : new FreeServiceFragment();
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.velravik_cloud_free_service_content, fragment)
                .commitAllowingStateLoss();
    }

    /**
     * 回到云存储主界面的云盘页
     */
    public void goToMainActivity() {
        Intent data = new Intent();
        data.putExtra("cur_fra_index", 0);
        setResult(RESULT_OK, data);
        finish();
    }
}
