/*
 * Binds the views of an AuthLockFragment layout into the fragment's fields and sends clicks from
 * ten of them to the fragment's single onViewClicked handler. The constructor looks up each view
 * under the source view and casts it to the field's type. For each clickable view it also keeps a
 * private reference and installs a debouncing click listener. unbind undoes this in order: it
 * clears the stored target first, nulls every bound field on the fragment, then removes each
 * listener and drops the kept references, so each binding can be released only once.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.EditTextWithCompound;
import com.zenlavex.yidongtwo.R;

public class AuthLockFragment_ViewBinding implements Unbinder {
  /**
   * Fragment that receives the views; unbind sets it to null, and that null is how a second unbind
   * call is detected.
   */
  private AuthLockFragment target;

  /**
   * This field and the nine like it below keep each clickable view, so unbind can still remove its
   * listener after the fragment's own fields have been nulled.
   */
  private View view2131296413;

  private View view2131296541;

  private View view2131297186;

  private View view2131297194;

  private View view2131297297;

  private View view2131297272;

  private View view2131296350;

  private View view2131297101;

  private View view2131297102;

  private View view2131297103;

  /**
   * Must run on the UI thread with the inflated root as source; every lookup is required, so a
   * layout missing any of these ids makes binding fail with an exception instead of leaving a null
   * field.
   */
  @UiThread
  public AuthLockFragment_ViewBinding(final AuthLockFragment target, View source) {
    this.target = target;

    View view;
    // The description string names the field and the method, and is used only in the error message
    // when the view is missing or has the wrong type.
    view = Utils.findRequiredView(source, R.id.ll_content, "field 'mContentLayout' and method 'onViewClicked'");
    target.mContentLayout = Utils.castView(view, R.id.ll_content, "field 'mContentLayout'", LinearLayout.class);
    view2131296413 = view;
    // The debouncing listener filters rapid repeated clicks, so a double tap on the auth button or
    // a row reaches the fragment once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every clickable view calls the same onViewClicked, so the fragment must tell them apart
        // by the id of the view passed in.
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are found and cast in one step and get no kept reference,
    // because unbind has no listener to remove from them.
    target.mNameLayout = Utils.findRequiredViewAsType(source, R.id.ll_name, "field 'mNameLayout'", LinearLayout.class);
    target.mNameEditText = Utils.findRequiredViewAsType(source, R.id.et_name, "field 'mNameEditText'", EditTextWithCompound.class);
    target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mPhoneLayout'", LinearLayout.class);
    target.mPhoneEditText = Utils.findRequiredViewAsType(source, R.id.phoneEditText, "field 'mPhoneEditText'", EditTextWithCompound.class);
    view = Utils.findRequiredView(source, R.id.iv_lock_userMember_icon, "field 'mPhoneImage' and method 'onViewClicked'");
    target.mPhoneImage = Utils.castView(view, R.id.iv_lock_userMember_icon, "field 'mPhoneImage'", ImageView.class);
    view2131296541 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mPhoneNameTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone_name, "field 'mPhoneNameTextView'", TextView.class);
    target.mPhoneTipText = Utils.findRequiredViewAsType(source, R.id.textTip, "field 'mPhoneTipText'", TextView.class);
    target.mAuthModeLayou = Utils.findRequiredViewAsType(source, R.id.ll_auth_mode, "field 'mAuthModeLayou'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_sub_auth_mode, "field 'mAuthModeSubLayou' and method 'onViewClicked'");
    target.mAuthModeSubLayou = Utils.castView(view, R.id.ll_sub_auth_mode, "field 'mAuthModeSubLayou'", LinearLayout.class);
    view2131297186 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auth_mode, "field 'mAuthModeTextView' and method 'onViewClicked'");
    target.mAuthModeTextView = Utils.castView(view, R.id.tv_auth_mode, "field 'mAuthModeTextView'", TextView.class);
    view2131297194 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.mAuthValidityLayout = Utils.findRequiredViewAsType(source, R.id.ll_auth_validity, "field 'mAuthValidityLayout'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.ll_sub_auth_validity, "field 'mAuthValiditySubLayout' and method 'onViewClicked'");
    target.mAuthValiditySubLayout = Utils.castView(view, R.id.ll_sub_auth_validity, "field 'mAuthValiditySubLayout'", LinearLayout.class);
    view2131297272 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_auth_validity, "field 'mAuthValidityTextView' and method 'onViewClicked'");
    target.mAuthValidityTextView = Utils.castView(view, R.id.tv_auth_validity, "field 'mAuthValidityTextView'", TextView.class);
    view2131297297 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btnAuth, "field 'mAuthBtn' and method 'onViewClicked'");
    target.mAuthBtn = Utils.castView(view, R.id.btnAuth, "field 'mAuthBtn'", Button.class);
    view2131296350 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // 最近授权
    target.mRecentUserView = Utils.findRequiredView(source, R.id.lockTipView, "field 'mRecentUserView'");
    // Each of the three recent-user rows gets its own listener, but all of them lead to the same
    // handler as the form controls.
    view = Utils.findRequiredView(source, R.id.tv_recent_user1, "field 'mRecentUser1' and method 'onViewClicked'");
    target.mRecentUser1 = Utils.castView(view, R.id.tv_recent_user1, "field 'mRecentUser1'", TextView.class);
    view2131297101 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recent_user2, "field 'mRecentUser2' and method 'onViewClicked'");
    target.mRecentUser2 = Utils.castView(view, R.id.tv_recent_user2, "field 'mRecentUser2'", TextView.class);
    view2131297102 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_recent_user3, "field 'mRecentUser3' and method 'onViewClicked'");
    target.mRecentUser3 = Utils.castView(view, R.id.tv_recent_user3, "field 'mRecentUser3'", TextView.class);
    view2131297103 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  /**
   * CallSuper requires any overriding subclass to call this, or the fields and listeners would
   * stay bound.
   */
  @Override
  @CallSuper
  public void unbind() {
    AuthLockFragment target = this.target;
    // A second call fails loudly here, before any field is touched.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields are nulled, so a failure partway through still marks the binding
    // as released.
    this.target = null;

    target.mContentLayout = null;
    target.mNameLayout = null;
    target.mNameEditText = null;
    target.mPhoneLayout = null;
    target.mPhoneEditText = null;
    target.mPhoneImage = null;
    target.mPhoneNameTextView = null;
    target.mPhoneTipText = null;
    target.mAuthModeLayou = null;
    target.mAuthModeSubLayou = null;
    target.mAuthModeTextView = null;
    target.mAuthValidityLayout = null;
    target.mAuthValiditySubLayout = null;
    target.mAuthValidityTextView = null;
    target.mAuthBtn = null;
    target.mRecentUserView = null;
    target.mRecentUser1 = null;
    target.mRecentUser2 = null;
    target.mRecentUser3 = null;

    // Removing the listeners matters because each anonymous listener captures the fragment, so a
    // view that outlives it would otherwise keep the fragment reachable.
    view2131296413.setOnClickListener(null);
    view2131296413 = null;
    view2131296541.setOnClickListener(null);
    view2131296541 = null;
    view2131297186.setOnClickListener(null);
    view2131297186 = null;
    view2131297194.setOnClickListener(null);
    view2131297194 = null;
    view2131297272.setOnClickListener(null);
    view2131297272 = null;
    view2131297297.setOnClickListener(null);
    view2131297297 = null;
    view2131296350.setOnClickListener(null);
    view2131296350 = null;
    view2131297101.setOnClickListener(null);
    view2131297101 = null;
    view2131297102.setOnClickListener(null);
    view2131297102 = null;
    view2131297103.setOnClickListener(null);
    view2131297103 = null;
  }
}
