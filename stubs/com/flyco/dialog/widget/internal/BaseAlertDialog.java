/* Stand-in for com.flyco.dialog (FlycoDialog, not served): alert dialog base with a title, a message
 * and up to three buttons (one button: the middle one; two: left and right; three: left, middle, right). */
package com.flyco.dialog.widget.internal;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.flyco.dialog.listener.OnBtnClickL;

public abstract class BaseAlertDialog<T extends BaseAlertDialog<T>> extends Dialog {
    protected Context mContext;
    protected LinearLayout mLlContainer;
    protected LinearLayout mLlBtns;
    protected TextView mTvTitle;
    protected TextView mTvContent;
    protected TextView mTvBtnLeft;
    protected TextView mTvBtnMiddle;
    protected TextView mTvBtnRight;

    protected String mTitle;
    protected boolean mIsTitleShow = true;
    protected int mTitleTextColor;
    protected float mTitleTextSize;
    protected String mContent;
    protected int mContentTextColor;
    protected float mContentTextSize;
    protected int mBtnNum = 2;
    protected String mBtnLeftText;
    protected String mBtnMiddleText;
    protected String mBtnRightText;
    protected int mLeftBtnTextColor;
    protected int mMiddleBtnTextColor;
    protected int mRightBtnTextColor;
    protected float mLeftBtnTextSize;
    protected float mMiddleBtnTextSize;
    protected float mRightBtnTextSize;
    protected float mCornerRadius;
    protected int mBgColor = Color.WHITE;
    protected int mBtnPressColor = Color.parseColor("#E3E3E3");

    private float mWidthScale = 0.8f;
    private OnBtnClickL mOnBtnLeftClickL;
    private OnBtnClickL mOnBtnMiddleClickL;
    private OnBtnClickL mOnBtnRightClickL;

    public BaseAlertDialog(Context context) {
        super(context);
        mContext = context;
        mLlContainer = new LinearLayout(context);
        mLlContainer.setOrientation(LinearLayout.VERTICAL);
        mTvTitle = new TextView(context);
        mTvContent = new TextView(context);
        mLlBtns = new LinearLayout(context);
        mLlBtns.setOrientation(LinearLayout.HORIZONTAL);
        mTvBtnLeft = new TextView(context);
        mTvBtnMiddle = new TextView(context);
        mTvBtnRight = new TextView(context);
        for (TextView button : new TextView[]{mTvBtnLeft, mTvBtnMiddle, mTvBtnRight}) {
            button.setGravity(android.view.Gravity.CENTER);
        }
    }

    public abstract View onCreateView();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(onCreateView());
    }

    @Override
    protected void onStart() {
        super.onStart();
        setUiBeforShow();
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.width = (int) (mContext.getResources().getDisplayMetrics().widthPixels * mWidthScale);
            window.setAttributes(params);
        }
    }

    /**
     * Copies the texts, colours and listeners into the views just before the dialog shows.
     */
    public void setUiBeforShow() {
        mTvTitle.setVisibility(mIsTitleShow ? View.VISIBLE : View.GONE);
        mTvTitle.setText(mTitle);
        mTvTitle.setTextColor(mTitleTextColor);
        mTvTitle.setTextSize(mTitleTextSize);
        mTvContent.setText(mContent);
        mTvContent.setTextColor(mContentTextColor);
        mTvContent.setTextSize(mContentTextSize);
        bindButton(mTvBtnLeft, mBtnLeftText, mLeftBtnTextColor, mLeftBtnTextSize, mOnBtnLeftClickL);
        bindButton(mTvBtnMiddle, mBtnMiddleText, mMiddleBtnTextColor, mMiddleBtnTextSize, mOnBtnMiddleClickL);
        bindButton(mTvBtnRight, mBtnRightText, mRightBtnTextColor, mRightBtnTextSize, mOnBtnRightClickL);
    }

    private void bindButton(TextView button, String text, int color, float size, final OnBtnClickL listener) {
        button.setText(text);
        button.setTextColor(color);
        button.setTextSize(size);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onBtnClick();
                } else {
                    dismiss();
                }
            }
        });
    }

    @SuppressWarnings("unchecked")
    public T content(String content) {
        mContent = content;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnNum(int btnNum) {
        // Any number is stored as it is, and setUiBeforShow never reads it. FlycoDialog's btnNum
        // throws IllegalStateException for values outside 1 to 3.
        mBtnNum = btnNum;
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnText(String... btnTexts) {
        // A list of length 0 is ignored here, and one longer than 3 uses only its first three
        // texts. FlycoDialog throws IllegalStateException for lengths outside 1 to 3.
        if (btnTexts.length == 1) {
            mBtnMiddleText = btnTexts[0];
        } else if (btnTexts.length == 2) {
            mBtnLeftText = btnTexts[0];
            mBtnRightText = btnTexts[1];
        } else if (btnTexts.length >= 3) {
            mBtnLeftText = btnTexts[0];
            mBtnMiddleText = btnTexts[1];
            mBtnRightText = btnTexts[2];
        }
        return (T) this;
    }

    @SuppressWarnings("unchecked")
    public T btnTextColor(int... btnTextColors) {
        if (btnTextColors.length == 1) {
            mMiddleBtnTextColor = btnTextColors[0];
        } else if (btnTextColors.length == 2) {
            mLeftBtnTextColor = btnTextColors[0];
            mRightBtnTextColor = btnTextColors[1];
        } else if (btnTextColors.length >= 3) {
            mLeftBtnTextColor = btnTextColors[0];
            mMiddleBtnTextColor = btnTextColors[1];
            mRightBtnTextColor = btnTextColors[2];
        }
        return (T) this;
    }

    public void setOnBtnClickL(OnBtnClickL... onBtnClickLs) {
        if (onBtnClickLs.length == 1) {
            mOnBtnMiddleClickL = onBtnClickLs[0];
        } else if (onBtnClickLs.length == 2) {
            mOnBtnLeftClickL = onBtnClickLs[0];
            mOnBtnRightClickL = onBtnClickLs[1];
        } else if (onBtnClickLs.length >= 3) {
            mOnBtnLeftClickL = onBtnClickLs[0];
            mOnBtnMiddleClickL = onBtnClickLs[1];
            mOnBtnRightClickL = onBtnClickLs[2];
        }
    }

    @SuppressWarnings("unchecked")
    public T widthScale(float widthScale) {
        mWidthScale = widthScale;
        return (T) this;
    }

    protected int dp2px(float dp) {
        return (int) (dp * mContext.getResources().getDisplayMetrics().density + 0.5f);
    }
}
