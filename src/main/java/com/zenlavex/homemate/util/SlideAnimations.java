/*
 * Builds 500 ms horizontal slide animations that move a view one full width of its own to the left
 * or right. fillAfter keeps the view at the end position.
 */
package com.zenlavex.homemate.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

public class SlideAnimations {

    public static Animation createSlideToLeft(View view) {
        // RELATIVE_TO_SELF with -1 means one width of the animated view to the left, while Y stays
        // at absolute 0.
        TranslateAnimation translateX = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, -1f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);

        translateX.setDuration(500);
        translateX.setFillAfter(true);
        return translateX;
    }

    public static Animation createSlideToRight(View view) {
        TranslateAnimation translateX = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 1f, Animation.ABSOLUTE, 0f, Animation.ABSOLUTE, 0f);

        translateX.setDuration(500);
        translateX.setFillAfter(true);
        return translateX;
    }
}
