/*
 * Lets the user choose "start alarm" or "stop alarm" for an Action passed in the "action" intent
 * extra. After the choice, it returns the Action as a RESULT_OK result and closes. Tapping either
 * row, pressing back or tapping the left title bar button all return the current Action. The
 * chosen row is shown by making its image visible and hiding the other one.
 */
package com.zenlavex.homemate.device.action;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.common.BaseActivity;
import com.zenlavex.yidongtwo.R;

/**
 * Description: 操作报警主机
 */
public class AlarmHostActionActivity extends BaseActivity {
    private RelativeLayout startAlarmLayout;
    private RelativeLayout stopAlarmLayout;
    private ImageView startAlarmImage;
    private ImageView stopAlarmImage;
    private Action action;
    /**
     * Default command, used when the intent carries no action.
     */
    private String command = "start alarm";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_alarm_host_action);
        bindViews();
        // Must run after bindViews, because showAlarmState uses the two images.
        loadAction();
    }

    private void bindViews() {
        startAlarmLayout = (RelativeLayout) findViewById(R.id.rl_action_start_alarm);
        stopAlarmLayout = (RelativeLayout) findViewById(R.id.rl_action_stop_alarm);
        startAlarmImage = (ImageView) findViewById(R.id.iv_action_start_alarm);
        stopAlarmImage = (ImageView) findViewById(R.id.iv_action_stop_alarm);
        startAlarmLayout.setOnClickListener(this);
        stopAlarmLayout.setOnClickListener(this);
    }


    private void loadAction() {
        action = (Action) getIntent().getSerializableExtra("action");
        if (action != null) {
            // An action whose command is null, or anything other than "start alarm", shows the
            // stop image.
            command = action.getCommand();
        } else {
            action = new Action();
            // A new Action gets the default command, so the returned result always holds an
            // action.
            action.setCommand(command);
        }
        showAlarmState(command);
    }


    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_action_start_alarm:
                command = "start alarm";
                action.setCommand(command);
                showAlarmState(command);
                // returnAction also finishes the screen, so one tap both selects the command and
                // leaves.
                returnAction(action);
                break;
            case R.id.rl_action_stop_alarm:
                command = "stop alarm";
                action.setCommand(command);
                showAlarmState(command);
                returnAction(action);
                break;
            default:
                break;
        }
    }

    private void showAlarmState(String command) {
        // The constant is compared to the argument, so a null command shows the stop state instead
        // of throwing.
        if ("start alarm".equals(command)) {
            startAlarmImage.setVisibility(View.VISIBLE);
            stopAlarmImage.setVisibility(View.GONE);
        } else {
            startAlarmImage.setVisibility(View.GONE);
            stopAlarmImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBackPressed() {
        // The result is set before super.onBackPressed, which up to Android 12 finishes the screen
        // at once and sends the result that it holds then.
        returnAction(action);
        super.onBackPressed();
    }

    private void returnAction(Action action) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Uses the same "action" key that loadAction reads, so a caller can pass the result
        // straight back into this screen.
        bundle.putSerializable("action", action);
        intent.putExtras(bundle);
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    @Override
    public void onBarLeftClick(View view) {
        super.onBarLeftClick(view);
        // Returns the current action, as pressing back does.
        returnAction(action);
    }
}
