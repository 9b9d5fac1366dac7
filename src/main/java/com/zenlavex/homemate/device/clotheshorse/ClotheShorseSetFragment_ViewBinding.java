/*
 * Binds the four rows of ClotheShorseSetFragment for ButterKnife. The constructor looks up each
 * row in the inflated view, casts it to CustomItemView and stores it in the fragment's field. It
 * also attaches a click listener that forwards to onViewClicked. unbind undoes this by clearing
 * the fragment's fields and removing the listeners, and can run only once per binding.
 */
package com.zenlavex.homemate.device.clotheshorse;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

public class ClotheShorseSetFragment_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which marks this binding as used up.
   */
  private ClotheShorseSetFragment target;

  /**
   * Each of the four view fields is kept only so unbind can remove its listener after the
   * fragment's fields are gone.
   */
  private View viewWindDryingTime;

  private View viewHeatDryingTime;

  private View viewSterilizingTime;

  private View viewLightingTime;

  @UiThread
  public ClotheShorseSetFragment_ViewBinding(final ClotheShorseSetFragment target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails if the layout lacks this id; the text names the field and method in
    // that error.
    view = Utils.findRequiredView(source, R.id.itemWindDryingTime, "field 'itemWindDryingTime' and method 'onViewClicked'");
    target.itemWindDryingTime = Utils.castView(view, R.id.itemWindDryingTime, "field 'itemWindDryingTime'", CustomItemView.class);
    viewWindDryingTime = view;
    // ButterKnife's DebouncingOnClickListener drops quick repeat taps, so a double tap opens the
    // popup or tip only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemHeatDryingTime, "field 'itemHeatDryingTime' and method 'onViewClicked'");
    target.itemHeatDryingTime = Utils.castView(view, R.id.itemHeatDryingTime, "field 'itemHeatDryingTime'", CustomItemView.class);
    viewHeatDryingTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemSterilizingTime, "field 'itemSterilizingTime' and method 'onViewClicked'");
    target.itemSterilizingTime = Utils.castView(view, R.id.itemSterilizingTime, "field 'itemSterilizingTime'", CustomItemView.class);
    viewSterilizingTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
    view = Utils.findRequiredView(source, R.id.itemLightingTime, "field 'itemLightingTime' and method 'onViewClicked'");
    target.itemLightingTime = Utils.castView(view, R.id.itemLightingTime, "field 'itemLightingTime'", CustomItemView.class);
    viewLightingTime = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked(clicked);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    ClotheShorseSetFragment target = this.target;
    // A second unbind throws instead of failing later on the nulled views.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as used even if a later step throws.
    this.target = null;

    target.itemWindDryingTime = null;
    target.itemHeatDryingTime = null;
    target.itemSterilizingTime = null;
    target.itemLightingTime = null;

    // Removing the listener lets the row stop calling into the fragment after its view is
    // destroyed.
    viewWindDryingTime.setOnClickListener(null);
    viewWindDryingTime = null;
    viewHeatDryingTime.setOnClickListener(null);
    viewHeatDryingTime = null;
    viewSterilizingTime.setOnClickListener(null);
    viewSterilizingTime = null;
    viewLightingTime.setOnClickListener(null);
    viewLightingTime = null;
  }
}
