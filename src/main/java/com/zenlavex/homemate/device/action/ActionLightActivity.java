/*
 * Lets the user set a light's on or off command for an action, keeping the choice in the command,
 * keyName and value1 fields inherited from BaseActionActivity. Two IrButtons share one spot, and
 * only one is shown at a time: the on state shows the off button, and the off state shows the on
 * button. A click calls the button's onChecked, which reports back through onCheckedResult, and
 * then redraws the screen by the button's order. The base class callbacks initAction,
 * initDeviceStatus and refreshAction all pass their data to applyAction, which sets the fields and
 * the display.
 */
package com.zenlavex.homemate.device.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.data.ConfigChecker;
import com.zenlavex.homemate.view.custom.IrButton;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

import java.util.ArrayList;
import java.util.List;

public class ActionLightActivity extends BaseActionActivity implements IrButton.OnCheckedResultListener {
    private RelativeLayout actionLayout;
    private IrButton switchOnButton;
    private IrButton switchOffButton;
    private ImageView statusImage;
    private NavigationBar titleBar;
    /**
     * Filled in findViews in the order on, off; initButtonStatus and bindClickListeners both go
     * through it, so they only work after findViews.
     */
    private List<IrButton> irButtons = new ArrayList<IrButton>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_light);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initialize() {
        setActionType(1);
        // findViews must run before the two loops below, or they go through an empty list and no
        // button gets a status or listener.
        findViews();
        initButtonStatus();
        bindClickListeners();
    }

    private void findViews() {
        switchOnButton = (IrButton) findViewById(R.id.btnSwitchOn);
        switchOffButton = (IrButton) findViewById(R.id.btnSwitchOff);
        irButtons.add(switchOnButton);
        irButtons.add(switchOffButton);
        actionLayout = (RelativeLayout) findViewById(R.id.rlAction);
        titleBar = (NavigationBar) findViewById(R.id.nbTitle);
        statusImage = (ImageView) findViewById(R.id.statusImageView);
    }

    private void bindClickListeners() {
        // The loop variable is final so the anonymous listener can capture the button it was made
        // for.
        for (final IrButton button : irButtons) {
            button.setOnCheckedResultListener(this);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    button.onChecked();
                    // Only the order "on" leads to the on state; any other order, such as "off",
                    // shows the off state.
                    if (button.getOrder().equals("on")) {
                        showOnState();
                    } else {
                        showOffState();
                    }
                }
            });
        }
    }

    private void initButtonStatus() {
        for (IrButton button : irButtons) {
            button.initStatus(this, uid, userName, deviceId);
        }
    }

    /**
     * 显示开状态
     */
    private void showOnState() {
        titleBar.switchTitleStyle(NavigationBar.TitleBarStyle.WHITE);
        switchOnButton.setVisibility(View.GONE);
        switchOffButton.setVisibility(View.VISIBLE);
        // The on state stores value1 as 0 and the off state stores 1, which replaces any value1
        // read from the action.
        this.value1 = 0;
        statusImage.setImageResource(R.drawable.socket_open_background);
        actionLayout.setBackgroundResource(R.color.green);
    }

    /**
     * 显示关状态
     */
    private void showOffState() {
        titleBar.switchTitleStyle(NavigationBar.TitleBarStyle.WHITE);
        switchOnButton.setVisibility(View.VISIBLE);
        switchOffButton.setVisibility(View.GONE);
        this.value1 = 1;
        statusImage.setImageResource(R.drawable.socket_close_background);
        actionLayout.setBackgroundResource(R.color.common_background);
    }

    @Override
    public void onCheckedResult(String keyName, String command, boolean isControlSuccess) {
        // Both values are stored whatever isControlSuccess holds.
        this.command = command;
        this.keyName = keyName;
    }

    @Override
    protected void initAction(Action action) {
        super.initAction(action);
        applyAction(action);
        // ConfigChecker decides by device type whether the on and off buttons are shown at all.
        if (ConfigChecker.shouldHideAction(deviceType)) {
            actionLayout.setVisibility(View.GONE);
        } else {
            actionLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initDeviceStatus(DeviceStatus deviceStatus) {
        // DeviceStatus is passed where an Action is expected, so it goes through the same mapping.
        applyAction(deviceStatus);
    }

    @Override
    protected void refreshAction(Action action) {
        applyAction(action);
    }

    private void applyAction(Action action) {
        command = action.getCommand();
        keyName = action.getKeyName();
        value1 = action.getValue1();
        // For example, "off" shows the off state and sets value1 to 1. For "toggle", for another
        // value or for null, value1 keeps the action's value and the display is not changed.
        if (command != null && command.equals("on")) {
            command = "on";
            showOnState();
        } else if (command != null && command.equals("off")) {
            command = "off";
            showOffState();
        } else if (command != null && command.equals("toggle")) {
            command = "toggle";
        }
    }

}
