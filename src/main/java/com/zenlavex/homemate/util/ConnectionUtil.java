/*
 * Forwards fast-click checks to DebounceUtil and popup dismissal to LoadingPopup, so callers using
 * these names share the same debounce state.
 */
package com.zenlavex.homemate.util;

import com.zenlavex.homemate.view.popup.LoadingPopup;

/**
 * Debounce and loading-popup helpers under the names some callers use.
 */
public class ConnectionUtil {

    public static boolean isFastClick() {
        return DebounceUtil.isFastClick();
    }

    public static boolean isFastClick(int millisecond) {
        return DebounceUtil.isFastClick(millisecond);
    }

    public static void dismissDialog() {
        LoadingPopup.dismiss();
    }
}
