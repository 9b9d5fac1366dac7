/*
 * Wraps one PopupWindow at a time, shown either full-page at the bottom of an Activity's window or
 * below an anchor view. Closing, immediate or delayed through a main-thread handler, goes through
 * dismiss, and every close of the window calls the onPopupDismiss hook.
 */
package com.zenlavex.homemate.view.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 弹窗基类：在页面底部或某个控件下方显示一个PopupWindow
 */
public class CommonPopup {
    protected Context mCommonPopupContext;
    private PopupWindow popupWindow;
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * One shared runnable, so a repeated delayed close replaces the pending one rather than
     * queuing a second.
     */
    private final Runnable dismissRunnable = new Runnable() {
        @Override
        public void run() {
            dismiss();
        }
    };

    /**
     * 铺满页面显示
     */
    protected void show(Context context, View contentView, boolean focusable) {
        show(context, contentView, null, focusable);
    }

    /**
     * @param anchor 为空时铺满页面显示，否则显示在它下方
     */
    protected void show(Context context, View contentView, View anchor, boolean focusable) {
        // Closes any window still open from an earlier call before the field is replaced.
        dismiss();
        popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT,
                anchor == null ? ViewGroup.LayoutParams.MATCH_PARENT : ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(true);
        popupWindow.setBackgroundDrawable(new ColorDrawable(0x00000000));
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                onPopupDismiss();
            }
        });
        if (anchor != null) {
            popupWindow.showAsDropDown(anchor);
        } else {
            // With no anchor the context must be an Activity, or the cast fails.
            popupWindow.showAtLocation(((Activity) context).getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        }
    }

    public boolean isShowing() {
        return popupWindow != null && popupWindow.isShowing();
    }

    public void dismiss() {
        // Cancels a pending delayed close so it cannot close a window shown later.
        handler.removeCallbacks(dismissRunnable);
        if (isShowing()) {
            popupWindow.dismiss();
        }
    }

    /**
     * 200毫秒后关闭，让关闭动画先执行
     */
    public void dismissPopupDelay() {
        handler.removeCallbacks(dismissRunnable);
        handler.postDelayed(dismissRunnable, 200L);
    }

    /**
     * 弹窗已关闭
     */
    protected void onPopupDismiss() {
    }
}
