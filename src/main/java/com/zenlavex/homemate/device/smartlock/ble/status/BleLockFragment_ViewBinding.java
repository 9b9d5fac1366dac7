/*
 * Binds and releases the two views a BleLockFragment uses. The constructor finds the navigation
 * bar and the record list inside the given root view and assigns them to the fragment's fields.
 * unbind clears those fields and drops the fragment reference, so it may run once per binding.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.IosListView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class BleLockFragment_ViewBinding implements Unbinder {
  private BleLockFragment fragment;

  @UiThread
  public BleLockFragment_ViewBinding(BleLockFragment fragment, View source) {
    this.fragment = fragment;

    fragment.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    fragment.mRecordListView = Utils.findRequiredViewAsType(source, R.id.lv_record, "field 'mRecordListView'", IosListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleLockFragment fragment = this.fragment;
    // A second unbind finds the reference already null and throws instead of clearing the fields
    // again.
    if (fragment == null) throw new IllegalStateException("Bindings already cleared.");
    this.fragment = null;

    fragment.navigationBar = null;
    fragment.mRecordListView = null;
  }
}
