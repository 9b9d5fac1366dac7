/*
 * Connects a PinkeWaterSettingFragment to its inflated layout. The constructor finds four required
 * rows by id, casts them to CustomItemView and stores them in the fragment's fields. It gives the
 * filter-state, manual and mall rows debouncing click listeners that forward to onViewClicked.
 * unbind reverses all of this exactly once.
 */
package com.zenlavex.homemate.device.water;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

public class PinkeWaterSettingFragment_ViewBinding implements Unbinder {
  /**
   * Becomes null in unbind, which marks the binding as cleared.
   */
  private PinkeWaterSettingFragment target;

  /**
   * The clickable views are kept here so unbind can detach their listeners after the fragment
   * fields are cleared.
   */
  private View filterStateView;

  private View manualView;

  private View mallView;

  @UiThread
  public PinkeWaterSettingFragment_ViewBinding(final PinkeWaterSettingFragment target,
      View source) {
    this.target = target;

    View view;
    // ButterKnife's findRequiredView throws, quoting this description, if the id is missing from
    // the layout; castView throws if the view isn't a CustomItemView.
    view = Utils.findRequiredView(source, R.id.civ_water_filter_state, "field 'civWaterFilterState' and method 'onViewClicked'");
    target.civWaterFilterState = Utils.castView(view, R.id.civ_water_filter_state, "field 'civWaterFilterState'", CustomItemView.class);
    filterStateView = view;
    // ButterKnife's debouncing listener drops repeat clicks that arrive before the previous
    // click's dispatch has finished.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.civ_water_manual, "field 'civWaterManual' and method 'onViewClicked'");
    target.civWaterManual = Utils.castView(view, R.id.civ_water_manual, "field 'civWaterManual'", CustomItemView.class);
    manualView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The timing-remind row gets no click listener here; its switch listener is set in the
    // fragment's onCreateView.
    target.civTimingRemind = Utils.findRequiredViewAsType(source, R.id.civ_timing_remind, "field 'civTimingRemind'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.civ_water_mall, "field 'civWaterMall' and method 'onViewClicked'");
    target.civWaterMall = Utils.castView(view, R.id.civ_water_mall, "field 'civWaterMall'", CustomItemView.class);
    mallView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    PinkeWaterSettingFragment target = this.target;
    // A second call fails instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.civWaterFilterState = null;
    target.civWaterManual = null;
    target.civTimingRemind = null;
    target.civWaterMall = null;

    // Removing the listeners stops the views from holding on to the fragment through the anonymous
    // click handlers.
    filterStateView.setOnClickListener(null);
    filterStateView = null;
    manualView.setOnClickListener(null);
    manualView = null;
    mallView.setOnClickListener(null);
    mallView = null;
  }
}
