/*
 * Shows a centered loading popup with a tip text and a spinning image, sized to a fraction of the
 * screen width. The popup is a static field, so at most one is tracked and any code can dismiss
 * it.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.zenlavex.homemate.util.AppUtils;
import com.zenlavex.homemate.util.PopupUtil;
import com.zenlavex.yidongtwo.R;

public class LoadingPopup {
    private static PopupWindow popup;

    public static void showPopup(Activity activity, String tip) {
        // A new call first dismisses the tracked popup, so calls replace it instead of stacking.
        dismiss();
        View view = LayoutInflater.from(activity).inflate(R.layout.loading_dialog, null);
        TextView textView = (TextView) view.findViewById(R.id.tipTextView);
        textView.setText(tip);
        ImageView imageView = (ImageView) view.findViewById(R.id.img);
        Animation rotateAnimation = AnimationUtils.loadAnimation(activity, R.anim.loading_animation);
        imageView.startAnimation(rotateAnimation);
        int[] sizes = AppUtils.getScreenSize(activity);
        // Multiplying before dividing keeps integer precision: a first size entry of 1080 gives
        // 1080 * 480 / 640 = 810.
        int popupWidth = sizes[0] * 480 / 640;
        popup = new PopupWindow(view, popupWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        Drawable drawable = activity.getResources().getDrawable(R.color.popup_bg);
        PopupUtil.setupPopupWithAnimation(popup, drawable, 1);
        popup.showAtLocation(view, Gravity.CENTER, 0, 0);
    }

    /**
     * 隐藏进度弹框
     */
    public static void dismiss() {
        PopupUtil.dismissPopup(popup);
    }

    /**
     * 提示弹框是否弹出
     */
    public boolean isShowing(){
        // Reads the shared static popup, so any instance reports the same state.
        return popup != null && popup.isShowing();
    }
}
