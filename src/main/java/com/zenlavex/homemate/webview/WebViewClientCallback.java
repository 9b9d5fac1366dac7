package com.zenlavex.homemate.webview;

import android.graphics.Bitmap;
import android.net.http.SslError;
import android.webkit.SslErrorHandler;
import android.webkit.WebView;

/**
 * Client-side events the controller forwards to one listener.
 */
public interface WebViewClientCallback {

    void onLoadResource(WebView view, String url);

    boolean shouldOverrideUrlLoading(WebView view, String url);

    /**
     * When false, shouldOverrideUrlLoading's answer is replaced by false, so the WebView loads the
     * url itself.
     */
    boolean isUrlLoadingOverridden();

    void onPageStarted(WebView view, String url, Bitmap favicon);

    void onPageFinished(WebView view, String url);

    void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /**
     * The controller calls the default handler first, so the request is already cancelled before
     * this runs.
     */
    void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error);
}
