/*
 * Binds the record list of BleLockRecordFragment's layout to its mRecordListView field, and clears
 * it on unbind. The lookup throws if the view with that id is missing or is not a
 * PinnedSectionListView. unbind may run only once, because it drops the fragment reference and a
 * second call throws.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.PinnedSectionListView;
import com.zenlavex.yidongtwo.R;

/**
 * 记录列表界面
 */

public class BleLockRecordFragment_ViewBinding implements Unbinder {
    private BleLockRecordFragment fragment;

    @UiThread
    public BleLockRecordFragment_ViewBinding(BleLockRecordFragment target, View source) {
        fragment = target;
        target.mRecordListView = Utils.findRequiredViewAsType(source, R.id.lv_record, "field 'mRecordListView'", PinnedSectionListView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        BleLockRecordFragment target = fragment;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        fragment = null;
        target.mRecordListView = null;
    }
}
