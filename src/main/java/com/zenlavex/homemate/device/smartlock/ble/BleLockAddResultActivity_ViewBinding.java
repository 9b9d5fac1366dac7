/*
 * Binds the result activity's widgets by ID and sends clicks on both buttons to the same
 * onViewClicked handler, which tells them apart by view ID. unbind undoes this once, clearing the
 * fields and listeners.
 */
package com.zenlavex.homemate.device.smartlock.ble;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.yidongtwo.R;

public class BleLockAddResultActivity_ViewBinding implements Unbinder {
  private BleLockAddResultActivity target;

  /**
   * Kept only so unbind can remove the listener it set.
   */
  private View viewBtnAddLater;

  private View viewBtnAddLockUser;

  @UiThread
  public BleLockAddResultActivity_ViewBinding(final BleLockAddResultActivity target, View source) {
    this.target = target;

    View view;
    target.addDeviceTip = Utils.findRequiredViewAsType(source, R.id.addDeviceTip, "field 'addDeviceTip'", TextView.class);
    target.tv_add_result = Utils.findRequiredViewAsType(source, R.id.tv_add_result, "field 'tv_add_result'", TextView.class);
    // One lookup serves both the field cast and the click listener, and the error text names both
    // uses if the view is missing.
    view = Utils.findRequiredView(source, R.id.btn_add_later, "field 'btn_add_later' and method 'onViewClicked'");
    target.btn_add_later = Utils.castView(view, R.id.btn_add_later, "field 'btn_add_later'", Button.class);
    viewBtnAddLater = view;
    // DebouncingOnClickListener drops a click that arrives too soon after another, which keeps a
    // quick double tap from starting two connects.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_add_lock_user, "field 'btn_add_lock_user' and method 'onViewClicked'");
    target.btn_add_lock_user = Utils.castView(view, R.id.btn_add_lock_user, "field 'btn_add_lock_user'", Button.class);
    viewBtnAddLockUser = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.ll_add_ble_hub = Utils.findRequiredViewAsType(source, R.id.ll_add_ble_hub, "field 'll_add_ble_hub'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleLockAddResultActivity target = this.target;
    // A second call to unbind throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.addDeviceTip = null;
    target.tv_add_result = null;
    target.btn_add_later = null;
    target.btn_add_lock_user = null;
    target.ll_add_ble_hub = null;

    viewBtnAddLater.setOnClickListener(null);
    viewBtnAddLater = null;
    viewBtnAddLockUser.setOnClickListener(null);
    viewBtnAddLockUser = null;
  }
}
