/*
 * Builds a settings row from one inflated layout holding a left label, an optional left icon,
 * right text with a second line, a right text without arrow, a switch, an arrow and a bottom
 * divider. XML attributes are read once in init and set the initial visibility and texts. After
 * that, the public setters change single parts, and each one guards against a missing child.
 * Setting the main right text hides the second line, while setting the second line shows it, so
 * the order of those calls decides what is visible.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenlavex.homemate.AppResources;
import com.zenlavex.homemate.util.StringUtil;
import com.zenlavex.yidongtwo.R;

/**
 * 自定义item的view
 * 获取方法是 R.id.leftText
 * R.id.rightText
 * R.id.rightCheck
 * R.id.rightArrow
 */
public class CustomItemView extends RelativeLayout {

    /**
     * Line cap applied to the left or right text when a setter turns single-line mode off.
     */
    private static final int MAX_LINE = 2;


    //*****************************自定义属性********************************
    private int leftTextId;
    private int mRightTextId;
    private int mLeftImageId;
    private boolean showReftText;
    private boolean showRightCheck;
    private boolean showRightArrow;
    private boolean showRightNoArrowText;
    private boolean mShowBottomLine;
    private boolean mShowLeftImage;

    private TextView leftText;
    private TextView rightText;
    private TextView rightNoArrowText;
    private SwitchButton rightCheck;

    private ImageView rightArrow;

    private TextView rightTextLine2;//第二行
    private ImageView mleftImage;

    private LineView mBottomLineView;

    public CustomItemView(Context context) {
        super(context);
        init(context, null);
    }

