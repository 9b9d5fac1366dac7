/*
 * Shows short messages from any thread using the application context, with one shared Toast so
 * that a new message replaces the one on screen. Text, string resources, server error codes and
 * Bluetooth failure types all end in showToast(String, int, int), which moves to the main thread
 * when needed. Error texts come from ErrorMessages, and handleErrorCode lets callers show their
 * own message for codes without a known description. The many one-line methods are aliases that
 * fill in the default position and LENGTH_SHORT.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.Toast;

import com.zenlavex.homemate.application.ViHomeApplication;
import com.zenlavex.homemate.data.ErrorMessages;
import com.zenlavex.homemate.event.BaseEvent;
import com.zenlavex.homemate.model.ble.FailType;

/**
 * Toast提示，可在任意线程调用（切到主线程显示）。
 */
public class ToastUtil2 {
    /**
     * Bound to the main looper, so posted runnables run on the UI thread.
     */
    private static final Handler HANDLER = new Handler(Looper.getMainLooper());
    /**
     * Read and written only inside runnables that run on the main thread, which keeps each
     * cancel-and-replace in order.
     */
    private static Toast sToast;

    private static Context context() {
        return ViHomeApplication.getAppContext();
    }

    /**
     * @param gravityType 1:居中显示，其它：默认位置
     * @param duration    Toast.LENGTH_SHORT或Toast.LENGTH_LONG
     */
    public static void showToast(final String text, final int gravityType, final int duration) {
        final Context context = context();
        // Nothing shows before the application context exists or when the text is null; empty text
        // still shows.
        if (context == null || text == null) {
            return;
        }
        Runnable show = new Runnable() {
            @Override
            public void run() {
                // Cancelling first keeps toasts from queuing up when messages arrive quickly.
                if (sToast != null) {
                    sToast.cancel();
                }
                sToast = Toast.makeText(context, text, duration);
                if (gravityType == 1) {
                    sToast.setGravity(Gravity.CENTER, 0, 0);
                }
                sToast.show();
            }
        };
        // On the main thread the toast shows at once without waiting in the queue; other threads
        // post it to the handler.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            show.run();
        } else {
            HANDLER.post(show);
        }
    }

    /**
     * @param resId 字符串资源id；不是资源id（包号为0）时按服务器错误码提示
     */
    public static void showToast(int resId, int gravityType, int duration) {
        Context context = context();
        if (context != null) {
            // Android resource ids carry the package id in the top byte. A value whose top 8 bits
            // are zero, such as 1001, is treated as a server error code, while an app string id
            // such as 0x7f0a0001 goes to getString.
            showToast(resId >>> 24 == 0 ? ErrorMessages.getServerErrorMessage(context, resId)
                    : context.getString(resId), gravityType, duration);
        }
    }

    public static void showToast(String text) {
        showToast(text, 0, Toast.LENGTH_SHORT);
    }

    public static void showToast(int resId) {
        showToast(resId, 0, Toast.LENGTH_SHORT);
    }

    public static void showToast(String text, int duration) {
        showToast(text, 0, duration);
    }

    public static void showToast(int resId, int duration) {
        showToast(resId, 0, duration);
    }

    public static void showWithDuration(int resId, int duration) {
        showToast(resId, 0, duration);
    }

    public static void show(String text) {
        showToast(text);
    }

    public static void showText(String text) {
        showToast(text);
    }

    public static void showTextToast(String text) {
        showToast(text);
    }

    public static void showToastText(String text) {
        showToast(text);
    }

    public static void showMessage(String text) {
        showToast(text);
    }

    public static void showToastMessage(String text, int gravityType, int duration) {
        showToast(text, gravityType, duration);
    }

    public static void toast(int resId) {
        showToast(resId);
    }

    public static void showToastById(int resId) {
        showToast(resId);
    }

    public static void showMessageRes(int resId) {
        showToast(resId);
    }

    /**
     * 按错误类型和错误码提示错误信息
     */
    public static void showToast(FailType failType, int errorCode) {
        Context context = context();
        if (context != null) {
            // The resolved message takes the String path, so a null message shows nothing.
            showToast(ErrorMessages.getErrorMessage(context, failType, errorCode));
        }
    }

    public static void showFailType(FailType failType, int errorCode) {
        showToast(failType, errorCode);
    }

    public static void showFailToast(FailType failType, int errorCode) {
        showToast(failType, errorCode);
    }

    public static void showBleError(FailType failType, int errorCode) {
        showToast(failType, errorCode);
    }

    /**
     * 按服务器错误码提示错误信息
     */
    public static void showErrorCode(int errorCode) {
        Context context = context();
        if (context != null) {
            showToast(ErrorMessages.getServerErrorMessage(context, errorCode));
        }
    }

    public static void showErrorToast(int errorCode) {
        showErrorCode(errorCode);
    }

    public static void showError(int errorCode) {
        showErrorCode(errorCode);
    }

    public static void toastError(int errorCode) {
        showErrorCode(errorCode);
    }

    public static void showErrorCodeToast(int errorCode) {
        showErrorCode(errorCode);
    }

    public static void showResult(int errorCode) {
        showErrorCode(errorCode);
    }

    public static void showResultError(int errorCode) {
        showErrorCode(errorCode);
    }

    public static void showResultToast(int errorCode) {
        showErrorCode(errorCode);
    }

    public static void showToastByCode(int errorCode) {
        showErrorCode(errorCode);
    }

    public static void showCode(int errorCode) {
        showErrorCode(errorCode);
    }

    public static void showEventError(BaseEvent event) {
        showErrorCode(event.getResult());
    }

    /**
     * 成功（0）不需要提示
     */
    public static boolean isCommonErrorCode(int errorCode) {
        // Only 0 returns true; every other code, known or not, returns false.
        return errorCode == 0;
    }

    /**
     * 有服务端描述的错误码按描述提示并返回true；未知的错误码不提示，返回false由调用者提示
     */
    public static boolean handleErrorCode(int errorCode) {
        Context context = context();
        if (context == null) {
            return false;
        }
        String message = ErrorMessages.getServerErrorMessage(context, errorCode);
        // The unknown-error text is formatted with the code and compared with the looked-up
        // message; a match, like a null message, counts as having no description. A null context
        // also returns false, leaving the message to the caller.
        String unknown = String.format(context.getResources().getString(com.zenlavex.yidongtwo.R.string.UNKNOW_ERROR), errorCode);
        if (message == null || message.equals(unknown)) {
            return false;
        }
        showToast(message);
        return true;
    }
}
