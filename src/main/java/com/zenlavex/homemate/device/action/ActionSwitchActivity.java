/*
 * Lets the user switch a device's action command between on and off by tapping one image.
 * applyAction copies command, keyName and value1 from an Action, or from a DeviceStatus passed as
 * one, into the fields inherited from BaseActionActivity. updateView turns the command into
 * value1, the image, the background colour and the title style.
 */
package com.zenlavex.homemate.device.action;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

/**
 * Description:开关设置界面。
 */
public class ActionSwitchActivity extends BaseActionActivity {
    private View contentView;
    private ImageView onOffImage;
    private NavigationBar titleBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_switch);
        // findViews later looks up contentView and onOffImage again, but titleBar is set only
        // here, and updateView needs it.
        contentView = findViewById(R.id.contentView);
        onOffImage = (ImageView) findViewById(R.id.onOffImageView);
        titleBar = (NavigationBar) findViewById(R.id.nbTitle);
        initialize();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void initialize() {
        setActionType(1);
        findViews();
    }

    private void findViews() {
        contentView = findViewById(R.id.contentView);
        onOffImage = (ImageView) findViewById(R.id.onOffImageView);
        // The activity itself is the listener, so taps arrive in the onClick override below.
        onOffImage.setOnClickListener(this);
    }

    @Override
    protected void initAction(Action action) {
        super.initAction(action);
        applyAction(action);
    }

    @Override
    protected void initDeviceStatus(DeviceStatus deviceStatus) {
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
        updateView();
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        switch (view.getId()) {
            case R.id.onOffImageView:
                // Taps do nothing until an action has set a command; any command other than "on",
                // such as "toggle", becomes "on".
                if (command != null) {
                    if (command.equals("on")) {
                        command = "off";
                    } else {
                        command = "on";
                    }
                    updateView();
                }

                break;
        }
    }

    /**
     * Description:更新界面显示。
     */
    private void updateView() {
        if (command != null) {
            boolean isOn = command.equals("on");
            // Any command that is not "on" counts as off: value1 becomes 1, with the closed image,
            // the dark background and a transparent title.
            value1 = isOn ? 0 : 1;
            onOffImage.setImageResource(isOn ?
                    R.drawable.bt_switch_open_normal : R.drawable.bt_switch_close);
            contentView.setBackgroundColor(isOn ?
                    getResources().getColor(R.color.green) :
                    getResources().getColor(R.color.socket_close_dark));
            titleBar.switchTitleStyle(isOn ? NavigationBar.TitleBarStyle.GREEN : NavigationBar.TitleBarStyle.TRANSPARENT);
        }
    }
}