    public CustomItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public CustomItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }


    /**
     * Inflates first so that initViews can find the children; attributes are then read by position
     * in the styleable array, and defaults apply when attrs is null or an entry is absent.
     */
    private void init(Context context, AttributeSet attrs) {
        LayoutInflater.from(context).inflate(R.layout.view_device_setting_item, this, true);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.Styleable.CustomItemView);
        leftTextId = typedArray.getResourceId(1, 0);
        mRightTextId = typedArray.getResourceId(2, 0);
        mLeftImageId = typedArray.getResourceId(0, 0);

        // Defaults: right text, right arrow and bottom line are shown; left image, no-arrow text
        // and switch are hidden.
        showReftText = typedArray.getBoolean(5, true);
        mShowLeftImage = typedArray.getBoolean(4,false);
        showRightArrow = typedArray.getBoolean(6, true);
        showRightNoArrowText = typedArray.getBoolean(8, false);
        showRightCheck = typedArray.getBoolean(7, false);
        mShowBottomLine = typedArray.getBoolean(3,true);

        // Recycled before initViews, because every needed value has already been copied into
        // fields.
        typedArray.recycle();
        initViews();
    }

    private void initViews() {
        leftText = (TextView) findViewById(R.id.leftText);
        mleftImage = (ImageView) findViewById(R.id.iv_left);
        rightText = (TextView) findViewById(R.id.rightText);
        rightNoArrowText = (TextView) findViewById(R.id.rightNoArrowText);
        rightCheck = (SwitchButton) findViewById(R.id.rightCheck);
        rightArrow = (ImageView) findViewById(R.id.rightArrow);
        rightTextLine2 = (TextView) findViewById(R.id.rightTextLine2);
        mBottomLineView = (LineView) findViewById(R.id.lineView_line_bottom);

        // The showReftText attribute controls rightText, not leftText, which keeps the visibility
        // the layout gives it.
        rightText.setVisibility(showReftText ? VISIBLE : GONE);
        mleftImage.setVisibility(mShowLeftImage ? VISIBLE : GONE);
        rightNoArrowText.setVisibility(showRightNoArrowText ? VISIBLE : GONE);
        rightCheck.setVisibility(showRightCheck ? VISIBLE : GONE);
        rightArrow.setVisibility(showRightArrow ? VISIBLE : GONE);
        mBottomLineView.setVisibility(mShowBottomLine ? VISIBLE : GONE);

        // A resource id of 0 means the attribute was not set, so the layout's own text or image is
        // kept.
        if (leftTextId != 0) {
            leftText.setText(leftTextId);
        }
        if (mLeftImageId!=0){
            mleftImage.setImageResource(mLeftImageId);
        }
        if (mRightTextId != 0) {
            rightText.setText(mRightTextId);
        }

    }

    public String getLeftText() {
        return leftText != null ? leftText.getText().toString() : null;
    }

    public void setLeftText(CharSequence leftText) {
        if (this.leftText != null) {
            this.leftText.setText(leftText);
        }
    }

    /**
     * Replacing the right text also hides the second line; call setRightTextLine2Text afterwards
     * to show it again.
     */
    public void setRightText(CharSequence rightText) {
        if (this.rightText != null) {
            this.rightText.setText(rightText);
        }
        setRightTextLine2Visibility(GONE);
    }

    /**
     * With singleLine false, the text may wrap to at most MAX_LINE lines.
     */
    public void setLeftText(CharSequence leftText, boolean singleLine) {
        if (this.leftText != null) {
            this.leftText.setSingleLine(singleLine);
            if (!singleLine){
                this.leftText.setMaxLines(MAX_LINE);
            }
            this.leftText.setText(leftText);
        }

    }

    public void setRightText(CharSequence rightText, boolean singleLine) {
        if (this.rightText != null) {
            this.rightText.setSingleLine(singleLine);
            if (!singleLine){
                this.rightText.setMaxLines(MAX_LINE);
            }
            this.rightText.setText(rightText);
        }
        setRightTextLine2Visibility(GONE);
    }
    public void setRightTextColor(int color) {
        if (this.rightText != null) {
            this.rightText.setTextColor(color);
        }
    }

    /**
     * Shows the no-arrow text and hides the arrow, giving a plain value in place of a navigation
     * arrow; the arrow stays hidden until setRightArrowVisibility is called.
     */
    public void setRightNoArrowText(String rightNoneArrowText) {
        if (this.rightNoArrowText != null) {
            this.rightNoArrowText.setText(rightNoneArrowText);
            this.rightNoArrowText.setVisibility(VISIBLE);
            this.rightArrow.setVisibility(GONE);
        }
    }

    public void setRightNoArrowTextColor(int color) {
        if (this.rightNoArrowText != null) {
            this.rightNoArrowText.setTextColor(color);
        }
    }

    public void setBottomLine(boolean visibility) {
        if (mBottomLineView != null) {
            this.mBottomLineView.setVisibility(visibility ? VISIBLE : GONE);
        }

    }


    public void setRightArrowVisibility(int visibility) {
        if (rightArrow != null) {
            rightArrow.setVisibility(visibility);
        }
    }

    public void setRightTextLine2Visibility(int visibility) {
        if (rightTextLine2 != null) {
            rightTextLine2.setVisibility(visibility);
        }
    }

    /**
     * Always makes the second line visible, but an empty or null argument keeps its previous text
     * instead of clearing it.
     */
    public void setRightTextLine2Text(String rightNoneArrowText) {
        if (this.rightTextLine2 != null) {
            this.rightTextLine2.setVisibility(VISIBLE);
            if (!StringUtil.isEmpty(rightNoneArrowText)) {
                this.rightTextLine2.setText(rightNoneArrowText);
            }
        }
    }

    public void setRightCheck(boolean isON) {
        if (rightCheck != null) {
            this.rightCheck.setIsOn(isON);
        }
    }

    public void setOnRightCheckListener(SwitchButton.OnSwitchButtonOnOffListener onSwitchButtonOnOffListener) {
        if (rightCheck != null) {
            rightCheck.setOnSwitchButtonOnOffListener(onSwitchButtonOnOffListener);
        }
    }

    public boolean isChecked() {
        // Returns false when the layout has no switch.
        return rightCheck != null ? rightCheck.isOn() : false;
    }

    /**
     * Besides the normal enabled state, turns the left label grey when disabled and black when
     * enabled; other children keep their colours.
     */
    @Override
    public void setEnabled(boolean enabled) {
        if (leftText!=null){
            leftText.setTextColor(enabled?getResources().getColor(R.color.black):
                    getResources().getColor(R.color.gray_deep));
        }
        super.setEnabled(enabled);
    }
}
