/*
 * Binding class that the ButterKnife.bind call in MixPadBoundDeviceListFragment pairs with. The
 * constructor looks up the navigation bar and the swipe list by id in the inflated view and
 * assigns them to the fragment, and Utils.findRequiredViewAsType fails if a view is missing or has
 * the wrong type. unbind clears both fields and drops the fragment reference.
 */
package com.zenlavex.homemate.device.mixpad;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.homemate.view.custom.swipemenulistview.SwipeMenuListView;
import com.zenlavex.yidongtwo.R;

public class MixPadBoundDeviceListFragment_ViewBinding implements Unbinder {
  private MixPadBoundDeviceListFragment target;

  @UiThread
  public MixPadBoundDeviceListFragment_ViewBinding(MixPadBoundDeviceListFragment target,
      View source) {
    this.target = target;

    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.swipeListView = Utils.findRequiredViewAsType(source, R.id.swipeListView, "field 'swipeListView'", SwipeMenuListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MixPadBoundDeviceListFragment target = this.target;
    // A second unbind finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.navigationBar = null;
    target.swipeListView = null;
  }
}
