/*
 * Finds the views of BleLockFragmentNew's layout inside a source view, stores them in the
 * fragment's fields, and sends clicks on eight views to the fragment's onViewClicked through
 * debouncing listeners. Those eight views are also kept here, because unbind must detach their
 * listeners after it clears the fragment's fields. The constructor has to run before the fragment
 * reads any bound field, and unbind may run only once. The target field is what tells a live
 * binding from a cleared one.
 */
package com.zenlavex.homemate.device.smartlock.ble.status;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class BleLockFragmentNew_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind. A null value marks the binding as already
   * released.
   */
  private BleLockFragmentNew target;

  /**
   * Each of these eight click views is held only so that unbind can remove its listener. Four of
   * them are never stored in the fragment.
   */
  private View viewSolution1;

  private View viewAuth;

  private View viewRecord;

  private View viewCallPolice;

  private View viewIgnore;

  private View viewNoHubTip;

  private View viewSolution2;

  private View viewLowBatteryTipClose;

  @UiThread
  public BleLockFragmentNew_ViewBinding(final BleLockFragmentNew target, View source) {
    this.target = target;

    View view;
    // The quoted text names the field and is used only in the message thrown when the view is
    // absent or of the wrong type.
    target.navigationBar = Utils.findRequiredViewAsType(source, R.id.navigationBar, "field 'navigationBar'", NavigationBar.class);
    target.fl_t1_status_header = Utils.findRequiredViewAsType(source, R.id.fl_t1_status_header, "field 'fl_t1_status_header'", RelativeLayout.class);
    target.ll_records = Utils.findRequiredViewAsType(source, R.id.ll_records, "field 'll_records'", LinearLayout.class);
    target.ll_lock_status = Utils.findRequiredViewAsType(source, R.id.ll_lock_status, "field 'll_lock_status'", LinearLayout.class);
    target.ll_t1_header_content = Utils.findRequiredViewAsType(source, R.id.ll_t1_header_content, "field 'll_t1_header_content'", LinearLayout.class);
    target.rl_icon_parent = Utils.findRequiredViewAsType(source, R.id.rl_icon_parent, "field 'rl_icon_parent'", RelativeLayout.class);
    target.mDangerHeaderLayout = Utils.findRequiredViewAsType(source, R.id.ll_tl_status_danger, "field 'mDangerHeaderLayout'", LinearLayout.class);
    target.tv_time_danger = Utils.findRequiredViewAsType(source, R.id.tv_time_danger, "field 'tv_time_danger'", TextView.class);
    target.tv_danger_type_title = Utils.findRequiredViewAsType(source, R.id.tv_danger_type_title, "field 'tv_danger_type_title'", TextView.class);
    target.tv_danger_type_solve = Utils.findRequiredViewAsType(source, R.id.tv_danger_type_solve, "field 'tv_danger_type_solve'", TextView.class);
    target.ll_t1_header_solution2 = Utils.findRequiredViewAsType(source, R.id.ll_t1_header_solution2, "field 'll_t1_header_solution2'", LinearLayout.class);
    target.ll_t1_header_call_police = Utils.findRequiredViewAsType(source, R.id.ll_t1_header_call_police, "field 'll_t1_header_call_police'", LinearLayout.class);
    target.ll_low_battery = Utils.findRequiredViewAsType(source, R.id.ll_low_battery, "field 'll_low_battery'", LinearLayout.class);
    target.title_top_view = Utils.findRequiredView(source, R.id.title_top_view, "field 'title_top_view'");
    target.view_compat1 = Utils.findRequiredView(source, R.id.view_compat1, "field 'view_compat1'");
    // This view is both a field and a click target. It is found once as a plain View, cast for the
    // field, and kept as viewSolution1 for unbind.
    view = Utils.findRequiredView(source, R.id.tv_t1_header_solution1, "field 'tv_t1_header_solution1' and method 'onViewClicked'");
    target.tv_t1_header_solution1 = Utils.castView(view, R.id.tv_t1_header_solution1, "field 'tv_t1_header_solution1'", TextView.class);
    viewSolution1 = view;
    // ButterKnife's debouncing listener ignores a click that arrives before its posted re-enable
    // has run, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        // All eight click views call the same method, which therefore has to tell them apart by
        // the clicked view's id.
        target.onViewClicked(v);
      }
    });
    target.tv_t1_header_tip2 = Utils.findRequiredViewAsType(source, R.id.tv_t1_header_tip2, "field 'tv_t1_header_tip2'", TextView.class);
    target.t1_alarm_wave1 = Utils.findRequiredViewAsType(source, R.id.t1_alarm_wave1, "field 't1_alarm_wave1'", ImageView.class);
    target.t1_alarm_wave2 = Utils.findRequiredViewAsType(source, R.id.t1_alarm_wave2, "field 't1_alarm_wave2'", ImageView.class);
    target.t1_alarm_wave3 = Utils.findRequiredViewAsType(source, R.id.t1_alarm_wave3, "field 't1_alarm_wave3'", ImageView.class);
    target.iv_t1_header_alarm_icon = Utils.findRequiredViewAsType(source, R.id.iv_t1_header_alarm_icon, "field 'iv_t1_header_alarm_icon'", ImageView.class);
    target.iv_t1_header_bg = Utils.findRequiredViewAsType(source, R.id.iv_t1_header_bg, "field 'iv_t1_header_bg'", ImageView.class);
    target.tv_t1_normal_status1 = Utils.findRequiredViewAsType(source, R.id.tv_t1_normal_status1, "field 'tv_t1_normal_status1'", TextView.class);
    target.tv_t1_normal_status2 = Utils.findRequiredViewAsType(source, R.id.tv_t1_normal_status2, "field 'tv_t1_normal_status2'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_auth, "field 'tv_auth' and method 'onViewClicked'");
    target.tv_auth = Utils.castView(view, R.id.tv_auth, "field 'tv_auth'", TextView.class);
    viewAuth = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ll_tl_status_no_hub = Utils.findRequiredViewAsType(source, R.id.ll_tl_status_no_hub, "field 'll_tl_status_no_hub'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_record, "field 'tv_record' and method 'onViewClicked'");
    target.tv_record = Utils.castView(view, R.id.tv_record, "field 'tv_record'", TextView.class);
    viewRecord = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // line1 and line3 are resolved from com.velravik.cloud.R, while line2 uses the app's R; these
    // ids must exist in the inflated layout.
    target.line1 = Utils.findRequiredView(source, com.velravik.cloud.R.id.line1, "field 'line1'");
    target.line2 = Utils.findRequiredView(source, R.id.line2, "field 'line2'");
    target.line3 = Utils.findRequiredView(source, com.velravik.cloud.R.id.line3, "field 'line3'");
    // Bound for the click only, with no fragment field, so unbind merely detaches its listener.
    view = Utils.findRequiredView(source, R.id.tv_call_police, "method 'onViewClicked'");
    viewCallPolice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ignore, "method 'onViewClicked'");
    viewIgnore = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_no_hub_tip, "method 'onViewClicked'");
    viewNoHubTip = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_t1_header_solution2, "method 'onViewClicked'");
    viewSolution2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_low_battery_tip_close, "method 'onViewClicked'");
    viewLowBatteryTipClose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  /**
   * The annotation requires a subclass that overrides this to call super, otherwise the fields and
   * listeners stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    // The target is copied to a local before the field is cleared, so the clearing below still
    // reaches the fragment.
    BleLockFragmentNew target = this.target;
    // A second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every view field set by the constructor is nulled, so the fragment keeps no view references
    // after unbind.
    target.navigationBar = null;
    target.fl_t1_status_header = null;
    target.ll_records = null;
    target.ll_lock_status = null;
    target.ll_t1_header_content = null;
    target.rl_icon_parent = null;
    target.mDangerHeaderLayout = null;
    target.tv_time_danger = null;
    target.tv_danger_type_title = null;
    target.tv_danger_type_solve = null;
    target.ll_t1_header_solution2 = null;
    target.ll_t1_header_call_police = null;
    target.ll_low_battery = null;
    target.title_top_view = null;
    target.view_compat1 = null;
    target.tv_t1_header_solution1 = null;
    target.tv_t1_header_tip2 = null;
    target.t1_alarm_wave1 = null;
    target.t1_alarm_wave2 = null;
    target.t1_alarm_wave3 = null;
    target.iv_t1_header_alarm_icon = null;
    target.iv_t1_header_bg = null;
    target.tv_t1_normal_status1 = null;
    target.tv_t1_normal_status2 = null;
    target.tv_auth = null;
    target.ll_tl_status_no_hub = null;
    target.tv_record = null;
    target.line1 = null;
    target.line2 = null;
    target.line3 = null;

    // The anonymous listeners capture the final target parameter. Removing them stops the views
    // from keeping the fragment reachable through its click handlers.
    viewSolution1.setOnClickListener(null);
    viewSolution1 = null;
    viewAuth.setOnClickListener(null);
    viewAuth = null;
    viewRecord.setOnClickListener(null);
    viewRecord = null;
    viewCallPolice.setOnClickListener(null);
    viewCallPolice = null;
    viewIgnore.setOnClickListener(null);
    viewIgnore = null;
    viewNoHubTip.setOnClickListener(null);
    viewNoHubTip = null;
    viewSolution2.setOnClickListener(null);
    viewSolution2 = null;
    viewLowBatteryTipClose.setOnClickListener(null);
    viewLowBatteryTipClose = null;
  }
}
