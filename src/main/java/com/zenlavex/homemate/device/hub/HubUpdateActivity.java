/*
 * Blocking screen shown while a hub upgrades. It prints the hub uid from the intent's event and
 * stays open until a matching HubEvent arrives.
 */
package com.zenlavex.homemate.device.hub;

import android.os.Bundle;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.event.gateway.HubUpgradeEvent;
import com.zenlavex.yidongtwo.R;

/**
 * 主机升级中的提示页（"hubUpgradeEvent"），收到升级结束的HubEvent（类型16）后关闭
 */
public class HubUpdateActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hub_update);
        HubUpgradeEvent hubUpgradeEvent = (HubUpgradeEvent) getIntent().getSerializableExtra("hubUpgradeEvent");
        TextView uidTextView = (TextView) findViewById(R.id.hubUidTextView);
        // Shows empty text when the extra is missing.
        uidTextView.setText(hubUpgradeEvent != null ? hubUpgradeEvent.getUid() : "");
    }

    /**
     * 升级结束
     */
    public void onEventMainThread(HubEvent event) {
        // Closes only for type 16 with a non-zero update status; every other HubEvent is ignored.
        if (event.getType() == 16 && event.getUpdateStatus() != 0) {
            finish();
        }
    }

    /**
     * 升级中不能返回
     */
    @Override
    public void onBackPressed() {
    }
}
