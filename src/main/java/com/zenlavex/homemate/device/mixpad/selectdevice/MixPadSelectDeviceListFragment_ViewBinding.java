/*
 * Fills the fragment's annotated fields with views found in the given root and sends clicks on
 * four views (complete, add device, cancel and the room selector) to onViewClicked. Required
 * lookups throw with the field or method name when an id is missing or has the wrong type. unbind
 * clears the fields and click listeners and works only once; a second call throws
 * IllegalStateException.
 */
package com.zenlavex.homemate.device.mixpad.selectdevice;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.yidongtwo.R;

public class MixPadSelectDeviceListFragment_ViewBinding implements Unbinder {
  private MixPadSelectDeviceListFragment target;

  /**
   * Views are held here so unbind can remove their listeners. The cancel and selector views have
   * no field in the fragment, so this class is the only place that holds them.
   */
  private View viewTvComplete;

  private View viewBtnAddDevice;

  private View viewTvCancel;

  private View viewSelectRoom;

  @UiThread
  public MixPadSelectDeviceListFragment_ViewBinding(final MixPadSelectDeviceListFragment target,
      View source) {
    this.target = target;

    View view;
    target.bar_rl = Utils.findRequiredViewAsType(source, R.id.bar_rl, "field 'bar_rl'", RelativeLayout.class);
    target.tv_title = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tv_title'", TextView.class);
    // tv_complete is both a field and a click source, so it is found once and then cast, and the
    // same view gets the listener.
    view = Utils.findRequiredView(source, R.id.tv_complete, "field 'tv_complete' and method 'onViewClicked'");
    target.tv_complete = Utils.castView(view, R.id.tv_complete, "field 'tv_complete'", TextView.class);
    viewTvComplete = view;
    // ButterKnife's debouncing listener drops clicks that arrive in quick succession, so a fast
    // double tap on complete does not sync twice.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.iv_arrow_icon = Utils.findRequiredViewAsType(source, R.id.iv_arrow_icon, "field 'iv_arrow_icon'", ImageView.class);
    target.bar_line = Utils.findRequiredView(source, R.id.bar_line, "field 'bar_line'");
    target.lv_device = Utils.findRequiredViewAsType(source, R.id.lv_device, "field 'lv_device'", ListView.class);
    target.tv_empty_view_tip = Utils.findRequiredViewAsType(source, R.id.tv_empty_view_tip, "field 'tv_empty_view_tip'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_add_device, "field 'btn_add_device' and method 'onViewClicked'");
    target.btn_add_device = Utils.castView(view, R.id.btn_add_device, "field 'btn_add_device'", Button.class);
    viewBtnAddDevice = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_cancel, "method 'onViewClicked'");
    viewTvCancel = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.selectRoom_ll, "method 'onViewClicked'");
    viewSelectRoom = view;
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
    MixPadSelectDeviceListFragment target = this.target;
    // Nulling target first makes any repeat call fail this check instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.bar_rl = null;
    target.tv_title = null;
    target.tv_complete = null;
    target.iv_arrow_icon = null;
    target.bar_line = null;
    target.lv_device = null;
    target.tv_empty_view_tip = null;
    target.btn_add_device = null;

    // Removing the listeners drops the views' references to the fragment held by the anonymous
    // listeners.
    viewTvComplete.setOnClickListener(null);
    viewTvComplete = null;
    viewBtnAddDevice.setOnClickListener(null);
    viewBtnAddDevice = null;
    viewTvCancel.setOnClickListener(null);
    viewTvCancel = null;
    viewSelectRoom.setOnClickListener(null);
    viewSelectRoom = null;
  }
}
