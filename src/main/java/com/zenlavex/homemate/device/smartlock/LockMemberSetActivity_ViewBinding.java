/*
 * Binds LockMemberSetActivity's views to its fields through ButterKnife and routes clicks on
 * nameView and backHomeView to the activity's onViewClicked. The constructor looks up every
 * required view in source and keeps the two clickable views, so that unbind can detach their
 * listeners and clear the activity's fields.
 */
package com.zenlavex.homemate.device.smartlock;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.CustomItemView;
import com.zenlavex.homemate.view.custom.NavigationBar;
import com.zenlavex.yidongtwo.R;

public class LockMemberSetActivity_ViewBinding implements Unbinder {
  private LockMemberSetActivity target;

  /**
   * Kept only so that unbind can remove the click listeners set in the constructor.
   */
  private View nameViewRef;
  private View backHomeViewRef;

  @UiThread
  public LockMemberSetActivity_ViewBinding(final LockMemberSetActivity target, View source) {
    this.target = target;

    View view;
    target.nbTitle = Utils.findRequiredViewAsType(source, R.id.nbTitle, "field 'nbTitle'", NavigationBar.class);
    view = Utils.findRequiredView(source, R.id.nameView, "field 'nameView' and method 'onViewClicked'");
    target.nameView = Utils.castView(view, R.id.nameView, "field 'nameView'", CustomItemView.class);
    nameViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.idView = Utils.findRequiredViewAsType(source, R.id.idView, "field 'idView'", CustomItemView.class);
    target.modifyTypeView = Utils.findRequiredViewAsType(source, R.id.modifyTypeView, "field 'modifyTypeView'", CustomItemView.class);
    target.timeValidityView = Utils.findRequiredViewAsType(source, R.id.timeValidityView, "field 'timeValidityView'", CustomItemView.class);
    view = Utils.findRequiredView(source, R.id.backHomeView, "field 'backHomeView' and method 'onViewClicked'");
    target.backHomeView = Utils.castView(view, R.id.backHomeView, "field 'backHomeView'", CustomItemView.class);
    backHomeViewRef = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
  }

  /**
   * A second call throws because target is already null. Clearing the fields and listeners lets
   * the activity's views be released.
   */
  @Override
  @CallSuper
  public void unbind() {
    LockMemberSetActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.nbTitle = null;
    target.nameView = null;
    target.idView = null;
    target.modifyTypeView = null;
    target.timeValidityView = null;
    target.backHomeView = null;

    nameViewRef.setOnClickListener(null);
    nameViewRef = null;
    backHomeViewRef.setOnClickListener(null);
    backHomeViewRef = null;
  }
}
