/*
 * Shows an Action's summary with a right arrow and opens an editor when its click layout is
 * tapped. In mode 4 a SecurityTypeDialog edits the Action and calls back into this row; otherwise
 * DeviceSettingLauncher opens the device setting screen. Every refreshAction, including the
 * dialog's callback, updates the view and passes the Action on to the outer listener.
 */
package com.zenlavex.homemate.device.timing.listener;

import android.app.Activity;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.homemate.device.timing.SecurityTypeDialog;
import com.zenlavex.homemate.util.DeviceSettingLauncher;
import com.zenlavex.homemate.view.custom.ActionView;
import com.zenlavex.yidongtwo.R;

public class ActionRow implements View.OnClickListener, ActionChangeListener, TimingRow {
    private Activity activity;
    private ActionView actionView;
    private int mode;
    private Device device;
    private Action action;
    private LinearLayout clickLayout;
    private ActionChangeListener listener;
    private SecurityTypeDialog editor;

    public ActionRow(Activity activity) {
        this.activity = activity;
        editor = new SecurityTypeDialog(activity);
    }

    @Override
    public void setExtraLayout(LinearLayout extraLayout) {

    }

    @Override
    public void fillContainer(ViewGroup container) {
        container.removeAllViews();
        actionView = new ActionView(activity);
        ImageView rightArrow = new ImageView(activity);
        rightArrow.setImageResource(R.drawable.arrow_right_small);
        rightArrow.setScaleType(ImageView.ScaleType.CENTER);
        actionView.setActionTextColor(ContextCompat.getColor(activity, R.color.gray), true);
        container.addView(actionView);
        container.addView(rightArrow);
    }

    @Override
    public void refreshAction(Action action) {
        // Needs fillContainer first for actionView; forwarding here means the outer listener hears
        // both external refreshes and dialog results.
        this.action = action;
        actionView.setAction(action);
        notifyListener(action);
    }

    @Override
    public void bindClickLayout(LinearLayout clickLayout) {
        this.clickLayout = clickLayout;
        if (clickLayout != null) {
            clickLayout.setOnClickListener(this);
        }
    }

    @Override
    public void setActionListener(ActionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTiming(Timing timing) {

    }

    @Override
    public void setDevice(Device device) {
        this.device = device;
    }

    /**
     * Modes 3 and 5 hide the click layout so the row cannot be tapped; bindClickLayout must come
     * first, as clickLayout is used without a null check.
     */
    @Override
    public void setMode(int mode) {
        this.mode = mode;
        clickLayout.setVisibility((mode == 3 || mode == 5) ? View.GONE : View.VISIBLE);
    }


    private void notifyListener(Action action) {
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }

    @Override
    public void onClick(View view) {
        // The dialog gets this row as callback, so its result comes back through onActionChanged
        // and refreshAction.
        if (mode == 4) {
            editor.setAction(action);
            editor.setCallback(this);
            editor.querySecurityStatus();
        } else {
            DeviceSettingLauncher.launch(activity, 1, 0, device, action);
        }
    }

    @Override
    public void onActionChanged(Action action) {
        refreshAction(action);
    }
}
