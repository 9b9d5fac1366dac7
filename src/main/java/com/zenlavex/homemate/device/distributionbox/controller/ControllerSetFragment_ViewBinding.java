/*
 * ButterKnife binding for ControllerSetFragment. The constructor looks up the four annotated views
 * in the inflated layout, casts them to their field types and stores them on the fragment. It also
 * wires cv_electric_view to onViewClicked through a debouncing click listener. unbind nulls those
 * fields and removes the listener.
 */
package com.zenlavex.homemate.device.distributionbox.controller;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

public class ControllerSetFragment_ViewBinding implements Unbinder {
  private ControllerSetFragment target;

  private View electricView;

  @UiThread
  public ControllerSetFragment_ViewBinding(final ControllerSetFragment target, View source) {
    this.target = target;

    View view;
    target.mCvPowerCheck = Utils.findRequiredViewAsType(source, R.id.cv_power_check, "field 'mCvPowerCheck'", CustomItemView.class);
    target.mCvElectricCheck = Utils.findRequiredViewAsType(source, R.id.cv_electric_check, "field 'mCvElectricCheck'", CustomItemView.class);
    // The view is kept in electricView so unbind can detach its click listener.
    view = Utils.findRequiredView(source, R.id.cv_electric_view, "field 'mCvElectricView' and method 'onViewClicked'");
    target.mCvElectricView = Utils.castView(view, R.id.cv_electric_view, "field 'mCvElectricView'", CustomItemView.class);
    electricView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked();
      }
    });
    target.mSettingGroupLL = Utils.findRequiredViewAsType(source, R.id.settingGroupLL, "field 'mSettingGroupLL'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ControllerSetFragment target = this.target;
    // A second unbind call throws, because target is cleared on the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCvPowerCheck = null;
    target.mCvElectricCheck = null;
    target.mCvElectricView = null;
    target.mSettingGroupLL = null;

    electricView.setOnClickListener(null);
    electricView = null;
  }
}
