/*
 * Builds a rounded alert dialog on top of BaseAlertDialog, with a centered title, a scrollable
 * message, a horizontal divider and a row of up to three equal-width buttons separated by vertical
 * dividers. The constructor sets default colors, text sizes, two-button mode and localized default
 * texts. onCreateView adds every view once, in a fixed top-to-bottom, left-to-right order.
 * setUiBeforShow then applies padding, divider colors, button visibility chosen by mBtnNum, and
 * corner-aware backgrounds; dividerColor and setContentInCenter only change fields that
 * setUiBeforShow reads.
 */
package com.zenlavex.homemate.view.dialog;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

import android.content.Context;
import android.graphics.Color;
import android.text.method.ScrollingMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import com.flyco.dialog.utils.CornerUtils;
import com.flyco.dialog.widget.internal.BaseAlertDialog;
import com.zenlavex.homemate.util.DisplayUtil;
import com.zenlavex.homemate.util.StringUtil2;
import com.zenlavex.yidongtwo.R;

public class CommonDialog extends BaseAlertDialog<CommonDialog> {
    private int mDividerColor = Color.parseColor("#cccccc");
    private View mVLineHorizontal;
    private View mVLineVertical;
    private View mVLineVertical2;

    private boolean isContentInCenter;

    public CommonDialog(Context context) {
        super(context);
        mTitleTextColor = Color.parseColor("#4a4a4a");
        mTitleTextSize = 18.0f;
        mContentTextColor = Color.parseColor("#4a4a4a");
        mContentTextSize = 14.0f;
        mLeftBtnTextColor = Color.parseColor("#4a4a4a");
        mMiddleBtnTextColor = Color.parseColor("#3ac569");
        mRightBtnTextColor = Color.parseColor("#fe3824");
        // Two buttons by default: setUiBeforShow hides the middle button and the first divider,
        // leaving left and right with one divider between them.
        mBtnNum = 2;
        mLeftBtnTextSize = 17;
        mMiddleBtnTextSize = 17;
        mRightBtnTextSize = 17;
        mCornerRadius = 12;
        mTitle = context.getString(R.string.tip);
        mBtnLeftText = context.getString(R.string.cancel);
        mBtnMiddleText = context.getString(R.string.confirm);
        mBtnRightText = context.getString(R.string.confirm);
    }

    public void setDialogTitle(String title) {
        // A title that StringUtil2.isEmpty rejects is ignored, so the default tip string from the
        // constructor stays.
        if (!StringUtil2.isEmpty(title)) {
            mTitle = title;
        }
    }

    @Override
    public View onCreateView() {
        //title
        mTvTitle.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT));
        mLlContainer.addView(mTvTitle);
        LinearLayout.LayoutParams layoutParams;
        // msg
        layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        mTvContent.setLayoutParams(layoutParams);
        // Caps the message at half the screen height, so a 1920px screen gives a 960px cap; with
        // the scrolling movement method, longer text scrolls inside the view instead of growing
        // the dialog.
        mTvContent.setMaxHeight(DisplayUtil.getScreenHeight(mContext) * 1 / 2);
        mTvContent.setMovementMethod(new ScrollingMovementMethod());
        mLlContainer.addView(mTvContent);

        //h-line
        mVLineHorizontal = new View(mContext);
        layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, 1);
        mVLineHorizontal.setLayoutParams(layoutParams);
        mLlContainer.addView(mVLineHorizontal);


        int h = dp2px(45);
        // Width 0 with weight 1 splits the row evenly among visible buttons; GONE buttons take no
        // share, so two visible buttons each get half the width.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, h, 1);
        params.gravity = Gravity.CENTER_VERTICAL;
        // Dividers are 1px wide and as tall as the buttons, so they span the whole row.
        LinearLayout.LayoutParams paramsLine = new LinearLayout.LayoutParams(1, h);
        paramsLine.gravity = Gravity.CENTER_VERTICAL;

        mTvBtnLeft.setMaxLines(2);
        mTvBtnRight.setMaxLines(2);
        mTvBtnMiddle.setMaxLines(2);

        mTvBtnLeft.setLayoutParams(params);
        mLlBtns.addView(mTvBtnLeft);

        mVLineVertical = new View(mContext);
        mVLineVertical.setLayoutParams(paramsLine);
        mLlBtns.addView(mVLineVertical);

        mTvBtnMiddle.setLayoutParams(params);
        mLlBtns.addView(mTvBtnMiddle);

        mVLineVertical2 = new View(mContext);
        mVLineVertical2.setLayoutParams(paramsLine);
        mLlBtns.addView(mVLineVertical2);

        mTvBtnRight.setLayoutParams(params);
        mLlBtns.addView(mTvBtnRight);

        mLlBtns.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT, h));
        mLlContainer.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL);
        mLlContainer.addView(mLlBtns);
        return mLlContainer;
    }


    @Override
    public void setUiBeforShow() {
        super.setUiBeforShow();
        widthScale(0.8f);
        mTvTitle.setGravity(Gravity.CENTER);
        mTvTitle.setPadding(dp2px(0), dp2px(20), dp2px(0), dp2px(0));
        mTvContent.setPadding(dp2px(16), dp2px(20), dp2px(16), dp2px(24));
        // Gravity is only set when true, so the message keeps the TextView's default alignment
        // otherwise.
        if(isContentInCenter){
            mTvContent.setGravity(Gravity.CENTER);
        }
        mTvContent.setMinHeight(dp2px(96));
        mVLineHorizontal.setBackgroundColor(mDividerColor);
        mVLineVertical.setBackgroundColor(mDividerColor);
        mVLineVertical2.setBackgroundColor(mDividerColor);

        // Only 1 and 2 are handled; any other count leaves all three buttons and both dividers
        // visible.
        if (mBtnNum == 1) {
            mTvBtnLeft.setVisibility(View.GONE);
            mTvBtnRight.setVisibility(View.GONE);
            mVLineVertical.setVisibility(View.GONE);
            mVLineVertical2.setVisibility(View.GONE);
        } else if (mBtnNum == 2) {
            mTvBtnMiddle.setVisibility(View.GONE);
            mVLineVertical.setVisibility(View.GONE);
        }
        // The radius is converted to pixels once and shared, so the container's corners and the
        // buttons' pressed backgrounds use the same curve.
        float r = dp2px(mCornerRadius);
        mLlContainer.setBackgroundDrawable(CornerUtils.cornerDrawable(mBgColor, r));
        mTvBtnLeft.setBackgroundDrawable(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, 0));
        mTvBtnRight.setBackgroundDrawable(CornerUtils.btnSelector(r, mBgColor, mBtnPressColor, 1));
        float leftRadius = 0;
        // Only a lone middle button gets a radius; between two other buttons its backgrounds stay
        // square.
        if (mBtnNum == 1) {
            leftRadius = r;
        }
        mTvBtnMiddle.setBackgroundDrawable(CornerUtils.btnSelector(leftRadius, mBgColor, mBtnPressColor, -1));
    }

    /**
     * divider line color
     */
    public CommonDialog dividerColor(int dividerColor) {
        mDividerColor = dividerColor;
        return this;
    }

    public boolean isContentInCenter() {
        return isContentInCenter;
    }

    public void setContentInCenter(boolean contentInCenter) {
        isContentInCenter = contentInCenter;
    }
}
