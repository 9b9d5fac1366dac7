/*
 * Connects DistributionBoxSetFragment's three CustomItemView fields to views in the inflated
 * layout and routes their clicks to onViewClicked. The constructor finds each required view, casts
 * it, stores it in the fragment and in a local field, and attaches a debouncing click listener.
 * unbind reverses this by nulling the fragment fields and detaching each listener. It may run only
 * once, after which the fragment's row fields are null.
 */
package com.zenlavex.homemate.device.distributionbox;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.yidongtwo.R;

public class DistributionBoxSetFragment_ViewBinding implements Unbinder {
  private DistributionBoxSetFragment target;

  /**
   * Kept so unbind can still detach the listener after the fragment's own field has been cleared.
   */
  private View remindTypeView;

  private View controllerSortView;

  private View setMainBreakView;

  @UiThread
  public DistributionBoxSetFragment_ViewBinding(final DistributionBoxSetFragment target,
      View source) {
    this.target = target;

    View view;
    // Throws when the id is absent from the layout; the description text names the field and
    // method in that error.
    view = Utils.findRequiredView(source, R.id.cv_remind_type, "field 'mCvRemindType' and method 'onViewClicked'");
    target.mCvRemindType = Utils.castView(view, R.id.cv_remind_type, "field 'mCvRemindType'", CustomItemView.class);
    remindTypeView = view;
    // The debouncing listener drops a click that arrives before the previous one has been reset,
    // so a fast double tap opens the target screen once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.cv_controller_sort, "field 'mCvControllerSort' and method 'onViewClicked'");
    target.mCvControllerSort = Utils.castView(view, R.id.cv_controller_sort, "field 'mCvControllerSort'", CustomItemView.class);
    controllerSortView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.set_main_break, "field 'mCvSetMainBreak' and method 'onViewClicked'");
    target.mCvSetMainBreak = Utils.castView(view, R.id.set_main_break, "field 'mCvSetMainBreak'", CustomItemView.class);
    setMainBreakView = view;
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
    DistributionBoxSetFragment target = this.target;
    // A second unbind is treated as an error rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mCvRemindType = null;
    target.mCvControllerSort = null;
    target.mCvSetMainBreak = null;

    remindTypeView.setOnClickListener(null);
    remindTypeView = null;
    controllerSortView.setOnClickListener(null);
    controllerSortView = null;
    setMainBreakView.setOnClickListener(null);
    setMainBreakView = null;
  }
}
