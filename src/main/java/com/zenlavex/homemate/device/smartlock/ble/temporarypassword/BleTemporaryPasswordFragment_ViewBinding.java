/*
 * Binds the temporary-password fragment's list and empty view from a root view, then clears them
 * on unbind. The constructor finds both by id and fails if either is missing or if the list is not
 * a ListView. unbind nulls both fields and may run only once.
 */
package com.zenlavex.homemate.device.smartlock.ble.temporarypassword;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.yidongtwo.R;

public class BleTemporaryPasswordFragment_ViewBinding implements Unbinder {
  private BleTemporaryPasswordFragment target;

  @UiThread
  public BleTemporaryPasswordFragment_ViewBinding(BleTemporaryPasswordFragment target,
      View source) {
    this.target = target;

    target.mListView = Utils.findRequiredViewAsType(source, R.id.lv_temporary_password, "field 'mListView'", ListView.class);
    target.mEmptyView = Utils.findRequiredView(source, R.id.empty_view, "field 'mEmptyView'");
  }

  @Override
  @CallSuper
  public void unbind() {
    BleTemporaryPasswordFragment target = this.target;
    // A second unbind throws because the target was already set to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mListView = null;
    target.mEmptyView = null;
  }
}
