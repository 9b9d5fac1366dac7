/*
 * Base class for RF control content fragments. It reads action and device from the required
 * arguments in onCreate and, once the view exists, sends clicks on every non-null view in
 * clickableViews to a single delegate set by the host. Subclasses must fill clickableViews before
 * calling super.onViewCreated, because the listeners are bound there.
 */
package com.zenlavex.homemate.device.rfhub;

import android.app.Fragment;
import android.os.Bundle;
import android.view.View;

import com.zenlavex.homemate.bo.Action;
import com.zenlavex.homemate.bo.Device;

import java.util.ArrayList;
import java.util.List;

/**
 * Rf device content fragment base fragment.
 */

public class RfBaseFragment extends Fragment implements View.OnClickListener {

    protected Action action;

    protected Device device;

    private View.OnClickListener clickDelegate;

    protected List<View> clickableViews = new ArrayList<View>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        action = (Action) getArguments().getSerializable("action");
        device = (Device) getArguments().getSerializable("device");
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        bindClickListeners();
    }

    public void bindClickListeners() {
        for (View button : clickableViews) {
            if (null != button) {
                button.setOnClickListener(this);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Every click is forwarded unchanged, so setClickDelegate must be called before any bound
        // view is clicked.
        clickDelegate.onClick(v);
    }

    /**
     * 设置按钮点击的监听器
     *
     * @param listener
     */
    public void setClickDelegate(View.OnClickListener listener) {
        this.clickDelegate = listener;
    }
}
