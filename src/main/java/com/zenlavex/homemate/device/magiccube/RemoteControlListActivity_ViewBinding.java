/*
 * Connects RemoteControlListActivity's two view fields to views in a source layout and clears them
 * again. The constructor looks up each field by id and requires the expected type. unbind nulls
 * both fields and drops the target, so it can only run once.
 */
package com.zenlavex.homemate.device.magiccube;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.yidongtwo.R;

public class RemoteControlListActivity_ViewBinding implements Unbinder {
  private RemoteControlListActivity target;

  @UiThread
  public RemoteControlListActivity_ViewBinding(RemoteControlListActivity target, View source) {
    this.target = target;

    // Throws if the id is missing from source or the view has another type, so the layout must
    // contain both.
    target.lv_devices = Utils.findRequiredViewAsType(source, R.id.lv_devices, "field 'lv_devices'", ListView.class);
    target.rl_empty = Utils.findRequiredViewAsType(source, R.id.rl_empty, "field 'rl_empty'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RemoteControlListActivity target = this.target;
    // A second unbind fails here because the target was already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.lv_devices = null;
    target.rl_empty = null;
  }
}
