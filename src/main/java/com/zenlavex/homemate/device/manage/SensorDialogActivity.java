/*
 * Shows the text of the push message passed as "infoPushMsg" on a page with a transparent status
 * bar. Confirm cancels that message's notification when it has a positive notify id, then closes
 * the page.
 */
package com.zenlavex.homemate.device.manage;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.homemate.model.push.InfoPushMsg;
import com.zenlavex.homemate.model.push.InfoPushNotifier;
import com.zenlavex.homemate.util.StatusBarHelper;
import com.zenlavex.yidongtwo.R;

/**
 * 传感器报警推送的弹框页面（"infoPushMsg"），点确定关闭并清掉通知栏消息
 */
public class SensorDialogActivity extends BaseActivity implements View.OnClickListener {

    private InfoPushMsg pushMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        pushMsg = (InfoPushMsg) getIntent().getSerializableExtra("infoPushMsg");
        // With no message there is nothing to show; the page finishes before setContentView, so no
        // layout is inflated.
        if (pushMsg == null) {
            finish();
            return;
        }
        setContentView(R.layout.activity_sensor_dialog);
        StatusBarHelper.setStatusBarTransparent(this);
        ((TextView) findViewById(R.id.messageTextView)).setText(pushMsg.getText());
        findViewById(R.id.confirmButton).setOnClickListener(this);
    }

    @Override
    protected boolean userDefaultStatusBar() {
        return false;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.confirmButton) {
            // Only positive ids are cancelled; 0 or below is treated as having no notification.
            if (pushMsg.getNotifyId() > 0) {
                InfoPushNotifier.getInstance(mAppContext).cancelNotification(pushMsg.getNotifyId());
            }
            finish();
        }
    }
}
