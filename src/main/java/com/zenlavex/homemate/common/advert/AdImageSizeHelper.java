/*
 * Chooses one of two image size codes, 101 or 102, from the screen size that LanguageUtil reports;
 * a null activity gets 101.
 */
package com.zenlavex.homemate.common.advert;

import android.app.Activity;

import com.zenlavex.homemate.util.LanguageUtil;

public class AdImageSizeHelper {
    private static final int IMAGE_SIZE_1 = 101;
    private static final int IMAGE_SIZE_2 = 102;

    public static int getImageSizeType(Activity activity) {
        if (activity == null) {
            return IMAGE_SIZE_1;
        }
        int[] screen = LanguageUtil.getScreenSize(activity);
        final float wHRation = 16f / 9;
        // screen[1] divided by screen[0], compared with 16:9, which is about 1.78.
        float wHRationCurr = 1f * screen[1] / screen[0];
        float diff1 = Math.abs(wHRation - wHRationCurr);
        float diff2 = Math.abs(wHRation - wHRationCurr);
        if (diff1 > diff2) {
            return IMAGE_SIZE_2;
        } else if (diff1 == diff2) {
            // When the two ratio differences are equal, the reference width (720 or 1080) closer
            // to screen[0] decides: 1080 gives 102, 720 gives 101, and 900 is a tie that keeps
            // 101.
            int diffSize1 = Math.abs(720 - screen[0]);
            int diffSize2 = Math.abs(1080 - screen[0]);
            if (diffSize1 > diffSize2) {
                return IMAGE_SIZE_2;
            }
        }
        return IMAGE_SIZE_1;
    }
}
