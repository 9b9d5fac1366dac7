/*
 * Item container that resizes and recolours its first child, when that child is a MyTextView, from
 * two 0–1 ratios supplied by MyRecycleView. The size runs linearly from MIN_TEXT_SIZE to
 * MAX_TEXT_SIZE, and the colour runs from gray_shallow to black.
 */
package com.zenlavex.homemate.view.custom.horizontalwheelview;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.zenlavex.yidongtwo.R;

public class ItemLayout extends LinearLayout {
    private float MAX_TEXT_SIZE = 140;
    private float MIN_TEXT_SIZE = 60;
    private float factor = 7f / 3;
    private int BASE_SCREEN_WIDTH = 1080;

    public ItemLayout(Context context) {
        super(context);
        init();
    }

    public ItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * On screens narrower than 1080 px, both sizes scale with the width and keep the 3:7 ratio.
     * For example, 720 px gives MAX = 720 × 140 / 1080 ≈ 93.3 and MIN = 40. Wider screens keep 140
     * and 60.
     */
    private void init() {
        float widthPixels = getResources().getDisplayMetrics().widthPixels;
        if (widthPixels < BASE_SCREEN_WIDTH) {
            float percent = MAX_TEXT_SIZE / BASE_SCREEN_WIDTH;
            MAX_TEXT_SIZE = widthPixels * percent;
            MIN_TEXT_SIZE = MAX_TEXT_SIZE * 3 / 7f;
        }
    }

    public void setTextSize(float percent1, float percent2) {
        View childAt = getChildAt(0);
        if (childAt instanceof MyTextView) {
            ((MyTextView) childAt).setTextSize(textSize(percent1), textColor(percent2));
        }
    }

    /**
     * percent 0 gives MIN_TEXT_SIZE and 1 gives MAX_TEXT_SIZE. With the default sizes, 0.5 gives
     * 60 + 80 × 0.5 = 100.
     */
    private float textSize(float percent) {
        return MIN_TEXT_SIZE + (MAX_TEXT_SIZE - MIN_TEXT_SIZE) * percent;
    }


    /**
     * Interpolates each RGB channel on its own and truncates each result to int. Alpha is fixed at
     * 255, so any transparency in the resource colours is dropped.
     */
    private int textColor(float percent) {
        int startColor = getResources().getColor(R.color.gray_shallow);
        int endColor = getResources().getColor(R.color.black);
        int redCurrent;
        int blueCurrent;
        int greenCurrent;
        int redStart = Color.red(startColor);
        int blueStart = Color.blue(startColor);
        int greenStart = Color.green(startColor);
        int redEnd = Color.red(endColor);
        int blueEnd = Color.blue(endColor);
        int greenEnd = Color.green(endColor);

        redCurrent = (int) (redStart + (redEnd - redStart) * percent);
        blueCurrent = (int) (blueStart + (blueEnd - blueStart) * percent);
        greenCurrent = (int) (greenStart + (greenEnd - greenStart) * percent);

        return Color.argb(255, redCurrent, greenCurrent, blueCurrent);
    }

}
