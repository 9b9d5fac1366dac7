/*
 * Lets the user choose whether a scene-set action turns its device on or off, then leaves through
 * onBackPressed. Action data arrives through the inherited initAction, initDeviceStatus and
 * refreshAction hooks, and each of them copies command, keyName and value1 into inherited fields
 * via loadAction. refreshView puts the check image on the Off row when command is off, and on the
 * On row for anything else.
 */
package com.zenlavex.homemate.device.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

public class SceneSetActionActivity extends BaseActionActivity {

    private RelativeLayout openLayout, closeLayout;
    private ImageView openImage, closeImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scene_set_action);
        initViews();
    }

    private void initViews() {
        setActionType(1);
        openLayout = (RelativeLayout) findViewById(R.id.rl_action_open);
        closeLayout = (RelativeLayout) findViewById(R.id.rl_action_close);
        openImage = (ImageView) findViewById(R.id.imageview_action_open);
        closeImage = (ImageView) findViewById(R.id.image_action_close);

        openLayout.setOnClickListener(this);
        closeLayout.setOnClickListener(this);
    }

    @Override
    protected void refreshView() {
        super.refreshView();
        // Any command other than off, null included, is shown as On.
        if (!StringUtil2.isEmpty(command) && command.equals("off")) {
            //设为关
            closeImage.setVisibility(View.VISIBLE);
            openImage.setVisibility(View.INVISIBLE);
        } else {
            closeImage.setVisibility(View.INVISIBLE);
            openImage.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        // The base class handles the click first, and the switch only adds handling for the two
        // rows.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.rl_action_open:
                // 设为开
                value1 = 0;
                // Device types 19, 38 and 0 each get their own command, and every other type gets
                // on.
                int deviceType = device.getDeviceType();
                if (deviceType == 19) {
                    command = "color control";
                } else if (deviceType == 38) {
                    command = "color temperature";
                } else if (deviceType == 0) {
                    command = "move to level";
                } else {
                    command = "on";
                }

                // value2 is raised to 1 when it is 0 or negative, so the saved action never
                // carries a value2 below 1.
                if (value2 <= 0) {
                    value2 = 1;
                    AppLogger.getCommDebugLogger().e("changeView()-value2:" + value2 + " is less than 0.Set it to 1.");
                }

                // The chosen values are written into currentAction before syncAction runs and the
                // screen is left.
                currentAction.setValue1(value1);
                currentAction.setCommand(command);
                currentAction.setValue2(value2);
                syncAction();
                refreshView();
                onBackPressed();
                break;
            case R.id.rl_action_close:
                // 设为关
                command = "off";
                value1 = 1;
                refreshView();
                onBackPressed();
                break;
        }
    }

    @Override
    protected void initAction(Action action) {
        super.initAction(action);
        loadAction(action);
    }

    @Override
    protected void initDeviceStatus(DeviceStatus deviceStatus) {
        // A DeviceStatus is passed where an Action is expected, so it is a subtype of Action.
        // Unlike initAction, this hook does not call the base method.
        loadAction(deviceStatus);
    }

    @Override
    protected void refreshAction(Action action) {
        loadAction(action);
    }

    private void loadAction(Action action) {
        command = action.getCommand();
        keyName = action.getKeyName();
        value1 = action.getValue1();
        if (command != null && command.equals("on")) {
            command = "on";
        } else if (command != null && command.equals("off")) {
            command = "off";
        } else if (command != null && command.equals("toggle")) {
            command = "toggle";
        }
    }
}
