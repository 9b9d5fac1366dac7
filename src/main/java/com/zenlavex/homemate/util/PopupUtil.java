/*
 * Applies a shared PopupWindow setup: an optional background, dismissal on outside touch, an
 * animation style, and touchable plus focusable state. dismissPopup closes a window only when it
 * is non-null and showing.
 */
package com.zenlavex.homemate.util;

import android.graphics.drawable.Drawable;
import android.widget.PopupWindow;

import com.zenlavex.yidongtwo.R;

public class PopupUtil {

    public static void setupPopup(PopupWindow popupWindow, Drawable drawable) {
        // A null drawable leaves the window's current background in place.
        if (drawable != null) {
            popupWindow.setBackgroundDrawable(drawable);
        }
        //点击窗口外面，popupWindow会消失
        popupWindow.setOutsideTouchable(true);
        popupWindow.setAnimationStyle(R.style.popup_anim);
        popupWindow.setTouchable(true);
        // Focusable lets the popup take key input, so the back key can dismiss it.
        popupWindow.setFocusable(true);
    }

    /**
     * 设置带不同滚动效果的PopupWindow
     *
     * @param popupWindow 需要设置的PopupWindow
     * @param drawable    背景色
     * @param direction   滚动方向:0自上而下,1中间弹出,2自下而上
     */
    public static void setupPopupWithAnimation(PopupWindow popupWindow, Drawable drawable, int direction) {
        if (drawable != null) {
            popupWindow.setBackgroundDrawable(drawable);
        }
        //点击窗口外面，popupWindow会消失
        popupWindow.setOutsideTouchable(true);
        // Any direction other than 0, 1 or 2, e.g. -1 or 3, uses the platform
        // android.R.style.Animation.
        if (direction == 0) {
            popupWindow.setAnimationStyle(R.style.top_to_bottom_anim);
        } else if (direction == 1) {
            popupWindow.setAnimationStyle(R.style.popup_scale_anim);
        } else if (direction == 2) {
            popupWindow.setAnimationStyle(R.style.bottom_to_top_anim);
        } else {
            popupWindow.setAnimationStyle(android.R.style.Animation);
        }
        popupWindow.setTouchable(true);
        popupWindow.setFocusable(true);
    }

    /**
     * 隐藏popupWindow
     *
     * @param popupWindow
     */
    public static void dismissPopup(PopupWindow popupWindow) {
        if (popupWindow != null && popupWindow.isShowing()) {
            popupWindow.dismiss();
        }
    }

}
