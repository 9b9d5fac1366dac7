/*
 * Shows and edits a dimming light's brightness as a scene action. A seek bar sets the transparency
 * of a bulb image, and user drags become a "move to level" command sent through the inherited
 * delayed-level sender. Incoming actions and device status reset the bar, the image and the shared
 * command and level fields. initViews must run before initLightController so that seekBar is set
 * when the listener is attached.
 */
package com.zenlavex.homemate.device.light.action;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.SeekBar;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.DeviceStatus;
import com.zenlavex.homemate.util.AppLogger;
import com.zenlavex.yidongtwo.R;

/**
 * 调光灯-亮度动作Fragment
 */
public class ActionDimmingLightFragment extends BaseLightActionFragment implements SeekBar.OnSeekBarChangeListener {
    private ImageView lightImage;
    private float alpha;
    private int level;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.activity_dimming_light, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        initViews(view);
        initLightController();
    }

    @Override
    protected void initViews(View view) {
        super.initViews(view);
        lightImage = (ImageView) view.findViewById(R.id.imageView5);
        seekBar = (SeekBar) view.findViewById(R.id.seekBarLight);
    }

    private void initLightController() {
        seekBar.setOnSeekBarChangeListener(this);
    }


    @Override
    public void onProgressChanged(SeekBar bar, int process, boolean
            bool) {
        // Transparency is progress over the bar's max; for example, progress 51 with a max of 255
        // gives alpha 0.2.
        alpha = (float) process / (float) bar.getMax();
        lightImage.setAlpha(alpha);
        // applyActionState's setProgress calls also arrive here with bool false, so they repaint
        // the image without sending a command.
        if (bool == true) {
            onRadioChanged(process);
        }

    }

    /**
     * 触摸条时候调用
     */
    @Override
    public void onStartTrackingTouch(SeekBar bar) {
    }

    /**
     * 触摸条移动结束后调用
     */
    @Override
    public void onStopTrackingTouch(SeekBar bar) {
    }


    private void onRadioChanged(int process) {
        seekBar.setProgress(process);
        // 亮度为0时使用最低亮度5
        if (process == 0) {
            targetLevel = 5;
        } else {
            targetLevel=process;
        }

        command = "move to level";
        sendDelayedLevel(targetLevel, false);
    }

    @Override
    protected void onActionReceived(Action action) {
        super.onActionReceived(action);
        applyActionState(action);
    }

    @Override
    protected void updateFromStatus(DeviceStatus deviceStatus) {
        // DeviceStatus is passed where an Action is expected, so status updates take the same path
        // as received actions.
        applyActionState(deviceStatus);
    }

    @Override
    protected void refreshFromAction(Action action) {
        applyActionState(action);
    }

    private void applyActionState(Action action) {
        AppLogger.getCommDebugLogger().debug("setAction()-action:" + action);
        command = action.getCommand();
        level = action.getValue2();
        value1 = action.getValue1();
        targetLevel = level;

        // A "toggle" command leaves alpha at its previous value. Otherwise, any off signal shows
        // the bulb dark and normalizes the command to "off".
        if (!"toggle".equals(command)) {
            if ("off".equals(command) || value1 == 1
                    || targetLevel == 0) {
                alpha = 0.0f;
                command = "off";
            } else {
                float powKey = level;
                alpha = powKey / (float) 255;
            }
        }

        float powKey = alpha;
        seekBar.setProgress(level);
        lightImage.setAlpha(powKey);
    }
}
