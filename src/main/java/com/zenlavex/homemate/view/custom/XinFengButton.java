/*
 * Text button that shows one of two top compound drawables, read from XML attributes, according to
 * a selection flag that it keeps itself. setSelected and isSelected use that private flag and
 * never call the superclass, so the View's own selected state, and any state-list drawable that
 * depends on it, is left unchanged.
 */
package com.zenlavex.homemate.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.zenlavex.homemate.AppResources;

public class XinFengButton extends AppCompatTextView {

    private final static String TAG = XinFengButton.class.getSimpleName();
    private String fontColor ;

    private boolean isSelected = false;
    private Drawable selectedTopBg;// 顶部背景图片,可以在XML中配置
    private Drawable unSelectedTopBg;
    private Context mContext;

    /**
     * This constructor skips init, so both drawables stay null and any selection shows no top
     * image.
     */
    public XinFengButton(Context context) {
        super(context);
        mContext = context;
    }

    public XinFengButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        fontColor = "#4a4a4a";
        init(attrs);
    }

    public XinFengButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        init(attrs);
    }


    @Override
    public boolean isSelected() {
        return isSelected;
    }

    @Override
    public void setSelected(boolean isSelected) {
        this.isSelected = isSelected;
        setSelectedTopBg(this.isSelected);
    }

    private void init(AttributeSet attrs) {
        TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                AppResources.Styleable.XinFengButton
        );

        // Index 0 is the selected image and index 1 the unselected one, following the attribute
        // order in the styleable array.
        selectedTopBg = typedArray.getDrawable(0);
        unSelectedTopBg = typedArray.getDrawable(1);
        typedArray.recycle();
    }


    public void setSelectedTopBg(boolean isSelected) {
        // Whichever image is shown, the view is left clickable.
        if (isSelected) {
                setCompoundDrawablesWithIntrinsicBounds(
                        null, selectedTopBg, null, null);
            this.setClickable(true);
        } else {
            setCompoundDrawablesWithIntrinsicBounds(
                    null, unSelectedTopBg, null, null);
            this.setClickable(true);
        }
    }

}
