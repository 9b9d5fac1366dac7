/*
 * Receives the browser-chrome events that WebViewController forwards: load progress, page title,
 * and JavaScript alert, confirm and prompt dialogs.
 */
package com.zenlavex.homemate.webview;

import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebView;

public interface WebChromeCallback {

    void onProgressChanged(WebView view, int newProgress);

    void onReceivedTitle(WebView view, String title);

    boolean onJsAlert(WebView view, String url, String message, JsResult result);

    boolean onJsConfirm(WebView view, String url, String message, JsResult result);

    boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result);

    /**
     * When true, the controller uses the dialog methods' results; when false, it uses its own
     * defaults.
     */
    boolean isJsDialogOverridden();
}
