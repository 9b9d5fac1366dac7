/*
 * Contract for timing editor rows: the host supplies device, timing, mode, layouts and a listener,
 * has the row build its views into a container, then loads an Action through refreshAction.
 */
package com.zenlavex.homemate.device.timing.listener;

import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;
import com.zenlavex.homemate.bo.Timing;

/**
 * 时光Itemview接口，用于处理一些不用View的item
 */
public interface TimingRow {

    void setMode(int mode);

    void fillContainer(ViewGroup container);

    void setExtraLayout(LinearLayout extraLayout);

    void refreshAction(Action action);

    void setDevice(Device deviceId);

    void setTiming(Timing timing);

    void setActionListener(ActionChangeListener listener);

    void bindClickLayout(LinearLayout clickLayout);


}
