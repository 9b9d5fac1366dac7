/*
 * Binds two views from the BleLockRecordActivity layout into the activity's fields, and clears
 * them again on unbind. The constructor looks up each view by id in the source view. unbind may
 * run only once: it drops the activity reference, so a second call finds no target and throws.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.TimingCountdownTabView;
import com.zenlavex.yidongtwo.R;

/**
 * 记录
 */

public class BleLockRecordActivity_ViewBinding implements Unbinder {
    private BleLockRecordActivity activity;

    @UiThread
    public BleLockRecordActivity_ViewBinding(BleLockRecordActivity target, View source) {
        activity = target;
        // The lookup throws if the view with this id is missing or is not a
        // TimingCountdownTabView, and names the field in the message.
        target.mTimingCountdownTabView = Utils.findRequiredViewAsType(source, R.id.topTimingCountdownTabView, "field 'mTimingCountdownTabView'", TimingCountdownTabView.class);
        target.iv_lock_record_helper = Utils.findRequiredViewAsType(source, R.id.iv_lock_record_helper, "field 'iv_lock_record_helper'", ImageView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BleLockRecordActivity target = activity;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        activity = null;
        target.mTimingCountdownTabView = null;
        target.iv_lock_record_helper = null;
    }
}
