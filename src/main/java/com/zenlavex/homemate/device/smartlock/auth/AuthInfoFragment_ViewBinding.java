/*
 * Connects AuthInfoFragment's annotated fields and handlers to the views in its layout and later
 * disconnects them. The constructor looks up each view by id, assigns it to the matching fragment
 * field, and attaches a long-click listener on the first code box plus debounced click listeners
 * on the copy and delete buttons, all of which forward to the fragment's handler methods. unbind
 * clears every field and listener, and may run only once per binding.
 */
package com.zenlavex.homemate.device.smartlock.auth;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.zenlavex.homemate.view.custom.LineView;
import com.zenlavex.yidongtwo.R;

/**
 * 授权信息
 *
 */
public class AuthInfoFragment_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind, which is how a second unbind call is detected.
     */
    private AuthInfoFragment target;

    /**
     * Views with listeners are kept here so unbind can detach those listeners after the fragment
     * fields are cleared.
     */
    private View viewTvCode1;
    private View viewTvDeleteCode;
    private View viewTvCopyCode;

    @UiThread
    public AuthInfoFragment_ViewBinding(final AuthInfoFragment target, View source) {
        this.target = target;

        View view;
        // findRequiredView and findRequiredViewAsType throw if the id is missing or the view has
        // the wrong type, so a layout change that drops one of these views fails here at bind
        // time.
        target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.ll_content_parent, "field 'mContentLayout'", LinearLayout.class);
        // The description names both the field and the method, so an error message identifies
        // every use of this view.
        view = Utils.findRequiredView(source, R.id.tv_code1, "field 'mAuthCode1TextView' and method 'onViewLongClicked'");
        target.mAuthCode1TextView = Utils.castView(view, R.id.tv_code1, "field 'mAuthCode1TextView'", TextView.class);
        viewTvCode1 = view;
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View p0) {
                // Returns the fragment's result, which is false, so the long press is not
                // consumed.
                return target.onViewLongClicked(p0);
            }
        });
        target.mAuthCode2TextView = Utils.findRequiredViewAsType(source, R.id.tv_code2, "field 'mAuthCode2TextView'", TextView.class);
        target.mAuthCode3TextView = Utils.findRequiredViewAsType(source, R.id.tv_code3, "field 'mAuthCode3TextView'", TextView.class);
        target.mAuthCode4TextView = Utils.findRequiredViewAsType(source, R.id.tv_code4, "field 'mAuthCode4TextView'", TextView.class);
        target.mAuthCode5TextView = Utils.findRequiredViewAsType(source, R.id.tv_code5, "field 'mAuthCode5TextView'", TextView.class);
        target.mAuthCode6TextView = Utils.findRequiredViewAsType(source, R.id.tv_code6, "field 'mAuthCode6TextView'", TextView.class);
        target.mAuthTipTextView = Utils.findRequiredViewAsType(source, R.id.tv_auth_tip, "field 'mAuthTipTextView'", TextView.class);
        target.mAuthVisitorTextView = Utils.findRequiredViewAsType(source, R.id.tv_visitor, "field 'mAuthVisitorTextView'", TextView.class);
        target.mAuthPhoneTextView = Utils.findRequiredViewAsType(source, R.id.tv_phone, "field 'mAuthPhoneTextView'", TextView.class);
        target.mAuthorTextView = Utils.findRequiredViewAsType(source, R.id.tv_author, "field 'mAuthorTextView'", TextView.class);
        target.mAuthTimeTextView = Utils.findRequiredViewAsType(source, R.id.tv_auth_time, "field 'mAuthTimeTextView'", TextView.class);
        target.mAuthCountdown = Utils.findRequiredViewAsType(source, R.id.tv_countdown, "field 'mAuthCountdown'", TextView.class);
        view = Utils.findRequiredView(source, R.id.tv_copy_code, "field 'mCopyCodeTextView' and method 'onViewClicked'");
        target.mCopyCodeTextView = Utils.castView(view, R.id.tv_copy_code, "field 'mCopyCodeTextView'", TextView.class);
        viewTvCopyCode = view;
        // DebouncingOnClickListener ignores further clicks that arrive immediately after one it
        // has handled, so a double tap does not copy or start deletion twice.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.mMiddleView = Utils.findRequiredView(source, R.id.view, "field 'mMiddleView'");
        target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.ll_phone, "field 'mPhoneLayout'", LinearLayout.class);
        target.mAuthorizerLayout = Utils.findRequiredViewAsType(source, R.id.ll_authorizer, "field 'mAuthorizerLayout'", LinearLayout.class);
        target.mPhoneLine = Utils.findRequiredViewAsType(source, R.id.line_phone, "field 'mPhoneLine'", LineView.class);
        target.mAuthorLine = Utils.findRequiredViewAsType(source, R.id.line_author, "field 'mAuthorLine'", LineView.class);
        target.mPaddingBottomView = Utils.findRequiredView(source, R.id.view_padding_bottom, "field 'mPaddingBottomView'");
        // The delete button has no field in the fragment; only its click listener is bound.
        view = Utils.findRequiredView(source, R.id.tv_delete_code, "method 'onViewClicked'");
        viewTvDeleteCode = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        AuthInfoFragment target = this.target;
        // A second call fails here instead of clearing fields that are already null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.mContentLayout = null;
        target.mAuthCode1TextView = null;
        target.mAuthCode2TextView = null;
        target.mAuthCode3TextView = null;
        target.mAuthCode4TextView = null;
        target.mAuthCode5TextView = null;
        target.mAuthCode6TextView = null;
        target.mAuthTipTextView = null;
        target.mAuthVisitorTextView = null;
        target.mAuthPhoneTextView = null;
        target.mAuthorTextView = null;
        target.mAuthTimeTextView = null;
        target.mAuthCountdown = null;
        target.mCopyCodeTextView = null;
        target.mMiddleView = null;
        target.mPhoneLayout = null;
        target.mAuthorizerLayout = null;
        target.mPhoneLine = null;
        target.mAuthorLine = null;
        target.mPaddingBottomView = null;

        // Listeners are detached so the views no longer hold a reference to the fragment through
        // these anonymous classes.
        viewTvCode1.setOnLongClickListener(null);
        viewTvCode1 = null;
        viewTvCopyCode.setOnClickListener(null);
        viewTvCopyCode = null;
        viewTvDeleteCode.setOnClickListener(null);
        viewTvDeleteCode = null;
    }
}
