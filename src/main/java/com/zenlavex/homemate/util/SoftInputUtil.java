/*
 * Shows or hides the on-screen keyboard through the InputMethodManager of the view's context. Each
 * method returns the manager's result, or false when no manager is available.
 */
package com.zenlavex.homemate.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class SoftInputUtil {

    public static boolean showSoftInput(View view) {
        boolean result = false;
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            result = imm.showSoftInput(view, 0);
        }
        return result;
    }

    public static boolean hideSoftInput(View view) {
        boolean result = false;
        Context context = view.getContext();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Hiding goes through the view's window token rather than the view itself.
            result = imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
        return result;
    }
}
