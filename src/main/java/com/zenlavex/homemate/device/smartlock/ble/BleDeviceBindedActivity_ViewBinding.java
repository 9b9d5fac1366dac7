/*
 * Generated binder that fills the activity's annotated view fields from the given root view and
 * sends clicks on the reset text to onViewClicked. The constructor does all lookups at once;
 * unbind nulls the fields and removes the click listener. unbind may run only once, because it
 * clears target.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class BleDeviceBindedActivity_ViewBinding implements Unbinder {
  private BleDeviceBindedActivity target;

  private View howToResetView;

  @UiThread
  public BleDeviceBindedActivity_ViewBinding(final BleDeviceBindedActivity target, View source) {
    this.target = target;

    View view;
    // Throws if the id is absent or the view has another type, so a layout mismatch fails at bind
    // time.
    target.tv_reason = Utils.findRequiredViewAsType(source, R.id.tv_reason, "field 'tv_reason'", TextView.class);
    target.tv_zigbee_address = Utils.findRequiredViewAsType(source, R.id.tv_zigbee_address, "field 'tv_zigbee_address'", TextView.class);
    target.img_ble_lock_fail = Utils.findRequiredViewAsType(source, R.id.img_ble_lock_fail, "field 'img_ble_lock_fail'", ImageView.class);
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    // The reset text is looked up once, cast for the field, and kept in howToResetView so unbind
    // can detach its listener.
    view = Utils.findRequiredView(source, R.id.tv_how_to_reset, "field 'tv_how_to_reset' and method 'onViewClicked'");
    target.tv_how_to_reset = Utils.castView(view, R.id.tv_how_to_reset, "field 'tv_how_to_reset'", TextView.class);
    howToResetView = view;
    // The debouncing listener drops a second click that arrives before the first is handled, so
    // rapid taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    BleDeviceBindedActivity target = this.target;
    // target is nulled before the fields, so a second unbind call fails here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tv_reason = null;
    target.tv_zigbee_address = null;
    target.img_ble_lock_fail = null;
    target.navigationBar = null;
    target.tv_how_to_reset = null;

    // Removing the listener drops the anonymous class's reference to the activity.
    howToResetView.setOnClickListener(null);
    howToResetView = null;
  }
}
