/*
 * Connects two views of UserThirdActivity, found inside the given source view, to its fields, and
 * clears them again in unbind. Unbind works once only: it nulls the stored target first, so a
 * second call throws IllegalStateException.
 */
package com.zenlavex.homemate.user;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.zenlavex.yidongtwo.R;

public class UserThirdActivity_ViewBinding implements Unbinder {
  private UserThirdActivity target;

  @UiThread
  public UserThirdActivity_ViewBinding(UserThirdActivity target, View source) {
    this.target = target;

    // Butterknife's findRequiredViewAsType throws, naming the field, if the id is absent or the
    // view has another type.
    target.colourLifeRelativeLayout = Utils.findRequiredViewAsType(source, R.id.colourLifeRelativeLayout, "field 'colourLifeRelativeLayout'", RelativeLayout.class);
    target.colourLifeNickNameTextView = Utils.findRequiredViewAsType(source, R.id.colourLifeNickNameTextView, "field 'colourLifeNickNameTextView'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserThirdActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing the target before the fields marks the binding as used even if a later step fails.
    this.target = null;

    target.colourLifeRelativeLayout = null;
    target.colourLifeNickNameTextView = null;
  }
}
