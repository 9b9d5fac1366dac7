/*
 * Binds the activity's five view fields to their layout views on construction and clears them on
 * unbind. Each lookup requires the view to exist with the given type, and the field description
 * names the field in the error when it does not. unbind may run only once: a second call throws
 * because target has already been cleared.
 */
package com.zenlavex.homemate.hmapi;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.yidongtwo.R;

public class HomeMateEntryActivity_ViewBinding implements Unbinder {
  private HomeMateEntryActivity target;

  @UiThread
  public HomeMateEntryActivity_ViewBinding(HomeMateEntryActivity target, View source) {
    this.target = target;

    target.tv_current_user = Utils.findRequiredViewAsType(source, R.id.tv_current_user, "field 'tv_current_user'", TextView.class);
    target.dropdownImageView = Utils.findRequiredViewAsType(source, R.id.dropdownImageView, "field 'dropdownImageView'", ImageView.class);
    target.ll_current_user = Utils.findRequiredViewAsType(source, R.id.ll_current_user, "field 'll_current_user'", LinearLayout.class);
    target.btn_bind = Utils.findRequiredViewAsType(source, R.id.btn_bind, "field 'btn_bind'", Button.class);
    target.lv_usernames = Utils.findRequiredViewAsType(source, R.id.lv_usernames, "field 'lv_usernames'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    HomeMateEntryActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields so that a repeated unbind fails at once instead of touching the
    // activity again.
    this.target = null;

    target.tv_current_user = null;
    target.dropdownImageView = null;
    target.ll_current_user = null;
    target.btn_bind = null;
    target.lv_usernames = null;
  }
}
