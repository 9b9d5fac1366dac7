/*
 * Shows a status text for an Action and forwards every Action it is given to the listener. Only
 * fillContainer, setActionListener and refreshAction do anything; the other TimingRow calls are
 * ignored.
 */
package com.zenlavex.homemate.device.timing.listener;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;
import com.zenlavex.yidongtwo.R;

/**
 * 状态Action
 */
public class StatusRow implements TimingRow {
    private Context context;
    private TextView statusText;
    private ActionChangeListener listener;

    public StatusRow(Context context) {
        this.context = context;
    }

    @Override
    public void setExtraLayout(LinearLayout extraLayout) {

    }

    @Override
    public void bindClickLayout(LinearLayout clickLayout) {

    }

    @Override
    public void fillContainer(ViewGroup container) {
        container.removeAllViews();
        // Recreated on each fillContainer, so refreshAction writes to the view in the current
        // container.
        statusText = new TextView(context);
        statusText.setGravity(Gravity.CENTER_VERTICAL);
        statusText.setTextColor(ContextCompat.getColor(context, R.color.title_color));
        container.addView(statusText);
    }

    @Override
    public void setActionListener(ActionChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void setTiming(Timing timing) {

    }

    /**
     * The text is set only for an "rf control" Action with value1 2; any other Action leaves the
     * text as it was, and fillContainer must have run before that case. A null Action skips the
     * text but is still forwarded.
     */
    @Override
    public void refreshAction(Action action) {
        if (action != null) {
            int actionValue = action.getValue1();
            if (action.getCommand().equals("rf control")) {
                if (actionValue == 2) {
                    statusText.setText(R.string.rf_switch_no_status);
                }
            }
        }
        forwardAction(action);
    }

    @Override
    public void setDevice(Device device) {

    }

    @Override
    public void setMode(int mode) {

    }

    private void forwardAction(Action action) {
        if (listener != null) {
            listener.onActionChanged(action);
        }
    }
}
